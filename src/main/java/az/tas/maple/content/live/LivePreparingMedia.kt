package az.tas.maple.content.live

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import az.tas.maple.getSelfInfo
import az.tas.maple.model.StreamStatus

import com.xiaoxinrui.pingtai.R

import core.appContext
import core.log

object LivePreparingMedia {

    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    fun updateStatus(hasOtherJoined: Boolean?, currentStatus: StreamStatus?) {
        // Only callStatus 1 counts as preparing. Any other value, or a null status, stops both
        // sound and vibration.
        val preparing = currentStatus?.callStatus == 1
        if (preparing) {
            // A null hasOtherJoined neither starts nor stops anything while preparing.
            if (hasOtherJoined == false) startPlayWaitingMp3()
            if (hasOtherJoined == false) startVibrate()
        } else {
            stopPlayWaitingMp3()
            stopVibrate()
        }
    }

    /**
     * mode is 1 for sound and 2 for vibration. Gender 2 always runs the block. In normal ringer
     * mode with notification vibrate on, both run. Silent runs neither, vibrate mode runs only
     * vibration, and normal mode otherwise runs only sound.
     */
    fun ifRingerAllows(mode: Int, block: () -> Unit) {
        val selfInfo = getSelfInfo()
        if (selfInfo?.gender == 2) return block()
        val audioManager = appContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamVibrate =
            audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON
        val ringerMode = audioManager.ringerMode
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL && streamVibrate) return block()
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) return
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && mode == 2) return block()
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL && mode == 1) return block()
    }

    fun startVibrate() {
        ifRingerAllows(2) {
            vibrator = appContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Waits 1000 ms, then vibrates for 2000 ms. Repeat index 0 loops the pattern until
                // cancel().
                val effect = VibrationEffect.createWaveform(longArrayOf(1000L, 2000L), 0)
                vibrator?.vibrate(effect)
            } else {
                vibrator?.vibrate(longArrayOf(1000L, 2000L), 0)
            }
        }
    }

    fun stopVibrate() {
        vibrator?.cancel()
        // Cleared so the next startVibrate fetches the service again.
        vibrator = null
    }

    fun startPlayWaitingMp3() {
        // Releasing any earlier player first keeps repeated calls from stacking overlapping loops.
        stopPlayWaitingMp3()
        ifRingerAllows(1) {
            try {
                log { "StreamPreparingMedia startPlayWaitingMp3" }
                val mediaPlayer = MediaPlayer()
                player = mediaPlayer
                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build(),
                )
                val fd = appContext().resources.openRawResourceFd(R.raw.stream_wait2)
                try {
                    mediaPlayer.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                } finally {
                    // The descriptor can be closed once setDataSource has returned.
                    fd.close()
                }
                mediaPlayer.isLooping = true
                mediaPlayer.setVolume(0.3f, 0.3f)
                mediaPlayer.prepare()
                mediaPlayer.start()
                player = mediaPlayer
            } catch (e: Throwable) {
                e.printStackTrace()
                stopPlayWaitingMp3()
            }
        }
    }

    fun stopPlayWaitingMp3() {
        player?.let {
            if (it.isPlaying) {
                it.stop()
            }
            // release() runs whether or not the player was playing.
            it.release()
            player = null
        }
        log { "StreamPreparingMedia stopPlayWaitingMp3" }
    }

}
