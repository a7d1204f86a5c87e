/*
 * Fragment dialog for entering a short phrase and returning it through a (Boolean, String)
 * callback. onCreateView inflates and stores the view binding. onViewCreated then sets the
 * empty-state styles and attaches a TextWatcher that caps the length, updates the counter and
 * restyles both buttons. It also wires cancel and confirm. Confirm reports true with the current
 * text, cancel reports false with an empty string, and both dismiss. The binding exists only from
 * onCreateView on, and a callback must be set before a button is pressed for the caller to get a
 * result.
 */
package melnovio.tenacity.tas.content.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import melnovio.tenacity.binding.DialogSetCommonWordsBinding;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import melnovio.tenacity.toast.ToastUtil;
import kotlin.Unit;
import melnovio.tenacity.tas.content.widgets.BaseDialog;

import com.xiaoxinrui.pingtai.R;

public final class DialogCommonWords extends BaseDialog {

    /**
     * Drives truncation and the caret position. The counter suffix, the full-count text and the
     * toast message are separate literals that say 30.
     */
    public final int maxLength = 30;
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    public DialogSetCommonWordsBinding binding;
    /**
     * Null until setResultCallback is called; with no callback, the buttons only dismiss.
     */
    public Function2<? super Boolean, ? super String, Unit> resultCallback;

    public static final Factory Factory = new Factory(null);

    /**
     * create() takes no arguments; the callback is attached afterwards with setResultCallback.
     */
    public static final class Factory {

        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final DialogCommonWords create() {
            return new DialogCommonWords();
        }
    }

