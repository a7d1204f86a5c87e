// Stand-in for the app's back end (not the real one): one-to-one call signalling and per-minute billing (call type 1 voice, 2 video).
// Status 1 invited, 2 accepted, 3 talking, 0 ended; each change is pushed to the other side as a
// "peerMessage" command over IM, and api/keepAlive reports it while the call runs and once after it ends.
package stubserver;

import stubserver.Store.Call;
import stubserver.Store.M;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import static stubserver.Api.err;

final class Calls {
    /** The app's closeReason codes (CallTextFormatter reads them against the record's memberId: the caller, or who hung up). */
    static final int CANCELLED = 1, REFUSED = 2, TIMEOUT = 3, NO_BALANCE = 5, PEER_LOST = 6, HANG_UP = 7;
    static final long INVITE_TIMEOUT_MS = 60_000, PEER_LOST_MS = 30_000, MINUTE = 60_000;

    private final Store s;
    /** Per user, the call that ended since the user's last heartbeat: the next heartbeat reports it once. */
    private final Map<Integer, Call> unseenEnds = new ConcurrentHashMap<>();

    Calls(Store s) { this.s = s; }

    void register(BiConsumer<String, Api.Fn> on) {
        on.accept("inviteCall", r -> {
            User to = s.user(r.i("userId"));
            if (to.id == r.u.id) throw err(4009, "不能呼叫自己");
            if (active(r.u) != null || active(to) != null) throw err(4009, "对方忙线中");
            if ((r.i("channelchanse") == 1 ? to.voiceHarass : to.videoHarass) == 1) throw err(4009, "对方开启了勿扰模式");
            Call c = new Call();
            c.type = r.i("channelchanse") == 1 ? 1 : 2;
            boolean reverse = !charged(r.u, to, c.type) && charged(to, r.u, c.type);
            User payer = reverse ? to : r.u, earner = reverse ? r.u : to;
            c.price = charged(payer, earner, c.type) ? price(earner, c.type) : 0;
            if (payer.coins < c.price) throw err(4005, "余额不足");
            c.id = s.nextId();
            c.caller = r.u.id;
            c.callee = to.id;
            c.source = r.i("source");
            c.payer = payer.id;
            c.earner = earner.id;
            c.status = 1;
            c.inviteTime = System.currentTimeMillis();
            s.calls.add(c);
            return change(c, r.u, 1);
        });
        on.accept("streamReceiverAcceptInvite", r -> change(mine(r.u, 1, false), r.u, 2));
        on.accept("startCall", r -> {
            Call c = mine(r.u, 2, true);
            c.startTime = System.currentTimeMillis();
            change(c, r.u, 3);
            bill(c);
            return view(c, r.u);
        });
        on.accept("streamReceiverRefuseInvite", r -> end(mine(r.u, 1, false), REFUSED, r.u));
        on.accept("streamSenderCancelInvite", r -> end(mine(r.u, 1, true), CANCELLED, r.u));
        on.accept("closeCall", r -> {
            Call c = active(r.u);
            return c == null ? M.of("callStatus", 0) : end(c, r.i("closeReason") == 0 ? HANG_UP : r.i("closeReason"), r.u);
        });
        on.accept("userCallHistory", r -> Store.page(history(r.u), r.i("pageNo")));
        on.accept("keepAlive", r -> {
            Call c = active(r.u);
            if (c != null) check(c);
            boolean live = c != null && c.status > 0;
            Call ended = live ? null : unseenEnds.remove(r.u.id);
            return M.of("callHeartInfo", live ? view(c, r.u) : ended == null ? null : view(ended, r.u),
                    "isCalling", live && r.i("callingState") == 0 ? 1 : 0, "serverTime", System.currentTimeMillis());
        });
    }

    private static boolean charged(User payer, User earner, int type) { return Store.charged(payer, earner, price(earner, type)); }

    private static int price(User u, int type) { return type == 1 ? u.voicePrice : u.videoPrice; }

    Call active(User u) {
        return s.calls.stream().filter(c -> c.status > 0 && (c.caller == u.id || c.callee == u.id)).findFirst().orElse(null);
    }

    /** The user's call in the given status, where the user is the caller (or the callee). */
    private Call mine(User u, int status, boolean caller) {
        Call c = active(u);
        if (c == null || c.status != status || (c.caller == u.id) != caller) throw err(4009, "通话状态已变化");
        return c;
    }

