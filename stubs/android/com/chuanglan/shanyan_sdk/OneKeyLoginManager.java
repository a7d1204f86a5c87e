// Replacement for the ShanYan one-key sign-in SDK (not served here): no carrier sign-in is available, so every step
// reports failure and the app falls back to SMS sign-in.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final int UNAVAILABLE = 1023;
    private static final String REASON = "{\"innerDesc\":\"one-key sign-in is not available on this device\"}";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig uiConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) handler.post(() -> listener.getInitStatus(UNAVAILABLE, REASON));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) handler.post(() -> listener.getPhoneInfoStatus(UNAVAILABLE, REASON));
    }

    public void setAuthThemeConfig(ShanYanUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.uiConfig = portraitConfig;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener, OneKeyLoginListener oneKeyLoginListener) {
        if (openLoginAuthListener != null) handler.post(() -> openLoginAuthListener.getOpenLoginAuthStatus(UNAVAILABLE, REASON));
    }

    public void finishAuthActivity() {
    }
}
