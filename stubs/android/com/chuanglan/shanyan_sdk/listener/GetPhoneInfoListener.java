// Replacement for the ShanYan one-key sign-in SDK (not served here): result of the number prefetch.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
