package melnovio.tenacity.tas.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.xiaoxinrui.pingtai.R;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import melnovio.tenacity.app.BitmapHolder;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.BackEnd;
import melnovio.tenacity.tas.BuildConfig;
import melnovio.tenacity.tas.CoinJobsTest;
import melnovio.tenacity.tas.content.invite.AtvInviteSummaries;
import melnovio.tenacity.tas.content.invite.newui.AtvIncomeDetail;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.AccountInfo;
import melnovio.tenacity.util.ThemeManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import stubserver.StartSettings;

/**
 * Earnings, invite, heart level and update jobs reached from AtvHome's profile tab, against the stub back end. Native
 * graphics draw the real QR and face images, and keep these tests in a sandbox apart from the call tests: AtvHome starts
 * process-wide state (activity counting, keep-alive, IM) that would otherwise reach them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTabJobsTest {
  private static final String NAME = "张丽";
  private static final String ID_CARD = "11010119900101123X";
  private static final String CARD = "6222021234567890123";
  private final List<ActivityController<?>> screens = new ArrayList<>();

  /** Signing out as the app does also ends what AtvHome started (IM connection, keep-alive polling). */
  @After
  public void signOutAndCloseScreens() {
    AccountKt.signOut();
    BackEnd.await("the sign-out", () -> AccountKt.loadSelfInfo() == null);
    for (ActivityController<?> screen : screens) {
      screen.pause().stop().destroy();
    }
    StartSettings.apply(BackEnd.start());
    AccountKt.getAppConfigState().setValue(null); // a new process holds no announced version
  }

  @Test
  public void girlBindsHerFaceThenAlipayAndABankCardInAccountSecurity() {
    BackEnd.signIn("13900170001", 2);
    AtvAuth auth = open(AtvAuth.class, click(profileTab().findViewById(R.id.menuAuth), AtvAuth.class));
    type(auth, R.id.realNameInput, NAME);
    type(auth, R.id.num18, ID_CARD);
    auth.findViewById(R.id.submitBindName).performClick();

    // The capture screen hands the camera frame back through BitmapHolder.
    BackEnd.await("the face section", () -> auth.findViewById(R.id.submitBindFace).isShown());
    click(auth.findViewById(R.id.submitBindFace), AtvTakeFace.class);
    // initializeApp runs once a process, so Tiny would still write into an earlier test's app folders.
    Tiny.getInstance().init(RuntimeEnvironment.getApplication());
    BitmapHolder.cachedBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    BitmapHolder.bitmapSubject.setValue(new Object());
    TextView face = auth.findViewById(R.id.faceStatus);
    BackEnd.await("the bound face", () -> face.getText().toString().startsWith("已绑定"));

    click(auth.findViewById(R.id.rebindAli), null);
    type(auth, R.id.realNameInput3, NAME);
    type(auth, R.id.num183, ID_CARD);
    type(auth, R.id.aliText, "13900170001");
    type(auth, R.id.phone, "13900170001");
    auth.findViewById(R.id.submitBindAli).performClick();
    TextView ali = auth.findViewById(R.id.aliStatus);
    BackEnd.await("the bound Alipay account", () -> "已绑定(13900170001)".contentEquals(ali.getText()));

    click(auth.findViewById(R.id.rebindStash), null);
    type(auth, R.id.realNameInput2, NAME);
    type(auth, R.id.num182, ID_CARD);
    type(auth, R.id.num32, CARD);
    auth.findViewById(R.id.queryCardRef).performClick();
    MaterialEditText bank = auth.findViewById(R.id.num32Ref);
    BackEnd.await("the bank name", () -> "中国工商银行".contentEquals(bank.getInput().getText()));
    // Another card number after the query: its bank was not looked up.
    type(auth, R.id.num32, "6228481234567890123");
    auth.findViewById(R.id.submitBindStash).performClick();
    BackEnd.await("the query tip", () -> "请查询开户行".equals(ShadowToast.getTextOfLatestToast()));
    type(auth, R.id.num32, CARD);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    auth.findViewById(R.id.submitBindStash).performClick();
    TextView card = auth.findViewById(R.id.stashStatus);
    BackEnd.await("the bound card", () -> ("已绑定(中国工商银行|" + CARD + ")").contentEquals(card.getText()));
  }

  @Test
  public void withdrawalsGoToTheChosenAccountAndTheAgreementOpens() throws IOException {
    AccountInfo girl = BackEnd.signIn("13900170011", 2);
    bindFaceAndAccounts("13900170011");
    IncomeJobsTest.giftFromBoy("13900170012", girl.getId());

    AtvWithdraw screen = open(AtvWithdraw.class, click(profileTab().findViewById(R.id.layoutMineBase_Recharge), AtvWithdraw.class));
    TextView takeAble = screen.findViewById(R.id.takeAble);
    BackEnd.await("the withdrawable amount", () -> "可提52元".contentEquals(takeAble.getText()));
    screen.findViewById(R.id.state).performClick();
    type(screen, R.id.take, "10");
    click(screen.findViewById(R.id.takeType2Layout), null);
    screen.findViewById(R.id.submit).performClick();
    // The account reload that follows would select the bank card again; it ends before Alipay is picked.
    BackEnd.await("the bank withdrawal", () -> "可提42元".contentEquals(takeAble.getText())
        && Boolean.FALSE.equals(AccountKt.getRefreshingState().getValue()));
    click(screen.findViewById(R.id.takeType1Layout), null);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    screen.findViewById(R.id.submit).performClick();
    BackEnd.await("the Alipay withdrawal", () -> "可提32元".contentEquals(takeAble.getText()));

    JsonArray log = BackEnd.call(AccountKt.getAccountToken(), "getWithdrawLog", "pageNo", "1").getAsJsonArray();
    assertEquals("13900170011", log.get(0).getAsJsonObject().get("account").getAsString());
    assertEquals(CARD, log.get(1).getAsJsonObject().get("account").getAsString());

    String url = click(screen.findViewById(R.id.withdrawPolicy), AtvH5.class).getStringExtra("url");
    try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      assertTrue(page.body().string().contains("灵活就业合作伙伴协议"));
    }
  }

  @Test
  public void theThemeButtonSwitchesToDarkAndBack() {
    BackEnd.signIn("13900870031", 1);
    View light = profileTab().findViewById(R.id.light);
    click(light, null);
    assertEquals(false, ThemeManager.getTheme().getValue());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(light, null);
    assertEquals(true, ThemeManager.getTheme().getValue());
  }

  @Test
  public void ledgersShowSignedAmountsAndTopUpsTheirBonus() {
    AccountInfo girl = BackEnd.signIn("13900170021", 2);
    IncomeJobsTest.verifyAndBindAli("13900170021");
    IncomeJobsTest.giftFromBoy("13900170022", girl.getId());
    BackEnd.call(AccountKt.getAccountToken(), "applyWithdraw", "amount", "20", "type", "2", "source", "0");

    AtvHome home = profileTab();
    AtvWithdraw withdraw = open(AtvWithdraw.class, click(home.findViewById(R.id.layoutMineBase_Recharge), AtvWithdraw.class));
    assertEquals("+520", ledgerAmount(withdraw, R.id.outCoinTake));
    assertEquals("-200", ledgerAmount(withdraw, R.id.outCoinCost));
    AtvIncomeDetail detail = open(AtvIncomeDetail.class, null);
    View row = IncomeJobsTest.firstRow(detail.findViewById(R.id.recyclerView));
    assertEquals("+520", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());

    AtvPipeline topUp = open(AtvPipeline.class, click(home.findViewById(R.id.menuBalance), AtvPipeline.class));
    RecyclerView products = topUp.findViewById(R.id.productLayout);
    IncomeJobsTest.firstRow(products);
    assertEquals("", ((TextView) products.getChildAt(0).findViewById(R.id.extra)).getText().toString());
    assertEquals("赠 30金币", ((TextView) products.getChildAt(1).findViewById(R.id.extra)).getText().toString());
  }

  @Test
  public void heartLevelShowsTasksAndGreetingsLeftAndTheTaskCentreOpensWhereTasksAreDone() {
    BackEnd.signIn("13900170031", 2);
    String token = AccountKt.getAccountToken();
    String boy = BackEnd.otherUser("13900170032", 1);
    BackEnd.call(token, "sayHelloAdd", "content", "你好呀");
    BackEnd.call(token, "sayHelloByGirl", "userId", BackEnd.call(boy, "accountInfo").getAsJsonObject().get("id").getAsString());

    AtvGirlLv level = open(AtvGirlLv.class, click(profileTab().findViewById(R.id.menuGirlLv), AtvGirlLv.class));
    TextView left = level.findViewById(R.id.todaySayHelloLeft);
    // Setting a greeting is one of the tasks that add ten greetings a day.
    BackEnd.await("the greetings left", () -> "剩余打招呼 59/60".contentEquals(left.getText()));
    View greetingTask = IncomeJobsTest.firstRow(level.findViewById(R.id.sayHelloListLayout));
    assertEquals("0/1", ((TextView) greetingTask.findViewById(R.id.taskProgress)).getText().toString());
    View todayTask = IncomeJobsTest.firstRow(level.findViewById(R.id.taskListLayout));
    assertEquals("今日心动值", ((TextView) todayTask.findViewById(R.id.taskTitle)).getText().toString());

    BackEnd.await("the task centre button", () -> level.findViewById(R.id.girlTask).isShown());
    level.findViewById(R.id.girlTask).performClick();
    BackEnd.await("the task sheet", () -> level.getSupportFragmentManager().findFragmentByTag("PopGirlTask") != null);
    View sheet = ((DialogFragment) level.getSupportFragmentManager().findFragmentByTag("PopGirlTask")).requireView();
    RecyclerView tasks = sheet.findViewById(R.id.recyclerView);
    IncomeJobsTest.firstRow(tasks);
    View faceTask = (View) withText(tasks, "完成真人认证").getParent();
    assertTrue(((View) withText(tasks, "设置打招呼内容").getParent()).findViewById(R.id.stateCompleted).isShown());
    click(faceTask.findViewById(R.id.stateTodo), AtvAuth.class);
  }

  @Test
  public void exploreOffersTheNewGirlHerTaskSheet() {
    BackEnd.signIn("13900170041", 2);
    AtvHome home = home();
    View button = home.findViewById(R.id.btn_newPersonTask);
    BackEnd.await("the new-girl task button", button::isShown);
    button.performClick();
    BackEnd.await("the task sheet", () -> home.getSupportFragmentManager().findFragmentByTag("PopNewPersonTask") != null);
  }

  @Test
  public void inviteQrShowsAndSavesAndTheReportExportIsConfirmed() {
    BackEnd.signIn("13900170051", 2);
    AtvInviteSummaries screen = open(AtvInviteSummaries.class,
        click(profileTab().findViewById(R.id.layoutMineBase_Wallet), AtvInviteSummaries.class));
    ImageView qr = screen.getMyInviteCodeImage();
    BackEnd.await("the QR image", () -> qr.getDrawable() != null);

    qr.performLongClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    ((View) withText(sheet.getWindow().getDecorView(), "保存到相册").getParent()).performClick();
    BackEnd.await("the save tip", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("已保存到相册|保存失败"));
    assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

    screen.findViewById(R.id.exportExcel).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    PopText pop = (PopText) screen.getSupportFragmentManager().findFragmentByTag("PopText");
    ((MaterialEditText) pop.requireView().findViewById(R.id.editValue)).getInput().setText("girl@example.com");
    pop.requireView().findViewById(R.id.submit).performClick();
    BackEnd.await("the export confirmation", () -> "报表已发送至 girl@example.com".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void aStubStartedWithANewerVersionMakesHomeAndSettingsOfferTheUpdate() throws IOException {
    String base = BackEnd.start().baseUrl();
    StartSettings.apply(BackEnd.start(), "latestVersion=" + (BuildConfig.VERSION_CODE + 1), "latestTitle=发现新版本 3.8.2",
        "latestNotes=修复已知问题", "latestLink=" + base + "files/pingtai-3.8.2.apk");
    BackEnd.signIn("13900170061", 1);

    AtvHome home = home();
    BackEnd.await("the update dialog on home", () -> home.getSupportFragmentManager().findFragmentByTag("DialogVersionUpDate") != null);
    long later = System.currentTimeMillis() + 1000;
    BackEnd.await("the home's config requests", () -> System.currentTimeMillis() > later);
    assertEquals(1, home.getSupportFragmentManager().getFragments().stream()
        .filter(f -> "DialogVersionUpDate".equals(f.getTag())).count());
    View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DialogVersionUpDate")).requireView();
    assertNotNull(withText(dialog, "发现新版本 3.8.2"));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
    click(dialog.findViewById(R.id.layoutSure), null);
    ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
    assertEquals(1, downloads.getRequestCount());
    long id = 0; // the first download of the run
    // The download as DownloadManager would finish it: the file at the request's destination, then the broadcast.
    try (FileOutputStream out = new FileOutputStream(new File(shadowOf(downloads.getRequest(id)).getDestination().getPath()))) {
      out.write(new byte[] {'P', 'K'});
    }
    home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    // The installer finds the downloaded file and checks its signer (it said "APK文件不存在" for a name it never wrote).
    BackEnd.await("the installer's signer check", () -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));

    home.findViewById(R.id.profile).performClick();
    AtvSettings settings = open(AtvSettings.class, click(home.findViewById(R.id.menuSettings), AtvSettings.class));
    BackEnd.await("the update entry in settings", () -> settings.findViewById(R.id.versionUpdate).isShown());
  }

  @Test
  public void theTopUpAgreementOpensItsPage() throws IOException {
    BackEnd.signIn("13900170091", 1);
    AtvPipeline screen = open(AtvPipeline.class, click(profileTab().findViewById(R.id.layoutMineBase_Recharge), AtvPipeline.class));
    View sheet = CoinJobsTest.pickFirstProduct(screen).requireView();

    String url = click(sheet.findViewById(R.id.topUpPolicy), AtvH5.class).getStringExtra("url");
    try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      assertTrue(page.body().string().contains("<h1>充值协议</h1>"));
    }
  }

  @Test
  public void theTitleBarsBackArrowClosesItsOwnScreenAndHomeStays() {
    BackEnd.signIn("13900170081");
    AtvHome home = profileTab();
    AtvSettings settings = open(AtvSettings.class, click(home.findViewById(R.id.menuSettings), AtvSettings.class));
    click(settings.findViewById(R.id.close), null);
    assertTrue(settings.isFinishing());
    assertFalse(home.isFinishing());
  }

  /** Real name, face (an uploaded capture), Alipay and bank card, as the account-security screen sets them. */
  private static void bindFaceAndAccounts(String phone) throws IOException {
    String token = AccountKt.getAccountToken();
    String face = BackEnd.start().baseUrl() + "files/face_" + phone + ".jpg";
    Request upload = new Request.Builder().url(face).header("access-token", token)
        .put(RequestBody.create(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, null)).build();
    try (Response response = new OkHttpClient().newCall(upload).execute()) {
      assertTrue(response.isSuccessful());
    }
    BackEnd.call(token, "identityVerify", "realName", NAME, "idCard", ID_CARD);
    BackEnd.call(token, "bindFace", "pictureUrl", face);
    BackEnd.call(token, "bindAli", "realName", NAME, "idCard", ID_CARD, "ali", phone, "phone", phone);
    BackEnd.call(token, "bindBankCard", "realName", NAME, "idCard", ID_CARD, "num32", CARD, "num32Ref", "中国工商银行");
  }

  /** The amount column of the first row of one of the wallet's ledgers (its menu, then the entry). */
  private String ledgerAmount(AtvWithdraw withdraw, int entry) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    withdraw.findViewById(R.id.menus).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View menu = ShadowDialog.getLatestDialog().findViewById(entry);
    AtvListCoin list = open(AtvListCoin.class, click(menu, AtvListCoin.class));
    return ((TextView) IncomeJobsTest.firstRow(list.findViewById(R.id.recyclerView)).findViewById(R.id.text)).getText().toString();
  }

  /** AtvHome as the signed-in user reaches it, past the daily minors notice. */
  private AtvHome home() {
    AtvHome home = open(AtvHome.class, null);
    Dialog notice = ShadowDialog.getLatestDialog();
    if (notice != null && notice.isShowing() && notice.findViewById(R.id.btn_agree) != null) {
      notice.findViewById(R.id.btn_agree).performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  private AtvHome profileTab() {
    AtvHome home = home();
    home.findViewById(R.id.profile).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  private <T extends Activity> T open(Class<T> type, Intent intent) {
    ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
    screens.add(screen);
    return screen.get();
  }

  /** Clicks a shown, laid-out view; returns the screen it starts, which must be of the given type (null: none expected). */
  static Intent click(View view, Class<? extends Activity> next) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0);
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
      // drops screens started before this click
    }
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    if (next == null) {
      return null;
    }
    Intent[] started = new Intent[1];
    BackEnd.await(next.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    assertEquals(next.getName(), started[0].getComponent().getClassName());
    return started[0];
  }

  private static void type(Activity screen, int field, String text) {
    ((MaterialEditText) screen.findViewById(field)).getInput().setText(text);
  }

  /** The shown text view under root with exactly this text. */
  private static TextView withText(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
      return (TextView) root;
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        TextView found = withText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
