// Stand-in for the app's back end (not the real one): one handler per method of the app's Retrofit
// UserApi (POST api/<method>, form fields named like the Kotlin parameters), data shaped like its models.
package stubserver;

import stubserver.Store.Feed;
import stubserver.Store.M;
import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Api {
    interface Fn { Object apply(Req r); }

    static final class Handler {
        final boolean open;
        final Fn run;
        Handler(boolean open, Fn run) { this.open = open; this.run = run; }
    }

    static final String[] PROFILE = {"height", "weight", "birthday", "job", "homeTown", "memberDescribe", "moodState",
            "monthSalary", "hasCar", "hasHouse"};
    static final List<String> NUMERIC = List.of("height", "weight");
    static final List<Integer> CHAT_PRICES = List.of(0, 10, 20, 30, 50), VOICE_PRICES = List.of(0, 30, 50, 80, 100),
            VIDEO_PRICES = List.of(0, 60, 100, 150, 200);
    static final List<M> GIFTS = List.of(gift(1, "玫瑰", 10), gift(2, "爱心", 52), gift(3, "跑车", 520), gift(4, "城堡", 1314));
    /** productId, coins, yuan, bonus coins. */
    static final List<M> PRODUCTS = List.of(product("coin60", 60, 6, 0), product("coin300", 300, 30, 30),
            product("coin980", 980, 98, 120), product("coin2980", 2980, 298, 500));
    /** Greetings a day, and the greetings each done task of the heart level's greeting list adds. */
    static final int DAY_MS = 86_400_000, CHAT_UP_LIMIT = 50, ADD_CHAT_UP = 10;
    /** Intimacy level names, three levels each. */
    static final String[] LEVEL_TITLES = {"初识", "好友", "密友", "挚友", "知己"};

    private static final String[][] BANK_BINS = {
        {"622202", "中国工商银行"}, {"621700", "中国建设银行"}, {"622848", "中国农业银行"},
        {"621661", "中国银行"}, {"622588", "招商银行"}, {"622262", "交通银行"}, {"621799", "中国邮政储蓄银行"}};

    private final Store s;
    private final Map<String, Handler> map = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Calls calls;

    static Map<String, Handler> handlers(Store store) { return new Api(store).map; }

    private void open(String name, Fn f) { map.put(name, new Handler(true, f)); }

    private void on(String name, Fn f) { map.put(name, new Handler(false, f)); }

    static ApiError err(int code, String message) { return new ApiError(code, message); }

    private static M gift(int id, String name, int price) {
        return M.of("id", id, "giftName", name, "giftPrice", price, "isCanSend", 1);
    }

    /** desc2 is the bonus the top-up screen shows as "赠 ..."; none without a bonus. */
    private static M product(String id, int coins, int yuan, int bonus) {
        return M.of("giftAmount", bonus, "buyAmount", coins, "money", String.valueOf(yuan), "appWxType", 1, "chargeId", id,
                "productId", id, "desc2", bonus > 0 ? bonus + "金币" : null);
    }

    private Api(Store store) {
        s = store;
        calls = new Calls(store);
        accounts();
        people();
        messaging();
        coins();
        invites();
        feeds();
        misc();
        calls.register(this::on);
    }

    // ---- sign-in and own account ----

    private void accounts() {
        open("registerSendSmsCode", r -> {
            String phone = phone(r), code = String.format("%06d", random.nextInt(1_000_000));
            s.smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return null;
        });
        open("login", r -> {
            String phone = phone(r);
            if (!r.s("code").equals(s.smsCodes.get(phone))) throw err(4002, "验证码错误");
            s.smsCodes.remove(phone);
            User u = Objects.requireNonNullElseGet(s.userByPhone(phone), () -> s.register(phone));
            return M.of("token", s.signIn(u), "id", u.id);
        });
        open("flashMobileLogin", r -> { throw err(4002, "本机号码一键登录不可用，请使用验证码登录"); });
        open("appConfigs", this::appConfigs);
        on("logout", r -> { s.tokens.remove(r.token); return null; });
        on("cancelAccount", r -> {
            s.users.remove(r.u.id);
            s.tokens.values().removeIf(id -> id == r.u.id);
            s.imTokens.values().removeIf(id -> id == r.u.id);
            s.users.values().forEach(u -> u.following.remove(r.u.id));
            return null;
        });
        on("accountInfo", r -> s.account(r.u));
        on("selfUserInfo", r -> s.account(r.u));
        on("selfUserInfoUpdate", r -> {
            String nick = r.os("nickName");
            if (nick != null && nick.length() > 16) throw err(4001, "昵称不能超过16个字");
            if (nick != null) r.u.nickName = nick;
            if (r.os("profilePicture") != null) r.u.profilePicture = r.os("profilePicture");
            for (String k : PROFILE) if (r.os(k) != null) r.u.profile.put(k, NUMERIC.contains(k) ? r.oi(k) : r.os(k));
            return null;
        });
        on("updateGenderAndInviteCode", r -> {
            int g = r.i("gender");
            if (r.u.gender != null) throw err(4009, "性别设置后不能修改");
            if (g != 1 && g != 2) throw err(4001, "性别错误");
            if (r.os("inviteCode") != null) bindInviter(r.u, r.os("inviteCode"));
            r.u.gender = g;
            return null;
        });
        on("identityVerify", r -> {
            if (!r.s("idCard").matches("\\d{17}[\\dXx]")) throw err(4001, "身份证号格式错误");
            r.u.realName = r.s("realName");
            r.u.idCard = r.s("idCard");
            r.u.realNameStatus = 2;
            s.sysMsg(r.u, "实名认证", "你的实名认证已通过。");
            return null;
        });
        on("bindFace", r -> {
            // The face check: a verified real name and a captured photo uploaded to this server's storage.
            if (r.u.realNameStatus != 2) throw err(4009, "请先完成实名认证");
            String url = r.s("pictureUrl");
            byte[] photo = url.contains("/files/") ? s.files.get(url.substring(url.indexOf("/files/") + 7)) : null;
            if (photo == null || photo.length == 0) throw err(4009, "未获取到人脸照片，请重新采集");
            r.u.realPersonImg = url;
            if (r.os("profilePicture") != null) r.u.profilePicture = r.os("profilePicture");
            r.u.realPersonStatus = 1;
            return null;
        });
        on("bindAli", r -> {
            checkRealName(r);
            r.u.zfb = r.s("ali");
            return null;
        });
        on("takeNum32Ref", r -> {
            // Issuing bank by the card's BIN prefix; an unknown prefix answers an empty name.
            String card = r.s("num32");
            for (String[] bin : BANK_BINS) if (card.startsWith(bin[0])) return bin[1];
            return "";
        });
        on("bindBankCard", r -> {
            checkRealName(r);
            r.u.bankCard = r.s("num32");
            r.u.bankName = r.os("num32Ref");
            return null;
        });
        on("setInvisibleMode", r -> { r.u.invisible = r.i("enable") == 1 ? 1 : 0; return null; });
        on("preventHarassSet", r -> {
            if (r.i("type") == 1) r.u.videoHarass = r.i("status");
            else r.u.voiceHarass = r.i("status");
            return null;
        });
        on("noblePrivacySet", r -> { r.u.noblePrivacy = r.i("privacy"); return null; });
        on("nobleInfo", r -> M.of("nobleLevel", 0, "nobleMoney", 0, "nobleLevelList", List.of()));
        on("getSignalToken", r -> {
            String token = s.imToken(r.u);
            return M.of("rongCloudToken", M.of("aseSignature", token), "signalToken", token,
                    "userId", String.valueOf(r.u.id), "superUserType", 0);
        });
    }

    private String phone(Req r) {
        String phone = r.s("phone").trim();
        if (!phone.matches("\\+?\\d{5,15}")) throw err(4001, "手机号格式错误");
        return phone;
    }

    private void checkRealName(Req r) {
        if (r.u.realNameStatus != 2) throw err(4009, "请先完成实名认证");
        if (!r.s("realName").equals(r.u.realName) || !r.s("idCard").equalsIgnoreCase(r.u.idCard))
            throw err(4009, "与实名认证信息不一致");
    }

    /** App configs; the storage account (key pair and upload address) only for a signed-in user. */
    private Object appConfigs(Req r) {
        User u = s.userByToken(r.token);
        M oss = u == null ? null : M.of("publicKey", s.ossPublicKey, "privateKey", s.ossPrivateKey, "region", "local",
                "proxySuffix", "ufile", "bucket", "files", "imageDomain", r.base() + "files");
        M version = s.latestVersion == null ? null : M.of("minVersion", 0, "isCheckChannel", 0);
        if (version != null) version.putAll(s.latestVersion);
        return M.of("versionInfoDto", version,
                "sysAccountConfig", M.of("aseSignature", M.of("ucAccount", oss, "configList", List.of(
                        M.of("type", "platformConventionUrl", "value", r.base() + "h5/user_agreement.html"),
                        M.of("type", "privacyAgreementUrl", "value", r.base() + "h5/privacy_policy.html"),
                        M.of("type", "rechargeAgreementUrl", "value", r.base() + "h5/recharge_agreement.html"),
                        M.of("type", "customerMemberId", "value", String.valueOf(s.service.id)),
                        M.of("type", "userRelationshipRule", "value", "私信、礼物和通话每消费1金币，双方亲密度加1；"
                                + "每100亲密度升一级，最高Lv" + Store.TOP_LEVEL + "。"),
                        M.of("type", "yzhPdfUrl", "value", r.base() + "h5/withdraw_agreement.html"))).toJson()));
    }

    // ---- people: lists, details, follow, pictures ----

    private void people() {
        on("exploreList", r -> users(r, u -> r.u.gender == null || !Objects.equals(u.gender, r.u.gender),
                Comparator.comparing((User u) -> !s.online(u)).thenComparing(u -> -u.lastSeen)));
        on("beautyMemberList", r -> users(r, u -> Objects.equals(u.gender, 2), Comparator.comparing(u -> -s.earned(u, 0, 0))));
        on("newMemberList", r -> users(r, u -> r.u.gender == null || !Objects.equals(u.gender, r.u.gender),
                Comparator.comparing(u -> -u.registerTime)));
        on("contactMemberList", r -> users(r, u -> lastContact(r.u, u) > 0, Comparator.comparing(u -> -lastContact(r.u, u))));
        on("indexSearch", r -> {
            String k = r.s("keyword");
            List<User> found = s.others(r.u, u -> u.nickName.contains(k) || String.valueOf(u.roomNo).equals(k),
                    Comparator.comparing(u -> u.id));
            return M.of("content", s.userInfos(r.u, Store.page(found, r.i("pageNo"), Math.max(1, r.i("pageSize")))));
        });
        on("userFollowerList", r -> M.of("content", s.userInfos(r.u, Store.page(s.fans(idOrRoom(r.i("userId"))), r.i("pageNo")))));
        on("userFollowingList", r -> M.of("content", s.userInfos(r.u, Store.page(
                idOrRoom(r.i("userId")).following.stream().map(s.users::get).filter(Objects::nonNull).collect(Collectors.toList()),
                r.i("pageNo")))));
        on("userDetail", r -> {
            User u = s.user(r.i("userId"));
            if (u.id != r.u.id) s.visits.add(M.of("from", r.u.id, "to", u.id, "time", System.currentTimeMillis()));
            return s.userInfo(r.u, u);
        });
        on("quickMemberDetail", r -> s.simple(s.user(r.i("memberId"))));
        on("getLoginName", r -> s.user(r.i("uid")).nickName);
        on("followRoom", r -> {
            if (s.user(r.i("userId")).id == r.u.id) throw err(4009, "不能关注自己");
            r.u.following.add(r.i("userId"));
            return null;
        });
        on("unfollowRoom", r -> { r.u.following.remove(r.i("userId")); return null; });
        on("headImageList", r -> s.user(r.i("userId")).pictures);
        on("userPicturesInsert", r -> {
            String[] p = media(r.s("pictureUrl"));
            r.u.pictures.add(M.of("headImageUrl", p[0], "imageId", s.nextId(), "width", num(p, 1), "height", num(p, 2), "status", 1));
            return null;
        });
        // The app deletes a picture this way: "after" lists the ids that remain, imageId is the one removed.
        on("updateHeadImages", r -> { r.u.pictures.remove(find(r.u.pictures, "imageId", r.i("imageId"))); return null; });
        on("privateVideoList", r -> s.user(r.i("userId")).videos);
        on("uploadPrivateVideo", r -> {
            String[] p = media(r.s("videoUrl"));
            r.u.videos.add(M.of("id", s.nextId(), "videoStatus", 1, "videoUrl", p[0], "videoWidth", num(p, 1), "videoHeight", num(p, 2)));
            return null;
        });
        on("removePrivateVideo", r -> { r.u.videos.remove(find(r.u.videos, "id", r.i("videoId"))); return null; });
        on("userBestFriendList", r -> Store.page(s.others(r.u, u -> s.intimacy(r.u.id, u.id) > 0,
                Comparator.comparing(u -> -s.intimacy(r.u.id, u.id))), r.i("pageNo")).stream().map(u -> M.of("memberId", u.id,
                "nickName", u.nickName, "profilePicture", u.profilePicture, "intimacyScore", (float) Store.intimacyLevel(s.intimacy(r.u.id, u.id)),
                "onlineStatus", s.online(u) ? 1 : 0, "lastOnlineTime", u.lastSeen)).collect(Collectors.toList()));
        on("userChatDetail", r -> {
            User u = s.user(r.i("userId"));
            long score = s.intimacy(r.u.id, u.id);
            int level = Store.intimacyLevel(score);
            boolean top = level >= Store.TOP_LEVEL;
            // Progress 0..100 within the level and the amount still needed for the next one.
            return M.of("memberId", u.id, "intimacyLevel", level, "intimacy", score, "intimacyPercent",
                    top ? 100f : (float) (score - (level - 1) * 100L), "nickName", u.nickName, "profilePicture", u.profilePicture,
                    "expLevelList", IntStream.rangeClosed(1, Store.TOP_LEVEL).mapToObj(l -> M.of("level", l, "expValue", (l - 1) * 100L,
                            "levelTitle", LEVEL_TITLES[(l - 1) / 3])).collect(Collectors.toList()),
                    "levelDescribe", "互动消费增加亲密度", "nextLevelIntimacy", top ? 0 : level * 100L - score, "todayAddIntimacy", 0,
                    "todayTotalAddIntimacy", 0, "reserveIntimacy", 0);
        });
        on("userNoReplyYetUserList", r -> Store.page(s.others(r.u, u -> lastFrom(u, r.u) > lastFrom(r.u, u),
                Comparator.comparing(u -> -lastFrom(u, r.u))), r.i("page")).stream().map(u -> M.of("memberId", u.id,
                "age", Store.age(u), "gender", u.gender, "nickName", u.nickName, "profilePicture", u.profilePicture,
                "vipFlag", 0, "nobleLevel", 0)).collect(Collectors.toList()));
        on("rankingTitleList", r -> Stream.of(M.of("rankingId", 1, "rankingTitle", "魅力榜"), M.of("rankingId", 2, "rankingTitle", "财富榜"))
                .map(m -> m.with("rankingRemark", "按收到/花费的金币排名", "rankingRangeList", List.of(
                        M.of("rankingId", 1, "rankingTitle", "日榜"), M.of("rankingId", 2, "rankingTitle", "周榜"),
                        M.of("rankingId", 3, "rankingTitle", "总榜")))).collect(Collectors.toList()));
        on("rankingList", this::ranking);
    }

    private List<M> users(Req r, Predicate<User> keep, Comparator<User> order) {
        List<User> all = s.others(r.u, u -> u.invisible == 0 && keep.test(u), order);
        return s.userInfos(r.u, Store.after(all, r.oi("lastUserId"), r.i("pageNo"), Store.PAGE, u -> u.id));
    }

    private long lastFrom(User from, User to) {
        return s.messages.stream().filter(m -> m.i("_to") == to.id && m.s("senderUserId").equals(String.valueOf(from.id))
                        && Store.CONTENT.contains(m.s("objectName"))).mapToLong(m -> m.l("sentTime")).max().orElse(0);
    }

    /** The user the app names by id or, as ProfileFragment and AtvUserRefUserList do, by room number. */
    private User idOrRoom(int idOrRoomNo) {
        return s.users.values().stream().filter(u -> u.roomNo == idOrRoomNo).findFirst().orElseGet(() -> s.user(idOrRoomNo));
    }

    private long lastContact(User a, User b) { return Math.max(lastFrom(a, b), lastFrom(b, a)); }

    /** The app sends the ranking id in pageSize and the range (1 day, 2 week, 3 all) in rankType. */
    private Object ranking(Req r) {
        boolean charm = r.i("pageSize") != 2;
        long since = r.i("rankType") == 1 ? System.currentTimeMillis() - DAY_MS : r.i("rankType") == 2 ? System.currentTimeMillis() - 7L * DAY_MS : 0;
        Map<Integer, Integer> score = new HashMap<>();
        s.users.values().forEach(u -> score.put(u.id, charm ? s.earned(u, 0, since) : spent(u, since)));
        List<User> ranked = s.users.values().stream().filter(u -> score.get(u.id) > 0)
                .sorted(Comparator.comparing(u -> -score.get(u.id))).collect(Collectors.toList());
        List<M> rows = new ArrayList<>();
        for (int i = (r.i("pageNo") - 1) * Store.PAGE; i >= 0 && i < Math.min(ranked.size(), r.i("pageNo") * Store.PAGE); i++) {
            User u = ranked.get(i);
            int diff = i == 0 ? 0 : score.get(ranked.get(i - 1).id) - score.get(u.id);
            rows.add(M.of("memberId", u.id, "totalCharm", score.get(u.id), "charmDifference", diff,
                    "charmDifferenceDesc", i == 0 ? "第一名" : "距上一名" + diff, "ranking", i + 1, "nickName", u.nickName,
                    "profilePicture", u.profilePicture, "age", Store.age(u), "roomNo", u.roomNo, "vipFlag", 0, "nobleLevel", 0));
        }
        int mine = ranked.indexOf(r.u);
        return M.of("rankingList", rows, "ranking", mine < 0 ? null : mine + 1);
    }

    private int spent(User u, long since) {
        return s.ledgerOf(u, "coin").stream().filter(e -> e.i("type") == 1 && e.l("createTime") >= since).mapToInt(e -> e.i("amount")).sum();
    }

    // ---- chat, greetings, phrases ----

    private void messaging() {
        on("chatSendMessage", r -> {
            User to = s.user(r.i("userId"));
            chat(r.u, to, r.i("type"), r.s("content")).put("localMessageId", r.oi("messageId"));
            long sent = s.messages.stream().filter(m -> m.i("_to") == to.id && m.s("senderUserId").equals(String.valueOf(r.u.id))).count();
            return M.of("code", 0, "message", "", "success", true, "totalCount", (int) sent);
        });
        on("sendPhrase", r -> {
            chat(r.u, s.user(r.i("chatMemberId")), 0, find(r.u.phrases, "id", r.i("content")).s("phraseContent"));
            return null;
        });
        on("sendServerMessage", r -> {
            s.deliver(r.u.id, s.user(r.i("toUserId")).id, r.i("type") == 1 ? "app:transparent" : "app:translucent", r.s("content"));
            return null;
        });
        on("chatUp", r -> { chatUp(r.u, s.user(r.i("userId")), null); return null; });
        on("sayHelloByGirl", r -> {
            M hello = r.i("helloId") > 0 ? find(r.u.hellos, "chatUpId", r.i("helloId")) : r.u.hellos.stream()
                    .filter(h -> h.i("quickEnable") == 1).findFirst().orElse(r.u.hellos.isEmpty() ? null : r.u.hellos.get(0));
            if (hello == null) throw err(4009, "请先添加招呼内容");
            chatUp(r.u, s.user(r.i("userId")), hello);
            return null;
        });
        on("sayHelloAdd", r -> {
            String[] img = media(r.os("imgUrl")), video = media(r.os("videoUrl")), voice = media(r.os("voiceUrl"));
            int type = video[0] != null ? 3 : img[0] != null ? 1 : voice[0] != null ? 2 : 0;
            String[] dims = type == 3 ? video : img;
            r.u.hellos.add(M.of("chatUpId", s.nextId(), "chatType", type, "chatContent", r.os("content"), "imgUrl", img[0],
                    "videoUrl", video[0], "width", num(dims, 1), "height", num(dims, 2), "voiceUrl", voice[0],
                    "voiceDuration", num(voice, 1), "quickEnable", 0, "status", 1));
            return null;
        });
        on("chatUpSetList", r -> r.u.hellos.stream().filter(h -> r.i("type") == 0 || h.i("chatType") == r.i("type"))
                .collect(Collectors.toList()));
        on("deleteChatUp", r -> { r.u.hellos.remove(find(r.u.hellos, "chatUpId", r.i("chatUpId"))); return null; });
        on("quickChatUp", r -> {
            M hello = find(r.u.hellos, "chatUpId", r.i("chatUpId"));
            r.u.hellos.forEach(h -> h.put("quickEnable", h == hello ? 1 : 0));
            return null;
        });
        on("commonPhraseList", r -> r.u.phrases);
        on("createCommonPhrase", r -> {
            r.u.phrases.add(M.of("auditStatus", 1, "id", s.nextId(), "phraseContent", r.s("content")));
            return null;
        });
        on("deleteCommonPhrase", r -> { r.u.phrases.remove(find(r.u.phrases, "id", r.i("id"))); return null; });
    }

    /** Relays a chat message (0 text, 1 image "url#w#h", 2 voice "url#seconds", 3 video "url#w#h"), charging the chat price. */
    private M chat(User from, User to, int type, String content) {
        if (to.id == from.id) throw err(4009, "不能给自己发消息");
        if (Store.charged(from, to, to.chatPrice)) s.pay(from, to, to.chatPrice, Store.CHAT, "私信");
        String[] p = media(content);
        M body = switch (type) {
            case 1, 3 -> M.of("url", p[0], "width", num(p, 1), "height", num(p, 2));
            case 2 -> M.of("remoteUrl", p[0], "duration", num(p, 1));
            default -> M.of("content", content);
        };
        return s.deliver(from.id, to.id, type == 1 ? "app:img" : type == 2 ? "RC:HQVCMsg" : type == 3 ? "app:video" : "RC:TxtMsg", body.toJson());
    }

    private void chatUp(User from, User to, M hello) {
        if (to.id == from.id) throw err(4009, "不能和自己打招呼");
        if (s.chattedUp(from, to)) throw err(4009, "已经打过招呼了");
        if (chatUpsToday(from) >= chatUpLimit(from)) throw err(4009, "今日打招呼次数已用完");
        s.chatUps.add(M.of("from", from.id, "to", to.id, "time", System.currentTimeMillis()));
        M h = hello == null ? new M() : hello;
        s.deliver(from.id, to.id, "app:chatUp", M.of("memberId", from.id, "nickName", from.nickName, "profilePicture",
                from.profilePicture, "createTime", System.currentTimeMillis(), "coverUrl", h.get(h.get("videoUrl") != null ? "videoUrl" : "imgUrl"),
                "coverType", h.i("chatType"), "chatContent", h.s("chatContent"), "chatType", h.i("chatType"),
                "voiceDuration", h.i("voiceDuration"), "chatUpId", h.i("chatUpId")).toJson());
    }

    // ---- coins: wallet, ledger, gifts, prices, orders, withdraw ----

    private void coins() {
        on("walletData", r -> M.of("balance", str(r.u.coins), "goldBalance", str(r.u.gold), "coinNum", str(r.u.coins),
                "cashBalance", str(r.u.gold / Store.GOLD_PER_YUAN), "cashGiftBalance", "0",
                "withdrawInstructions", "每" + Store.GOLD_PER_YUAN + "收益可提现1元"));
        on("inCoinHistory", r -> history(r, "coin"));
        on("outCoinHistory", r -> history(r, "gold"));
        on("assistCoinHistory", r -> history(r, "assist"));
        on("incomeCount", r -> IntStream.rangeClosed(Store.CHAT, Store.INVITE)
                .mapToObj(c -> M.of("incomeType", c, "totalIncome", s.earned(r.u, c, 0))).collect(Collectors.toList()));
        on("giftList", r -> GIFTS.stream().map(g -> effect(r, g)).collect(Collectors.toList()));
        on("backpackGiftList", r -> r.u.backpack.entrySet().stream().filter(e -> e.getValue() > 0)
                .map(e -> effect(r, gift(e.getKey())).with("noticeStr", "x" + e.getValue())).collect(Collectors.toList()));
        on("sendGift", r -> {
            User to = s.user(r.i("userId"));
            M g = gift(r.i("giftId"));
            s.pay(r.u, to, g.i("giftPrice"), Store.GIFT, "礼物 " + g.s("giftName"));
            giftMessage(r.u, to, effect(r, g));
            return null;
        });
        on("sendBackpackGift", r -> {
            User to = s.user(r.i("userId"));
            M g = gift(r.i("giftId"));
            if (r.u.backpack.getOrDefault(g.i("id"), 0) <= 0) throw err(4009, "背包中没有这个礼物");
            r.u.backpack.merge(g.i("id"), -1, Integer::sum);
            s.credit(to, "gold", g.i("giftPrice"), Store.GIFT, "礼物 " + g.s("giftName"), "from " + r.u.nickName, r.u);
            giftMessage(r.u, to, effect(r, g));
            return null;
        });
        on("chatPeRange", r -> prices(r.u, "chatPriceList", CHAT_PRICES));
        on("voicePeRange", r -> prices(r.u, "voicePriceList", VOICE_PRICES));
        on("videoPeRange", r -> prices(r.u, "videoPriceList", VIDEO_PRICES));
        on("setChatPe", r -> { r.u.chatPrice = price(r, CHAT_PRICES); return null; });
        on("setVoicePe", r -> { r.u.voicePrice = price(r, VOICE_PRICES); return null; });
        on("setVideoPe", r -> { r.u.videoPrice = price(r, VIDEO_PRICES); return null; });
        on("getVideoCallPrice", r -> r.u.videoPrice);
        on("freeVideoInfo", r -> M.of("freeMin", 0, "freeMatchMin", 0));
        on("getProductPurchaseInfo", r -> M.of("weixinPayType", 1, "chargeList", PRODUCTS));
        on("createWxOrder", r -> {
            M o = order(r);
            return M.of("orderNo", o.get("orderNo"), "money", o.get("money"), "body", o.get("buyAmount") + "金币",
                    "noncestr", o.get("orderNo"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        });
        on("createAlipayOrder", r -> M.of("body", "out_trade_no=" + order(r).get("orderNo"), "type", "alipay"));
        on("applyWithdraw", r -> {
            int amount = r.i("amount"), gold = amount * Store.GOLD_PER_YUAN, type = r.i("type");
            if (r.u.realNameStatus != 2) throw err(4009, "请先完成实名认证");
            // type 2 pays to the Alipay account, 1 to the bank card.
            String account = type == 2 ? r.u.zfb : type == 1 ? r.u.bankCard : null;
            if (account == null) throw err(4009, type == 1 ? "请先绑定银行卡" : type == 2 ? "请先绑定支付宝" : "提现方式错误");
            if (amount <= 0 || gold > r.u.gold) throw err(4009, "可提现金额不足");
            s.credit(r.u, "gold", -gold, 0, "提现", amount + "元", null);
            s.withdraws.add(M.of("id", s.nextId(), "withdrawUsd", amount, "withdrawGold", gold, "auditStatus", 0,
                    "withdrawTime", System.currentTimeMillis(), "balance", (float) r.u.gold, "withdrawType", type,
                    "account", account, "_uid", r.u.id));
            s.sysMsg(r.u, "提现申请", "你的" + amount + "元提现申请已提交，等待审核。");
            return null;
        });
        on("getWithdrawLog", r -> Store.page(newestFirst(s.withdraws, r.u), r.i("pageNo")).stream().map(M::pub)
                .collect(Collectors.toList()));
    }

    /** Ledger of one account; type 0 = in, 1 = out; pages of pageSize rows after lastId. */
    private List<M> history(Req r, String acct) {
        List<M> list = s.ledgerOf(r.u, acct).stream().filter(e -> e.i("type") == r.i("type")).collect(Collectors.toList());
        Collections.reverse(list);
        return Store.after(list, r.oi("lastId"), 1, Math.max(1, r.i("pageSize")), e -> e.i("id")).stream().map(M::pub)
                .collect(Collectors.toList());
    }

    private static M gift(int id) {
        return GIFTS.stream().filter(g -> g.i("id") == id).findFirst().orElseThrow(() -> err(4003, "礼物不存在"));
    }

    /** The gift with its picture and its animation (an SVGA of the picture), both kept under files/gifts/ on this server. */
    private M effect(Req r, M g) {
        return g.pub().with("giftImgUrl", placeholder(r, "gifts/" + g.i("id"), g.i("id") - 1, GIFTS.size(), true),
                "srcUrl", r.base() + "files/gifts/" + g.i("id") + ".svga", "dynamicEffect", "svga");
    }

    /**
     * A plain placeholder picture kept once at files/<key>.png in hue n of count: a disc for a gift (kept also as a
     * one-frame SVGA 1.x animation, a zip of movie.spec and the picture, at files/<key>.svga), else a square. Its address.
     */
    private String placeholder(Req r, String key, int n, int count, boolean gift) {
        if (!s.files.containsKey(key + ".png")) {
            int size = 120, rgb = java.awt.Color.HSBtoRGB((float) n / count, 0.7f, 0.9f);
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < size; x++)
                for (int y = 0; y < size; y++)
                    if (!gift || (2 * x + 1 - size) * (2 * x + 1 - size) + (2 * y + 1 - size) * (2 * y + 1 - size) <= size * size)
                        img.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream(), svga = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(svga)) {
                ImageIO.write(img, "png", png);
                zip.putNextEntry(new ZipEntry("movie.spec"));
                zip.write(M.of("ver", "1.1.0", "movie", M.of("viewBox", M.of("width", size, "height", size), "fps", 1, "frames", 1),
                        "images", M.of("p", "p"), "sprites", List.of(M.of("imageKey", "p", "frames", List.of(M.of("alpha", 1,
                                "layout", M.of("x", 0, "y", 0, "width", size, "height", size)))))).toJson().getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("p.png"));
                zip.write(png.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            s.files.put(key + ".png", png.toByteArray());
            s.fileTypes.put(key + ".png", "image/png");
            if (gift) {
                s.files.put(key + ".svga", svga.toByteArray());
                s.fileTypes.put(key + ".svga", "application/octet-stream");
            }
        }
        return r.base() + "files/" + key + ".png";
    }

    private void giftMessage(User from, User to, M g) {
        s.deliver(from.id, to.id, "app:gift", M.of("giftId", g.get("id"), "giftName", g.get("giftName"), "giftAmount", 1,
                "senderId", from.id, "receiverId", to.id, "senderName", from.nickName, "receiverName", to.nickName,
                "giftImgUrl", g.get("giftImgUrl"), "srcUrl", g.get("srcUrl"), "dynamicEffect", g.get("dynamicEffect"),
                "noticeStr", "gift" + s.nextId()).toJson());
    }

    private M prices(User u, String listName, List<Integer> options) {
        // The voice sheet reads its own price from nowVideoPe too.
        return M.of("nowVideoPe", options == VOICE_PRICES ? u.voicePrice : u.videoPrice, "nowChatPe", u.chatPrice,
                "peInstructions", "价格按分钟/条收取，收入计入收益",
                "videoPeList", VIDEO_PRICES, "chatPeList", CHAT_PRICES, "anchorLevel", "1", listName,
                options.stream().map(p -> M.of("price", p, "enable", true, "memberLevel", 0)).collect(Collectors.toList()));
    }

    private int price(Req r, List<Integer> options) {
        if (!Objects.equals(r.u.gender, 2)) throw err(4009, "只有女性用户可以设置价格");
        if (!options.contains(r.i("price"))) throw err(4001, "价格不在可选范围内");
        return r.i("price");
    }

    /** A top-up order; it stays unpaid (no payment provider behind this server). */
    private M order(Req r) {
        M p = PRODUCTS.stream().filter(x -> x.get("productId").equals(r.s("productId"))).findFirst()
                .orElseThrow(() -> err(4003, "商品不存在"));
        M o = new M().with("orderNo", "SO" + s.nextId(), "status", "unpaid", "_uid", r.u.id);
        o.putAll(p);
        s.orders.add(o);
        return o;
    }

    // ---- invites ----

    private void invites() {
        on("checkBindInviteCode", r -> {
            User u = inviter(r.s("inviteCode"));
            return M.of("roomNo", u.roomNo, "nickName", u.nickName);
        });
        on("bindInviteCode", r -> { bindInviter(r.u, r.s("inviteCode")); return null; });
        on("inviteQrCode", r -> {
            String link = r.base() + "?inviteCode=" + r.u.roomNo;
            return M.of("qrCodeUrl", qrCode(r, link), "shareLinkUrl", link, "invitationCode", str(r.u.roomNo));
        });
        on("invitationInfo", r -> M.of("invitationUserCount", str(invitees(r.u).size()),
                "totalProfit", str(s.earned(r.u, Store.INVITE, 0)),
                "todayProfit", str(s.earned(r.u, Store.INVITE, System.currentTimeMillis() - DAY_MS)),
                "invitationCode", str(r.u.roomNo), "receiveStatus", r.u.pendingInvite > 0 ? 0 : 1));
        on("invitationList", r -> invitees(r.u).stream().map(u -> M.of("memberId", u.id, "roomNo", u.roomNo, "nickName",
                u.nickName, "profilePicture", u.profilePicture, "totalCharm", str(s.earned(u, 0, 0)))).collect(Collectors.toList()));
        on("receiveInvitation", r -> {
            if (r.u.pendingInvite <= 0) throw err(4009, "暂无可领取的奖励");
            s.credit(r.u, "gold", r.u.pendingInvite, Store.INVITE, "邀请奖励", "invitees' income share", null);
            r.u.pendingInvite = 0;
            return null;
        });
        on("chargeIncomeList", r -> {
            List<M> rows = new ArrayList<>();
            for (User u : invitees(r.u))
                for (M e : s.ledgerOf(u, "coin"))
                    if (e.i("type") == 0) rows.add(M.of("recordId", e.get("id"), "memberId", u.id, "roomNo", u.roomNo,
                            "nickName", u.nickName, "profilePicture", u.profilePicture, "detailedTitle", e.get("content"),
                            "detailedDesc", e.get("amount") + "金币", "detailedTime", e.get("createTime"), "receiveStatus", 1));
            return Store.after(rows, r.oi("lastId"), 1, Store.PAGE, m -> m.i("recordId"));
        });
        on("charmIncomeList", r -> Store.after(charmRows(r.u), r.oi("lastId"), 1, Math.max(1, r.i("pageSize")), m -> m.i("memberId")));
        on("charmReportForm", r -> { export(r); return charmRows(r.u); });
        on("exportInviterReward", r -> { export(r); return new StubServer.Said("报表已发送至 " + r.s("email"), null); });
        on("getFriend", r -> Store.page(invitees(r.u), r.i("key")).stream().map(this::friend).collect(Collectors.toList()));
        on("getApprentice", r -> invitees(r.i("pid") > 0 ? s.user(r.i("pid")) : r.u).stream()
                .filter(u -> Objects.equals(u.gender, 2)).map(this::friend).collect(Collectors.toList()));
    }

    /** Draws the link as a QR code PNG once, stores it with the uploaded files and answers its address. */
    private String qrCode(Req r, String link) {
        String key = "qr/invite_" + r.u.roomNo + "_" + Integer.toHexString(link.hashCode()) + ".png";
        if (s.files.containsKey(key)) return r.base() + "files/" + key;
        try {
            BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 360, 360);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            s.files.put(key, png.toByteArray());
            s.fileTypes.put(key, "image/png");
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
        return r.base() + "files/" + key;
    }

    private User inviter(String code) {
        return s.users.values().stream().filter(u -> String.valueOf(u.roomNo).equals(code.trim())).findFirst()
                .orElseThrow(() -> err(4003, "邀请码无效"));
    }

    private void bindInviter(User u, String code) {
        User inviter = inviter(code);
        if (u.inviterId != null) throw err(4009, "已经绑定过邀请人");
        if (inviter.id == u.id) throw err(4009, "不能绑定自己的邀请码");
        u.inviterId = inviter.id;
    }

    private List<User> invitees(User u) {
        return s.users.values().stream().filter(x -> Objects.equals(x.inviterId, u.id)).collect(Collectors.toList());
    }

    private List<M> charmRows(User me) {
        return invitees(me).stream().map(u -> M.of("memberId", u.id, "roomNo", u.roomNo, "nickName", u.nickName,
                "profilePicture", u.profilePicture, "totalIncome", str(s.earned(u, 0, 0)), "videoIncome", str(s.earned(u, Store.VIDEO, 0)),
                "voiceIncome", str(s.earned(u, Store.VOICE, 0)), "chatIncome", str(s.earned(u, Store.CHAT, 0)),
                "giftIncome", str(s.earned(u, Store.GIFT, 0)))).collect(Collectors.toList());
    }

    private M friend(User u) {
        int topUps = s.ledgerOf(u, "coin").stream().filter(e -> e.i("type") == 0).mapToInt(e -> e.i("amount")).sum();
        return M.of("nickname", u.nickName, "rechargeMoney", str(topUps / 10), "awardAmount", str(s.earned(u, 0, 0) / 10));
    }

    /** Report export requests are recorded and logged; this server sends no mail. */
    private void export(Req r) {
        if (!r.s("email").contains("@")) throw err(4001, "邮箱格式错误");
        s.feedback.add(M.of("kind", "export", "uid", r.u.id, "data", r.os("data"), "email", r.s("email")));
        System.out.println("report export for user " + r.u.id + " to " + r.s("email"));
    }

    // ---- feeds ----

    private void feeds() {
        on("createDynamic", r -> {
            Feed f = new Feed();
            f.id = s.nextId();
            f.memberId = r.u.id;
            f.type = r.i("type");
            f.time = System.currentTimeMillis();
            f.content = r.os("content");
            f.videoUrl = r.os("videoUrl");
            f.videoFace = r.os("videoFaceUrl");
            f.pictures = r.os("pictureUrls") == null ? List.of() : Arrays.stream(r.s("pictureUrls").split(",")).map(Api::media)
                    .map(p -> M.of("imgUrl", p[0], "width", num(p, 1), "height", num(p, 2))).collect(Collectors.toList());
            if (f.content == null && f.videoUrl == null && f.pictures.isEmpty()) throw err(4001, "动态内容不能为空");
            s.feeds.add(f);
            return null;
        });
        on("feedList", r -> feedPage(r, f -> true, r.i("pageNum"), Math.max(1, r.i("number"))));
        on("userFeedList", r -> feedPage(r, f -> f.memberId == r.i("userId"), r.i("pageNo"), Store.PAGE));
        on("dynamicDetail", r -> feedView(r.u, feed(r)));
        on("getDynamicDetail", r -> feedView(r.u, feed(r)));
        on("deleteDynamic", r -> {
            Feed f = feed(r);
            if (f.memberId != r.u.id) throw err(4009, "只能删除自己的动态");
            s.feeds.remove(f);
            return null;
        });
        on("likeDynamic", r -> { feed(r).likes.add(r.u.id); return null; });
        on("praiseDynamic", r -> {
            if (r.i("action") == 1) feed(r).likes.add(r.u.id);
            else feed(r).likes.remove(r.u.id);
            return null;
        });
        on("doComment", this::comment);
        on("dynamicCommentCreate", this::comment);
        on("dynamicCommentList", r -> commentPage(r));
        on("feedCommentList", r -> M.of("content", commentPage(r)));
        on("deleteComment", this::deleteComment);
        on("deleteDynamicComment", this::deleteComment);
    }

    private Feed feed(Req r) {
        return s.feeds.stream().filter(f -> f.id == r.i("dynamicId")).findFirst().orElseThrow(() -> err(4003, "动态不存在"));
    }

    private List<M> feedPage(Req r, Predicate<Feed> keep, int pageNo, int size) {
        List<Feed> list = s.feeds.stream().filter(f -> keep.test(f) && s.users.containsKey(f.memberId)).collect(Collectors.toList());
        Collections.reverse(list);
        return Store.after(list, r.oi("lastId"), pageNo, size, f -> f.id).stream().map(f -> feedView(r.u, f)).collect(Collectors.toList());
    }

    private M feedView(User me, Feed f) {
        User u = s.user(f.memberId);
        int comments = (int) s.comments.stream().filter(c -> c.i("dynamicId") == f.id).count();
        return M.of("dynamicId", f.id, "memberId", u.id, "nickName", u.nickName, "gender", u.gender, "profilePicture",
                u.profilePicture, "isFollowMember", me.following.contains(u.id) ? 1 : 0, "isPraise", f.likes.contains(me.id) ? 1 : 0,
                "dynamicPraiseNum", f.likes.size(), "dynamicCommentNum", comments, "totalComment", comments,
                "dynamicContent", f.content, "createTime", f.time,
                "videoUrl", f.videoUrl, "videoCoverPicture", f.videoFace, "dynamicImgList", f.pictures, "vipFlag", 0,
                "nobleLevel", 0, "chatUpStatus", s.chattedUp(me, u) ? 1 : 0);
    }

    private M comment(Req r) {
        Feed f = feed(r);
        M reply = r.oi("replyCommentId") == null ? null : find(s.comments, "id", r.i("replyCommentId"));
        M c = M.of("id", s.nextId(), "dynamicId", f.id, "createTime", System.currentTimeMillis(), "memberId", r.u.id,
                "commentContent", r.s("content"), "commentMemberNickName", r.u.nickName, "commentMemberSex", r.u.gender,
                "profilePicture", r.u.profilePicture, "toCommentMemberNickName", reply == null ? null : reply.get("commentMemberNickName"),
                "toMemberId", reply == null ? null : reply.get("memberId"));
        s.comments.add(c);
        return c;
    }

    private List<M> commentPage(Req r) {
        int feedId = feed(r).id;
        List<M> list = s.comments.stream().filter(c -> c.i("dynamicId") == feedId).collect(Collectors.toList());
        return Store.after(list, r.oi("lastCommentId"), r.i("pageNo"), Store.PAGE, c -> c.i("id"));
    }

    private Object deleteComment(Req r) {
        M c = find(s.comments, "id", r.i("commentId"));
        Feed f = s.feeds.stream().filter(x -> x.id == c.i("dynamicId")).findFirst().orElse(null);
        if (c.i("memberId") != r.u.id && (f == null || f.memberId != r.u.id)) throw err(4009, "无权删除这条评论");
        s.comments.remove(c);
        return null;
    }

    // ---- system messages, footprints, levels, reports, feedback ----

    private void misc() {
        on("sysMessageList", r -> {
            List<M> mine = newestFirst(s.sysMsgs, r.u);
            mine.forEach(m -> m.put("_read", true));
            return M.of("content", Store.page(mine, r.i("pageNo")).stream().map(M::pub).collect(Collectors.toList()));
        });
        on("systemMessage", r -> newestFirst(s.sysMsgs, r.u).stream().findFirst().map(m -> M.of("isRead",
                m.containsKey("_read") ? 1 : 0, "msgContent", m.get("msgContent"), "msgTitle", m.get("msgTitle"),
                "releaseTime", m.get("releaseTime"))).orElse(null));
        on("myPerformance", r -> List.of(M.of("titleText", "我的足迹", "performanceList", List.of(
                footprint("访客", s.visits, m -> m.i("to") == r.u.id),
                footprint("收到招呼", s.chatUps, m -> m.i("to") == r.u.id),
                footprint("收益", s.ledgerOf(r.u, "gold").stream().filter(e -> e.i("type") == 0).collect(Collectors.toList()), m -> true)))));
        on("heartLevelBaseInfo", r -> {
            int today = s.earned(r.u, 0, System.currentTimeMillis() - DAY_MS), total = s.earned(r.u, 0, 0), level = 1 + Math.min(9, total / 1000);
            int chatUps = chatUpsToday(r.u), limit = chatUpLimit(r.u);
            // useChatUp is what the screen shows as the greetings left.
            return M.of("levelIcon", placeholder(r, "levels/" + level, level - 1, 10, false), "todayExp", today, "expLimit", 1000,
                    "useChatUp", Math.max(0, limit - chatUps), "chatUpLimit", limit,
                    "holdLevel", "Lv" + level, "holdLevelRemark", "累计收益每1000升一级", "levelUpRemark",
                    level >= 10 ? "已达最高等级" : "距Lv" + (level + 1) + "还需" + (level * 1000 - total) + "心动值",
                    "lastSevenDayAvgHeartIncome", str(s.earned(r.u, 0, System.currentTimeMillis() - 7L * DAY_MS) / 7),
                    "taskList", List.of(lvTask("今日心动值", level >= 10 ? "已达最高等级" : "升级Lv" + (level + 1), today, 1000, null),
                            lvTask("今日打招呼", "收到回复赚心动值", chatUps, limit, "setChatUp")),
                    "addChatUpTaskList", chatUpTasks(r.u), "levelRemark", "完成打招呼任务可增加每日打招呼次数");
        });
        on("heartLevelMissionList", r -> M.of("tasks", s.missions(r.u)));
        on("missionDoneNotice", r -> record(r, "mission", r.s("missionId")));
        on("createReport", r -> {
            s.reports.add(M.of("uid", r.u.id, "source", r.i("reportSource"), "targetId", r.i("reportId"), "type",
                    r.os("reportType"), "reason", r.os("reason"), "pictureUrls", r.os("pictureUrls")));
            s.sysMsg(r.u, "举报反馈", "你的举报已收到，我们会尽快处理。");
            return null;
        });
        on("feedbackOperation", r -> record(r, r.s("type"), r.s("content")));
        on("openFeedback", r -> record(r, "open", null));
        on("girlInviteRemind", r -> {
            // A boy is offered the girl online most recently who takes the call the prompt places (channelchanse 1)
            // and whose minute his coins cover.
            User g = !Objects.equals(r.u.gender, 1) ? null : s.users.values().stream().filter(u -> Objects.equals(u.gender, 2)
                    && s.online(u) && u.voiceHarass == 0 && u.voicePrice > 0 && r.u.coins >= u.voicePrice && calls.active(u) == null)
                    .max(Comparator.comparingLong(u -> u.lastSeen)).orElse(null);
            M none = M.of("inviteRemind", 0, "fakeId", 0, "nextVideoTime", 0, "age", 0, "showMode", 0);
            return g == null ? none : s.userInfo(r.u, g).with("inviteRemind", 1, "fakeId", s.nextId(), "callPrice", g.voicePrice,
                    "callPe", g.voicePrice, "videoUrl", g.videos.isEmpty() ? null : g.videos.get(0).get("videoUrl"),
                    "nextVideoTime", 0, "showMode", 0);
        });
    }

    private Object record(Req r, String kind, String content) {
        s.feedback.add(M.of("uid", r.u.id, "kind", kind, "content", content, "time", System.currentTimeMillis()));
        return null;
    }

    private M footprint(String title, List<M> rows, Predicate<M> mine) {
        long today = System.currentTimeMillis() - DAY_MS, yesterday = today - DAY_MS;
        return M.of("performanceTitle", title,
                "todayNumDesc", str((int) rows.stream().filter(m -> mine.test(m) && time(m) >= today).count()),
                "yesterdayNumDesc", str((int) rows.stream().filter(m -> mine.test(m) && time(m) >= yesterday && time(m) < today).count()));
    }

    private static long time(M m) { return m.containsKey("time") ? m.l("time") : m.l("createTime"); }

    private static M lvTask(String title, String award, int done, int goal, String jump) {
        return M.of("taskTitle", title, "taskAward", award, "taskProgress", Math.min(done, goal) + "/" + goal, "jump", jump,
                "isOver", done >= goal ? 1 : 0);
    }

    /** The missions that raise the daily greetings (profile, photos, face, greeting content), as level tasks. */
    private List<M> chatUpTasks(User u) {
        return s.missions(u).stream().filter(m -> List.of("editInformation", "editAlbum", "realPerson", "setChatUp")
                .contains(m.s("missionIdentify"))).map(m -> lvTask(m.s("missionTitle"), "每日打招呼+" + ADD_CHAT_UP,
                m.i("missionFlag"), 1, m.s("jumpOperation"))).collect(Collectors.toList());
    }

    private int chatUpLimit(User u) {
        return CHAT_UP_LIMIT + ADD_CHAT_UP * (int) chatUpTasks(u).stream().filter(t -> t.i("isOver") == 1).count();
    }

    private int chatUpsToday(User u) {
        return (int) s.chatUps.stream().filter(c -> c.i("from") == u.id && c.l("time") > System.currentTimeMillis() - DAY_MS).count();
    }

    // ---- shared helpers ----

    private List<M> newestFirst(List<M> rows, User u) {
        List<M> mine = rows.stream().filter(m -> m.i("_uid") == u.id).collect(Collectors.toList());
        Collections.reverse(mine);
        return mine;
    }

    static M find(List<M> rows, String key, int id) {
        return rows.stream().filter(m -> m.i(key) == id).findFirst().orElseThrow(() -> err(4003, "记录不存在"));
    }

    /** Splits the app's "url#a#b" media strings; a null or empty value gives a null url. */
    static String[] media(String v) { return v == null || v.isEmpty() ? new String[]{null} : v.split("#"); }

    static Integer num(String[] parts, int i) {
        try { return i < parts.length ? (int) Double.parseDouble(parts[i]) : null; }
        catch (NumberFormatException e) { return null; }
    }

    static String str(int v) { return String.valueOf(v); }
}
