/*
 * Drives an auto-listen mode for female users through top-level state shared by all callers.
 * toggleAutoListen switches the mode on or off. Turning it on starts a countdown job that
 * publishes the remaining seconds to countdown and then fires refreshEvent. checkBoyList takes a
 * list and either restarts the countdown or ends the mode and plays a looping sound. LiveData
 * values are set through the value setter, so these functions must run on the main thread.
 */
package melnovio.tenacity.tas.content.explore

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View

import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.UserInfo
import androidx.lifecycle.MutableLiveData

import com.xiaoxinrui.pingtai.R

import core.getAppContext
import core.getIoScope
import core.logDebug

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * At most one player exists at a time, because every new start releases the previous one first.
 */
private var mediaPlayer: MediaPlayer? = null
private var task: Job? = null
val autoListenState = MutableLiveData<Boolean>()
val countdown = MutableLiveData<Int>()
val refreshEvent = MutableLiveData<Any>()

fun startPlayMp3() {
    logDebug { "exploreAutoStartPlayMp3" }
    if (mediaPlayer?.isPlaying == true) {
        return
    }
    try {
        // Releases a player that exists but is not playing, such as one left behind by a failed
        // start, before a new one is created.
        stopPlayMp3()
        mediaPlayer = MediaPlayer()
        mediaPlayer?.apply {
            // The legacy voice-call stream type routes playback as call audio rather than media.
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                    .build()
            )

            val afd = getAppContext().resources.openRawResourceFd(R.raw.stream_wait2)
            // MediaPlayer keeps its own copy of the descriptor, so it can be closed once
            // setDataSource returns or fails.
            try {
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            } finally {
                afd.close()
            }
            isLooping = true
            setVolume(0.3f, 0.3f)
            // Prepares synchronously. Any error here or in start lands in the catch, which
            // releases the half-built player.
            prepare()
            start()
            logDebug { "exploreAutoStartPlayMp3 invoked" }
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        stopPlayMp3()
    }
}

fun stopPlayMp3() {
    logDebug { "exploreAutoStopPlayMp3" }
    // stop or reset can throw IllegalStateException when the player is in an invalid state.
    // runCatching swallows it so the reference is still cleared below.
    runCatching {
        mediaPlayer?.apply {
            if (isPlaying) stop()
            reset()
            release()
        }
    }
    mediaPlayer = null
}


fun toggleAutoListen(view: View) {
    // 女用户
    if (loadSelfInfo()?.gender != 2) {
        return
    }
    // A null state, before any toggle, counts as off, so the first toggle turns the mode on.
    if (autoListenState.value == true) {
        // 关闭自动播放
        view.keepScreenOn = true
        autoListenState.value = false
        task?.cancel()
        stopPlayMp3()
    } else {
        // 开启自动刷新
        view.keepScreenOn = false
        autoListenState.value = true
        startNewTask()
    }
}

private fun startNewTask() {
    logDebug { "exploreAutoStartNewTask" }
    task?.cancel()
    // Runs on the main thread, which LiveData's value setter requires.
    task = getIoScope().launch(Dispatchers.Main) {
        delay(1 * 1000)
        // After a one-second wait, countdown shows 6, 5, 4, 3, 2, 1, 0, one second apart. From
        // then on s stays 0, so each further second sets countdown to 0 again and fires
        // refreshEvent. This continues until the job is cancelled by toggleAutoListen,
        // checkBoyList or another startNewTask.
        var s = 6
        do {
            countdown.value = s
            if (s == 0) {
                logDebug { "exploreAutoStartNewTask stickyEventExploreAutoRefresh.value = Any()" }
                refreshEvent.value = Any()
            } else {
                s--
            }
            if (s < 0) {
                break
            }
            delay(1000L)
        } while (true)
    }
}

fun checkBoyList(serverData: List<UserInfo>) {
    logDebug { "exploreAutoCheckBoyList 1" }
    // 女用户
    if (loadSelfInfo()?.gender != 2) {
        return
    }
    if (autoListenState.value != true) {
        return
    }
    logDebug { "exploreAutoCheckBoyList 2 [${serverData.size}]" }
    // Any entry with chatUpStatus 0 ends the mode and plays the sound. An empty list has no such
    // entry, so it restarts the countdown.
    if (serverData.none { it.chatUpStatus == 0 }) {
        logDebug { "exploreAutoCheckBoyList 3 restart" }
        startNewTask()
        return
    } else {
        logDebug { "exploreAutoCheckBoyList 3 play mp3" }
        // 播放mp3
        autoListenState.value = false
        task?.cancel()
        startPlayMp3()
    }
}
