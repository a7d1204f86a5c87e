// Stand-in for the app's back end (not the real one): the in-memory state and the rules shared by the
// handlers (accounts, tokens, coin ledger, IM delivery, views shaped like the app's model classes).
package stubserver;

import stubserver.StubServer.ApiError;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

final class Store {
    static final int PAGE = 20;
    static final long ONLINE_MS = 60_000;
    /** Earned coins per yuan of withdrawable cash. */
    static final int GOLD_PER_YUAN = 10;
    /** Ledger categories; also the incomeType of incomeCount. */
    static final int CHAT = 1, VOICE = 2, VIDEO = 3, GIFT = 4, INVITE = 5;
    /** IM types a user writes (not receipts, commands or call records): who wrote last, own messages synced back. */
    static final Set<String> CONTENT = Set.of("RC:TxtMsg", "RC:HQVCMsg", "app:img", "app:video", "app:gift", "app:chatUp");
    /** Phone of the customer service account; appConfigs sends its id as customerMemberId. */
    static final String SERVICE_PHONE = "95000";

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>(), imTokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> intimacy = new HashMap<>();
    final List<M> ledger = new ArrayList<>(), comments = new ArrayList<>(), orders = new ArrayList<>(),
            reports = new ArrayList<>(), withdraws = new ArrayList<>(), sysMsgs = new ArrayList<>(),
            visits = new ArrayList<>(), chatUps = new ArrayList<>(), messages = new ArrayList<>(),
            feedback = new ArrayList<>();
    final List<Feed> feeds = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final String ossPublicKey = UUID.randomUUID().toString(), ossPrivateKey = UUID.randomUUID().toString();
    /** The newest app version appConfigs announces (versionNo, title, remark, linkUrl); null for none (StubServer sets it). */
    M latestVersion;
    private int seq = 1000;
    private long lastStamp;
    /** The customer service account, hidden from people lists. */
    final User service = register(SERVICE_PHONE);

    { service.nickName = "在线客服"; service.invisible = 1; }

    /** A JSON object with insertion order; keys starting with '_' are internal and left out by pub(). */
    static final class M extends LinkedHashMap<String, Object> {
        static M of(Object... kv) { return new M().with(kv); }

        M with(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }

        int i(String k) { Object v = get(k); return v == null ? 0 : ((Number) v).intValue(); }

        long l(String k) { Object v = get(k); return v == null ? 0 : ((Number) v).longValue(); }

        String s(String k) { Object v = get(k); return v == null ? null : v.toString(); }

        String toJson() { return StubServer.GSON.toJson(this); }

        M pub() {
            M m = new M();
            forEach((k, v) -> { if (!k.startsWith("_")) m.put(k, v); });
            return m;
        }
    }

    static final class User {
        int id, roomNo;
        String phone, nickName, profilePicture, realName, idCard, realPersonImg, zfb, bankCard, bankName;
        Integer gender, inviterId;
        /** Free-text profile fields kept as sent: height, weight, birthday, job, moodState, ... */
        final M profile = new M();
        int realNameStatus, realPersonStatus, coins, gold, pendingInvite, inviteReceived;
        int videoPrice, voicePrice, chatPrice, videoHarass, voiceHarass, invisible, noblePrivacy;
        long registerTime, lastSeen;
        final Set<Integer> following = new LinkedHashSet<>();
        final List<M> pictures = new ArrayList<>(), videos = new ArrayList<>(), hellos = new ArrayList<>(),
                phrases = new ArrayList<>();
        final Map<Integer, Integer> backpack = new LinkedHashMap<>();
    }

    static final class Feed {
        int id, memberId, type;
        String content, videoUrl, videoFace;
        List<M> pictures;
        long time;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Call {
        int id, caller, callee, type, source, status, price, payer, earner, billed, closeReason;
        long inviteTime, startTime, endTime;

        int other(int me) { return me == caller ? callee : caller; }
    }

    int nextId() { return ++seq; }

    /** Strictly increasing time stamps, so clients that keep the newest one never skip a push. */
    long stamp() { return lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis()); }

    // ---- accounts ----

