// Replacement for the ShanYan one-key sign-in SDK (not served here): the look of the sign-in page (never shown here).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {
    private ShanYanUIConfig() {
    }

    public static class Builder {
        public Builder setAuthBGImgPath(Drawable drawable) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface customInterface) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
