/*
 * Entry screen that gates the app behind a consent dialog and then routes the user onward.
 * onCreate clears notifications, then either calls navigateNext at once when the "granted"
 * preference is set or shows a non-cancelable agreement dialog. In that dialog, agreeing stores
 * the flag, runs initializeApp, dismisses the dialog and routes. Declining closes the task's
 * activities without storing anything. navigateNext reads the saved account, opens AtvHome or
 * ChooseLoginActivity, and finishes this screen.
 */
package melnovio.tenacity.tas;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import melnovio.tenacity.tas.content.AtvH5;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.stream.SimpleNotifierKt;
import melnovio.tenacity.tas.model.AccountInfo;
import melnovio.tenacity.tas.newui.ChooseLoginActivity;

import com.xiaoxinrui.pingtai.R;

import core.ExtensionsKt;
import core.SuperActivity;

import kotlin.text.StringsKt;

public final class AtvLauncher extends SuperActivity {
    /**
     * Assigned only in showAgreementDialog, so it stays null on the path where consent was already
     * given; onDestroy checks for that.
     */
    public AlertDialog dialog;

    /**
     * The flag is written before initializeApp so later launches take the granted path, where
     * App.onCreate initializes on its own. The dialog is dismissed before navigateNext finishes
     * this activity.
     */
    public static final void onAgreeClick(AtvLauncher this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ExtensionsKt.putBooleanPref("granted", true);
        Application application = this$0.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        ExtensionsKt.initializeApp(application);
        
        Dialog dialog = this$0.dialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            dialog = null;
        }
        dialog.dismiss();
        this$0.navigateNext();
    }

    /**
     * The flag is not written, so the agreement dialog appears again on the next launch.
     */
    public static final void onDisagreeClick(AtvLauncher this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finishAffinity();
    }

    /**
     * Any exception from starting AtvH5 is printed and swallowed, so a failed link tap leaves the
     * user on the dialog.
     */
    public final void openWebPage(String url) {
        try {
            Intent intent = new Intent(this, AtvH5.class);
            intent.putExtra("url", url);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each link is found by searching the resource text for a fixed bracketed title, and only the
     * first occurrence gets a span. For example, a title starting at index 10 is six characters
     * long, so it is spanned over [10, 16). When a title is absent, indexOf gives -1 and that span
     * is skipped; the end offset computed from -1 is then never used.
     */
    public final void applyAgreementLinks(TextView textView) {
        String agreementText = this.getString(R.string.agreement_text);
        Intrinsics.checkNotNullExpressionValue(agreementText, "getString(R.string.agreement_text)");
        SpannableString  spannable = new SpannableString (agreementText);
        
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                String url = AtvLauncher.this.getString(R.string.user_agreement_url);
                Intrinsics.checkNotNullExpressionValue(url, "getString(R.string.user_agreement_url)");
                AtvLauncher.launchUrl(AtvLauncher.this, url);
            }

            // Overrides the default link look with the app's blue and an underline; the privacy
            // span repeats the same styling.
            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(AtvLauncher.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                String url = AtvLauncher.this.getString(R.string.privacy_policy_url);
                Intrinsics.checkNotNullExpressionValue(url, "getString(R.string.privacy_policy_url)");
                AtvLauncher.launchUrl(AtvLauncher.this, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(AtvLauncher.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };

        String userAgreementText = "《用户协议》";
        int userAgreementStart = StringsKt.indexOf(agreementText, userAgreementText, 0, false);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        if (userAgreementStart != -1) {
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
            // join the link.
            spannable.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, 33);
        }

        String privacyPolicyText = "《隐私政策》";
        int privacyStart = StringsKt.indexOf(agreementText, privacyPolicyText, 0, false);
        int privacyEnd = privacyStart + privacyPolicyText.length();
        if (privacyStart != -1) {
            spannable.setSpan(privacySpan, privacyStart, privacyEnd, 33);
        }

        textView.setText(spannable);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * setCancelable(false) blocks back-press and outside-tap dismissal, so the two buttons are the
     * only way out.
     */
    public final void showAgreementDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_agreement, null);
        TextView tvAgreementText = dialogView.findViewById(R.id.tv_agreement_text);
        TextView btnAgree = dialogView.findViewById(R.id.btn_agree);
        TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);

        Intrinsics.checkNotNullExpressionValue(tvAgreementText, "tvAgreementText");
        this.applyAgreementLinks(tvAgreementText);

        btnAgree.setOnClickListener(it -> onAgreeClick(this, (View) it));
        btnCancel.setOnClickListener(it -> onDisagreeClick(this, (View) it));

        dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "Builder(this)\n          …部关闭\n            .create()");
        
        dialog.show();
    }

    /**
     * Gender 1 opens AtvHome. Gender 2 with realNameStatus 2 also opens AtvHome. Every other case
     * opens ChooseLoginActivity, including no saved account, any other gender, or gender 2 with
     * any other status. The account is reloaded for each check, and each load is null-checked on
     * its own. Example: gender 2 with realNameStatus 1 fails the first two tests, matches the
     * third and goes to ChooseLoginActivity. Every path ends in finish(), so the launcher does not
     * stay on the back stack.
     */
    public final void navigateNext() {
        boolean isMale = false;
        AccountInfo accountInfo = AccountKt.loadSelfInfo();
        if (accountInfo != null && Integer.valueOf(1).equals(accountInfo.getGender())) {
            isMale = true;
        }
        if (isMale) {
            startActivity(new Intent(this, AtvHome.class));
        } else {
            boolean isFemale = false;
            AccountInfo accountInfo2 = AccountKt.loadSelfInfo();
            if (accountInfo2 != null && Integer.valueOf(2).equals(accountInfo2.getGender())) {
                isFemale = true;
            }
            if (isFemale) {
                AccountInfo accountInfo3 = AccountKt.loadSelfInfo();
                if (accountInfo3 != null && Integer.valueOf(2).equals(accountInfo3.getRealNameStatus())) {
                    startActivity(new Intent(this, AtvHome.class));
                    finish();
                    return;
                }
            }

            boolean isFemaleUnverified = false;
            AccountInfo accountInfo4 = AccountKt.loadSelfInfo();
            if (accountInfo4 != null && Integer.valueOf(2).equals(accountInfo4.getGender())) {
                isFemaleUnverified = true;
            }
            if (isFemaleUnverified) {
                AccountInfo accountInfo5 = AccountKt.loadSelfInfo();
                if (!(accountInfo5 != null && Integer.valueOf(2).equals(accountInfo5.getRealNameStatus()))) {
                    startActivity(new Intent(this, ChooseLoginActivity.class));
                    finish();
                    return;
                }
            }

            startActivity(new Intent(this, ChooseLoginActivity.class));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.atv_launcher);
        
        // Runs on every launch, before either branch, so stale notifications are cleared whether
        // or not consent exists.
        SimpleNotifierKt.cancelNotifications();
        if (ExtensionsKt.getBooleanPref("granted")) {
            Log.e("AtvLauncher", "granted");
            this.navigateNext();
        } else {
            Log.e("AtvLauncher", "not granted");
            this.showAgreementDialog();
        }
    }

    /**
     * Dismisses a dialog that is still showing when the activity is destroyed, for example after
     * finishAffinity, so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Dialog dialog = this.dialog;
        if (dialog != null) {
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                dialog = null;
            }
            if (dialog.isShowing()) {
                dialog = this.dialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    dialog = null;
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * Static bridge that the two link spans use to reach openWebPage on the enclosing activity.
     */
    public static final void launchUrl(AtvLauncher this$0, String url) {
        this$0.openWebPage(url);
    }
}
