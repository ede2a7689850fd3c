/*
 * Once the channel list arrives, fills the fragment's two chat-channel labels with the names that
 * match the stored channel indexes.
 */
package com.lorraren.atloves.ui.pages.profile

import com.lorraren.atloves.data.ChatLive
import com.lorraren.atloves.manager.ChatLiveChannelManager

import java.util.ArrayList

/**
 * Mind the argument order: the first index, then the fragment, then the second index.
 */
internal class ProfileBasicFragmentChannelListListener(private val channelIdx1: Int,
                                                       private val fragment: ProfileBasicFragment,
                                                       private val channelIdx2: Int) : ChatLiveChannelManager.OnChannelListListener {

    override fun onChannelList(channels: ArrayList<ChatLive.ChatChannel>) {

        // 선택된 채널 이름을 표시

        if (channelIdx1 != -1) {
            // A value of -1 means that slot has no channel, so its label is left alone. An index
            // not found in the list also leaves the label unchanged.
            val info = ChatLiveChannelManager.findChannelInfo(channels, channelIdx1)
            if (info != null) {
                fragment.fProfileChatliveChannel1.text = info.ChannelName
            }
        }

        if (channelIdx2 != -1) {
            val info = ChatLiveChannelManager.findChannelInfo(channels, channelIdx2)
            if (info != null) {
                fragment.fProfileChatliveChannel2.text = info.ChannelName
            }
        }
    }

    /**
     * Errors are ignored, so both labels keep their previous text.
     */
    override fun onError(message: String) {
        // 아무것도 안함
    }
}
