// Replacement for the Rong IMLib SDK (not served here): callback types of the core client.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCoreCallback {

    abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode e);
    }

    abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode coreErrorCode);
    }

    abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(IRongCoreEnum.ConnectionErrorCode e);

        public abstract void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code);
    }

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, IRongCoreEnum.CoreErrorCode coreErrorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
