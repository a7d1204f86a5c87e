package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xiaoxinrui.pingtai.R;
import core.ConfigsKt;
import core.ExtensionsKt;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.ProfileFragment;
import melnovio.tenacity.tas.content.conversation.ConversationFragment;
import melnovio.tenacity.tas.content.explore.GirlExploreFragment;
import melnovio.tenacity.tas.content.explore.girls.GirlsFragment1;
import melnovio.tenacity.tas.model.UserInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.PaidTopUp;

/** What the social screens show from the back end's answers, clicked through from AtvHome. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics: the date wheels measure their rows by them
public class SocialScreensTest {
  private static final OkHttpClient HTTP = new OkHttpClient();

  @Before
  @After
  public void signedOutProcess() {
    AccountJobsTest.freshProcess();
  }

  @Test
  public void followingAndFansListTheUsersOnline() {
    String girl = BackEnd.otherUser("13900160002", 2);
    String fan = BackEnd.otherUser("13900160003", 2);
    BackEnd.signIn("13900160001", 1);
    BackEnd.call(AccountKt.getAccountToken(), "followRoom", "userId", String.valueOf(BackEnd.idOf(girl)));
    BackEnd.call(fan, "followRoom", "userId", String.valueOf(AccountKt.getSelfId()));
    View profile = home(R.id.profile, ProfileFragment.class);

    profile.findViewById(R.id.followLayout).performClick();
    assertEquals(nameOf(girl) + " [在线]", row(list(next()), nameOf(girl)));
    profile.findViewById(R.id.fansLayout).performClick();
    assertEquals(nameOf(fan) + " [在线]", row(list(next()), nameOf(fan)));
  }

  @Test
  public void aGirlsNewTabListsBoysOnly() {
    int boy = BackEnd.idOf(BackEnd.otherUser("13900160012", 1));
    BackEnd.signIn("13900160011", 2);
    int girl = BackEnd.idOf(BackEnd.otherUser("13900160013", 2));
    View explore = home(R.id.explore, GirlExploreFragment.class);

    ((TabLayout) explore.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
    BackEnd.await("the 新人 page", () -> list(explore, GirlsFragment1.class) != null);
    RecyclerView list = list(explore, GirlsFragment1.class);
    BackEnd.await("the new boy", () -> users(list).contains(boy));
    assertFalse(users(list).contains(girl));
  }

  @Test
  public void aBoyWhoWroteLastIsUnrepliedAfterSheReadsHim() {
    String boy = BackEnd.otherUser("13900160022", 1);
    BackEnd.signIn("13900160021", 2);
    BackEnd.connectIm();
    RecyclerView conversations = home(R.id.chat, ConversationFragment.class).findViewById(R.id.recyclerView);
    BackEnd.call(boy, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "在吗",
        "messageId", "1");

    click(conversations, "在吗");
    next();
    String boyIm = BackEnd.call(boy, "getSignalToken").getAsJsonObject().get("signalToken").getAsString();
    BackEnd.await("her read receipt at the boy", () -> pull(boyIm).toString().contains("RC:ReadNtf"));
    click(conversations, "未回复消息");
    assertTrue(row(list(next()), nameOf(boy)).startsWith(nameOf(boy)));
  }

  @Test
  public void theIntimacySheetShowsTheRemainingAmountAndTheRules() {
    paidThreeTexts("13900160031", "13900160032");
    RecyclerView conversations = home(R.id.chat, ConversationFragment.class).findViewById(R.id.recyclerView);
    click(conversations, "第三条");
    FragmentActivity chat = (FragmentActivity) next();
    View badge = chat.findViewById(R.id.relationshipLv);
    BackEnd.await("the intimacy badge", () -> badge.isShown()
        && "  L2亲密度  ".contentEquals(((TextView) chat.findViewById(R.id.relationshipLvText)).getText()));

    badge.performClick();
    BackEnd.await("the intimacy sheet", () -> chat.getSupportFragmentManager().findFragmentByTag("PopUserRelationship") != null
        && "当前亲密度150，距离下一级还差50".contentEquals(((TextView) sheet(chat).findViewById(R.id.currentExpInfo)).getText()));
    View sheet = sheet(chat);
    assertEquals(55, ((ProgressBar) sheet.findViewById(R.id.lvPercent)).getProgress());
    assertTrue(texts(sheet).contains("Lv2.初识"));
    sheet.findViewById(R.id.relationshipTip).performClick();
    BackEnd.await("the rules", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("每100亲密度升一级"));
  }

  @Test
  public void bestFriendsShowTheLevelTheChatShows() {
    String boy = paidThreeTexts("13900160041", "13900160042");
    RecyclerView conversations = home(R.id.chat, ConversationFragment.class).findViewById(R.id.recyclerView);
    click(conversations, "我的密友");
    assertTrue(row(list(next()), nameOf(boy)).startsWith(nameOf(boy) + " 亲密度Lv.2 "));
  }

  @Test
  public void onlineServiceOpensAChatThatReachesTheServiceAccount() {
    BackEnd.signIn("13900160051", 2);
    View profile = home(R.id.profile, ProfileFragment.class);
    BackEnd.await("the app configs home fetches", () -> ConfigsKt.getCustomerMemberId() != null);
    profile.findViewById(R.id.menuOnlineHelp).performClick();
    Activity chat = next();

    ((EditText) chat.findViewById(R.id.inputValue)).setText("我的金币没到账");
    chat.findViewById(R.id.send).performClick();
    // The service account of the back end; staff sign in with its phone.
    String serviceIm = BackEnd.call(BackEnd.otherUser("95000"), "getSignalToken").getAsJsonObject().get("signalToken").getAsString();
    BackEnd.await("the text at the service account", () -> pull(serviceIm).toString().contains("我的金币没到账"));
  }

  @Test
  public void afterSigningOutAndInAChatShowsBothSides() {
    String boy = BackEnd.otherUser("13900160062", 1);
    BackEnd.signIn("13900160061", 2);
    BackEnd.connectIm();
    BackEnd.call(boy, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "你好",
        "messageId", "1");
    click(home(R.id.chat, ConversationFragment.class).findViewById(R.id.recyclerView), "你好");
    Activity chat = next();
    ((EditText) chat.findViewById(R.id.inputValue)).setText("你好呀");
    chat.findViewById(R.id.send).performClick();
    BackEnd.await("her text sent", () -> texts(chat.findViewById(R.id.chatLayout)).contains("你好呀"));
    AccountJobsTest.freshProcess();
    BackEnd.signIn("13900160063", 1);
    BackEnd.connectIm();
    AccountJobsTest.freshProcess();

    BackEnd.signIn("13900160061", 2);
    BackEnd.connectIm();
    click(home(R.id.chat, ConversationFragment.class).findViewById(R.id.recyclerView), "你好呀");
    View messages = next().findViewById(R.id.chatLayout);
    BackEnd.await("both sides", () -> texts(messages).containsAll(List.of("你好", "你好呀")));
  }

  @Test
  public void aTappedPhraseAppearsInTheSendersChat() {
    String boy = BackEnd.otherUser("13900160072", 1);
    BackEnd.signIn("13900160071", 2);
    BackEnd.call(AccountKt.getAccountToken(), "createCommonPhrase", "content", "今晚有空吗");
    BackEnd.connectIm();
    BackEnd.call(boy, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "嗨",
        "messageId", "1");
    click(home(R.id.chat, ConversationFragment.class).findViewById(R.id.recyclerView), "嗨");
    Activity chat = next();

    click(chat.findViewById(R.id.rv_common_words), "今晚有空吗");
    BackEnd.await("the phrase in her chat", () -> texts(chat.findViewById(R.id.chatLayout)).contains("今晚有空吗"));
  }

  @Test
  public void theAgeStaysAfterABirthdayEdit() {
    BackEnd.signIn("13900160081", 1);
    View profile = home(R.id.profile, ProfileFragment.class);
    profile.findViewById(R.id.edit).performClick();
    next().findViewById(R.id.birthdayLayout).performClick();
    // The date sheet opens on 1950-07-01.
    ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    BackEnd.await("the birthday saved", () -> AccountKt.loadSelfInfo().getBirthday() != null);

    profile.findViewById(R.id.profileLayout).performClick();
    View own = next().getWindow().getDecorView();
    String age = Period.between(LocalDate.of(1950, 7, 1), LocalDate.now()).getYears() + "岁";
    BackEnd.await("the age", () -> texts(own).stream().anyMatch(t -> t.contains(age)));
  }

  @Test
  public void aBirthdayOnThe31stStaysWhenItsSheetIsConfirmed() {
    String july31 = String.valueOf(ExtensionsKt.dateToMillis(1990, 7, 31));
    BackEnd.call(BackEnd.otherUser("13900870011"), "selfUserInfoUpdate", "birthday", july31);
    BackEnd.signIn("13900870011", 1);
    home(R.id.profile, ProfileFragment.class).findViewById(R.id.edit).performClick();
    Activity edit = next();
    edit.findViewById(R.id.birthdayLayout).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    BackEnd.await("the update answered", () -> edit.findViewById(R.id.enterLoading).getVisibility() == View.GONE);
    assertEquals(july31, BackEnd.call(AccountKt.getAccountToken(), "selfUserInfo").getAsJsonObject().get("birthday").getAsString());
  }

  /** She (the app's user, gender 2, IM connected) charges 50 a text; he paid for three texts: intimacy 150. */
  private static String paidThreeTexts(String herPhone, String hisPhone) {
    String boy = BackEnd.otherUser(hisPhone, 1);
    PaidTopUp.grant(BackEnd.start(), hisPhone, 150);
    BackEnd.signIn(herPhone, 2);
    BackEnd.call(AccountKt.getAccountToken(), "setChatPe", "price", "50");
    BackEnd.connectIm();
    for (String text : List.of("第一条", "第二条", "第三条")) {
      BackEnd.call(boy, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", text,
          "messageId", "1");
    }
    return boy;
  }

  // ---- helpers ----

  static String nameOf(String token) {
    return BackEnd.call(token, "selfUserInfo").getAsJsonObject().get("nickName").getAsString();
  }

  /** Opens home (AtvHome) and clicks one of its bottom tabs; returns the tab's view once shown. */
  static View home(int tabId, Class<? extends Fragment> tab) {
    FragmentActivity home = AccountJobsTest.open(AtvHome.class, new Intent());
    home.findViewById(tabId).performClick();
    BackEnd.await(tab.getSimpleName(), () -> home.getSupportFragmentManager().getFragments().stream()
        .anyMatch(f -> tab.isInstance(f) && f.getView() != null && f.getView().isShown()));
    return home.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().requireView();
  }

  /** What another user's IM client pulls from the relay. */
  static JsonArray pull(String imToken) {
    Request request = new Request.Builder().url(BackEnd.start().baseUrl() + "im/pull?after=0").header("im-token", imToken).build();
    try (Response response = HTTP.newCall(request).execute()) {
      return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data").getAsJsonArray();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Clicks the shown row of the list that holds the text, once it is there. */
  static void click(RecyclerView list, String text) {
    BackEnd.await(text + " in the list", () -> rowWith(list, text) != null);
    View row = rowWith(list, text);
    assertTrue(text + " shown", row.isShown() && row.getWidth() > 0);
    row.performClick();
  }

  private static View rowWith(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i)).contains(text)) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  /** The texts of the shown TextViews in a view tree. */
  static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view instanceof TextView && view.isShown()) {
      out.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }

  static View sheet(FragmentActivity chat) {
    return chat.getSupportFragmentManager().findFragmentByTag("PopUserRelationship").requireView();
  }

  /** The list of a child page of a fragment, once it has a view. */
  static RecyclerView list(View parent, Class<? extends Fragment> page) {
    shadowOf(Looper.getMainLooper()).idle();
    FragmentActivity host = (FragmentActivity) parent.getContext();
    for (Fragment f : host.getSupportFragmentManager().getFragments()) {
      for (Fragment child : f.getChildFragmentManager().getFragments()) {
        if (page.isInstance(child) && child.getView() != null && child.getView().isShown()) {
          return child.requireView().findViewById(R.id.recyclerView);
        }
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  static List<Integer> users(RecyclerView list) {
    return ((PagingDataAdapter<UserInfo, ?>) list.getAdapter()).snapshot().getItems().stream().map(UserInfo::getUserId)
        .collect(Collectors.toList());
  }

  /** Opens the screen the last click started. */
  static Activity next() {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return AccountJobsTest.open(type, intent);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  static RecyclerView list(Activity screen) {
    return screen.findViewById(R.id.recyclerView);
  }

  /** The name and info line of the shown row with that name, once it is there. */
  static String row(RecyclerView list, String name) {
    BackEnd.await(name + " in the list", () -> find(list, name) != null);
    View row = find(list, name);
    assertTrue(row.isShown() && row.getWidth() > 0);
    return name + " " + ((TextView) row.findViewById(R.id.info)).getText().toString().trim();
  }

  private static View find(RecyclerView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.name);
      if (text != null && name.contentEquals(text.getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }
}
