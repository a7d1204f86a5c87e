/*
 * Infers soft keyboard opening and closing from changes in the height of the activity's visible
 * window frame. Each change is published as a (shown, height) pair on a LiveData, and the measured
 * height is stored as a string preference. attachKeyboardListener hooks the check into the decor
 * view's global layout callbacks and unhooks it when the activity is destroyed. All tracking state
 * is static, so every attached activity shares one previous height and one base height.
 */
package core;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import kotlin.text.StringsKt;

import kotlin.Pair;

public final class SoftkeyboardsKt {
    public static final MutableLiveData<Pair<Boolean, Integer>> keyboardEvents = new MutableLiveData();
    /**
     * Zero means no frame has been measured yet. The first measurement sets this and baseHeight,
     * and every height that produces an event then replaces it.
     */
    public static int rootViewVisibleHeight = 0;
    public static Integer cachedKeyboardHeight;
    /**
     * The first visible height seen, used as the keyboard-free reference in the small-shrink case.
     */
    public static int baseHeight;

    public static final void saveSoftKeyboardHeight(int height) {
        cachedKeyboardHeight = height;
        ExtensionsKt.putStringPref("softKeyboardHeight", String.valueOf(height));
    }

    // A shrink of the visible frame by more than 200 px counts as the keyboard opening,
    // a growth by more than 200 px as it closing; smaller shrinks above 30 px are measured
    // against the first height seen.
    public static final void checkKeyboardVisibility(View rootView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        Log.e("chat", "onGlobalLayoutChanged  visibleHeight " + visibleHeight);
        Log.e("chat", "onGlobalLayoutChanged  rootViewVisibleHeight " + rootViewVisibleHeight);
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
            baseHeight = visibleHeight;
        } else {
            int diff;
            // Growths of 200 px or less and shrinks of 30 px or less fall through every branch.
            // rootViewVisibleHeight is then left unchanged, so later steps are measured from the
            // same height.
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            // Example: going from 2000 to 1200 is a shrink of 800, so (true, 800) is posted and
            // saved and 1200 becomes the new reference. A later return to 2000 posts (false, 800).
            if (rootViewVisibleHeight - visibleHeight > 200) {
                diff = rootViewVisibleHeight - visibleHeight;
                keyboardEvents.setValue(new Pair(true, diff));
                saveSoftKeyboardHeight(diff);
                rootViewVisibleHeight = visibleHeight;
            } else if (visibleHeight - rootViewVisibleHeight > 200) {
                keyboardEvents.setValue(new Pair(false, visibleHeight - rootViewVisibleHeight));
                rootViewVisibleHeight = visibleHeight;
            } else if (rootViewVisibleHeight - visibleHeight > 30) {
                // Measured from baseHeight rather than from the last height, so the whole keyboard
                // height is reported. From 1200 to 1100 with a base of 2000, it posts (true, 900).
                diff = baseHeight - visibleHeight;
                keyboardEvents.setValue(new Pair(true, diff));
                saveSoftKeyboardHeight(diff);
                rootViewVisibleHeight = visibleHeight;
            }
        }
    }

    public static final void attachKeyboardListener(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Window window = activity.getWindow();
        final View rootView = window != null ? window.getDecorView() : null;
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> checkKeyboardIfAttached(rootView);
        if (rootView != null) {
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            }
        }

        // Removing the same listener instance on destroy stops layouts of a finished activity from
        // changing the shared static state.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                if (rootView != null) {
                    ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
                    }
                }
            }
        });
    }

    public static final Integer getSoftKeyboardHeight() {
        Integer height = cachedKeyboardHeight;
        // If the preference is missing or not an integer, the cache stays null, so the next call
        // reads the preference again.
        if (height == null) {
            String stringPref = ExtensionsKt.getStringPref("softKeyboardHeight");
            height = stringPref != null ? StringsKt.toIntOrNull(stringPref) : null;
            cachedKeyboardHeight = height;
        }

        return height;
    }

    public static final void checkKeyboardIfAttached(View rootView) {
        if (rootView != null) {
            checkKeyboardVisibility(rootView);
        }

    }

    public static final MutableLiveData<Pair<Boolean, Integer>> getKeyboardEvents() {
        return keyboardEvents;
    }

    public static final void onRootLayoutChanged(View root) {
        Intrinsics.checkNotNullParameter(root, "$root");
        checkKeyboardVisibility(root);
    }
}
