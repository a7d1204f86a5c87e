// Replacement for the ZEGO Express SDK (not served here): an engine that keeps room, stream, camera and mute state and
// moves no audio or video.
package im.zego.zegoexpress;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

public final class ZegoExpressEngine {
    private static final String TAG = "ZegoExpressEngine";
    private static ZegoExpressEngine engine;

    private final ZegoEngineProfile profile;
    private final IZegoEventHandler eventHandler;
    private ZegoVideoConfig videoConfig = new ZegoVideoConfig();
    private String roomId;
    private ZegoUser user;
    private String publishingStreamId;
    private final Map<String, ZegoCanvas> playingStreams = new HashMap<>();
    private ZegoCanvas previewCanvas;
    private boolean customVideoProcessing;
    private IZegoCustomVideoProcessHandler processHandler;
    private boolean frontCamera = true;
    private boolean microphoneMuted;
    private boolean speakerMuted;
    private boolean publishAudioMuted;
    private boolean publishVideoMuted;

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.profile = profile;
        this.eventHandler = eventHandler;
    }

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) engine = new ZegoExpressEngine(profile, eventHandler);
        return engine;
    }

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        if (engine != null) {
            engine.stopPreview();
            if (engine.roomId != null) engine.logoutRoom(engine.roomId);
            engine = null;
        }
        if (callback != null) callback.onDestroyCompletion();
    }

    public void loginRoom(String roomID, ZegoUser user) {
        this.roomId = roomID;
        this.user = user;
        Log.d(TAG, "loginRoom " + roomID + " as " + user.userID);
    }

    public void switchRoom(String fromRoomID, String toRoomID) {
        playingStreams.clear();
        this.roomId = toRoomID;
        Log.d(TAG, "switchRoom " + fromRoomID + " -> " + toRoomID);
    }

    public void logoutRoom(String roomID) {
        if (roomID != null && roomID.equals(this.roomId)) {
            stopPublishingStream();
            playingStreams.clear();
            this.roomId = null;
        }
    }

    public void logoutRoom() {
        logoutRoom(roomId);
    }

    public void startPublishingStream(String streamID) {
        publishingStreamId = streamID;
        Log.d(TAG, "startPublishingStream " + streamID + " in " + roomId);
    }

    public void stopPublishingStream() {
        publishingStreamId = null;
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        playingStreams.put(streamID, canvas);
        Log.d(TAG, "startPlayingStream " + streamID);
    }

    public void stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
    }

    public void startPreview(ZegoCanvas canvas) {
        previewCanvas = canvas;
        if (customVideoProcessing && processHandler != null) processHandler.onStart(ZegoPublishChannel.MAIN);
    }

    public void stopPreview() {
        if (previewCanvas != null && customVideoProcessing && processHandler != null) processHandler.onStop(ZegoPublishChannel.MAIN);
        previewCanvas = null;
    }

    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config) {
        customVideoProcessing = enable;
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        processHandler = handler;
    }

    public void useFrontCamera(boolean enable) {
        frontCamera = enable;
    }

    public void setVideoConfig(ZegoVideoConfig config) {
        videoConfig = config;
    }

    public ZegoVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void muteSpeaker(boolean mute) {
        speakerMuted = mute;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public void mutePublishStreamAudio(boolean mute) {
        publishAudioMuted = mute;
    }

    public void mutePublishStreamVideo(boolean mute) {
        publishVideoMuted = mute;
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public void enableHardwareEncoder(boolean enable) {
    }

    public void enableDebugAssistant(boolean enable) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enableHeadphoneAEC(boolean enable) {
    }

    public void setAECMode(ZegoAECMode mode) {
    }

    public void enableAGC(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    public void enableTransientANS(boolean enable) {
    }

    public void stopAudioDataObserver() {
    }
}