    User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User userByToken(String token) { return token == null ? null : users.get(tokens.get(token)); }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(4003, "用户不存在");
        return u;
    }

    User register(String phone) {
        User u = new User();
        u.id = nextId();
        u.roomNo = 100000 + u.id;
        u.phone = phone;
        u.nickName = "用户" + u.roomNo;
        u.registerTime = u.lastSeen = System.currentTimeMillis();
        users.put(u.id, u);
        sysMsg(u, "欢迎", "欢迎注册，完善资料让更多人认识你。");
        return u;
    }

    String signIn(User u) {
        tokens.values().removeIf(id -> id == u.id);
        imTokens.values().removeIf(id -> id == u.id);
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    /** The user's IM token, issued once per sign-in. */
    String imToken(User u) {
        for (Map.Entry<String, Integer> e : imTokens.entrySet()) if (e.getValue() == u.id) return e.getKey();
        String token = "im-" + UUID.randomUUID();
        imTokens.put(token, u.id);
        return token;
    }

    boolean online(User u) { return u.invisible == 0 && System.currentTimeMillis() - u.lastSeen < ONLINE_MS; }

    /** Age from the birthday the app sends as epoch milliseconds (an ISO date is read too). */
    static Integer age(User u) {
        String b = u.profile.s("birthday");
        try {
            LocalDate born = b.matches("-?\\d+") ? Instant.ofEpochMilli(Long.parseLong(b)).atZone(ZoneId.systemDefault()).toLocalDate()
                    : LocalDate.parse(b);
            return Period.between(born, LocalDate.now()).getYears();
        } catch (RuntimeException e) { return null; }
    }

    /** onlineStatus as the app reads it: 2 online, 1 busy (in a call), 0 offline. */
    int onlineStatus(User u) {
        if (!online(u)) return 0;
        return calls.stream().anyMatch(c -> c.status == 3 && (c.caller == u.id || c.callee == u.id)) ? 1 : 2;
    }

    /** Users other than me, filtered and sorted. */
    List<User> others(User me, Predicate<User> keep, Comparator<User> order) {
        return users.values().stream().filter(u -> u.id != me.id && keep.test(u)).sorted(order).collect(Collectors.toList());
    }

    // ---- coins ----

    /** Books an amount (negative = out) on a user's account: coin (spendable), gold (earned) or assist. */
    void credit(User u, String acct, int amount, int cat, String title, String desc, User source) {
        if (acct.equals("coin")) u.coins += amount;
        else if (acct.equals("gold")) u.gold += amount;
        // desc is the signed amount the ledger lists show in their amount column; the note stays internal.
        ledger.add(M.of("id", nextId(), "createTime", System.currentTimeMillis(), "content", title, "desc",
                (amount < 0 ? "-" : "+") + Math.abs(amount), "_note", desc, "amount", Math.abs(amount), "type", amount < 0 ? 1 : 0,
                "sourceNickname", source == null ? null : source.nickName, "_uid", u.id, "_acct", acct, "_cat", cat));
    }

    /** Moves coins from a payer to an earner; code 4005 when the payer's balance is short. */
    void pay(User from, User to, int amount, int cat, String title) {
        if (amount <= 0) return;
        if (from.coins < amount) throw new ApiError(4005, "余额不足");
        credit(from, "coin", -amount, cat, title, "to " + to.nickName, to);
        credit(to, "gold", amount, cat, title, "from " + from.nickName, from);
        if (to.inviterId != null && users.containsKey(to.inviterId)) users.get(to.inviterId).pendingInvite += amount / 10;
        intimacy.merge(pair(from.id, to.id), (long) amount, Long::sum);
    }

    /** Only a man paying a woman with a price set is charged (chat, calls). */
    static boolean charged(User payer, User earner, int price) {
        return price > 0 && Objects.equals(payer.gender, 1) && Objects.equals(earner.gender, 2);
    }

    static String pair(int a, int b) { return Math.min(a, b) + ":" + Math.max(a, b); }

    long intimacy(int a, int b) { return intimacy.getOrDefault(pair(a, b), 0L); }

    static final int TOP_LEVEL = 15;

    static int intimacyLevel(long score) { return (int) Math.min(TOP_LEVEL, 1 + score / 100); }

    List<M> ledgerOf(User u, String acct) {
        return ledger.stream().filter(e -> e.i("_uid") == u.id && e.get("_acct").equals(acct)).collect(Collectors.toList());
    }

    int earned(User u, int cat, long since) {
        return ledgerOf(u, "gold").stream().filter(e -> e.i("type") == 0 && (cat == 0 || e.i("_cat") == cat)
                && e.l("createTime") >= since).mapToInt(e -> e.i("amount")).sum();
    }

    // ---- messages ----

    /** Queues an IM message for the receiver; content is the MessageContent JSON text. */
    M deliver(int from, int to, String objectName, String content) {
        int id = nextId();
        M m = M.of("messageId", id, "messageUId", UUID.randomUUID().toString(), "senderUserId", String.valueOf(from),
                "targetId", String.valueOf(to), "conversationType", 1, "objectName", objectName, "content", content,
                "sentTime", System.currentTimeMillis(), "_to", to);
        messages.add(m);
        return m;
    }

    /** A command the app's stream controller reads (AppCmd3Message wrapping the command JSON). */
    void command(int from, int to, Object cmd) {
        deliver(from, to, "app:transparent", M.of("content", StubServer.GSON.toJson(cmd)).toJson());
    }

    void sysMsg(User u, String title, String content) {
        sysMsgs.add(M.of("id", nextId(), "msgTitle", title, "msgContent", content, "releaseTime", System.currentTimeMillis(),
                "_uid", u.id));
    }

    // ---- views shaped like the app's models ----

    M userInfo(User me, User u) {
        M m = M.of("id", u.id, "memberId", u.id, "roomNo", u.roomNo, "age", age(u), "nickName", u.nickName,
                "profilePicture", u.profilePicture, "gender", u.gender, "videoPrice", u.videoPrice, "voicePrice", u.voicePrice,
                "onlineStatus", onlineStatus(u));
        m.putAll(u.profile);
        long seen = online(u) ? System.currentTimeMillis() : u.lastSeen;
        return m.with("infoTopPhoto", u.pictures.stream().map(p -> M.of("infoUrl", p.get("headImageUrl"), "infoType", 1,
                        "width", p.get("width"), "height", p.get("height"))).collect(Collectors.toList()),
                "chatUpStatus", chattedUp(me, u) ? 1 : 0, "registerTime", u.registerTime, "followNum", u.following.size(),
                "isFollowMember", me.following.contains(u.id) ? 1 : 0, "fanNum", fans(u).size(), "lastOnlineTime", seen,
                "onlineTimeAgo", System.currentTimeMillis() - seen, "realPersonStatus", u.realPersonStatus,
                "videoHarassStatus", u.videoHarass, "voiceHarassStatus", u.voiceHarass, "chatUpEnable", 1,
                "nobleLevel", 0, "vipFlag", 0, "intimacyLevel", intimacyLevel(intimacy(me.id, u.id)));
    }

    List<M> userInfos(User me, Collection<User> list) {
        return list.stream().map(u -> userInfo(me, u)).collect(Collectors.toList());
    }

    M account(User u) {
        User inviter = u.inviterId == null ? null : users.get(u.inviterId);
        M m = M.of("id", u.id, "roomNo", u.roomNo, "age", age(u), "nickName", u.nickName, "profilePicture", u.profilePicture,
                "gender", u.gender);
        m.putAll(u.profile);
        return m.with("realName", u.realName, "idCardNumber", u.idCard, "realNameStatus", u.realNameStatus,
                "zfbAccount", u.zfb, "bankCard", u.bankCard, "bankName", u.bankName, "realPersonStatus", u.realPersonStatus,
                "realPersonImg", u.realPersonImg, "inviteRoomNo", inviter == null ? null : inviter.roomNo,
                "inviteNickName", inviter == null ? null : inviter.nickName,
                "dynamicNum", (int) feeds.stream().filter(f -> f.memberId == u.id).count(), "followNum", u.following.size(),
                "fanNum", fans(u).size(), "goldBeanNum", u.gold, "diamondNum", u.coins, "showInviteEntrance", 1,
                "showMemberInvite", 1, "showHeartLevelNewMission", Objects.equals(u.gender, 2)
                        && missions(u).stream().anyMatch(t -> t.i("missionFlag") == 0) ? 1 : 0, "profilePictureAudit", 0,
                "videoHarassStatus", u.videoHarass, "voiceHarassStatus", u.voiceHarass, "chatUpEnable", 1, "nobleLevel", 0,
                "vipFlag", 0, "nickNameAudit", 0, "invisibleEnable", u.invisible);
    }

    M simple(User u) {
        return M.of("memberId", u.id, "nickName", u.nickName, "profilePicture", u.profilePicture,
                "realPersonStatus", u.realPersonStatus, "gender", u.gender, "vipFlag", 0, "nobleLevel", 0);
    }

    List<User> fans(User u) {
        return users.values().stream().filter(x -> x.following.contains(u.id)).collect(Collectors.toList());
    }

    /** A girl's new-member missions, each with the app's jumpOperation that opens where it is done. */
    List<M> missions(User u) {
        boolean beauty = feedback.stream().anyMatch(f -> f.i("uid") == u.id && "mission".equals(f.get("kind"))
                && "setBeauty".equals(f.get("content")));
        return List.of(mission("editInformation", "完善资料(头像、生日、身高)", u.profilePicture != null
                        && u.profile.get("birthday") != null && u.profile.get("height") != null),
                mission("editAlbum", "上传相册照片", !u.pictures.isEmpty()), mission("realPerson", "完成真人认证", u.realPersonStatus == 1),
                mission("bindWithdraw", "绑定提现账户", u.zfb != null || u.bankCard != null),
                mission("setChatUp", "设置打招呼内容", !u.hellos.isEmpty()), mission("setBeauty", "设置美颜", beauty));
    }

    private static M mission(String op, String title, boolean done) {
        return M.of("missionFlag", done ? 1 : 0, "missionIdentify", op, "jumpOperation", op, "missionTitle", title,
                "buttonName", done ? "已完成" : "去完成");
    }

    boolean chattedUp(User from, User to) {
        return chatUps.stream().anyMatch(c -> c.i("from") == from.id && c.i("to") == to.id);
    }

    // ---- paging ----

    /** Page pageNo (from 1) of size items. */
    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, pageNo - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> page(List<T> all, int pageNo) { return page(all, pageNo, PAGE); }

    /** The page after the item whose id is lastId when one is given, else page pageNo. */
    static <T> List<T> after(List<T> all, Integer lastId, int pageNo, int size, ToIntFunction<T> id) {
        if (lastId == null || lastId <= 0) return page(all, pageNo, size);
        int i = 0;
        while (i < all.size() && id.applyAsInt(all.get(i)) != lastId) i++;
        return page(all.subList(Math.min(all.size(), i + 1), all.size()), 1, size);
    }
}
