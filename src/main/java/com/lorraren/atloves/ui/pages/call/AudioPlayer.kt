/*
 * Plays and stops two sounds for calls. One is a looping MediaPlayer using the default ringtone.
 * The other is a ToneGenerator ringback tone on the voice-call stream. Each is held in its own
 * field only while it plays, and the matching stop call releases it and clears the field.
 */
package com.lorraren.atloves.ui.pages.call

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import timber.log.Timber

/**
 * The phone's ringtone for an incoming call and the ringback tone while a placed call rings.
 */
class AudioPlayer(private val context: Context) {

    private var mediaPlayer: MediaPlayer? = null
    private var toneGenerator: ToneGenerator? = null

    /**
     * Loops the default ringtone; silent and vibrate modes play nothing.
     */
    fun playRingtone() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Returning when a player exists keeps repeated calls from stacking a second loop.
        if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL || mediaPlayer != null) {
            return
        }
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            )
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            player.isLooping = true
            player.prepare()
            player.start()
            mediaPlayer = player
        } catch (e: Exception) {
            Timber.e(e, "Could not play ringtone")
            player.release()
        }
    }

    fun stopRingtone() {
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        mediaPlayer = null
    }

    fun playProgressTone() {
        // Releasing any earlier generator first means at most one is held.
        stopProgressTone()
        try {
            // 80 is the tone volume on ToneGenerator's 0–100 scale.
            toneGenerator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80).also {
                it.startTone(ToneGenerator.TONE_SUP_RINGTONE)
            }
        } catch (e: RuntimeException) {
            Timber.e(e, "Could not play progress tone")
        }
    }

    fun stopProgressTone() {
        toneGenerator?.let {
            it.stopTone()
            it.release()
        }
        toneGenerator = null
    }
}
