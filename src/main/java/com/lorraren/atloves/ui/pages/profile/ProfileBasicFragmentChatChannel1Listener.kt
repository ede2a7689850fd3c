/*
 * Applies a pick from the first-channel dialog, where which is the position in channels.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.DialogInterface

import com.lorraren.atloves.data.ChatLive

import java.util.ArrayList

internal class ProfileBasicFragmentChatChannel1Listener(private val fragment: ProfileBasicFragment,
                                                        private val channels: ArrayList<ChatLive.ChatChannel>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.mChatChannelIdx1 = channels[which].ChannelIdx
        fragment.fProfileChatliveChannel1.text = channels[which].ChannelName
        // Changing channel 1 resets channel 2 to -1 and an empty label, so the second channel must
        // be picked again.
        fragment.mChatChannelIdx2 = -1
        fragment.fProfileChatliveChannel2.text = ""
    }
}
