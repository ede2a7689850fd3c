/*
 * Applies a pick from the second-channel dialog, storing that channel as channel 2.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.DialogInterface

import com.lorraren.atloves.data.ChatLive

import java.util.ArrayList

internal class ProfileBasicFragmentChatChannel2Listener(private val fragment: ProfileBasicFragment,
                                                        private val channels: ArrayList<ChatLive.ChatChannel>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Channel 1 is untouched here, and which must be a valid position in channels.
        fragment.fProfileChatliveChannel2.text = channels[which].ChannelName
        fragment.mChatChannelIdx2 = channels[which].ChannelIdx
    }
}
