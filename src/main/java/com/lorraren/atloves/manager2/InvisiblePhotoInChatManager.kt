/*
 * Stores, and asks the user for, whether photos in chat messages stay hidden until tapped, keeping
 * the answer in SettingPreference. A separate initial flag records that a choice was made, and
 * setInvisiblePhotoInChat always sets it together with the choice. showInitialDialog wraps the
 * choice dialog in a Completable that completes after either button stores an answer.
 */
package com.lorraren.atloves.manager2

import android.content.Context
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.ui.dialog.AllTalkSimpleDialog2
import io.reactivex.Completable

class InvisiblePhotoInChatManager(private val context: Context) {
    private val settingPreference = SettingPreference(context)

    fun isInitial(): Boolean {
        val invisibleImageInChat = settingPreference.invisibleImageInChat
        val invisibleImageInChatInitial = settingPreference.invisibleImageInChatInitial
        // Returns whether a choice has been stored yet, not the hide setting itself.
        return settingPreference.invisibleImageInChatInitial
    }

    fun getInvisiblePhotoInChatFlag(): Boolean {
        val result = settingPreference.invisibleImageInChat

        return result
    }

    fun setInvisiblePhotoInChat(isInvisible: Boolean) {
        settingPreference.invisibleImageInChatInitial = true
        settingPreference.invisibleImageInChat = isInvisible
    }

    /**
     * The dialog opens only when the Completable is subscribed, and again for each new
     * subscription. It signals no error and completes only after one of the two buttons saves the
     * choice.
     */
    fun showInitialDialog(): Completable = Completable.create { emitter ->
        AllTalkSimpleDialog2(context).run {
            title = "쪽지대화창 사진 보기"
            message = "쪽지에 전송되는 사진을 즉시보지 않고, 클릭시에만 볼 수 있는 기능입니다."
            setNegativeButton("사진\n바로보기") {
                setInvisiblePhotoInChat(false)
                dismiss()

                emitter.onComplete()
            }
            setPositiveButton("사진\n클릭 후 보기") {
                setInvisiblePhotoInChat(true)
                dismiss()

                emitter.onComplete()
            }
            hasCanceled = false
            show()
        }
    }
}
