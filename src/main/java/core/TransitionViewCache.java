/*
 * Lets the image viewer find the on-screen ImageView for an id by keeping a static map from
 * attached image views to their ids. Views are added through CacheCompanion.registerView on the
 * main thread. A DetachListener removes each one when it leaves the window, so getView only finds
 * views that are still attached.
 */
package core;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.github.iielse.imageviewer.core.Transformer;

import java.util.HashMap;

public final class TransitionViewCache implements Transformer {
    public static final TransitionViewCache.CacheCompanion companion = new TransitionViewCache.CacheCompanion(null);
    // Attached image views and the ids they were registered with.
    public static final HashMap<ImageView, Long> imageTransitionIds = new HashMap<>();

    @Override
    public ImageView getView(long id) {
        return TransitionViewCache.CacheCompanion.lookupView(companion, id);
    }

    public static final HashMap getImageTransitionIds() {
        return imageTransitionIds;
    }

    // Drops the view from the cache once it leaves the window.
    public static final class DetachListener implements View.OnAttachStateChangeListener {
        public final ImageView imageView;

        @Override
        public void onViewAttachedToWindow(View view) {
            Intrinsics.checkNotNullParameter(view, "p0");
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            Intrinsics.checkNotNullParameter(view, "p0");
            TransitionViewCache.getImageTransitionIds().remove(this.imageView);
            // The listener removes itself, so it fires only once; registering the view again
            // attaches a new listener.
            this.imageView.removeOnAttachStateChangeListener(this);
        }

        public DetachListener(ImageView imageView) {
            super();
            this.imageView = imageView;
        }
    }

    public static final class CacheCompanion {
        public final void registerView(long id, ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            // A call from any thread other than the main one throws IllegalArgumentException
            // before the map is touched.
            if (!(Looper.getMainLooper() == Looper.myLooper())) {
                throw new IllegalArgumentException("Failed requirement.");
            } else if (imageView.isAttachedToWindow()) {
                imageView.addOnAttachStateChangeListener(new DetachListener(imageView));
                TransitionViewCache.getImageTransitionIds().put(imageView, id);
            }
        }

        public final ImageView findViewByTransitionId(long id) {
            Iterable keys = TransitionViewCache.getImageTransitionIds().keySet();
            Intrinsics.checkNotNullExpressionValue(keys, "transition.keys");
            // A linear scan over the keys. If several views share an id, the one the HashMap
            // iterates first is returned; if none matches, the result is null.
            for (ImageView view : (Iterable<ImageView>) keys) {
                Long viewId = (Long)TransitionViewCache.getImageTransitionIds().get(view);
                if (viewId != null && viewId == id) {
                    return view;
                }
            }

            return null;
        }

        public CacheCompanion() {
        }

        public CacheCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static helper through which getView reaches the shared companion instance.
         */
        public static final ImageView lookupView(CacheCompanion cache, long id) {
            return cache.findViewByTransitionId(id);
        }
    }
}
