// Replacement for the gift animation player view (alpha-video player, not served here): plays nothing and reports each
// video as ended right after it is set, so the caller moves on to the next gift.
package com.iielse.giftplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GiftPlayerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVideoEndedListener onVideoEndedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private int scaleType;
    private GiftRenderer.AlphaMode alphaMode = GiftRenderer.AlphaMode.LeftColorRightAlpha;

    public GiftPlayerView(Context context) {
        super(context);
    }

    public GiftPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setAlphaMode(GiftRenderer.AlphaMode alphaMode) {
        this.alphaMode = alphaMode;
    }

    public void setVideoFromSD(String fileName) {
        handler.post(() -> {
            if (onVideoEndedListener != null) onVideoEndedListener.onVideoEnded();
        });
    }

    public void setOnVideoEndedListener(OnVideoEndedListener listener) {
        this.onVideoEndedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        onVideoEndedListener = null;
        onErrorListener = null;
    }

    public interface OnVideoEndedListener {
        void onVideoEnded();
    }

    public static class GiftRenderer {
        public enum AlphaMode {
            LeftColorRightAlpha, LeftAlphaRightColor, TopColorBottomAlpha, TopAlphaBottomColor
        }
    }
}
