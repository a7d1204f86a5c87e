// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): keeps the chosen beauty settings
// and tracks no faces; frames pass through unchanged.
package im.zego.expressample.faceu.demo.faceunity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FURenderer implements OnFUControlListener {
    private final int maxFaces;
    private final int inputTextureType;
    private final OnTrackingStatusChangedListener trackingListener;
    private final Map<String, Float> params = new HashMap<>();
    private String filterName;

    private FURenderer(Builder builder) {
        maxFaces = builder.maxFaces;
        inputTextureType = builder.inputTextureType;
        trackingListener = builder.trackingListener;
    }

    public static void initFURenderer(Context context) {
    }

    public int trackFace() {
        return 0;
    }

    public float getParam(String name) {
        Float value = params.get(name);
        return value == null ? 0f : value;
    }

    public String getFilterName() {
        return filterName;
    }

    private void set(String name, float value) {
        params.put(name, value);
    }

    @Override
    public void onSkinDetectSelected(float isOpen) {
        set("skin_detect", isOpen);
    }

    @Override
    public void onHeavyBlurSelected(float isOpen) {
        set("heavy_blur", isOpen);
    }

    @Override
    public void onBlurLevelSelected(float level) {
        set("blur_level", level);
    }

    @Override
    public void onColorLevelSelected(float level) {
        set("color_level", level);
    }

    @Override
    public void onRedLevelSelected(float level) {
        set("red_level", level);
    }

    @Override
    public void onEyeBrightSelected(float level) {
        set("eye_bright", level);
    }

    @Override
    public void onToothWhitenSelected(float level) {
        set("tooth_whiten", level);
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        set("eye_enlarging", level);
    }

    @Override
    public void onCheekThinningSelected(float level) {
        set("cheek_thinning", level);
    }

    @Override
    public void onCheekNarrowSelected(float level) {
        set("cheek_narrow", level);
    }

    @Override
    public void onCheekVSelected(float level) {
        set("cheek_v", level);
    }

    @Override
    public void onCheekSmallSelected(float level) {
        set("cheek_small", level);
    }

    @Override
    public void onIntensityChinSelected(float level) {
        set("intensity_chin", level);
    }

    @Override
    public void onIntensityForeheadSelected(float level) {
        set("intensity_forehead", level);
    }

    @Override
    public void onIntensityNoseSelected(float level) {
        set("intensity_nose", level);
    }

    @Override
    public void onIntensityMouthSelected(float level) {
        set("intensity_mouth", level);
    }

    @Override
    public void onFilterNameSelected(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public void onFilterLevelSelected(float level) {
        set("filter_level", level);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private int inputTextureType;
        private OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            this.trackingListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
