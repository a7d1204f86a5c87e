// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): the beauty settings a control
// panel hands to the renderer.
package im.zego.expressample.faceu.demo.faceunity;

public interface OnFUControlListener {
    void onSkinDetectSelected(float isOpen);

    void onHeavyBlurSelected(float isOpen);

    void onBlurLevelSelected(float level);

    void onColorLevelSelected(float level);

    void onRedLevelSelected(float level);

    void onEyeBrightSelected(float level);

    void onToothWhitenSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onCheekThinningSelected(float level);

    void onCheekNarrowSelected(float level);

    void onCheekVSelected(float level);

    void onCheekSmallSelected(float level);

    void onIntensityChinSelected(float level);

    void onIntensityForeheadSelected(float level);

    void onIntensityNoseSelected(float level);

    void onIntensityMouthSelected(float level);

    void onFilterNameSelected(String filterName);

    void onFilterLevelSelected(float level);
}
