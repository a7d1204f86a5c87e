// Stand-in for the app's back end (not the real one): the IM relay the app's IM client stand-in polls
// (im/connect, im/send, im/pull, im/read), authorised by the im-token that api/getSignalToken issues; pull marks what
// the receiver's read receipts cover as read (receivedStatus 1).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import stubserver.StubServer.ApiError;
import stubserver.Store.M;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

final class Im {
    private Im() {}

    static Object handle(Store store, String op, HttpExchange ex) throws IOException {
        String body = op.equals("pull") ? "" : StubServer.text(ex);
        String query = ex.getRequestURI().getQuery();
        synchronized (store) {
            Integer me = store.imTokens.get(ex.getRequestHeaders().getFirst("im-token"));
            if (me == null || !store.users.containsKey(me)) throw new ApiError(4000, "im token incorrect");
            JsonObject in = body.isBlank() ? new JsonObject() : StubServer.GSON.fromJson(body, JsonObject.class);
            switch (op) {
                case "connect":
                    return M.of("userId", String.valueOf(me));
                case "send": {
                    M m = store.deliver(me, target(store, in), in.get("objectName").getAsString(), in.get("content").getAsString());
                    return M.of("messageId", m.get("messageId"), "messageUId", m.get("messageUId"), "sentTime", m.get("sentTime"),
                            "senderUserId", m.get("senderUserId"));
                }
                case "pull": {
                    long after = query != null && query.startsWith("after=") ? Long.parseLong(query.substring(6)) : 0;
                    // My read time per sender: the newest read receipt I sent to that sender.
                    Map<String, Long> readUpTo = new HashMap<>();
                    for (M m : store.messages)
                        if (m.s("objectName").equals("RC:ReadNtf") && m.s("senderUserId").equals(String.valueOf(me)))
                            readUpTo.merge(m.s("targetId"), StubServer.GSON.fromJson(m.s("content"), JsonObject.class)
                                    .get("lastMessageSendTime").getAsLong(), Math::max);
                    // Both directions, as an IM server syncs: what was sent to me and the content I sent; what I read comes back read.
                    return store.messages.stream().filter(m -> (m.i("_to") == me || m.s("senderUserId").equals(String.valueOf(me))
                                    && Store.CONTENT.contains(m.s("objectName"))) && m.l("messageId") > after)
                            .map(m -> m.i("_to") == me && !m.s("objectName").equals("RC:ReadNtf")
                                    && m.l("sentTime") <= readUpTo.getOrDefault(m.s("senderUserId"), 0L) ? m.pub().with("receivedStatus", 1) : m.pub())
                            .collect(Collectors.toList());
                }
                case "read":
                    store.deliver(me, target(store, in), "RC:ReadNtf",
                            M.of("lastMessageSendTime", in.get("timestamp").getAsLong(), "type", 1).toJson());
                    return null;
                default:
                    throw new ApiError(4040, "unknown method: im/" + op);
            }
        }
    }

    private static int target(Store store, JsonObject in) {
        try {
            return store.user(Integer.parseInt(in.get("targetId").getAsString())).id;
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw new ApiError(4001, "bad targetId");
        }
    }
}
