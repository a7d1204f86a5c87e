package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.xiaoxinrui.pingtai.R;

import core.ExtensionsKt;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import melnovio.tenacity.tas.content.AtvCallHistory;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.AtvSayHello;
import melnovio.tenacity.tas.content.AtvSayHelloAdd;
import melnovio.tenacity.tas.content.PopText;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.UserInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.PaidTopUp;

/** Jobs reached from the home screen's tabs: the parts that were built but not joined. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
  @Before
  @After
  public void signedOutProcess() {
    AccountJobsTest.freshProcess();
  }

  /** Signs the app's user in with the given gender and opens home. */
  private static AtvHome home(String phone, int gender) {
    BackEnd.signIn(phone, gender);
    return AccountJobsTest.open(AtvHome.class, new Intent());
  }

  /** The list of the explore tab's page at the given position, after a tap on its tab. */
  private static RecyclerView explorePage(AtvHome home, int position) {
    TabLayout tabs = home.findViewById(R.id.exploreLayout).findViewById(R.id.tabLayout);
    tabs.getTabAt(position).view.performClick();
    Fragment explore = home.getSupportFragmentManager().findFragmentById(R.id.exploreLayout);
    BackEnd.await("page " + position, () -> explore.getChildFragmentManager().findFragmentByTag("f" + position) != null
        && explore.getChildFragmentManager().findFragmentByTag("f" + position).getView() != null);
    return explore.getChildFragmentManager().findFragmentByTag("f" + position).requireView().findViewById(R.id.recyclerView);
  }

  @SuppressWarnings("unchecked")
  private static List<UserInfo> rows(RecyclerView list) {
    return ((PagingDataAdapter<UserInfo, ?>) list.getAdapter()).snapshot().getItems();
  }

  @Test
  public void theMessagesTabListsTheCallHistory() {
    AtvHome home = home("13900150001", 1);
    home.findViewById(R.id.chat).performClick();
    RecyclerView list = home.findViewById(R.id.conversationLayout).findViewById(R.id.recyclerView);
    View[] row = new View[1];
    BackEnd.await("the call history row", () -> (row[0] = row(list, "通话历史记录")) != null);
    assertTrue(row[0].isShown() && row[0].getWidth() > 0);

    row[0].performClick();
    assertEquals(AtvCallHistory.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  private static View row(RecyclerView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  @Test
  public void aTappedMessageNotificationOpensHomeOnTheMessagesTab() {
    BackEnd.signIn("13900150002", 1);
    ExtensionsKt.putBooleanPref("granted", true);
    AtvLauncherMessage tapped = AccountJobsTest.open(AtvLauncherMessage.class, new Intent().putExtra("notification", "1"));
    AtvLauncher launcher = AccountJobsTest.open(AtvLauncher.class, shadowOf(tapped).getNextStartedActivity());
    AtvHome home = AccountJobsTest.open(AtvHome.class, shadowOf(launcher).getNextStartedActivity());

    assertTrue(home.findViewById(R.id.conversationLayout).isShown());
    assertFalse(home.findViewById(R.id.exploreLayout).isShown());
  }

  @Test
  public void aSavedGreetingShowsInTheGreetingListAtOnce() {
    AtvHome home = home("13900150003", 2);
    home.findViewById(R.id.profile).performClick();
    View menu = home.findViewById(R.id.profileLayout).findViewById(R.id.menuSayHello);
    BackEnd.await("the greeting settings entry", menu::isShown);
    menu.performClick();
    AtvSayHello greetings = AccountJobsTest.open(AtvSayHello.class, shadowOf(home).getNextStartedActivity());
    greetings.findViewById(R.id.add).performClick();
    AtvSayHelloAdd add = AccountJobsTest.open(AtvSayHelloAdd.class, shadowOf(greetings).getNextStartedActivity());

    add.findViewById(R.id.setText).performClick();
    BackEnd.await("the text sheet", () -> add.getSupportFragmentManager().findFragmentByTag("PopText") != null);
    PopText sheet = (PopText) add.getSupportFragmentManager().findFragmentByTag("PopText");
    ((MaterialEditText) sheet.requireView().findViewById(R.id.editValue)).getInput().setText("你好呀");
    sheet.requireView().findViewById(R.id.submit).performClick();
    add.findViewById(R.id.submit).performClick();
    BackEnd.await("the greeting saved", add::isFinishing);

    RecyclerView list = greetings.findViewById(R.id.recyclerView);
    BackEnd.await("the greeting in the list", () -> list.getAdapter().getItemCount() == 1);
  }

  @Test
  public void theBeautyTabListsGirlsByTheBeautyList() {
    String boy = BackEnd.otherUser("13900150004", 1);
    PaidTopUp.grant(BackEnd.start(), "13900150004", 2000);
    BackEnd.call(boy, "sendGift", "userId", String.valueOf(BackEnd.idOf(BackEnd.otherUser("13900150005", 2))), "giftId", "4");
    BackEnd.otherUser("13900150006", 2);
    AtvHome home = home("13900150007", 1);
    List<Integer> beautyList = new ArrayList<>();
    for (JsonElement girl : BackEnd.call(AccountKt.getAccountToken(), "beautyMemberList", "pageNo", "1").getAsJsonArray()) {
      beautyList.add(girl.getAsJsonObject().get("id").getAsInt());
    }

    RecyclerView list = explorePage(home, 1);
    BackEnd.await("the beauty list", () -> rows(list).stream().map(UserInfo::getUserId).collect(Collectors.toList())
        .equals(beautyList));
    assertTrue(list.isShown() && list.getWidth() > 0);
  }

  /** On a girl's 聊过 page a say-hi turns the row to 私信 without a pull. */
  @Test
  public void aTalkedRowTurnsToMessageAfterASayHi() {
    int boy = BackEnd.idOf(BackEnd.otherUser("13900810021", 1));
    BackEnd.signIn("13900810022", 2);
    BackEnd.call(AccountKt.getAccountToken(), "sayHelloAdd", "content", "你好呀");
    BackEnd.call(AccountKt.getAccountToken(), "chatSendMessage", "userId", String.valueOf(boy), "type", "0", "content", "在吗");
    AtvHome home = AccountJobsTest.open(AtvHome.class, new Intent());

    RecyclerView list = explorePage(home, 2);
    BackEnd.await("the boy on 聊过", () -> list.getChildCount() > 0 && rows(list).get(0).getUserId() == boy);
    BackEnd.click(list.getChildAt(0).findViewById(R.id.menuSayHello));
    BackEnd.await("私信 on the row", () -> list.getChildAt(0).findViewById(R.id.menuSayHelloCompleted).isShown());
  }

  @Test
  public void aSayHiRowTurnsToMessageWithoutARefresh() {
    int boy = BackEnd.idOf(BackEnd.otherUser("13900150009", 1));
    BackEnd.signIn("13900150010", 2);
    BackEnd.call(AccountKt.getAccountToken(), "sayHelloAdd", "content", "你好呀");
    AtvHome home = AccountJobsTest.open(AtvHome.class, new Intent());

    RecyclerView list = explorePage(home, 0);
    BackEnd.await("the new boy at the top", () -> list.getChildCount() > 0 && rows(list).get(0).getUserId() == boy);
    list.getChildAt(0).findViewById(R.id.menuSayHello).performClick();
    BackEnd.await("私信 on the row", () -> list.getChildAt(0).findViewById(R.id.menuSayHelloCompleted).isShown());
  }
}
