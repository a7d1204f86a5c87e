package melnovio.tenacity.tas.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.BackEnd;
import melnovio.tenacity.tas.content.invite.AtvInviteSummaries;
import melnovio.tenacity.tas.content.invite.AtvListInviteInCoins;
import melnovio.tenacity.tas.content.invite.AtvListInviteOutCoins;
import melnovio.tenacity.tas.content.invite.AtvListInviteUsers;
import melnovio.tenacity.tas.content.invite.newui.ListMyCamGirl;
import melnovio.tenacity.tas.content.invite.newui.ListMyFriends;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.AccountInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.PaidTopUp;

/** Invite jobs against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
  /** A girl who signed up with the agent's invite code and earned a 520 gift from a boy. */
  static String inviteGirlWhoEarns(AccountInfo agent, String girlPhone, String boyPhone) {
    String girl = BackEnd.otherUser(girlPhone);
    BackEnd.call(girl, "updateGenderAndInviteCode", "gender", "2", "inviteCode", String.valueOf(agent.getRoomNo()));
    com.google.gson.JsonObject account = BackEnd.call(girl, "accountInfo").getAsJsonObject();
    IncomeJobsTest.giftFromBoy(boyPhone, account.get("id").getAsInt());
    return account.get("nickName").getAsString();
  }

  private ActivityController<AtvInviteSummaries> summaries;

  /** The summary screen listens to every PopText result, so it is closed; later tests start signed out. */
  private AtvInviteSummaries openSummaries() {
    summaries = Robolectric.buildActivity(AtvInviteSummaries.class).setup();
    return summaries.get();
  }

  @After
  public void closeScreensAndSignOut() {
    if (summaries != null) {
      summaries.pause().stop().destroy();
    }
    AccountKt.clearSession();
  }

  @Test
  public void summaryShowsTheCodeAndInviteesAndTakesTheReward() {
    AccountInfo agent = BackEnd.signIn("13900050101", 2);
    inviteGirlWhoEarns(agent, "13900050102", "13900050103");

    AtvInviteSummaries screen = openSummaries();
    TextView count = screen.findViewById(R.id.invitationUserCount);
    BackEnd.await("the summary and the code", () -> "已邀请人数：1".contentEquals(count.getText())
        && screen.getMyInviteCode().length() > 0);
    assertEquals(String.valueOf(agent.getRoomNo()), screen.getMyInviteCode().getText().toString());
    View takeReward = screen.findViewById(R.id.takeReward);
    assertTrue(takeReward.isShown());

    screen.findViewById(R.id.copyInviteInfo).performClick();
    ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
    assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("inviteCode=" + agent.getRoomNo()));

    takeReward.performClick();
    TextView total = screen.findViewById(R.id.totalProfit);
    BackEnd.await("the reward in the total", () -> "累计收益：52".contentEquals(total.getText()));
    assertFalse(takeReward.isShown());
  }

  @Test
  public void bindsTheInviterTypedInAfterConfirming() {
    AccountInfo inviter = BackEnd.signIn("13900050104", 2);
    BackEnd.signIn("13900050105", 2);

    AtvInviteSummaries screen = openSummaries();
    screen.findViewById(R.id.bindSuperBtn).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    PopText pop = (PopText) screen.getSupportFragmentManager().findFragmentByTag("PopText");
    ((MaterialEditText) pop.requireView().findViewById(R.id.editValue)).getInput().setText(String.valueOf(inviter.getRoomNo()));
    pop.requireView().findViewById(R.id.submit).performClick();
    BackEnd.await("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof PopAlert
        && ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

    BackEnd.await("the bound inviter", () -> Integer.valueOf(inviter.getRoomNo()).equals(
        AccountKt.loadSelfInfo().getInviteRoomNo()));
  }

  @Test
  public void anUnknownInviteCodeIsRefusedAndBindingCanBeRetried() {
    BackEnd.signIn("13900050112", 2);
    AtvInviteSummaries screen = openSummaries();
    View bind = screen.findViewById(R.id.bindSuperBtn);
    bind.performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    PopText pop = (PopText) screen.getSupportFragmentManager().findFragmentByTag("PopText");
    ((MaterialEditText) pop.requireView().findViewById(R.id.editValue)).getInput().setText("999");
    pop.requireView().findViewById(R.id.submit).performClick();

    BackEnd.await("the refusal", () -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
    BackEnd.await("the bind button enabled again", bind::isEnabled);
    assertFalse(ShadowDialog.getLatestDialog() instanceof PopAlert && ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void invitedUsersAndTheirIncomeAreListed() {
    AccountInfo agent = BackEnd.signIn("13900050106", 2);
    String invitee = inviteGirlWhoEarns(agent, "13900050107", "13900050108");

    AtvListInviteUsers users = Robolectric.buildActivity(AtvListInviteUsers.class).setup().get();
    View row = IncomeJobsTest.firstRow(users.findViewById(R.id.recyclerView));
    assertEquals(invitee, ((TextView) row.findViewById(R.id.title)).getText().toString());
    assertTrue(((TextView) row.findViewById(R.id.value)).getText().toString().endsWith(":520"));

    AtvListInviteOutCoins income = Robolectric.buildActivity(AtvListInviteOutCoins.class).setup().get();
    row = IncomeJobsTest.firstRow(income.findViewById(R.id.recyclerView));
    assertEquals(invitee, ((TextView) row.findViewById(R.id.title)).getText().toString());

    PaidTopUp.grant(BackEnd.start(), "13900050107", 300);
    AtvListInviteInCoins topUps = Robolectric.buildActivity(AtvListInviteInCoins.class).setup().get();
    row = IncomeJobsTest.firstRow(topUps.findViewById(R.id.recyclerView));
    assertEquals("300金币", ((TextView) row.findViewById(R.id.value)).getText().toString());
  }

  @Test
  public void myGirlsAndFriendsShowTheirAwards() {
    AccountInfo agent = BackEnd.signIn("13900050109", 2);
    inviteGirlWhoEarns(agent, "13900050110", "13900050111");

    ListMyCamGirl girls = Robolectric.buildActivity(ListMyCamGirl.class).setup().get();
    View row = IncomeJobsTest.firstRow(girls.findViewById(R.id.recyclerView));
    assertEquals("52", ((TextView) row.findViewById(R.id.tvAwardAmount)).getText().toString());

    ListMyFriends friends = Robolectric.buildActivity(ListMyFriends.class).setup().get();
    RecyclerView list = friends.findViewById(R.id.recyclerView);
    IncomeJobsTest.firstRow(list);
    assertEquals(1, list.getAdapter().getItemCount());
  }
}
