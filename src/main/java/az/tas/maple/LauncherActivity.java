/*
 * Picks the first screen at launch from the stored account's gender value, after clearing
 * notifications. It then finishes itself, so the launcher never stays on the back stack.
 */
package az.tas.maple;

import android.content.Intent;
import android.os.Bundle;

import az.tas.maple.content.HomeActivity;
import az.tas.maple.content.SignInActivity;
import az.tas.maple.content.live.SimpleNotifierKt;
import az.tas.maple.model.AccountInfo;

import core.SuperActivity;

public final class LauncherActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);setTitle("应用启动页面");
        // Notifications are cleared on every launch, before any routing is decided.
        SimpleNotifierKt.cancelNotifications();
        AccountInfo info = AccountKt.getSelfInfo();
        // A missing account yields a null gender, which matches neither accepted value and leads
        // to sign-in.
        Integer gender = info != null ? info.getGender() : null;
        boolean hasGender = gender != null && gender.intValue() == 1;

        // Accounts with gender 1 or 2 go to the home screen, all others to sign-in
        if (!hasGender) {
            // The account info is read a second time here and checked for gender 2.
            AccountInfo otherInfo = AccountKt.getSelfInfo();
            Integer otherGender = otherInfo != null ? otherInfo.getGender() : null;
            hasGender = otherGender != null && otherGender.intValue() == 2;
            if (!hasGender) {
                Intent signInIntent = new Intent(this, SignInActivity.class);
                this.startActivity(signInIntent);
                // Finishing after starting the next screen keeps Back from returning to this empty
                // launcher.
                this.finish();
                return;
            }
        }

        Intent homeIntent = new Intent(this, HomeActivity.class);
        this.startActivity(homeIntent);
        this.finish();
    }
}
