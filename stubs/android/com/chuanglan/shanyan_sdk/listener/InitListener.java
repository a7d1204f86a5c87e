// Replacement for the ShanYan one-key sign-in SDK (not served here): result of init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
