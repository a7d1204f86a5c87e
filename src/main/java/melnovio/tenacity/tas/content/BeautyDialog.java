/*
 * Bottom sheet-style dialog that hosts a BeautyControlView connected to the shared renderer
 * returned by BeautyKt.getFuRenderer(). Builder.create builds the dialog with a no-dim theme and
 * strips the decor padding. It then sets a full-width, content-height window anchored to the
 * bottom, inflates the panel, hooks up the listener and sets the panel as content. show() builds
 * and shows a fresh dialog on each call.
 */
package melnovio.tenacity.tas.content;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.xiaoxinrui.pingtai.R;

import core.BeautyKt;

import im.zego.expressample.faceu.demo.view.BeautyControlView;

public final class BeautyDialog extends Dialog {

    public BeautyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BeautyDialog(Context context, int themeResId, DefaultConstructorMarker marker) {
        this(context, themeResId);
    }

    public static final class Builder {
        public final Context context;

        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }

        public final BeautyDialog create() {
            BeautyDialog dialog = new BeautyDialog(this.context, 
                com.xiaoxinrui.pingtai.R.style.Theme_Light_Pure_NoDim_Dialog, null);

            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams params = window.getAttributes();
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the screen width
                // and only as tall as the panel.
                params.width = -1;
                params.height = -2;
                
                window.setAttributes(params);
                // 80 is Gravity.BOTTOM.
                window.setGravity(80);
            }

            View view = LayoutInflater.from(this.context).inflate(R.layout.pop_beauty_fu_simple, null);

            
            BeautyControlView beautyControlView = (BeautyControlView) view.findViewById(R.id.beautyControlView);

            
            // Control changes on the panel are sent to the shared renderer, so they apply to
            // whatever that renderer is processing.
            beautyControlView.setOnFUControlListener(BeautyKt.getFuRenderer());
            beautyControlView.onResume();

            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Returns nothing, so the caller holds no reference to the dialog it shows.
         */
        public final void show() {
            BeautyDialog dialog = this.create();
            dialog.show();
        }
    }
}
