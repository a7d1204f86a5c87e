/*
 * Plays a looping waiting tone, and vibrates as well, while a stream's status reports callStatus
 * 1. It stops both for any other status. onStreamStatus is the entry point. Each start path first
 * checks shouldSkip and then runIfAudible, which applies the device ringer mode. The player and
 * vibrator fields each hold at most one active instance. The stop functions release those
 * instances and null the fields, so calling a stop function when nothing is active does nothing.
 */
package melnovio.tenacity.tas.content.stream

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.StreamStatus
import com.xiaoxinrui.pingtai.R
import core.getAppContext
import core.isInBackground

internal object StreamPreparingMedia {
    /**
     * Set only in startPlayWaitingMp3 and cleared by stopPlayer, so each playback uses a new
     * MediaPlayer.
     */
    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private fun stopPlayer() {
        player?.run {
            if (isPlaying) {
                stop()
            }
            release()
            player = null
        }
    }

    private fun stopVibrate() {
        vibrator?.let {
            it.cancel()
            vibrator = null
        }
    }

    private fun startPlayWaitingMp3() {
        if (shouldSkip()) {
            return
        }
        // Releases any previous player first, so a repeated status update does not leave two loops
        // playing.
        stopPlayer()
        runIfAudible(1) {
            try {
                player = MediaPlayer()
                player?.apply {
                    // The legacy STREAM_VOICE_CALL type routes the tone through the voice-call
                    // audio stream.
                    setAudioAttributes(
                        AudioAttributes.Builder().setLegacyStreamType(
                            AudioManager.STREAM_VOICE_CALL
                        ).build()
                    )
                    val descriptor = getAppContext().resources.openRawResourceFd(R.raw.stream_wait)
                    try {
                        setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                    } finally {
                        // The finally block closes the descriptor even if setDataSource throws.
                        descriptor.close()
                    }
                    isLooping = true
                    setVolume(0.3f, 0.3f)
                    prepare()
                    start()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // Releases the partly built player after a failure, so the field does not keep a
                // broken instance.
                stopPlayer()
            }
        }
    }

    private fun startVibrate() {
        if (shouldSkip()) {
            return
        }
        runIfAudible(2) {
            vibrator = getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The timings are 1000 ms off and then 2000 ms on, and repeat index 0 loops the
                // pattern until stopVibrate cancels it.
                val vibrationEffect = VibrationEffect.createWaveform(
                    longArrayOf(1000, 2000),
                    0
                )
                vibrator?.vibrate(vibrationEffect)
            } else {
                vibrator?.vibrate(longArrayOf(1000, 2000), 0)
            }
        }
    }

    /**
     * @param type 1 铃声
     * @param type 2 震动
     */
    private fun runIfAudible(type: Int, block: () -> Unit) {
        val audioManager =
            getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val vibrateSetting =
            audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION)
        // In silent mode nothing runs. In vibrate mode only type 2 runs. In normal mode type 1
        // always runs, and type 2 runs only when notification vibration is on. Any other ringer
        // mode runs nothing.
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> {
                return
            }

            AudioManager.RINGER_MODE_VIBRATE -> {
                if (type == 2) {
                    block.invoke()
                }
            }

            AudioManager.RINGER_MODE_NORMAL -> {
                if (vibrateSetting == AudioManager.VIBRATE_SETTING_ON) {
                    block.invoke()
                } else if (type == 1) {
                    block.invoke()
                }
            }
        }
    }

    private fun shouldSkip(): Boolean {
        // Skips only when the gender is not 2 and the app is in the background. For example,
        // gender 1 in the background skips, while gender 2 in the background plays. A null profile
        // counts as not 2.
        return !(loadSelfInfo()?.gender == 2 || !isInBackground())
    }

    fun onStreamStatus(isCaller: Boolean?, streamStatus: StreamStatus?) {
        // A null isCaller starts the tone but not the vibration. A null status or any callStatus
        // other than 1 stops both.
        if (streamStatus?.callStatus == 1) {
            startPlayWaitingMp3()
            if (isCaller == false) {
                startVibrate()
            }
        } else {
            stopPlayer()
            stopVibrate()
        }
    }
}
