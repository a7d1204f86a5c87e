/*
 * Keeps process-wide state for one microphone recording and one audio playback at a time.
 * startRecording writes AAC-encoded MPEG-4 audio to filesDir/upload. stopRecording publishes the
 * file and its length in seconds through recordFileFlow. playAudio and stopPlaying manage a single
 * MediaPlayer, and playbackState reports an animation step. Each start first stops the previous
 * session, so the globals never hold two recorders or two players.
 */
@file:JvmName("AudiosKt")

package core

import android.media.MediaPlayer
import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.io.File

val recordFileFlow = MutableLiveData<Pair<File, Int>?>()

val recordingState = MutableLiveData<Boolean>()

/**
 * 2 is the idle value; during playback it steps through 2, 0, 1, 2 and so on every 600 ms.
 */
val playbackState = MutableLiveData<Int>()

var recorder: MediaRecorder? = null
var player: MediaPlayer? = null
var recordFile: File? = null

var playingPath: String? = null

var recordStartTime = 0L

/**
 * Returns 0 when nothing is recording.
 */
val maxAmplitude: Int
    get() = recorder?.maxAmplitude ?: 0

fun startRecording() {
    // Passing false discards any unfinished recording without publishing it.
    stopRecording(false)
    val recorder = MediaRecorder()
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

    val aacFile = File(
        // NOTE: 这里指定AAC文件的存放位置
        getAppContext().filesDir, "upload").apply { mkdirs() }

    val aacFileOutput = File(aacFile, "audio_record_${System.currentTimeMillis()}.aac")
    recorder.setOutputFile(aacFileOutput.absolutePath)
    // recording 1 min
    recorder.setMaxDuration(60000)
    recorder.setOnInfoListener onInfoListener@{ _: MediaRecorder?, what: Int, extra: Int ->
        // 只处理最大录制时间到达的事件
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Reaching the 60 s limit ends the recording like a normal stop, so the file is still
            // published.
            stopRecording(needNotifyStopResult = true)
        }
    }
    recorder.setOnErrorListener { _: MediaRecorder?, what: Int, extra: Int ->
        stopRecording(needNotifyStopResult = false)
        showTip("音频录制失败")
    }

    recorder.prepare()
    // NOTE: 这里开始录制
    recorder.start()
    recordFile = aacFileOutput
    recordStartTime = System.currentTimeMillis()
    recordingState.value = true
    // The local val shadows the top-level property, so the qualified name is needed to store it.
    core.recorder = recorder

}

// NOTE: 这里负责终止录制，flag 表示是否要通知录制结果
fun stopRecording(needNotifyStopResult: Boolean) {
    recorder?.let {
        try {
            // NOTE: 一定要catch一下，防止极端情况下原因引发的崩溃，主要是stop方法
            it.stop()
        } catch (t: Throwable) {
        }
        try {
            it.release()
        } catch (t: Throwable) {
        }
    }
    recorder = null
    if (needNotifyStopResult) {
        recordFile?.apply {
            // Length is counted in whole seconds by integer division: a start 12,345 ms earlier
            // gives 12. Setting null right after means an observer that becomes active later sees
            // null rather than an old result.
            recordFileFlow.value = Pair(this, ((System.currentTimeMillis() - recordStartTime) / 1000).toInt())
            recordFileFlow.value = null
        }
    }
    recordFile = null
    recordStartTime = 0L
    recordingState.value = false
}

fun playAudio(aacFilePath: String?) {
    if (aacFilePath.isNullOrEmpty()) return

    playbackState.value = 2
    // Calling with the path that is already playing acts as a toggle: it stops playback and
    // returns without restarting.
    val punchedStop = aacFilePath == playingPath
    stopPlaying()
    if (punchedStop)
        return
    playingPath = aacFilePath
    val player = MediaPlayer()
    player.setDataSource(aacFilePath)

    player.setOnErrorListener { mp: MediaPlayer, what: Int, extra: Int ->
        stopPlaying()
        playbackState.value = 2
        true
    }

    player.setOnCompletionListener {
        stopPlaying()
        playbackState.value = 2
    }

    player.setOnPreparedListener {
        it.start()
        playJob?.cancel()
        playJob = io {
            playbackState.value = 2
            var state = 2
            // 播放期间在 0、1、2 之间循环，结束后回到 2
            while (core.player != null) {
                playbackState.value = state % 3
                state += 1
                delay(600)
            }
            playbackState.value = 2
        }
    }

    player.prepareAsync()
    core.player = player
}

private var playJob: Job? = null

fun stopPlaying() {
    player?.apply {
        try {
            stop()
            reset()
            release()
        } catch (t: Throwable) {
        }
    }
    playJob?.cancel()
    playbackState.value = 2
    playingPath = null
    player = null
}
