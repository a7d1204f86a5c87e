// Replacement for the ShanYan one-key sign-in SDK (not served here): result of the one-key sign-in.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
