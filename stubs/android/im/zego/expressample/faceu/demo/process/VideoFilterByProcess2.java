// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): the engine's custom video
// process handler that would run FURenderer on each frame; frames pass through unchanged.
package im.zego.expressample.faceu.demo.process;

import im.zego.expressample.faceu.demo.faceunity.FURenderer;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;

public class VideoFilterByProcess2 extends IZegoCustomVideoProcessHandler {
    private FURenderer renderer;
    private boolean running;

    public VideoFilterByProcess2(FURenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onStart(ZegoPublishChannel channel) {
        running = true;
    }

    @Override
    public void onStop(ZegoPublishChannel channel) {
        running = false;
    }

    public int getTrackedFaceCount() {
        return running && renderer != null ? renderer.trackFace() : 0;
    }

    public void stopAndDeAllocate() {
        running = false;
        renderer = null;
    }
}
