package core;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.github.iielse.imageviewer.ImageViewerDialogFragment;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Image viewer dialog that covers the status bar area with a black strip and darkens the
 * navigation bar while it is shown, then puts both back in onDestroy.
 */
public final class FullScreenImageViewerDialogFragment extends ImageViewerDialogFragment {
    public static final FullScreenImageViewerDialogFragment.FragmentCompanion companion = new FullScreenImageViewerDialogFragment.FragmentCompanion(null);
    /**
     * Returns a new FullScreenImageViewerDialogFragment on each call, so the viewer creates this
     * subclass rather than the base fragment.
     */
    public static final ImageViewerDialogFragment.Factory factory = new ImageViewerDialogFragment.Factory() {
        @Override
        public FullScreenImageViewerDialogFragment build() {
            return new FullScreenImageViewerDialogFragment();
        }
    };
    public Integer savedStatusBarColor;
    public Integer savedNavigationBarColor;
    private Integer savedNavigationBarDividerColor;
    public View maskView;

    // Remembers the activity's bar colours, then darkens the navigation bar.
    @Override
    public void setWindow(Window win) {
        Intrinsics.checkNotNullParameter(win, "win");
        super.setWindow(win);
        Activity activity = this.getActivity();
        Integer statusBarColor = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null)
                statusBarColor = window.getStatusBarColor();
        }

        // Saved before any colour is changed, so onDestroy restores the activity's own values. It stays
        // null when there is no activity or window, and onDestroy then leaves that bar untouched.
        this.savedStatusBarColor = statusBarColor;
        activity = this.getActivity();
        Integer navigationBarColor = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null)
                navigationBarColor = window.getNavigationBarColor();
        }

        this.savedNavigationBarColor = navigationBarColor;
        Window window = null;
        activity = this.getActivity();
        if (activity != null)
            window = activity.getWindow();

        if (window != null)
            window.setNavigationBarColor(ExtensionsKt.getColor("#ff111111"));

        // setNavigationBarDividerColor exists only from API 28, so older devices keep their
        // divider colour.
        if (Build.VERSION.SDK_INT >= 28) {
            window = null;
            activity = this.getActivity();
            if (activity != null)
                window = activity.getWindow();

            if (window != null) {
                this.savedNavigationBarDividerColor = window.getNavigationBarDividerColor();
                window.setNavigationBarDividerColor(ExtensionsKt.getColor("#ff111111"));
            }
        }

    }

    // Removes the mask view and restores the saved bar colours.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // maskView is null if onViewCreated never ran, and then there is nothing to remove.
        if (this.maskView != null) {
            ViewParent parent = this.maskView.getParent();
            if (parent != null) {
                ViewGroup parentView = null;
                if (parent instanceof ViewGroup)
                    parentView = (ViewGroup)parent;

                if (parentView != null)
                    parentView.removeView(this.maskView);
            }
        }

        // The status bar colour is never changed in setWindow, but it is still written back here.
        Number savedColor = this.savedStatusBarColor;
        if (savedColor != null) {
            int color = savedColor.intValue();
            Window window = null;
            Activity activity = this.getActivity();
            if (activity != null)
                window = activity.getWindow();

            if (window != null)
                window.setStatusBarColor(color);
        }

        savedColor = this.savedNavigationBarColor;
        if (savedColor != null) {
            int color = savedColor.intValue();
            Window window = null;
            Activity activity = this.getActivity();
            if (activity != null)
                window = activity.getWindow();

            if (window != null)
                window.setNavigationBarColor(color);

            if (Build.VERSION.SDK_INT >= 28) {
                window = null;
                activity = this.getActivity();
                if (activity != null)
                    window = activity.getWindow();

                if (window != null && this.savedNavigationBarDividerColor != null)
                    window.setNavigationBarDividerColor(this.savedNavigationBarDividerColor);
            }
        }

    }

    // Adds an opaque black view to the activity's decor view.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View mask = new View(view.getContext());
        // The strip is as wide as the screen and as tall as the status bar. When the status bar
        // height is zero, the strip is added but takes no height.
        mask.setLayoutParams(new FlexboxLayout.LayoutParams(ExtensionsKt.getScreenWidth(), ExtensionsKt.getStatusBarHeightOrZero()));
        mask.setBackgroundColor(-16777216);
        this.maskView = mask;

        Activity activity = this.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    ViewGroup decorGroup = decorView instanceof ViewGroup ? (ViewGroup)decorView : null;
                    if (decorGroup != null)
                        decorGroup.addView(this.maskView);
                }
            }
        }
    }

    public FullScreenImageViewerDialogFragment() {
    }

    public static final ImageViewerDialogFragment.Factory getFactory() {
        return factory;
    }

    public static final class FragmentCompanion {
        public final ImageViewerDialogFragment.Factory getFactory() {
            return FullScreenImageViewerDialogFragment.getFactory();
        }

        public FragmentCompanion() {
        }

        public FragmentCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
