/*
 * An otherwise empty container groups the chat event classes as nested classes. Each class carries
 * one piece of state: the online flag, a chat request, a channel with its room, an enter record or
 * an out record.
 */
package com.lorraren.atloves.eventbus

import com.lorraren.atloves.data.ChatLive
import com.lorraren.atloves.data.FireBase.ChatEnter
import com.lorraren.atloves.data.FireBase.ChatOut
import com.lorraren.atloves.data.FireBase.ChatRequest

class OnChatLiveFirebaseEventListener {
    class ChatStateEvent(isOnlineState: Boolean) {
        var onlineState = isOnlineState
    }

    class ReceiveRequestChatEvent(
        var channelIdx: Long,
        var loginMemberRoom: ChatLive.Room,
        var chatRequest: ChatRequest
    )

    class SimpleReceiveRequestChatEvent(var chatRequest: ChatRequest)

    /**
     * This is the only event here with val fields, so its request and flag cannot be changed after
     * it is built.
     */
    class SelectReceiveRequestChatEvent(val chatRequest: ChatRequest, val isResponseFlag: Boolean)

    class ChangeChannelEvent(var channelIdx: Long, var loginMemberRoomInfo: ChatLive.Room)

    /**
     * chatEnter and chatOut are nullable, so receivers must check them before use.
     */
    class ChatEnterEvent(var chatEnter: ChatEnter?)

    class ChatOutEvent(var chatOut: ChatOut?)
}
