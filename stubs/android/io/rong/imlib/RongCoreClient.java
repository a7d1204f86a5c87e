// Replacement for the Rong IMLib SDK (not served here): a small IM client over the stub back end (im/connect, im/send,
// im/pull, im/read); conversations, history, unread counts and top/remove are answered from the messages kept in memory.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.CommandMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.TextMessage;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RongCoreClient {
    private static final String TAG = "RongCoreClient";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final RongCoreClient INSTANCE = new RongCoreClient();

    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final List<IRongCoreListener.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private static final List<IRongCoreListener.ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static String serverBase;
    private static Context appContext;
    private static String appKey;

    static {
        registerMessageType(Arrays.asList(TextMessage.class, HQVoiceMessage.class, CommandMessage.class, ReadReceiptMessage.class));
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rong-client");
        t.setDaemon(true);
        return t;
    });
    private final OkHttpClient http = new OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build();
    private final Object lock = new Object();
    private final List<Message> store = new ArrayList<>();
    private final Set<String> topTargets = new HashSet<>();
    private final Map<String, Integer> removedUpTo = new HashMap<>();
    private volatile ConnectionStatus status = ConnectionStatus.UNCONNECTED;
    private volatile String token;
    private volatile String userId;
    private IRongCoreListener.ReadReceiptListener readReceiptListener;
    private ScheduledFuture<?> polling;
    private long lastPulledId;
    private long connectedAt;
    private int nextLocalId = 1;

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the back end address (private-cloud setter of the real SDK); call before init. */
    public static void setServerInfo(String naviServer, String fileServer) {
        if (naviServer == null) return;
        serverBase = naviServer.endsWith("/") ? naviServer : naviServer + "/";
    }

    public static void init(Context context, String key) {
        init(context, key, true);
    }

    public static void init(Context context, String key, boolean enablePush) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) registerMessageType(type);
    }

    public static void addOnReceiveMessageListener(IRongCoreListener.OnReceiveMessageWrapperListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(IRongCoreListener.OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    public static void setOnReceiveMessageListener(IRongCoreListener.OnReceiveMessageWrapperListener listener) {
        receiveListeners.clear();
        addOnReceiveMessageListener(listener);
    }

    public static void addConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public static void removeConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void setConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        statusListeners.clear();
        addConnectionStatusListener(listener);
    }

    public static void connect(String token, IRongCoreCallback.ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    public static void connect(String token, int timeLimit, IRongCoreCallback.ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    public void setReadReceiptListener(IRongCoreListener.ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void disconnect() {
        stopPolling();
        setStatus(ConnectionStatus.UNCONNECTED);
    }

    public void logout() {
        stopPolling();
        token = null;
        setStatus(ConnectionStatus.SIGN_OUT);
    }

    // ---- connection ----

    private void doConnect(String imToken, IRongCoreCallback.ConnectCallback callback) {
        if (imToken == null || imToken.isEmpty()) {
            setStatus(ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) post(() -> callback.onError(IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        stopPolling();
        setStatus(ConnectionStatus.CONNECTING);
        worker.execute(() -> {
            try {
                JsonElement data = call("im/connect", imToken, "{}");
                String id = data.getAsJsonObject().get("userId").getAsString();
                synchronized (lock) {
                    if (!id.equals(userId)) {
                        store.clear();
                        topTargets.clear();
                        removedUpTo.clear();
                        lastPulledId = 0;
                    }
                }
                token = imToken;
                userId = id;
                connectedAt = System.currentTimeMillis();
                setStatus(ConnectionStatus.CONNECTED);
                startPolling();
                if (callback != null) post(() -> {
                    callback.onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(id);
                });
            } catch (ServerError e) {
                Log.w(TAG, "connect refused: " + e.getMessage());
                setStatus(ConnectionStatus.TOKEN_INCORRECT);
                if (callback != null) post(() -> callback.onError(IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            } catch (Exception e) {
                Log.w(TAG, "connect failed", e);
                setStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
                if (callback != null) post(() -> callback.onError(IRongCoreEnum.ConnectionErrorCode.RC_CONNECT_TIMEOUT));
            }
        });
    }

    private void setStatus(ConnectionStatus newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        for (IRongCoreListener.ConnectionStatusListener l : statusListeners) post(() -> l.onChanged(newStatus));
    }

    private synchronized void startPolling() {
        if (polling == null) polling = worker.scheduleWithFixedDelay(this::pullOnce, 0, 1, TimeUnit.SECONDS);
    }

    private synchronized void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    private void pullOnce() {
        String t = token;
        if (t == null) return;
        JsonArray items;
        try {
            items = call("im/pull?after=" + lastPulledId, t, null).getAsJsonArray();
            if (status != ConnectionStatus.CONNECTED) setStatus(ConnectionStatus.CONNECTED);
        } catch (ServerError e) {
            Log.w(TAG, "pull refused: " + e.getMessage());
            stopPolling();
            setStatus(ConnectionStatus.TOKEN_INCORRECT);
            return;
        } catch (Exception e) {
            setStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
            return;
        }
        List<Message> received = new ArrayList<>();
        for (JsonElement el : items) {
            JsonObject o = el.getAsJsonObject();
            lastPulledId = Math.max(lastPulledId, o.get("messageId").getAsLong());
            if (known(o)) continue;
            Message m = receivedMessage(o);
            // What the user read before this connection comes back read: kept, but not received (nor notified) again.
            if (!m.getReceivedStatus().isRead() || m.getSentTime() >= connectedAt) received.add(m);
        }
        for (int i = 0; i < received.size(); i++) {
            Message m = received.get(i);
            int left = received.size() - i - 1;
            if (m.getContent() instanceof ReadReceiptMessage) applyReadReceipt(m);
            // Messages sent before this connection are the ones that waited while this user was offline.
            boolean offline = m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getSentTime() < connectedAt;
            for (IRongCoreListener.OnReceiveMessageWrapperListener l : receiveListeners) {
                try {
                    l.onReceived(m, left, false, offline);
                } catch (RuntimeException e) {
                    Log.e(TAG, "receive listener failed", e);
                }
            }
        }
    }

    /**
     * An own message the relay synced back that this client already holds: one it sent (same UId), or one it
     * inserted and the app reported to the back end with its local id (localMessageId), which gets the UId now.
     */
    private boolean known(JsonObject o) {
        String uid = str(o, "messageUId"), local = str(o, "localMessageId");
        if (!String.valueOf(userId).equals(str(o, "senderUserId"))) return false;
        synchronized (lock) {
            for (Message m : store) {
                if (uid != null && uid.equals(m.getUId())) return true;
                if (local != null && m.getUId() == null && local.equals(String.valueOf(m.getMessageId()))
                        && m.getMessageDirection() == Message.MessageDirection.SEND && m.getTargetId().equals(str(o, "targetId"))) {
                    m.setUId(uid);
                    return true;
                }
            }
        }
        return false;
    }

    private Message receivedMessage(JsonObject o) {
        String sender = str(o, "senderUserId");
        boolean own = sender != null && sender.equals(userId);
        Message m = new Message();
        m.setConversationType(Conversation.ConversationType.setValue(o.has("conversationType") ? o.get("conversationType").getAsInt() : 1));
        // In a private conversation the other party is the conversation's target; own messages come back synced.
        m.setTargetId(m.getConversationType() == Conversation.ConversationType.PRIVATE && !own ? sender : str(o, "targetId"));
        m.setSenderUserId(sender);
        m.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(new Message.ReceivedStatus(o.has("receivedStatus") ? o.get("receivedStatus").getAsInt() : 0));
        m.setSentTime(o.has("sentTime") ? o.get("sentTime").getAsLong() : System.currentTimeMillis());
        m.setReceivedTime(System.currentTimeMillis());
        m.setUId(str(o, "messageUId"));
        String objectName = str(o, "objectName");
        m.setContent(decode(objectName, str(o, "content")));
        m.setObjectName(objectName);
        keep(m);
        return m;
    }

    private static MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type;
        synchronized (messageTypes) {
            type = messageTypes.get(objectName);
        }
        if (type != null && content != null) {
            try {
                Constructor<? extends MessageContent> c = type.getDeclaredConstructor(byte[].class);
                c.setAccessible(true);
                return c.newInstance((Object) content.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.w(TAG, "cannot decode " + objectName, e);
            }
        }
        return new UnknownMessage();
    }

    private void applyReadReceipt(Message receipt) {
        long upTo = ((ReadReceiptMessage) receipt.getContent()).getLastMessageSendTime();
        synchronized (lock) {
            for (Message m : store) {
                if (m.getMessageDirection() == Message.MessageDirection.SEND && receipt.getTargetId().equals(m.getTargetId())
                        && m.getSentStatus() == Message.SentStatus.SENT && m.getSentTime() <= upTo) {
                    m.setSentStatus(Message.SentStatus.READ);
                }
            }
        }
        IRongCoreListener.ReadReceiptListener l = readReceiptListener;
        if (l != null) post(() -> l.onReadReceiptReceived(receipt));
    }

    // ---- sending ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCoreCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCoreCallback.ISendMessageCallback callback) {
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        keep(message);
        if (callback != null) post(() -> callback.onAttached(message));
        String t = token;
        if (t == null || status != ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) post(() -> callback.onError(message, IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        worker.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("targetId", message.getTargetId());
                body.addProperty("conversationType", message.getConversationType().getValue());
                body.addProperty("objectName", message.getObjectName());
                body.addProperty("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
                body.addProperty("pushContent", pushContent);
                JsonObject data = call("im/send", t, body.toString()).getAsJsonObject();
                message.setSentTime(data.get("sentTime").getAsLong());
                message.setUId(str(data, "messageUId"));
                message.setSentStatus(Message.SentStatus.SENT);
                if (callback != null) post(() -> callback.onSuccess(message));
            } catch (Exception e) {
                Log.w(TAG, "send failed", e);
                message.setSentStatus(Message.SentStatus.FAILED);
                IRongCoreEnum.CoreErrorCode code = e instanceof ServerError
                        ? IRongCoreEnum.CoreErrorCode.valueOf(((ServerError) e).code) : IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE;
                if (callback != null) post(() -> callback.onError(message, code));
            }
        });
    }

    /** The media is sent by the address its content already holds; nothing is uploaded here. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCoreCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        sendReadReceiptMessage(type, targetId, timestamp, null);
    }

    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp,
                                       IRongCoreCallback.ISendMessageCallback callback) {
        String t = token;
        Message receipt = Message.obtain(targetId, type, ReadReceiptMessage.obtain(timestamp));
        receipt.setSenderUserId(userId);
        receipt.setMessageDirection(Message.MessageDirection.SEND);
        if (t == null) {
            if (callback != null) post(() -> callback.onError(receipt, IRongCoreEnum.CoreErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        worker.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("targetId", targetId);
                body.addProperty("conversationType", type.getValue());
                body.addProperty("timestamp", timestamp);
                call("im/read", t, body.toString());
                receipt.setSentStatus(Message.SentStatus.SENT);
                if (callback != null) post(() -> callback.onSuccess(receipt));
            } catch (Exception e) {
                receipt.setSentStatus(Message.SentStatus.FAILED);
                if (callback != null) post(() -> callback.onError(receipt, IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    // ---- local store ----

    private void keep(Message m) {
        synchronized (lock) {
            m.setMessageId(nextLocalId++);
            MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
            if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0) store.add(m);
        }
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, IRongCoreCallback.ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, IRongCoreCallback.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(userId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(sentStatus);
        m.setSentTime(sentTime);
        keep(m);
        success(callback, m);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      IRongCoreCallback.ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      IRongCoreCallback.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderUserId);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        m.setSentTime(sentTime);
        m.setReceivedTime(System.currentTimeMillis());
        keep(m);
        success(callback, m);
    }

    public void getMessage(int messageId, IRongCoreCallback.ResultCallback<Message> callback) {
        success(callback, find(messageId));
    }

    public void setMessageSentStatus(Message message, IRongCoreCallback.ResultCallback<Boolean> callback) {
        Message stored = find(message.getMessageId());
        if (stored != null) stored.setSentStatus(message.getSentStatus());
        success(callback, stored != null);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, IRongCoreCallback.ResultCallback<Boolean> callback) {
        Message stored = find(messageId);
        if (stored != null) stored.setReceivedStatus(receivedStatus);
        success(callback, stored != null);
    }

    public void setMessageExtra(int messageId, String value, IRongCoreCallback.ResultCallback<Boolean> callback) {
        Message stored = find(messageId);
        if (stored != null) stored.setExtra(value);
        success(callback, stored != null);
    }

    public void deleteMessages(int[] messageIds, IRongCoreCallback.ResultCallback<Boolean> callback) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) ids.add(id);
        synchronized (lock) {
            store.removeIf(m -> ids.contains(m.getMessageId()));
        }
        success(callback, true);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, IRongCoreCallback.ResultCallback<Boolean> callback) {
        synchronized (lock) {
            store.removeIf(m -> inConversation(m, type, targetId));
        }
        success(callback, true);
    }

    /** Newest first, older than oldestMessageId (-1: from the newest); copies, as a store read anew gives. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   IRongCoreCallback.ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (lock) {
            for (int i = store.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = store.get(i);
                if (inConversation(m, type, targetId) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) result.add(copy(m));
            }
        }
        success(callback, result);
    }

    private static Message copy(Message m) {
        Message c = Message.obtain(m.getTargetId(), m.getConversationType(), m.getContent());
        c.setMessageId(m.getMessageId());
        c.setMessageDirection(m.getMessageDirection());
        c.setSenderUserId(m.getSenderUserId());
        c.setReceivedStatus(new Message.ReceivedStatus(m.getReceivedStatus().getFlag()));
        c.setSentStatus(m.getSentStatus());
        c.setReceivedTime(m.getReceivedTime());
        c.setSentTime(m.getSentTime());
        c.setObjectName(m.getObjectName());
        c.setExtra(m.getExtra());
        c.setUId(m.getUId());
        return c;
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  IRongCoreCallback.ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void getConversationList(IRongCoreCallback.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        success(callback, conversations(0, Integer.MAX_VALUE, types));
    }

    /** Conversations whose operationTime is before timeStamp (0: from the newest), top ones first. */
    public void getConversationListByPage(IRongCoreCallback.ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        success(callback, conversations(timeStamp, count, types));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, IRongCoreCallback.ResultCallback<Conversation> callback) {
        Conversation found = null;
        for (Conversation c : conversations(0, Integer.MAX_VALUE, type)) {
            if (c.getTargetId().equals(targetId)) found = c;
        }
        success(callback, found);
    }

    /** Hides the conversation until a newer message comes; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, IRongCoreCallback.ResultCallback<Boolean> callback) {
        synchronized (lock) {
            removedUpTo.put(key(type, targetId), nextLocalId - 1);
            topTargets.remove(key(type, targetId));
        }
        success(callback, true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     IRongCoreCallback.ResultCallback<Boolean> callback) {
        setConversationToTop(type, targetId, isTop, true, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     IRongCoreCallback.ResultCallback<Boolean> callback) {
        synchronized (lock) {
            if (isTop) topTargets.add(key(type, targetId));
            else topTargets.remove(key(type, targetId));
        }
        success(callback, true);
    }

    public void getTotalUnreadCount(IRongCoreCallback.ResultCallback<Integer> callback) {
        int total = 0;
        for (Conversation c : conversations(0, Integer.MAX_VALUE)) total += c.getUnreadMessageCount();
        success(callback, total);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, IRongCoreCallback.ResultCallback<Integer> callback) {
        int n = 0;
        synchronized (lock) {
            for (Message m : store) {
                if (inConversation(m, type, targetId) && unread(m)) n++;
            }
        }
        success(callback, n);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, IRongCoreCallback.ResultCallback<Boolean> callback) {
        synchronized (lock) {
            for (Message m : store) {
                if (inConversation(m, type, targetId) && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    m.getReceivedStatus().setRead();
                }
            }
        }
        success(callback, true);
    }

    private List<Conversation> conversations(long before, int count, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (lock) {
            Map<String, List<Message>> byTarget = new LinkedHashMap<>();
            for (Message m : store) {
                if (types.length > 0 && !Arrays.asList(types).contains(m.getConversationType())) continue;
                String k = key(m.getConversationType(), m.getTargetId());
                Integer removed = removedUpTo.get(k);
                if (removed != null && m.getMessageId() <= removed) continue;
                List<Message> l = byTarget.get(k);
                if (l == null) byTarget.put(k, l = new ArrayList<>());
                l.add(m);
            }
            for (Map.Entry<String, List<Message>> e : byTarget.entrySet()) {
                List<Message> ms = e.getValue();
                Message last = ms.get(ms.size() - 1);
                Conversation c = Conversation.obtain(last.getConversationType(), last.getTargetId(), null);
                int unread = 0;
                for (Message m : ms) if (unread(m)) unread++;
                c.setUnreadMessageCount(unread);
                c.setTop(topTargets.contains(e.getKey()));
                c.setLatestMessage(last.getContent());
                c.setLatestMessageId(last.getMessageId());
                c.setLatestMessageUId(last.getUId());
                c.setObjectName(last.getObjectName());
                c.setSenderUserId(last.getSenderUserId());
                c.setSentStatus(last.getSentStatus());
                c.setReceivedStatus(last.getReceivedStatus());
                c.setSentTime(last.getSentTime());
                c.setReceivedTime(last.getReceivedTime());
                c.setOperationTime(last.getSentTime());
                if (before <= 0 || c.getOperationTime() < before) list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getOperationTime(), a.getOperationTime()));
        return list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    private static boolean unread(Message m) {
        if (m.getMessageDirection() != Message.MessageDirection.RECEIVE || m.getReceivedStatus().isRead()) return false;
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }

    private static boolean inConversation(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && targetId != null && targetId.equals(m.getTargetId());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }

    private Message find(int messageId) {
        synchronized (lock) {
            for (Message m : store) if (m.getMessageId() == messageId) return m;
        }
        return null;
    }

    // ---- plumbing ----

    private <T> void success(IRongCoreCallback.ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Calls the back end and returns the envelope's data; a code other than 0 throws ServerError. */
    private JsonElement call(String path, String imToken, String jsonBody) throws IOException {
        if (serverBase == null) throw new IOException("server address not set (setServerInfo)");
        Request.Builder b = new Request.Builder().url(serverBase + path).header("im-token", imToken);
        if (jsonBody != null) b.post(RequestBody.create(jsonBody, JSON));
        try (Response response = http.newCall(b.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + path);
            JsonObject envelope = JsonParser.parseString(body.string()).getAsJsonObject();
            int code = envelope.get("code").getAsInt();
            if (code != 0) throw new ServerError(code, str(envelope, "message"));
            return envelope.get("data");
        }
    }

    private static final class ServerError extends IOException {
        final int code;

        ServerError(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }
    }
}
