package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaoxinrui.pingtai.R;

import core.BeautyKt;
import core.KeepAlivesKt;
import core.RtmSDK;
import im.zego.expressample.faceu.demo.faceunity.FURenderer;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongCoreClient;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import melnovio.tenacity.tas.content.AtvBeauty;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.AtvPipeline;
import melnovio.tenacity.tas.content.BeautyDialog;
import melnovio.tenacity.tas.content.PopGift;
import melnovio.tenacity.tas.content.chat.AtvChat;
import melnovio.tenacity.tas.content.dialog.DialogVideoInvent;
import melnovio.tenacity.tas.content.stream.AtvLive;
import melnovio.tenacity.tas.content.stream.AtvStream;
import melnovio.tenacity.tas.content.stream.RenderFloatLayoutOutSide;
import melnovio.tenacity.tas.content.stream.StreamController;
import melnovio.tenacity.tas.model.KeepAliveInfo;
import melnovio.tenacity.tas.model.StreamStatus;
import melnovio.tenacity.tas.newui.ChooseLoginActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.InviteTimeout;
import stubserver.PaidTopUp;

/** Calls, gifts and top-up: the jobs that spend or buy coins, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
  /** Another user with the given gender; returns its token and fills id[0]. */
  private static String other(String phone, int gender, int[] id) {
    String token = BackEnd.otherUser(phone, gender);
    id[0] = BackEnd.idOf(token);
    return token;
  }

  private static JsonObject wallet(String token) {
    return BackEnd.call(token, "walletData").getAsJsonObject();
  }

  /** Opens the gift sheet from the chat screen's gift menu and sends its first gift, shown with its picture. */
  private static PopGift sendFirstGift(AtvChat chat) {
    chat.findViewById(R.id.gift).performClick();
    BackEnd.await("the gift sheet", () -> chat.getSupportFragmentManager().findFragmentByTag("PopGift") != null);
    PopGift sheet = (PopGift) chat.getSupportFragmentManager().findFragmentByTag("PopGift");
    RecyclerView gifts = sheet.requireView().findViewById(R.id.giftLayout);
    BackEnd.await("the gift list", () -> gifts.getChildCount() > 0);
    BackEnd.await("the gift's picture", () -> picture(gifts.getChildAt(0)));
    gifts.getChildAt(0).findViewById(R.id.gift).performClick();
    sheet.requireView().findViewById(R.id.send).performClick();
    return sheet;
  }

  @Test
  public void sendingAGiftMovesCoinsFromTheBoyToTheGirl() {
    BackEnd.signIn("13900030001", 1);
    int[] girl = new int[1];
    String girlToken = other("13900030002", 2, girl);
    PaidTopUp.grant(BackEnd.start(), "13900030001", 100);
    openHome();

    AtvChat chat = open(AtvChat.class, new Intent().putExtra("userId", girl[0])).get();
    DialogFragment sheet = sendFirstGift(chat);

    BackEnd.await("the sheet to close after sending", () -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
    RecyclerView messages = chat.findViewById(R.id.chatLayout);
    BackEnd.await("the gift bubble with its picture",
        () -> IntStream.range(0, messages.getChildCount()).anyMatch(i -> picture(messages.getChildAt(i))));
    assertEquals("90", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
    assertEquals("10", wallet(girlToken).get("goldBalance").getAsString());
  }

  @Test
  public void aGiftWithoutEnoughCoinsOffersTopUp() {
    BackEnd.signIn("13900030003", 1);
    int[] girl = new int[1];
    other("13900030004", 2, girl);

    PopGift sheet = sendFirstGift(open(AtvChat.class, new Intent().putExtra("userId", girl[0])).get());

    BackEnd.await("the insufficient-balance alert", () -> ShadowDialog.getLatestDialog() != sheet.getDialog()
        && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog alert = ShadowDialog.getLatestDialog();
    assertEquals("余额不足", ((TextView) alert.findViewById(io.rong.imlib.R.id.title)).getText().toString());
    alert.findViewById(R.id.cancel).performClick();
    Intent next = shadowOf(sheet.requireActivity()).getNextStartedActivity();
    assertEquals(AtvPipeline.class.getName(), next.getComponent().getClassName());
    assertEquals("0", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }

  private static final List<ActivityController<?>> OPENED = new ArrayList<>();

  @After
  public void closeScreens() {
    for (ActivityController<?> screen : OPENED) {
      if (!screen.get().isDestroyed()) {
        screen.pause().stop().destroy();
      }
    }
    OPENED.clear();
    AccountJobsTest.freshProcess();
  }

  /** Opens a screen as the system would for the intent; closeScreens closes it again. */
  private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    OPENED.add(controller);
    return controller;
  }

  @Test
  public void aVoiceCallFromTheChatIsBilledWindowedAndHungUp() {
    BackEnd.signIn("13900030005", 1);
    int[] girl = new int[1];
    String girlToken = other("13900030006", 2, girl);
    BackEnd.call(girlToken, "setVideoPe", "price", "60");
    BackEnd.call(girlToken, "setVoicePe", "price", "30");
    PaidTopUp.grant(BackEnd.start(), "13900030005", 200);
    openHome();
    ActivityController<AtvChat> chat = open(AtvChat.class, new Intent().putExtra("userId", girl[0]));

    ViewGroup sheet = priceSheet(chat.get());
    String coin = chat.get().getString(R.string.in_coin);
    assertEquals("视频通话（60" + coin + "/分钟）", text(sheet.getChildAt(1)));
    assertEquals("语音通话（30" + coin + "/分钟）", text(sheet.getChildAt(2)));
    tap(sheet.getChildAt(2));
    BackEnd.await("the invite", () -> callStatus() == 1);
    ActivityController<AtvLive> live = open(AtvLive.class, started(AtvLive.class));
    chat.pause();

    BackEnd.call(girlToken, "streamReceiverAcceptInvite");
    BackEnd.await("the call to start", () -> callStatus() == 3);
    assertEquals(3, heart(girlToken).get("callStatus").getAsInt());
    assertEquals(Integer.valueOf(1), StreamController.INSTANCE.getStreamStatus().getCallType());
    // The first minute is charged up front.
    assertEquals("170", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
    assertEquals("30", wallet(girlToken).get("goldBalance").getAsString());

    tap(live.get().findViewById(R.id.windowMode));
    assertTrue(live.get().isFinishing());
    live.pause().stop().destroy();
    chat.resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View window = floatingWindow(chat.get().getWindow().getDecorView());
    assertTrue(window.isShown() && window.getWidth() > 0);
    touch(window, MotionEvent.ACTION_DOWN);
    touch(window, MotionEvent.ACTION_UP);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    AtvStream call = open(AtvStream.class, started(AtvStream.class)).get();
    // The window is gone now; two more heartbeats show the keep-alive goes on (the window's ticker once stopped it).
    for (int beat = 0; beat < 2; beat++) {
      StreamStatus seen = StreamController.INSTANCE.getCallHeartStatusLive().getValue();
      BackEnd.await("a heartbeat", () -> StreamController.INSTANCE.getCallHeartStatusLive().getValue() != seen);
    }

    tap(call.findViewById(R.id.streamClose));
    BackEnd.await("the call to end", () -> StreamController.INSTANCE.getStreamStatus() == null);
    assertNull(StreamController.INSTANCE.getIsSender());
    // The girl's next heartbeat tells the end once; later ones carry no call.
    assertEquals(0, heart(girlToken).get("callStatus").getAsInt());
    assertNull(heart(girlToken));
  }

  @Test
  public void aGirlOnDoNotDisturbRefusesTheCall() {
    BackEnd.signIn("13900030013", 1);
    int[] girl = new int[1];
    String girlToken = other("13900030014", 2, girl);
    BackEnd.call(girlToken, "setVideoPe", "price", "60");
    BackEnd.call(girlToken, "preventHarassSet", "type", "1", "status", "1");
    PaidTopUp.grant(BackEnd.start(), "13900030013", 100);
    openHome();
    AtvChat chat = open(AtvChat.class, new Intent().putExtra("userId", girl[0])).get();

    ViewGroup sheet = priceSheet(chat);
    assertEquals("视频通话（勿扰）", text(sheet.getChildAt(1)));
    tap(sheet.getChildAt(1));

    BackEnd.await("the refusal", () -> "对方开启了勿扰模式".equals(ShadowToast.getTextOfLatestToast()));
    BackEnd.await("the idle state", () -> StreamController.INSTANCE.getStreamStatus() == null);
    assertNull(heart(girlToken));
    assertEquals("100", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }

  @Test
  public void idleHeartbeatsGoOnUntilTheAccountSignsInElsewhere() {
    BackEnd.signIn("13900030015", 1);
    long since = System.currentTimeMillis();
    List<KeepAliveInfo> beats = new ArrayList<>();
    Observer<KeepAliveInfo> beat = beats::add;
    KeepAlivesKt.getKeepAliveInfoLive().observeForever(beat);
    try {
      openHome();
      BackEnd.await("the first heartbeat", () -> beats.stream()
          .anyMatch(b -> b != null && b.getServerTime() != null && b.getServerTime() > since));
    } finally {
      KeepAlivesKt.getKeepAliveInfoLive().removeObserver(beat);
    }
    // An idle beat carries no call, so the app runs no call teardown on it.
    assertNull(beats.get(beats.size() - 1).getCallHeartInfo());

    BackEnd.otherUser("13900030015");
    // The next beat, twenty seconds on, finds the session gone: one sign-in screen, and it stays.
    Intent[] signIn = new Intent[1];
    BackEnd.await("the sign-in screen", () -> (signIn[0] = started(ChooseLoginActivity.class)) != null);
    ChooseLoginActivity screen = open(ChooseLoginActivity.class, signIn[0]).get();
    BackEnd.await("the signed-out session", () -> AccountKt.getAccountToken().isEmpty());
    assertNull(started(ChooseLoginActivity.class));
    assertFalse(screen.isFinishing());
  }

  @Test
  public void aBeautyValueSetInTheProfilePanelReachesTheRenderer() {
    BackEnd.signIn("13900030016", 1);
    AtvHome home = openHome();
    tap(home.findViewById(R.id.profile));
    tap(home.findViewById(R.id.menuBeauty));
    AtvBeauty beauty = open(AtvBeauty.class, started(AtvBeauty.class)).get();
    tap(beauty.findViewById(R.id.beautyImage));

    Dialog panel = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BeautyDialog).findFirst().get();
    SeekBar whiten = panel.findViewById(R.id.beauty_box_color_level);
    assertTrue(whiten.isShown() && whiten.getWidth() > 0);
    whiten.setProgress(60);

    assertEquals(0.6f, BeautyKt.getFuRenderer().getParam("color_level"), 0.001f);
    FURenderer renderer = new FURenderer.Builder(home).build();
    BeautyKt.applyBeautyParams(renderer);
    assertEquals(0.6f, renderer.getParam("color_level"), 0.001f);
  }

  @Test
  public void anIncomingVideoCallIsAcceptedOnTheCallScreen() {
    int boy = BackEnd.signIn("13900030010", 1).getId();
    int[] girl = new int[1];
    String girlToken = other("13900030011", 2, girl);
    BackEnd.call(girlToken, "setVideoPe", "price", "60");
    PaidTopUp.grant(BackEnd.start(), "13900030010", 100);
    openHome();
    open(AtvChat.class, new Intent().putExtra("userId", girl[0]));

    BackEnd.call(girlToken, "inviteCall", "userId", String.valueOf(boy), "channelchanse", "2");
    BackEnd.await("the incoming invite", () -> callStatus() == 1);
    assertEquals(Boolean.FALSE, StreamController.INSTANCE.getIsSender());
    AtvLive screen = open(AtvLive.class, started(AtvLive.class)).get();
    tap(screen.findViewById(R.id.streamConfirm));
    BackEnd.await("the accepted call", () -> callStatus() == 2);

    BackEnd.call(girlToken, "startCall");
    BackEnd.await("the call to start", () -> callStatus() == 3);
    // The boy pays though the girl called.
    assertEquals("40", wallet(AccountKt.getAccountToken()).get("balance").getAsString());

    BackEnd.call(girlToken, "closeCall", "closeReason", "0");
    BackEnd.await("the call to end", () -> StreamController.INSTANCE.getStreamStatus() == null);
    assertTrue(screen.isFinishing());
  }

  @Test
  public void finishedRefusedCancelledAndUnansweredCallsReadRightInBothChats() {
    int boy = BackEnd.signIn("13900830001", 1).getId();
    int[] girl = new int[1];
    String girlToken = other("13900830002", 2, girl);
    BackEnd.call(girlToken, "setVoicePe", "price", "30");
    PaidTopUp.grant(BackEnd.start(), "13900830001", 200);
    openHome();
    AtvChat chat = open(AtvChat.class, new Intent().putExtra("userId", girl[0])).get();

    // Finished: she answers, he hangs up.
    AtvLive live = voiceCall(chat);
    BackEnd.call(girlToken, "streamReceiverAcceptInvite");
    BackEnd.await("the call to start", () -> callStatus() == 3);
    BackEnd.click(live.findViewById(R.id.streamClose));
    BackEnd.await("the idle state", () -> StreamController.INSTANCE.getStreamStatus() == null);
    // Refused by her.
    voiceCall(chat);
    BackEnd.call(girlToken, "streamReceiverRefuseInvite");
    BackEnd.await("the idle state", () -> StreamController.INSTANCE.getStreamStatus() == null);
    // Cancelled by him.
    BackEnd.click(voiceCall(chat).findViewById(R.id.streamCancel));
    BackEnd.await("the idle state", () -> StreamController.INSTANCE.getStreamStatus() == null);
    // Unanswered: a minute on, her next heartbeat ends the invite.
    voiceCall(chat);
    InviteTimeout.pass(BackEnd.start(), "13900830001");
    BackEnd.call(girlToken, "keepAlive");
    BackEnd.await("the idle state", () -> StreamController.INSTANCE.getStreamStatus() == null);

    BackEnd.await("his four call records", () -> callRecords(chat).size() == 4);
    List<String> his = callRecords(chat);
    assertTrue(his.get(0), his.get(0).matches("通话结束 00:0\\d"));
    assertEquals(List.of("对方已拒绝", "已取消呼叫", "对方无应答"), his.subList(1, 4));

    BackEnd.signIn("13900830002");
    BackEnd.home();
    BackEnd.await("her IM connection", () -> String.valueOf(girl[0]).equals(RongCoreClient.getInstance().getCurrentUserId()));
    AtvChat hers = open(AtvChat.class, new Intent().putExtra("userId", boy)).get();
    BackEnd.await("her four call records", () -> callRecords(hers).size() == 4);
    List<String> her = callRecords(hers);
    assertTrue(her.get(0), her.get(0).matches("对方已挂断，通话结束 00:0\\d"));
    assertEquals(List.of("已拒绝", "对方已取消呼叫", "超时未接来电"), her.subList(1, 4));
  }

  /** Calls the chat's other user by voice from its price sheet; returns the call screen once the invite rings. */
  private static AtvLive voiceCall(AtvChat chat) {
    BackEnd.click(priceSheet(chat).getChildAt(2));
    BackEnd.await("the invite", () -> callStatus() == 1);
    return open(AtvLive.class, started(AtvLive.class)).get();
  }

  /** The texts of the call records the chat shows, oldest first. */
  private static List<String> callRecords(AtvChat chat) {
    RecyclerView list = chat.findViewById(R.id.chatLayout);
    List<String> records = new ArrayList<>();
    for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
      View row = list.getLayoutManager().findViewByPosition(i);
      if (row != null && row.findViewById(R.id.callStatus) != null && row.findViewById(R.id.value).isShown()) {
        records.add(((TextView) row.findViewById(R.id.value)).getText().toString());
      }
    }
    return records;
  }

  @Test
  public void theVideoInviteIsOfferedOnlyToABoyWhoseCoinsCoverAMinute() {
    BackEnd.signIn("13900840001", 1);
    String girlToken = other("13900840002", 2, new int[1]);
    BackEnd.call(girlToken, "setVoicePe", "price", "30");
    AtvHome home = openHome();
    long later = System.currentTimeMillis() + 2000;
    BackEnd.await("the home's requests", () -> System.currentTimeMillis() > later);
    assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogVideoInvent"));

    PaidTopUp.grant(BackEnd.start(), "13900840001", 30);
    AtvHome again = BackEnd.home();
    BackEnd.await("the invite prompt", () -> again.getSupportFragmentManager().findFragmentByTag("DialogVideoInvent") != null);
    BackEnd.click(((DialogVideoInvent) again.getSupportFragmentManager().findFragmentByTag("DialogVideoInvent")).binding.layoutCall);
    BackEnd.await("the invite", () -> callStatus() == 1);
    BackEnd.call(girlToken, "streamReceiverRefuseInvite");
    BackEnd.await("the refused invite", () -> callStatus() == -1);
  }

  /** Starts the app as the signed-in user does: consent on AtvLauncher, AtvHome and its notice; returns once IM is in. */
  private static AtvHome openHome() {
    AtvLauncher launcher = open(AtvLauncher.class, new Intent()).get();
    launcher.dialog.findViewById(R.id.btn_agree).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AtvHome home = open(AtvHome.class, started(AtvHome.class)).get();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    BackEnd.await("the IM connection", () -> RtmSDK.INSTANCE.getConnectionStatusFlow().getValue() == ConnectionStatus.CONNECTED
        && String.valueOf(AccountKt.getSelfId()).equals(RongCoreClient.getInstance().getCurrentUserId()));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
    return home;
  }

  /** Taps the chat's call button; returns the items of the price sheet (top up, video, voice). */
  private static ViewGroup priceSheet(AtvChat chat) {
    tap(chat.findViewById(R.id.audioCall));
    BackEnd.await("the price sheet", () -> ShadowDialog.getShownDialogs().stream()
        .anyMatch(d -> d.isShowing() && d.findViewById(R.id.menusLayout) != null));
    return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.menusLayout) != null)
        .reduce((a, b) -> b).get().findViewById(R.id.menusLayout);
  }

  private static void tap(View view) {
    assertTrue(view.isShown());
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(View item) {
    return item instanceof TextView ? ((TextView) item).getText().toString() : text(((ViewGroup) item).getChildAt(0));
  }

  /** The next screen of that class the app started, if any. */
  private static Intent started(Class<?> screen) {
    for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
      if (i.getComponent().getClassName().equals(screen.getName())) {
        return i;
      }
    }
    return null;
  }

  private static View floatingWindow(View view) {
    if (view instanceof RenderFloatLayoutOutSide) {
      return ((ViewGroup) view).getChildAt(0);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = floatingWindow(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** A touch at the middle of the floating window, sent to the overlay that holds it. */
  private static void touch(View window, int action) {
    View overlay = (View) window.getParent();
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, window.getX() + window.getWidth() / 2f,
        window.getY() + window.getHeight() / 2f, 0);
    overlay.dispatchTouchEvent(event);
    event.recycle();
  }

  /** The call the user's next heartbeat reports, or null. */
  private static JsonObject heart(String token) {
    JsonElement info = BackEnd.call(token, "keepAlive").getAsJsonObject().get("callHeartInfo");
    return info == null || info.isJsonNull() ? null : info.getAsJsonObject();
  }

  /** Whether the view's picture (id image) shows a loaded, non-empty drawable. */
  private static boolean picture(View item) {
    ImageView image = item.findViewById(R.id.image);
    Drawable d = image == null ? null : image.getDrawable();
    return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
  }

  private static int callStatus() {
    return StreamController.INSTANCE.getStreamStatus() == null ? -1
        : StreamController.INSTANCE.getStreamStatus().getCallStatus() == null ? -1
        : StreamController.INSTANCE.getStreamStatus().getCallStatus();
  }

  /** Opens the top-up screen, picks its first product and accepts the top-up terms on the purchase sheet. */
  public static DialogFragment pickFirstProduct(AtvPipeline screen) {
    RecyclerView products = screen.findViewById(R.id.productLayout);
    BackEnd.await("the products", () -> products.getChildCount() > 0);
    products.getChildAt(0).performClick();
    BackEnd.await("the purchase sheet", () -> screen.getSupportFragmentManager().findFragmentByTag("PopPurchase") != null);
    DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PopPurchase");
    assertEquals("获得60" + screen.getString(R.string.in_coin),
        ((TextView) sheet.requireView().findViewById(R.id.take)).getText().toString());
    sheet.requireView().findViewById(R.id.state).performClick();
    return sheet;
  }

  @Test
  public void aTopUpPaidWithAlipayStaysUnpaid() {
    BackEnd.signIn("13900030007", 1);

    AtvPipeline screen = Robolectric.buildActivity(AtvPipeline.class).setup().get();
    pickFirstProduct(screen).requireView().findViewById(R.id.payWithAli).performClick();

    BackEnd.await("the payment result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("0", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }

  /** Back from paying, the sheet reads the wallet again; a rise from 90 to 100 is a rise in numbers, not in text. */
  @Test
  public void aTopUpFrom90To100SaysPaid() {
    BackEnd.signIn("13900150011", 1);
    PaidTopUp.grant(BackEnd.start(), "13900150011", 90);
    ActivityController<AtvPipeline> screen = Robolectric.buildActivity(AtvPipeline.class).setup();
    TextView balance = pickFirstProduct(screen.get()).requireView().findViewById(io.rong.imlib.R.id.info);
    BackEnd.await("the balance of 90", () -> "90".contentEquals(balance.getText()));
    ShadowToast.reset();

    PaidTopUp.grant(BackEnd.start(), "13900150011", 10);
    screen.pause().resume();
    BackEnd.await("the paid message", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    // The sheet reloads its balance with a request of its own after the message.
    BackEnd.await("the balance of 100", () -> "100".contentEquals(balance.getText()));
  }

  @Test
  public void aTopUpPaidWithWeChatStaysUnpaid() {
    BackEnd.signIn("13900030012", 1);

    AtvPipeline screen = Robolectric.buildActivity(AtvPipeline.class).setup().get();
    DialogFragment sheet = pickFirstProduct(screen);
    sheet.requireView().findViewById(R.id.payWithWx).performClick();

    // The order is handed to WeChat and the sheet closes; no payment comes back.
    BackEnd.await("the order handed to WeChat", () -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
    assertEquals("0", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }
}