    private M change(Call c, User actor, int status) {
        c.status = status;
        push(c, actor);
        return view(c, actor);
    }

    /** Ends an invite nobody answered, a call whose other side went silent, or bills a running one. */
    private void check(Call c) {
        long now = System.currentTimeMillis();
        if (c.status < 3 && now - c.inviteTime > INVITE_TIMEOUT_MS) end(c, TIMEOUT, null);
        else if (c.status == 3 && (now - s.user(c.caller).lastSeen > PEER_LOST_MS || now - s.user(c.callee).lastSeen > PEER_LOST_MS))
            end(c, PEER_LOST, null);
        else bill(c);
    }

    /** Charges each started minute up front; a payer who can't cover the next minute ends the call. */
    private void bill(Call c) {
        if (c.status != 3 || c.price == 0) return;
        long due = (System.currentTimeMillis() - c.startTime) / MINUTE + 1;
        User payer = s.user(c.payer), earner = s.user(c.earner);
        while (c.billed < due && c.status == 3) {
            if (payer.coins < c.price) end(c, NO_BALANCE, null);
            else {
                s.pay(payer, earner, c.price, c.type == 1 ? Store.VOICE : Store.VIDEO, c.type == 1 ? "语音通话" : "视频通话");
                c.billed++;
            }
        }
    }

    private M end(Call c, int reason, User actor) {
        if (c.status == 3 && reason != NO_BALANCE) bill(c);
        if (c.status == 0) return view(c, actor);
        c.status = 0;
        c.closeReason = reason;
        c.endTime = System.currentTimeMillis();
        unseenEnds.put(c.caller, c);
        unseenEnds.put(c.callee, c);
        push(c, actor);
        String record = M.of("callId", c.id, "callType", c.type, "duration", (int) (duration(c) / 1000), "senderMemberId", c.caller,
                "memberId", actor == null || reason == REFUSED ? c.caller : actor.id, "toMemberId", c.callee, "closeReason", reason, "serverTime", c.endTime).toJson();
        s.deliver(c.caller, c.callee, "app:vvcall", record);
        s.deliver(c.callee, c.caller, "app:vvcall", record);
        return actor == null ? null : view(c, actor);
    }

    private static long duration(Call c) {
        return c.startTime == 0 ? 0 : (c.endTime > 0 ? c.endTime : System.currentTimeMillis()) - c.startTime;
    }

    /** Tells the side(s) other than the actor about the call's status. */
    private void push(Call c, User actor) {
        for (int id : new int[]{c.caller, c.callee})
            if (actor == null || id != actor.id)
                s.command(c.other(id), id, M.of("method", "peerMessage", "data", M.of("callInfo", view(c, s.user(id)),
                        "serverTime", s.stamp())));
    }

    /** The call as StreamStatus, seen by one side. */
    M view(Call c, User me) {
        boolean pays = me != null && me.id == c.payer && c.price > 0;
        User payer = s.user(c.payer);
        Long left = pays ? payer.coins / c.price * MINUTE + Math.max(0, c.billed * MINUTE - duration(c)) : null;
        return M.of("callStatus", c.status, "callSource", c.source, "callId", c.id, "callType", c.type,
                "callTime", duration(c), "callStartTime", c.startTime, "roomNo", s.user(c.callee).roomNo,
                "memberId", me == null ? null : c.other(me.id), "timeLeft", left,
                "balanceStatus", pays && payer.coins < 2 * c.price ? 1 : 0, "deductionMemberId", c.payer, "hideCamera", 0);
    }

    /** Calls of the user, newest first, as CallHistoryInfo. */
    private List<M> history(User u) {
        List<M> rows = new ArrayList<>();
        for (int i = s.calls.size() - 1; i >= 0; i--) {
            Call c = s.calls.get(i);
            if (c.caller != u.id && c.callee != u.id) continue;
            User other = s.users.get(c.other(u.id));
            rows.add(M.of("callId", c.id, "callType", c.type, "inviteTime", c.inviteTime, "callTime", duration(c),
                    "callStatus", c.startTime > 0 ? 1 : 2, "memberId", c.other(u.id),
                    "profilePicture", other == null ? null : other.profilePicture, "nickName", other == null ? null : other.nickName));
        }
        return rows;
    }
}
