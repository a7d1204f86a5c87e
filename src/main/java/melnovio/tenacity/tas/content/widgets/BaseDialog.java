package melnovio.tenacity.tas.content.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaoxinrui.pingtai.R;

import java.lang.reflect.Field;

/**
 * Base for full-width dialogs. Subclasses override the five hooks below to change height, gravity,
 * dimming, outside-touch handling and theme.
 */
public class BaseDialog extends DialogFragment {

    @Override
    public void K(Bundle bundle) {
        super.K(bundle);
        // Theme comes from getThemeResId, so subclasses change it there.
        w1(0, getThemeResId());
    }

    @Override
    public void i0() {
        super.i0();
        Dialog dialog = n1();
        Window window = dialog != null ? dialog.getWindow() : null;
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        // A true result turns cancelling off: v1(false) plus setCanceledOnTouchOutside(false).
        if (isCancelableOnOutsideTouch()) {
            v1(false);

            dialog = n1();

            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        if (isDimBehind() && attributes != null) {
            // Flag 2 is FLAG_DIM_BEHIND. Without it dimAmount has no effect.
            attributes.dimAmount = 0.8f;
            attributes.flags |= 2;
        }
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT. Width always matches the parent.
        int i = isWrapHeight() ? -2 : -1;
        if (window != null) {
            window.setLayout(-1, i);
        }
        if (attributes != null) {
            attributes.width = -1;
        }
        if (attributes != null) {
            attributes.height = i;
        }
        if (isBottomGravity() && attributes != null) {
            // 80 is Gravity.BOTTOM.
            attributes.gravity = 80;
        }
        if (window != null) {
            // Edits to attributes apply only once written back here. With no window, nothing is
            // applied.
            window.setAttributes(attributes);
        }
    }

    @Override
    public void y1(FragmentManager manager, String str) {
        try {
            // Field names are looked up by string, so renaming "Q8" or "Bg" in DialogFragment
            // makes this throw.
            Field superDismissed = DialogFragment.class.getDeclaredField("Q8");
            superDismissed.setAccessible(true);
            superDismissed.set(this, false);
            Field superShownByMe = DialogFragment.class.getDeclaredField("Bg");
            superShownByMe.setAccessible(true);
            superShownByMe.set(this, true);
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // Propagate the checked exception unchanged
            throw sneakyThrow(e);
        }
        // Reached unless NoSuchFieldException was thrown. An IllegalAccessException is only
        // printed, and the dialog is still added.
        FragmentTransaction transaction = manager.Cg();
        transaction.add(this, str);
        transaction.e1();
    }

    public boolean isBottomGravity() {
        return false;
    }

    public boolean isWrapHeight() {
        return true;
    }

    public boolean isDimBehind() {
        return true;
    }

    public boolean isCancelableOnOutsideTouch() {
        return true;
    }

    public int getThemeResId() {
        return R.style.DialogTheme;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T lets a checked exception leave a method that doesn't declare it. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
