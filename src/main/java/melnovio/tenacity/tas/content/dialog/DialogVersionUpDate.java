/*
 * Shows a version-update dialog. The caller gets an instance from Companion.newInstance(), sets
 * the VersionInfo and the callback, then calls show(). onCreateView stores the binding, and
 * onViewCreated uses it to fill the title and remark text and to wire two buttons. Either button
 * passes a Boolean to the callback (false for layoutDone, true for layoutSure) with an Integer of
 * 0, then dismisses the dialog. versionInfo is read only in onViewCreated, so it must be set
 * before the view is created.
 */
package melnovio.tenacity.tas.content.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import melnovio.tenacity.binding.DialogUpdataBinding;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import melnovio.tenacity.tas.content.widgets.BaseDialog;
import melnovio.tenacity.tas.model.VersionInfo;

public final class DialogVersionUpDate extends BaseDialog {
    public VersionInfo versionInfo;
    public Function2<? super Boolean, ? super Integer, Unit> callback;
    public DialogUpdataBinding binding;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {}

        public final DialogVersionUpDate newInstance() {
            return new DialogVersionUpDate();
        }
    }

    /**
     * Read only in onViewCreated, so a value set after the view exists does not change the text on
     * screen.
     */
    public final void setVersionInfo(VersionInfo data) {
        this.versionInfo = data;
    }

    /**
     * Read when a button is clicked, so it may be set any time before that. If null, a click only
     * runs dismiss().
     */
    public final void setCallback(Function2<? super Boolean, ? super Integer, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogUpdataBinding inflate = DialogUpdataBinding.inflate(inflater);
        // Kept in a field because onViewCreated and the click wiring reach the views through it,
        // and onCreateView runs before them.
        this.binding = inflate;
        ConstraintLayout root = inflate.getRoot();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VersionInfo versionInfo = this.versionInfo;
        // With no VersionInfo, the title and content keep what the layout defines, but both
        // buttons are still wired.
        if (versionInfo != null) {
            DialogUpdataBinding binding = this.binding;
            binding.tvTitle.setText(versionInfo.getTitle());
            DialogUpdataBinding binding2 = this.binding;
            binding2.tvContent.setText(versionInfo.getRemark());
        }
        DialogUpdataBinding binding3 = this.binding;
        final DialogVersionUpDate dialogVersionUpDate = this;
        binding3.layoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2<? super Boolean, ? super Integer, Unit> function2;
                function2 = dialogVersionUpDate.callback;
                if (function2 != null) {
                    // false marks the layoutDone button, and this dialog always passes 0 as the
                    // Integer argument.
                    function2.invoke(false, 0);
                }
                dialogVersionUpDate.dismiss();
            }
        });
        DialogUpdataBinding binding4 = this.binding;
        final DialogVersionUpDate dialogVersionUpDate2 = this;
        binding4.layoutSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2<? super Boolean, ? super Integer, Unit> function2;
                function2 = dialogVersionUpDate2.callback;
                if (function2 != null) {
                    // true marks the layoutSure button, and dismiss runs whether or not a callback
                    // was set.
                    function2.invoke(true, 0);
                }
                dialogVersionUpDate2.dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Delegates to BaseDialog.show, which adds this fragment with a commit that tolerates
        // state loss.
        super.show(manager, tag);
    }
}
