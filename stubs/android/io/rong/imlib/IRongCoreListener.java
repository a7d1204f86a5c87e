// Replacement for the Rong IMLib SDK (not served here): listener types of the core client.
package io.rong.imlib;

import java.util.HashMap;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public interface IRongCoreListener {

    interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            UNCONNECTED(2, "UNCONNECTED"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            CONN_USER_BLOCKED(6, "User blocked by admin"),
            SIGN_OUT(12, "user sign out"),
            SUSPEND(13, "SUSPEND"),
            TIMEOUT(14, "TIMEOUT"),
            CONNECTION_STATUS_PROXY_UNAVAILABLE(16, "proxy unavailable"),
            USER_ABANDON(17, "user abandon");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }
    }

    interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    abstract class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }

        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
    }
}
