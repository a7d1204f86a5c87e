package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xiaoxinrui.pingtai.R;

import core.ExtensionsKt;
import core.Native;
import core.RtmSDK;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import melnovio.tenacity.tas.content.AtvPipeline;
import melnovio.tenacity.tas.content.PopGift;
import melnovio.tenacity.tas.content.chat.AtvChat;
import melnovio.tenacity.tas.content.stream.AtvLive;
import melnovio.tenacity.tas.content.stream.StreamController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.PaidTopUp;

/** Calls, gifts and top-up (jobs.md sections 5-7): the jobs that spend or buy coins, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
  /** Signs the app's user in and picks the gender with the app's own gender step. */
  private static int signInAs(String phone, int gender) {
    BackEnd.signIn(phone);
    AccountKt.requestSelectGender(gender, "");
    BackEnd.await("the gender", () -> Integer.valueOf(gender).equals(AccountKt.loadSelfInfo().getGender()));
    return AccountKt.loadSelfInfo().getId();
  }

  /** Another user with the given gender; returns its token and fills id[0]. */
  private static String other(String phone, int gender, int[] id) {
    String token = BackEnd.otherUser(phone);
    BackEnd.call(token, "updateGenderAndInviteCode", "gender", String.valueOf(gender));
    id[0] = BackEnd.call(token, "selfUserInfo").getAsJsonObject().get("id").getAsInt();
    return token;
  }

  private static JsonObject wallet(String token) {
    return BackEnd.call(token, "walletData").getAsJsonObject();
  }

  /** Opens the gift sheet from the chat screen's gift menu and sends its first gift. */
  private static PopGift sendFirstGift(int toUserId) {
    AtvChat chat = Robolectric.buildActivity(AtvChat.class, new Intent().putExtra("userId", toUserId)).setup().get();
    chat.findViewById(R.id.gift).performClick();
    BackEnd.await("the gift sheet", () -> chat.getSupportFragmentManager().findFragmentByTag("PopGift") != null);
    PopGift sheet = (PopGift) chat.getSupportFragmentManager().findFragmentByTag("PopGift");
    RecyclerView gifts = sheet.requireView().findViewById(R.id.giftLayout);
    BackEnd.await("the gift list", () -> gifts.getChildCount() > 0);
    gifts.getChildAt(0).findViewById(R.id.gift).performClick();
    sheet.requireView().findViewById(R.id.send).performClick();
    return sheet;
  }

  @Test
  public void sendingAGiftMovesCoinsFromTheBoyToTheGirl() {
    signInAs("13900030001", 1);
    int[] girl = new int[1];
    String girlToken = other("13900030002", 2, girl);
    PaidTopUp.grant(BackEnd.start(), "13900030001", 100);

    DialogFragment sheet = sendFirstGift(girl[0]);

    BackEnd.await("the sheet to close after sending", () -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
    assertEquals("90", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
    assertEquals("10", wallet(girlToken).get("goldBalance").getAsString());
  }

  @Test
  public void aGiftWithoutEnoughCoinsOffersTopUp() {
    signInAs("13900030003", 1);
    int[] girl = new int[1];
    other("13900030004", 2, girl);

    PopGift sheet = sendFirstGift(girl[0]);

    BackEnd.await("the insufficient-balance alert", () -> ShadowDialog.getLatestDialog() != sheet.getDialog()
        && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog alert = ShadowDialog.getLatestDialog();
    assertEquals("余额不足", ((TextView) alert.findViewById(io.rong.imlib.R.id.title)).getText().toString());
    alert.findViewById(R.id.cancel).performClick();
    Intent next = shadowOf(sheet.requireActivity()).getNextStartedActivity();
    assertEquals(AtvPipeline.class.getName(), next.getComponent().getClassName());
    assertEquals("0", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }

  /** The app's JNI key library is not part of the tree; the video engine stand-in needs no real keys. */
  @Implements(Native.class)
  public static class ShadowNative {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long streamAppId() {
      return 0;
    }

    @Implementation
    protected String streamAppSign() {
      return "";
    }
  }

  @Test
  @Config(shadows = ShadowNative.class, instrumentedPackages = "core.Native")
  public void aVideoCallIsInvitedAcceptedBilledAndHungUp() {
    signInAs("13900030005", 1);
    int[] girl = new int[1];
    String girlToken = other("13900030006", 2, girl);
    BackEnd.call(girlToken, "setVideoPe", "price", "60");
    BackEnd.call(girlToken, "setVoicePe", "price", "30");
    PaidTopUp.grant(BackEnd.start(), "13900030005", 200);
    startCalls();

    AtvChat chat = Robolectric.buildActivity(AtvChat.class, new Intent().putExtra("userId", girl[0])).setup().get();
    chat.findViewById(R.id.audioCall).performClick();
    BackEnd.await("the price sheet", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.menusLayout) != null);
    // Items: top up, video, voice.
    ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menusLayout)).getChildAt(1).performClick();
    BackEnd.await("the invite", () -> callStatus() == 1);
    Intent live = shadowOf(chat).getNextStartedActivity();
    assertEquals(AtvLive.class.getName(), live.getComponent().getClassName());
    AtvLive screen = Robolectric.buildActivity(AtvLive.class, live).setup().get();

    BackEnd.call(girlToken, "streamReceiverAcceptInvite");
    BackEnd.await("the call to start", () -> callStatus() == 3);
    assertEquals(Integer.valueOf(2), StreamController.INSTANCE.getStreamStatus().getCallType());
    // The first minute of video is charged up front.
    assertEquals("140", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
    assertEquals("60", wallet(girlToken).get("goldBalance").getAsString());

    screen.findViewById(R.id.streamClose).performClick();
    BackEnd.await("the call to end", () -> StreamController.INSTANCE.getStreamStatus() == null);
    assertTrue(screen.isFinishing());
    assertNull(StreamController.INSTANCE.getIsSender());
    assertEquals(0, BackEnd.call(girlToken, "keepAlive").getAsJsonObject()
        .getAsJsonObject("callHeartInfo").get("callStatus").getAsInt());
  }

  /** What consent and AtvHome start for a signed-in user: the IM connection and the stream controller. */
  private static void startCalls() {
    ExtensionsKt.initializeApp(RuntimeEnvironment.getApplication());
    RtmSDK.INSTANCE.initialize();
    RtmSDK.INSTANCE.connect();
    BackEnd.await("the IM connection", () -> RtmSDK.INSTANCE.getConnectionStatusFlow().getValue() == ConnectionStatus.CONNECTED);
    StreamController.INSTANCE.initialize();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
  }

  @Test
  @Config(shadows = ShadowNative.class, instrumentedPackages = "core.Native")
  public void anIncomingVideoCallIsAcceptedOnTheCallScreen() {
    int boy = signInAs("13900030010", 1);
    int[] girl = new int[1];
    String girlToken = other("13900030011", 2, girl);
    BackEnd.call(girlToken, "setVideoPe", "price", "60");
    PaidTopUp.grant(BackEnd.start(), "13900030010", 100);
    startCalls();
    AtvChat chat = Robolectric.buildActivity(AtvChat.class, new Intent().putExtra("userId", girl[0])).setup().get();

    BackEnd.call(girlToken, "inviteCall", "userId", String.valueOf(boy), "channelchanse", "2");
    BackEnd.await("the incoming invite", () -> callStatus() == 1);
    assertEquals(Boolean.FALSE, StreamController.INSTANCE.getIsSender());
    Intent live = shadowOf(chat).getNextStartedActivity();
    assertEquals(AtvLive.class.getName(), live.getComponent().getClassName());
    AtvLive screen = Robolectric.buildActivity(AtvLive.class, live).setup().get();
    screen.findViewById(R.id.streamConfirm).performClick();
    BackEnd.await("the accepted call", () -> callStatus() == 2);

    BackEnd.call(girlToken, "startCall");
    BackEnd.await("the call to start", () -> callStatus() == 3);
    // The boy pays though the girl called.
    assertEquals("40", wallet(AccountKt.getAccountToken()).get("balance").getAsString());

    BackEnd.call(girlToken, "closeCall", "closeReason", "0");
    BackEnd.await("the call to end", () -> StreamController.INSTANCE.getStreamStatus() == null);
    assertTrue(screen.isFinishing());
  }

  private static int callStatus() {
    return StreamController.INSTANCE.getStreamStatus() == null ? -1
        : StreamController.INSTANCE.getStreamStatus().getCallStatus() == null ? -1
        : StreamController.INSTANCE.getStreamStatus().getCallStatus();
  }

  /** Opens the top-up screen, picks its first product and accepts the top-up terms on the purchase sheet. */
  private static DialogFragment pickFirstProduct(AtvPipeline screen) {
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
    signInAs("13900030007", 1);

    AtvPipeline screen = Robolectric.buildActivity(AtvPipeline.class).setup().get();
    pickFirstProduct(screen).requireView().findViewById(R.id.payWithAli).performClick();

    BackEnd.await("the payment result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("0", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }

  /** Back from paying, the sheet reads the wallet again; a rise from 90 to 100 is a rise in numbers, not in text. */
  @Test
  public void aTopUpFrom90To100SaysPaid() {
    signInAs("13900150011", 1);
    PaidTopUp.grant(BackEnd.start(), "13900150011", 90);
    ActivityController<AtvPipeline> screen = Robolectric.buildActivity(AtvPipeline.class).setup();
    TextView balance = pickFirstProduct(screen.get()).requireView().findViewById(io.rong.imlib.R.id.info);
    BackEnd.await("the balance of 90", () -> "90".contentEquals(balance.getText()));
    ShadowToast.reset();

    PaidTopUp.grant(BackEnd.start(), "13900150011", 10);
    screen.pause().resume();
    BackEnd.await("the paid message", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("100", balance.getText().toString());
  }

  @Test
  public void aTopUpPaidWithWeChatStaysUnpaid() {
    signInAs("13900030012", 1);

    AtvPipeline screen = Robolectric.buildActivity(AtvPipeline.class).setup().get();
    DialogFragment sheet = pickFirstProduct(screen);
    sheet.requireView().findViewById(R.id.payWithWx).performClick();

    // The order is handed to WeChat and the sheet closes; no payment comes back.
    BackEnd.await("the order handed to WeChat", () -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
    assertEquals("0", wallet(AccountKt.getAccountToken()).get("balance").getAsString());
  }
}
