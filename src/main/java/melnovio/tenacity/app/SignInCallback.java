/*
 * Bridges a LiveData observer to the sign-in screen. The constructor captures the activity and
 * eight of its views once. Each change then hands those same instances and the new value to a
 * static handler on AtvSignIn, so the handler never has to look the views up again.
 */
package melnovio.tenacity.app;

import android.view.View;
import android.widget.TextView;

import melnovio.tenacity.tas.content.AtvSignIn;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import androidx.lifecycle.Observer;

public final class SignInCallback implements Observer {
    public final AtvSignIn activity;
    public final View container;
    public final View progressView;
    public final MaterialEditText emailInput;
    public final TextView errorText;
    public final View submitButton;
    public final View backButton;
    public final View forgotButton;
    public final TextView titleText;

    public SignInCallback(AtvSignIn activity, View container,
        View progressView, MaterialEditText emailInput,
        TextView errorText, View submitButton, View backButton,
        View forgotButton, TextView titleText) {
        this.activity = activity;
        this.container = container;
        this.progressView = progressView;
        this.emailInput = emailInput;
        this.errorText = errorText;
        this.submitButton = submitButton;
        this.backButton = backButton;
        this.forgotButton = forgotButton;
        this.titleText = titleText;
    }

    /**
     * Runs on each emission, including the value already held when the observer is first attached,
     * so the handler must cope with being called right away.
     */
    @Override
    public final void onChanged(Object value) {
        AtvSignIn.onGenderStepChanged(
            activity,
            container,
            progressView,
            emailInput,
            errorText,
            submitButton,
            backButton,
            forgotButton,
            titleText,
            value
        );
    }
}