    /**
     * Cancel always reports an empty string, whatever was typed. dismiss() runs even when no callback
     * is set.
     */
    public static final void onCancelClick(DialogCommonWords this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function2<? super Boolean, ? super String, Unit> callback = this$0.resultCallback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE, "");
        }
        this$0.dismiss();
    }

    /**
     * Confirm is never disabled, so it can report true with an empty string. The watcher's
     * truncation keeps the text at no more than 30 characters. The binding is read only when a
     * callback exists.
     */
    public static final void onSureClick(DialogCommonWords this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function2<? super Boolean, ? super String, Unit> callback = this$0.resultCallback;
        if (callback != null) {
            Boolean confirmed = Boolean.TRUE;
            DialogSetCommonWordsBinding binding = this$0.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding = null;
            }
            callback.invoke(confirmed, binding.etCommonWords.getText().toString());
        }
        this$0.dismiss();
    }

    public final void setResultCallback(Function2<? super Boolean, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.resultCallback = callback;
    }

    /**
     * The binding is stored before its root is returned, so onViewCreated and the watcher can use
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        DialogSetCommonWordsBinding binding = DialogSetCommonWordsBinding.inflate(inflater);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater)");
        this.binding = binding;
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        ConstraintLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "mBinding.root");
        return (View)root;
    }

    /**
     * The starting styles match the watcher's no-text branch, so the dialog opens in its empty
     * state without a text-change event.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        DialogSetCommonWordsBinding binding3 = this.binding;

        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding3 = null;
        }

        DialogSetCommonWordsBinding binding4 = binding3;
        binding4.layoutDone.setBackground(this.requireContext().getDrawable(R.drawable.shape_set_common_words_cancle_bg_un));
        DialogSetCommonWordsBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding5 = null;
        }

        binding5.tvDialogDone.setTextColor(Color.parseColor("#FFA9AEB8"));
        binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding5 = null;
        }

        binding5.layoutSure.setBackground(this.requireContext().getDrawable(R.drawable.shape_set_common_words_sure_bg_un));
        binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding5 = null;
        }

        binding5.tvDialogSure.setTextColor(Color.parseColor("#FFFFFFFF"));
        binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding5 = null;
        }

        binding5.etCommonWords.setTextColor(Color.parseColor("#FF1D2129"));
        binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding5 = null;
        }

        binding5.etCommonWords.setHintTextColor(Color.parseColor("#FFA9AEB8"));
        binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding5 = null;
        }

        // Caps the input at maxLength characters and switches the button styles by whether there is text
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNull(s);
                DialogSetCommonWordsBinding current;
                // Example: pasting 35 characters gives length 35 > 30, so the first 30 are written
                // back, the caret moves to 30, the counter shows "30/30" and a toast appears.
                // setText fires afterTextChanged again with length 30, which takes the else branch
                // and writes "30/30" again.
                if (s.length() > getMaxLength(DialogCommonWords.this)) {
                    CharSequence head = s.subSequence(0, getMaxLength(DialogCommonWords.this));
                    String truncated = head.toString();
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.etCommonWords.setText((CharSequence)truncated);
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    // setText puts the caret at the start, so it is moved back to the end of the
                    // truncated text.
                    current.etCommonWords.setSelection(getMaxLength(DialogCommonWords.this));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    String fullCount = "30/30";
                    current.tvTips.setText(fullCount);
                    // The toast is skipped when getContext() gives null.
                    Context context = DialogCommonWords.this.getContext();
                    if (context != null) {
                        String message = "最多输入30个字符";
                        int iconRes = R.mipmap.img_error;
                        ToastUtil.Companion.show(context, message, iconRes);
                    }
                } else {
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    // Counter shows the current length over the cap, for example 12 characters
                    // gives "12/30".
                    current.tvTips.setText((CharSequence)(s.length() + "/30"));
                }
                // Picks the "_in" or "_un" drawables for both buttons from whether any text is
                // present. The confirm label keeps the same color in both states, and only the
                // cancel label's color changes.
                byte hasText;
                if (s.length() > 0) {
                    hasText = 1;
                } else {
                    hasText = 0;
                }

                if (hasText != 0) {
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.layoutDone.setBackground(DialogCommonWords.this.requireContext().getDrawable(R.drawable.shape_set_common_words_cancle_bg_in));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.tvDialogDone.setTextColor(Color.parseColor("#FF1D2129"));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.layoutSure.setBackground(DialogCommonWords.this.requireContext().getDrawable(R.drawable.shape_set_common_words_sure_bg_in));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.tvDialogSure.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.layoutDone.setBackground(DialogCommonWords.this.requireContext().getDrawable(R.drawable.shape_set_common_words_cancle_bg_un));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.tvDialogDone.setTextColor(Color.parseColor("#FFA9AEB8"));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.layoutSure.setBackground(DialogCommonWords.this.requireContext().getDrawable(R.drawable.shape_set_common_words_sure_bg_un));
                    current = DialogCommonWords.this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        current = null;
                    }

                    current.tvDialogSure.setTextColor(Color.parseColor("#FFFFFFFF"));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // Attached after the initial styling, so that styling is not overwritten by a text-change
        // event.
        binding5.etCommonWords.addTextChangedListener(watcher);
        DialogSetCommonWordsBinding cancelBinding = this.binding;
        if (cancelBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            cancelBinding = null;
        }

        // Captured so the click lambdas can pass this dialog to the static handlers.
        DialogCommonWords words = this;
        cancelBinding.layoutDone.setOnClickListener(clicked -> onCancelClick(words, clicked));
        DialogSetCommonWordsBinding sureBinding = this.binding;
        if (sureBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            sureBinding = null;
        }

        sureBinding.layoutSure.setOnClickListener(clicked -> onSureClick(words, clicked));
    }

    /**
     * Only adds a non-null check on manager before the normal show.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        super.show((FragmentManager)manager, tag);
    }

    /**
     * Static accessor for the binding field; it can return null before onCreateView.
     */
    public static final DialogSetCommonWordsBinding getBinding(DialogCommonWords words) {
        return words.binding;
    }

    /**
     * Lets the anonymous watcher read maxLength through the static form.
     */
    public static final int getMaxLength(DialogCommonWords words) {
        return words.maxLength;
    }
}
