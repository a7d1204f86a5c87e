package melnovio.tenacity.tas.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.BackEnd;
import androidx.fragment.app.FragmentActivity;

import melnovio.tenacity.tas.content.dialog.pop.PopNewPersonTask;
import melnovio.tenacity.tas.content.invite.newui.AtvIncome;
import melnovio.tenacity.tas.content.invite.newui.AtvIncomeDetail;
import melnovio.tenacity.tas.content.invite.newui.AtvWithdrawalDetail;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.AccountInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.PaidTopUp;

/** Girls' income jobs against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {
  /** A boy with paid coins sends the girl a gift (giftId 3 is worth 520). */
  static void giftFromBoy(String boyPhone, int girlId) {
    String boy = BackEnd.otherUser(boyPhone, 1);
    PaidTopUp.grant(BackEnd.start(), boyPhone, 1000);
    BackEnd.call(boy, "sendGift", "userId", String.valueOf(girlId), "giftId", "3");
  }

  /** Real name and Alipay account, as the account-security screens set them. */
  static void verifyAndBindAli(String phone) {
    String token = AccountKt.getAccountToken();
    BackEnd.call(token, "identityVerify", "realName", "张丽", "idCard", "11010119900101123X");
    BackEnd.call(token, "bindAli", "realName", "张丽", "idCard", "11010119900101123X", "ali", phone, "phone", phone);
  }

  @Test
  public void girlWithdrawsPartOfHerEarningsToAlipay() {
    AccountInfo girl = BackEnd.signIn("13900050001", 2);
    verifyAndBindAli("13900050001");
    giftFromBoy("13900050002", girl.getId());

    AtvWithdraw screen = Robolectric.buildActivity(AtvWithdraw.class).setup().get();
    TextView takeAble = screen.findViewById(R.id.takeAble);
    BackEnd.await("the withdrawable amount", () -> "可提52元".contentEquals(takeAble.getText()));
    screen.findViewById(R.id.state).performClick();
    ((MaterialEditText) screen.findViewById(R.id.take)).getInput().setText("20");
    screen.findViewById(R.id.submit).performClick();

    BackEnd.await("the balance after the withdrawal", () -> "可提32元".contentEquals(takeAble.getText()));
    JsonArray log = BackEnd.call(AccountKt.getAccountToken(), "getWithdrawLog", "pageNo", "1").getAsJsonArray();
    assertEquals(20, log.get(0).getAsJsonObject().get("withdrawUsd").getAsInt());
  }

  @Test
  public void withdrawNeedsTheAgreementAndStaysWithinTheBalance() {
    AccountInfo girl = BackEnd.signIn("13900050011", 2);
    verifyAndBindAli("13900050011");
    giftFromBoy("13900050012", girl.getId());

    AtvWithdraw screen = Robolectric.buildActivity(AtvWithdraw.class).setup().get();
    TextView takeAble = screen.findViewById(R.id.takeAble);
    BackEnd.await("the withdrawable amount", () -> "可提52元".contentEquals(takeAble.getText()));
    ((MaterialEditText) screen.findViewById(R.id.take)).getInput().setText("60");
    View submit = screen.findViewById(R.id.submit);
    submit.performClick();
    BackEnd.await("the agreement tip", () -> "请先阅读并勾选《灵活就业合作伙伴协议》".equals(ShadowToast.getTextOfLatestToast()));

    screen.findViewById(R.id.state).performClick();
    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
    submit.performClick();
    BackEnd.await("the balance refusal", () -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
    BackEnd.await("submit enabled again", submit::isEnabled);
    assertEquals(0, BackEnd.call(AccountKt.getAccountToken(), "getWithdrawLog", "pageNo", "1").getAsJsonArray().size());
  }

  @Test
  public void withdrawWithoutAnAccountAsksToBindOne() {
    AccountInfo girl = BackEnd.signIn("13900050014", 2);
    giftFromBoy("13900050015", girl.getId());

    AtvWithdraw screen = Robolectric.buildActivity(AtvWithdraw.class).setup().get();
    TextView takeAble = screen.findViewById(R.id.takeAble);
    BackEnd.await("the withdrawable amount", () -> "可提52元".contentEquals(takeAble.getText()));
    screen.findViewById(R.id.state).performClick();
    ((MaterialEditText) screen.findViewById(R.id.take)).getInput().setText("10");
    screen.findViewById(R.id.submit).performClick();

    BackEnd.await("the bind-account tip", () -> "该账号未绑定提现方式.请在账号安全中设置".equals(ShadowToast.getTextOfLatestToast()));
  }

  private ActivityController<FragmentActivity> sheetHost;

  /** The task sheet listens to every PopText result, so its host is closed; later tests start signed out. */
  @After
  public void closeScreensAndSignOut() {
    if (sheetHost != null) {
      sheetHost.pause().stop().destroy();
    }
    AccountKt.clearSession();
  }

  @Test
  public void newGirlTaskSheetRenamesHer() {
    BackEnd.signIn("13900050013", 2);
    sheetHost = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity host = sheetHost.get();
    PopNewPersonTask.Factory.newInstance(true, AccountKt.getSelfId()).showIfAlive(host.getSupportFragmentManager());
    BackEnd.await("the task sheet", () -> host.getSupportFragmentManager().findFragmentByTag("PopNewPersonTask") != null);
    View sheet = host.getSupportFragmentManager().findFragmentByTag("PopNewPersonTask").requireView();

    sheet.findViewById(R.id.nameLayout).performClick();
    BackEnd.await("the name input", () -> host.getSupportFragmentManager().findFragmentByTag("PopText") != null);
    View pop = host.getSupportFragmentManager().findFragmentByTag("PopText").requireView();
    ((MaterialEditText) pop.findViewById(R.id.editValue)).getInput().setText("小雨");
    pop.findViewById(R.id.submit).performClick();

    TextView name = sheet.findViewById(R.id.nameValue);
    BackEnd.await("the new name", () -> "小雨".contentEquals(name.getText()));
  }

  @Test
  public void withdrawalHistoryListsTheRequestAsPending() {
    AccountInfo girl = BackEnd.signIn("13900050003", 2);
    verifyAndBindAli("13900050003");
    giftFromBoy("13900050004", girl.getId());
    BackEnd.call(AccountKt.getAccountToken(), "applyWithdraw", "amount", "30", "type", "2", "source", "0");

    AtvWithdrawalDetail screen = Robolectric.buildActivity(AtvWithdrawalDetail.class).setup().get();
    View row = firstRow(screen.findViewById(R.id.recyclerView));
    assertEquals("30", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
    assertEquals("处理中", ((TextView) row.findViewById(R.id.tvType)).getText().toString());
  }

  @Test
  public void performanceCountsTodaysVisitors() {
    AccountInfo girl = BackEnd.signIn("13900050005", 2);
    String boy = BackEnd.otherUser("13900050006");
    BackEnd.call(boy, "userDetail", "userId", String.valueOf(girl.getId()));

    AtvFootprint screen = Robolectric.buildActivity(AtvFootprint.class).setup().get();
    TextView content = screen.findViewById(R.id.content);
    BackEnd.await("the performance rows", () -> content.getText().toString().contains("访客"));
    String visitors = content.getText().toString().split("\n")[1];
    assertTrue(visitors, visitors.startsWith("访客") && visitors.contains("今日:1"));
  }

  @Test
  public void incomeOverviewAndDetailShowAGiftsEarnings() {
    AccountInfo girl = BackEnd.signIn("13900050007", 2);
    giftFromBoy("13900050008", girl.getId());

    AtvIncome overview = Robolectric.buildActivity(AtvIncome.class).setup().get();
    TextView gifts = overview.findViewById(R.id.tvAmount4);
    BackEnd.await("the gift income total", () -> "520".contentEquals(gifts.getText()));

    AtvIncomeDetail detail = Robolectric.buildActivity(AtvIncomeDetail.class).setup().get();
    RecyclerView list = detail.findViewById(R.id.recyclerView);
    firstRow(list);
    assertEquals(1, list.getAdapter().getItemCount());
  }

  @Test
  public void heartLevelShowsTodaysHeartValue() {
    AccountInfo girl = BackEnd.signIn("13900050009", 2);
    giftFromBoy("13900050010", girl.getId());

    AtvGirlLv screen = Robolectric.buildActivity(AtvGirlLv.class).setup().get();
    TextView today = screen.findViewById(R.id.todayValue);
    BackEnd.await("today's heart value", () -> "今日心动值 520/1000".contentEquals(today.getText()));
    assertEquals("距Lv2还需480心动值", ((TextView) screen.findViewById(R.id.lvTip)).getText().toString());
    ImageView level = screen.findViewById(R.id.lvImage);
    BackEnd.await("the level's picture", () -> level.getDrawable() != null && level.getDrawable().getIntrinsicWidth() > 0);
  }

  /** Waits until the list shows its first row and returns that row's view. */
  static View firstRow(RecyclerView list) {
    BackEnd.await("the first row", () -> {
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
      return list.getChildCount() > 0;
    });
    return list.getChildAt(0);
  }
}
