// Replacement for the ShuMei device fingerprint SDK (not served here): the device id is generated on this device once
// and kept in its preferences; nothing is sent anywhere.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class SmAntiFraud {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IServerSmidCallback serverIdCallback;
    private static String deviceId;

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
        if (deviceId != null && callback != null) {
            String id = deviceId;
            handler.post(() -> callback.onSuccess(id));
        }
    }

    public static synchronized boolean create(Context context, SmOption option) {
        if (deviceId == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = "SM" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            deviceId = id;
        }
        IServerSmidCallback callback = serverIdCallback;
        if (callback != null) {
            String id = deviceId;
            handler.post(() -> callback.onSuccess(id));
        }
        return true;
    }

    public static String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int errCode);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String ainfoKey;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
