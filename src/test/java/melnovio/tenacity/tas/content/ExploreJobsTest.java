package melnovio.tenacity.tas.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.xiaoxinrui.pingtai.R;

import java.util.List;
import java.util.Objects;
import melnovio.tenacity.tas.AccountJobsTest;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.BackEnd;
import melnovio.tenacity.tas.content.explore.AtvSearchUser;
import melnovio.tenacity.tas.content.ranking.AtvRanking;
import melnovio.tenacity.tas.content.ranking.RankingFragment;
import melnovio.tenacity.tas.content.user.AtvUser2;
import melnovio.tenacity.tas.model.AccountInfo;
import melnovio.tenacity.tas.model.RankingUserInfo;
import melnovio.tenacity.tas.model.UserInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.PaidTopUp;

/** Home / explore jobs, with follow and footprints, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

  /** Leaves the app signed out and its screens closed, so the next test's sign-in does not find this account in memory. */
  @After
  public void signOut() {
    AccountJobsTest.freshProcess();
  }

  static JsonElement self(String token) {
    return BackEnd.call(token, "selfUserInfo");
  }

  /** Opens AtvHome, taps its tab and, if page is not -1, that page's tab of the tab's pager; returns the list shown. */
  static RecyclerView homeList(int tab, int layout, int page) {
    AtvHome home = BackEnd.home();
    BackEnd.click(home.findViewById(tab));
    View shown = home.findViewById(layout);
    if (page >= 0) {
      BackEnd.click(((TabLayout) shown.findViewById(R.id.tabLayout)).getTabAt(page).view);
    }
    BackEnd.await("the list on screen", () -> BackEnd.shownList(shown) != null);
    return BackEnd.shownList(shown);
  }

  static RecyclerView list(Fragment fragment) {
    return fragment.requireView().findViewById(R.id.recyclerView);
  }

  @SuppressWarnings("unchecked")
  static <T> List<T> rows(RecyclerView list) {
    return ((PagingDataAdapter<T, ?>) list.getAdapter()).snapshot().getItems();
  }

  static boolean hasUser(RecyclerView list, int id) {
    return ExploreJobsTest.<UserInfo>rows(list).stream().anyMatch(u -> u.getUserId() == id);
  }

  @Test
  public void boySeesGirlsInFeaturedTab() {
    int girl = BackEnd.idOf(BackEnd.otherUser("13900040002", 2));
    int otherBoy = BackEnd.idOf(BackEnd.otherUser("13900040003", 1));
    BackEnd.signIn("13900040001", 1);

    RecyclerView list = homeList(R.id.explore, R.id.exploreLayout, -1);
    BackEnd.await("the girl in the featured list", () -> hasUser(list, girl));
    assertTrue(rows(list).stream().noneMatch(u -> ((UserInfo) u).getUserId() == otherBoy));
  }

  @Test
  public void girlSeesNewMembersAndSaysHi() {
    String boyToken = BackEnd.otherUser("13900040012", 1);
    int boy = BackEnd.idOf(boyToken);
    BackEnd.signIn("13900040011", 2);
    BackEnd.call(AccountKt.getAccountToken(), "sayHelloAdd", "content", "你好呀");

    RecyclerView list = homeList(R.id.explore, R.id.exploreLayout, 0);
    BackEnd.await("the new boy at the top", () -> hasUser(list, boy) && list.getChildCount() > 0);
    assertEquals(boy, ((UserInfo) rows(list).get(0)).getUserId());

    BackEnd.click(list.getChildAt(0).findViewById(R.id.menuSayHello));
    BackEnd.await("the greeting at the back end", () -> BackEnd.call(AccountKt.getAccountToken(), "newMemberList",
        "pageNo", "1").getAsJsonArray().get(0).getAsJsonObject().get("chatUpStatus").getAsInt() == 1);
  }

  /** A girl's cards read "[在线]" for an online boy, as the other views do, and not for a boy in a call. */
  @Test
  public void girlsCardsTellAnOnlineBoyFromOneInACall() {
    String callee = BackEnd.otherUser("13900810031", 1);
    String caller = BackEnd.otherUser("13900810032", 1);
    int online = BackEnd.idOf(BackEnd.otherUser("13900810033", 1));
    int busy = BackEnd.idOf(caller);
    BackEnd.call(caller, "inviteCall", "userId", String.valueOf(BackEnd.idOf(callee)), "channelchanse", "2");
    BackEnd.call(callee, "streamReceiverAcceptInvite");
    BackEnd.call(caller, "startCall");
    BackEnd.signIn("13900810034", 2);

    RecyclerView list = homeList(R.id.explore, R.id.exploreLayout, 0);
    BackEnd.await("both boys' cards", () -> info(list, online) != null && info(list, busy) != null);
    assertTrue(info(list, online), info(list, online).startsWith("[在线]"));
    assertFalse(info(list, busy), info(list, busy).startsWith("[在线]"));
  }

  /** The info line of the card shown for the user, or null. */
  static String info(RecyclerView list, int user) {
    for (int i = 0; i < list.getChildCount(); i++) {
      int at = list.getChildAdapterPosition(list.getChildAt(i));
      if (at >= 0 && ((UserInfo) rows(list).get(at)).getUserId() == user) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.info)).getText().toString();
      }
    }
    return null;
  }

  @Test
  public void searchFindsAUserByRoomNumber() {
    String roomNo = self(BackEnd.otherUser("13900040022", 2)).getAsJsonObject().get("roomNo").getAsString();
    BackEnd.signIn("13900040021", 1);

    AtvSearchUser screen = Robolectric.buildActivity(AtvSearchUser.class).setup().get();
    ((EditText) screen.findViewById(R.id.searchText)).setText(roomNo);
    screen.findViewById(R.id.submit).performClick();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    BackEnd.await("one search result", () -> list.getAdapter().getItemCount() == 1);
    assertEquals(roomNo, String.valueOf(((AtvSearchUser.UserAdapter) list.getAdapter()).getItems().get(0).getRoomNo()));
  }

  @Test
  public void charmRankingListsTheGirlWhoGotAGift() {
    String boy = BackEnd.otherUser("13900040032", 1);
    int girl = BackEnd.idOf(BackEnd.otherUser("13900040033", 2));
    PaidTopUp.grant(BackEnd.start(), "13900040032", 2000);
    BackEnd.call(boy, "sendGift", "userId", String.valueOf(girl), "giftId", "4");
    BackEnd.signIn("13900040031", 1);

    AtvRanking screen = Robolectric.buildActivity(AtvRanking.class).setup().get();
    BackEnd.await("the first ranking page", () -> screen.getSupportFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof RankingFragment && f.getView() != null));
    RankingFragment first = (RankingFragment) screen.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof RankingFragment).findFirst().get();
    BackEnd.await("the girl in the charm ranking", () -> ExploreJobsTest.<RankingUserInfo>rows(list(first)).stream()
        .anyMatch(r -> Objects.equals(r.getMemberId(), girl)));
  }

  @Test
  public void followFromProfile() {
    int girl = BackEnd.idOf(BackEnd.otherUser("13900040042", 2));
    BackEnd.signIn("13900040041", 1);

    AtvUser2 profile = Robolectric.buildActivity(AtvUser2.class,
        new Intent().putExtra("userId", girl)).setup().get();
    TextView followText = profile.findViewById(R.id.followText);
    BackEnd.await("the profile", () -> "关注".contentEquals(followText.getText()));
    profile.findViewById(R.id.menuFollow).performClick();
    BackEnd.await("followed", () -> "取关".contentEquals(followText.getText()));
    assertEquals(girl, BackEnd.call(AccountKt.getAccountToken(), "userFollowingList", "userId",
        String.valueOf(AccountKt.getSelfId()), "pageNo", "1").getAsJsonObject().get("content").getAsJsonArray()
        .get(0).getAsJsonObject().get("memberId").getAsInt());
  }

  @Test
  public void footprintsCountTodaysVisitor() {
    String boy = BackEnd.otherUser("13900040052", 1);
    AccountInfo girl = BackEnd.signIn("13900040051", 2);
    BackEnd.call(boy, "userDetail", "userId", String.valueOf(girl.getId()));

    AtvFootprint screen = Robolectric.buildActivity(AtvFootprint.class).setup().get();
    TextView content = screen.findViewById(R.id.content);
    BackEnd.await("the footprints", () -> content.getText().toString().contains("访客"));
    assertTrue(content.getText().toString(), content.getText().toString().matches("(?s).*访客[\\s\u3000]*今日:1.*"));
  }

  /** Without a greeting set up, the server's refusal is shown and the say-hi button comes back. */
  @Test
  public void sayHiWithoutAGreetingShowsWhyAndReleasesTheButton() {
    int boy = BackEnd.idOf(BackEnd.otherUser("13900040062", 1));
    BackEnd.signIn("13900040061", 2);

    RecyclerView list = homeList(R.id.explore, R.id.exploreLayout, 0);
    BackEnd.await("the new boy at the top", () -> list.getChildCount() > 0
        && ((UserInfo) rows(list).get(0)).getUserId() == boy);
    View sayHi = list.getChildAt(0).findViewById(R.id.menuSayHello);
    BackEnd.click(sayHi);
    assertEquals(0.5f, sayHi.getAlpha(), 0f);
    BackEnd.await("the refusal", () -> "请先添加招呼内容".equals(ShadowToast.getTextOfLatestToast()));
    BackEnd.await("the button back", () -> sayHi.isEnabled() && sayHi.getAlpha() == 1f);
    assertEquals(0, BackEnd.call(AccountKt.getAccountToken(), "newMemberList", "pageNo", "1").getAsJsonArray()
        .get(0).getAsJsonObject().get("chatUpStatus").getAsInt());
  }
}
