/*
 * Shows a profile card built from a FakeInviteInfo, with a call action and a dismiss action.
 * Callers get an instance from Companion.newInstance(), set the info and the callback, then call
 * show(). onCreateView stores the binding, and onViewCreated fills it with the name, avatar, a
 * basic-info line, the declaration text and the call price. Both buttons report to the callback,
 * false for layoutDone and true for layoutCall, always with 0, and then dismiss the dialog.
 */
package melnovio.tenacity.tas.content.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import melnovio.tenacity.binding.DialogNewPeopleInventBinding;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import melnovio.tenacity.tas.content.widgets.BaseDialog;
import melnovio.tenacity.tas.model.FakeInviteInfo;

import core.ExtensionsKt;

public final class DialogVideoInvent extends BaseDialog {
    public FakeInviteInfo inviteInfo;
    public Function2<? super Boolean, ? super Integer, Unit> callback;
    public DialogNewPeopleInventBinding binding;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {}

        public final DialogVideoInvent newInstance() {
            return new DialogVideoInvent();
        }
    }

    /**
     * Read once in onViewCreated, so it must be set before the dialog is shown; a later call
     * changes nothing on screen.
     */
    public final void setInviteInfo(FakeInviteInfo data) {
        this.inviteInfo = data;
    }

    /**
     * Looked up at click time. If null, a click still runs dismiss().
     */
    public final void setCallback(Function2<? super Boolean, ? super Integer, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogNewPeopleInventBinding inflate = DialogNewPeopleInventBinding.inflate(inflater);
        this.binding = inflate;
        ConstraintLayout root = inflate.getRoot();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FakeInviteInfo fakeInviteInfo = this.inviteInfo;
        // If no info was set, every profile view keeps its layout default and only the buttons are
        // wired.
        if (fakeInviteInfo != null) {
            DialogNewPeopleInventBinding binding = this.binding;
            binding.nameText.setText(fakeInviteInfo.getNickName());
            DialogNewPeopleInventBinding binding2 = this.binding;
            ImageView imageView = binding2.avatarImage;
            // The target size is 60 dp on each side, converted to pixels by dpToPx, and the
            // transform comes from getRoundedCorners8Transform; the last argument is passed as
            // false.
            ExtensionsKt.loadImage(imageView, fakeInviteInfo.getProfilePicture(), ExtensionsKt.dpToPx(60), ExtensionsKt.dpToPx(60), ExtensionsKt.getRoundedCorners8Transform(), false);
            DialogNewPeopleInventBinding binding3 = this.binding;
            // Age, height and mood state are joined with fixed literal separators and units, each
            // value as its getter returns it, so a height of 170 shows as 170cm.
            binding3.basicInfoText.setText(fakeInviteInfo.getAge() + "岁｜" + fakeInviteInfo.getHeight() + "cm｜" + fakeInviteInfo.getMoodState());
            DialogNewPeopleInventBinding binding4 = this.binding;
            binding4.declarationText.setText(fakeInviteInfo.getMemberDescribe());
            DialogNewPeopleInventBinding binding5 = this.binding;
            // The value from getCallPrice is shown as returned, with a fixed unit suffix appended.
            binding5.priceText.setText(fakeInviteInfo.getCallPrice() + "金币/分钟");
        }
        DialogNewPeopleInventBinding binding6 = this.binding;
        final DialogVideoInvent dialogVideoInvent = this;
        binding6.layoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2<? super Boolean, ? super Integer, Unit> function2;
                function2 = dialogVideoInvent.callback;
                if (function2 != null) {
                    // false reports the layoutDone button, and dismiss follows whether or not a
                    // callback is set.
                    function2.invoke(false, 0);
                }
                dialogVideoInvent.dismiss();
            }
        });
        DialogNewPeopleInventBinding binding7 = this.binding;
        final DialogVideoInvent dialogVideoInvent2 = this;
        binding7.layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2<? super Boolean, ? super Integer, Unit> function2;
                function2 = dialogVideoInvent2.callback;
                if (function2 != null) {
                    // true reports the layoutCall button, then the dialog dismisses itself just as
                    // the other button does.
                    function2.invoke(true, 0);
                }
                dialogVideoInvent2.dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
