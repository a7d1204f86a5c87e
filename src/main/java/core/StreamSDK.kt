/*
 * Wraps one ZegoExpressEngine for video calls: a lazily built engine, room login state, stream
 * publishing and playback, camera preview with an optional face filter, and microphone and speaker
 * mutes. The engine is created and configured the first time any method touches it. The room is
 * kept in targetRoomId, and every stream id is built from it, so loginRoom should run before
 * publishing or playing; otherwise the room part falls back to "-1". startPreview may install a
 * face filter, and stopPreview2 releases it.
 */
package core

import android.app.Application
import android.view.TextureView
import melnovio.tenacity.tas.loadSelfInfo
import im.zego.expressample.faceu.demo.process.VideoFilterByProcess2
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoAECMode
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoVideoBufferType
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoUser
import im.zego.zegoexpress.entity.ZegoVideoConfig

object StreamSDK {
    /**
     * Resolved once, on first use, through nativeKey with a key name, a default and a block that
     * calls streamAppId(); appSign below follows the same pattern.
     */
    private val appId by lazy {
        nativeKey("streamAppId", 0L) { streamAppId() }
    }
    private val appSign by lazy {
        nativeKey("streamAppSign", "") { streamAppSign() }
    }
    /**
     * Current room, or null when not logged in; loginRoom uses it to choose between a first login
     * and a switch.
     */
    private var targetRoomId: String? = null
    /**
     * Set only by startPreview with enableFilm, and released by stopPreview2; trackedFaceCount
     * reads it.
     */
    private var faceFilter: VideoFilterByProcess2? = null
    /**
     * Tracks the camera in use so that switchFrontOfCamera can toggle it; startPreview resets it
     * to true.
     */
    private var isFrontCamera = false
    /**
     * Built on first access, then configured once: hardware codecs, the debug assistant in debug
     * builds, video settings, echo cancellation, gain control and noise suppression.
     */
    private val engine by lazy {
        val profile = ZegoEngineProfile().apply {
            appID = appId
            appSign = this@StreamSDK.appSign
            application = getAppContext().applicationContext as Application
            scenario = ZegoScenario.getZegoScenario(ZegoScenario.STANDARD_VIDEO_CALL.value())
        }
        ZegoExpressEngine.createEngine(profile, eventHandler()).also { engine ->
            engine.enableHardwareEncoder(true)
            engine.enableHardwareDecoder(true)
            engine.enableDebugAssistant(isDebug())

            // Capture and encode sizes match at 540x960, so frames are not rescaled before
            // encoding.
            val config = ZegoVideoConfig().apply {
                captureWidth = 540
                captureHeight = 960
                encodeWidth = 540
                encodeHeight = 960
                bitrate = 1500
                fps = 25
            }
            engine.setVideoConfig(config)

            // 回声消除
            engine.enableAEC(true)
            engine.enableHeadphoneAEC(true)
            engine.setAECMode(ZegoAECMode.SOFT)
            engine.enableAGC(true)
            // 噪声抑制
            engine.enableANS(true)
            engine.enableTransientANS(true)
        }
    }

    /**
     * Returns 0 when no face filter is installed.
     */
    val trackedFaceCount: Int
        get() {
            return faceFilter?.trackedFaceCount ?: 0
        }

    var isEnabled = true

    private fun eventHandler(): IZegoEventHandler {
        return object : IZegoEventHandler() {
            override fun onDebugError(errorCode: Int, funcName: String?, info: String?) {
                logDebug { "StreamSDK onDebugError $errorCode $funcName $info" }
            }
        }
    }

    private fun buildStreamId(roomId: String, userId: String): String {
        return "@$roomId@$userId@"
    }

    /**
     * When onlyAudio is true, video is muted before publishing, so the stream carries only audio.
     * A missing room or missing self info becomes "-1".
     */
    fun startPublishingStream(onlyAudio: Boolean) {
        logDebug { "StreamSDK startPublishingStream onlyAudio $onlyAudio" }
        engine.mutePublishStreamVideo(onlyAudio)
        val roomId = targetRoomId ?: "-1"
        val userId = loadSelfInfo()?.id?.toString() ?: "-1"
        val streamId = buildStreamId(roomId, userId)
        engine.startPublishingStream(streamId)
    }

