// Replacement for the SVGAPlayer library (not served here): "parses" any source into an empty animation and reports it
// on the main thread; nothing is downloaded or decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    private static final SVGAParser shared = new SVGAParser(null);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public static SVGAParser shareParser() {
        return shared;
    }

    public void init(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        complete(callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        complete(callback);
    }

    private void complete(ParseCompletion callback) {
        if (callback != null) handler.post(() -> callback.onComplete(new SVGAVideoEntity(0)));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(java.util.List<java.io.File> files);
    }
}
