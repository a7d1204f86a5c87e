/*
 * Base DialogFragment that applies a shared theme and window setup, which subclasses tune by
 * overriding the five hook methods. onCreate sets the style with getThemeResId(). onStart reads
 * the hooks to set cancelling, dimming, a full-width layout with wrapped or matched height, and
 * bottom gravity. show() sets two of DialogFragment's bookkeeping fields through reflection, then
 * adds the fragment with commitAllowingStateLoss instead of calling super.show.
 */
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

public class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 0 is DialogFragment.STYLE_NORMAL, and the theme comes from the overridable
        // getThemeResId.
        setStyle(0, getThemeResId());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Both window and attributes may be null when no dialog exists, so each step below checks
        // for null before using them.
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        // A true result turns cancelling off: setCancelable(false) plus setCanceledOnTouchOutside(false).
        if (isCancelableOnOutsideTouch()) {
            setCancelable(false);

            dialog = getDialog();

            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        if (isDimBehind() && attributes != null) {
            // 2 is FLAG_DIM_BEHIND, and the 0.8 dimAmount applies with that flag set.
            attributes.dimAmount = 0.8f;
            attributes.flags |= 2;
        }
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT; the width is always MATCH_PARENT.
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
            // Writes the edited attributes back so the dim, size and gravity changes reach the
            // window.
            window.setAttributes(attributes);
        }
    }

    @Override
    public void show(FragmentManager manager, String str) {
        try {
            // Field names are looked up by string, so renaming "mDismissed" or "mShownByMe" in DialogFragment
            // makes this throw.
            Field superDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            superDismissed.setAccessible(true);
            // Because super.show is never called, these two DialogFragment fields are set here
            // before the transaction: mDismissed becomes false and mShownByMe becomes true.
            superDismissed.set(this, false);
            Field superShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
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
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, str);
        // Lets the add commit after the host's state is saved instead of throwing, though the add
        // may then be lost on a later state restore.
        transaction.commitAllowingStateLoss();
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
        throw (T) thrown;
    }
}