    /**
     * A null mute returns without any change, and a type other than "audio", "video" or "all" does
     * nothing.
     */
    fun mutePublishStream(type: String?, mute: Boolean?) {
        logDebug { "StreamSDK mutePublishStream $type $mute" }
        mute ?: return
        when (type) {
            "audio" -> engine.mutePublishStreamAudio(mute)
            "video" -> engine.mutePublishStreamVideo(mute)
            "all" -> {
                engine.mutePublishStreamAudio(mute)
                engine.mutePublishStreamVideo(mute)
            }
        }
    }

    /**
     * Plays the remote user's stream in the current room into the given view; ASPECT_FILL fills
     * the view and crops any overflow.
     */
    fun startPlayingStream(userId: String, textureView: TextureView) {
        logDebug { "StreamSDK startPlayingStream $userId" }
        val streamId = buildStreamId(targetRoomId ?: "-1", userId)
        val canvas = ZegoCanvas(textureView).apply {
            viewMode = ZegoViewMode.ASPECT_FILL
        }
        engine.startPlayingStream(streamId, canvas)
    }

    /**
     * The filter is released and cleared first, so trackedFaceCount drops to 0 and a later
     * startPreview does not release it twice.
     */
    fun stopPreview2() {
        faceFilter?.stopAndDeAllocate()
        faceFilter = null

        engine.stopPreview()
        engine.stopAudioDataObserver()
    }

    /**
     * Clearing targetRoomId makes the next loginRoom do a fresh login instead of switchRoom.
     */
    fun logoutRoom() {
        logDebug { "StreamSDK logoutRoom" }
        targetRoomId?.let { engine.logoutRoom(it) }
        targetRoomId = null
    }

    fun switchFrontOfCamera() {
        logDebug { "StreamSDK switchFrontOfCamera" }
        isFrontCamera = !isFrontCamera
        engine.useFrontCamera(isFrontCamera)
    }

    /**
     * The same id is a no-op. Otherwise the first login builds a ZegoUser from self info, falling
     * back to "-1" and "Unknown", while later calls switch from the old room. Either way, the
     * microphone and speaker are then unmuted.
     */
    fun loginRoom(id: String) {
        if (id == targetRoomId) {
            return
        }
        if (targetRoomId == null) {
            val user = ZegoUser(
                loadSelfInfo()?.id?.toString() ?: "-1",
                loadSelfInfo()?.nickName ?: "Unknown"
            )
            engine.loginRoom(id, user)
        } else {
            engine.switchRoom(targetRoomId, id)
        }
        targetRoomId = id
        logDebug { "StreamSDK loginRoom $id" }
        muteMicrophone(false)
        muteSpeaker(false)
    }
    
    /**
     * Always starts on the front camera. Custom processing on GL_TEXTURE_2D buffers is turned on
     * or off to match enableFilm. When it is on, any old filter is released before a new one,
     * built from fuRenderer, becomes the process handler.
     */
    fun startPreview(textureView: TextureView, enableFilm: Boolean = true) {
        engine.useFrontCamera(true)
        engine.enableCustomVideoProcessing(enableFilm, ZegoCustomVideoProcessConfig().apply {
            bufferType = ZegoVideoBufferType.GL_TEXTURE_2D
        })
        if (enableFilm) {
            faceFilter?.stopAndDeAllocate()
            faceFilter = VideoFilterByProcess2(fuRenderer).apply {
                engine.setCustomVideoProcessHandler(this)
            }
        }
        isFrontCamera = true
        engine.startPreview(
            ZegoCanvas(textureView).apply {
                viewMode = ZegoViewMode.ASPECT_FILL
            }
        )
    }
    
    fun stopPublishingStream() {
        logDebug { "StreamSDK stopPublishingStream" }
        engine.stopPublishingStream()
    }

    fun muteMicrophone(mute: Boolean) {
        logDebug { "StreamSDK muteMicrophone $mute" }
        engine.muteMicrophone(mute)
    }
    /**
     * Reads the engine's current microphone state.
     */
    fun isMicrophoneMuted2(): Boolean {
        return engine.isMicrophoneMuted
    }

    fun muteSpeaker(mute: Boolean) {
        logDebug { "StreamSDK muteSpeaker $mute" }
        engine.muteSpeaker(mute)
    }
    fun isSpeakerMuted2(): Boolean {
        return engine.isSpeakerMuted
    }
}
