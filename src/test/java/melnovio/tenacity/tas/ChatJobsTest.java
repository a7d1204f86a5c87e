package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaoxinrui.pingtai.R;
import core.ExtensionsKt;
import core.RtmSDK;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.io.IOException;
import java.io.UncheckedIOException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import melnovio.tenacity.tas.content.AtvBestFriend;
import melnovio.tenacity.tas.content.AtvNoReplyYetUser;
import melnovio.tenacity.tas.content.AtvSayHelloAdd;
import melnovio.tenacity.tas.content.AtvSysMessage;
import melnovio.tenacity.tas.content.chat.ChatViewModel;
import melnovio.tenacity.tas.content.chat.ChatViewModelKtKt;
import melnovio.tenacity.tas.content.chat.CommonWordsViewModel;
import melnovio.tenacity.tas.content.conversation.ConversationFragment;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.AccountInfo;
import melnovio.tenacity.tas.model.CommonWords;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.PaidTopUp;

/** Chat and IM (jobs 32-44) against the stub back end and the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
  private static final OkHttpClient HTTP = new OkHttpClient();

  /** The account kept in memory outlives a test in the same sandbox; sign out first, as the app does. */
  @Before
  public void signOut() {
    AccountKt.clearSession();
  }

  @Test
  public void textMessagesTravelBothWaysThroughTheImRelay() {
    AccountInfo me = BackEnd.signIn("13900020001");
    String other = BackEnd.otherUser("13900020002");
    JsonObject otherIm = BackEnd.call(other, "getSignalToken").getAsJsonObject();
    int otherId = otherIm.get("userId").getAsInt();
    connectIm();

    BackEnd.call(other, "chatSendMessage", "userId", String.valueOf(me.getId()), "type", "0", "content", "你好",
        "messageId", "1");
    BackEnd.await("the received text", () -> isText(RtmSDK.INSTANCE.getMessageFlow().getValue(), "你好"));
    assertEquals(String.valueOf(otherId), RtmSDK.INSTANCE.getMessageFlow().getValue().getTargetId());
    BackEnd.await("the unread count", () -> Integer.valueOf(1).equals(RtmSDK.INSTANCE.getUnreadCountFlow().getValue()));

    new ChatViewModel(otherId).sendTextMessage(otherId, "晚上好");
    BackEnd.await("the sent text", () -> isSent(RtmSDK.INSTANCE.getMessageFlow().getValue(), "晚上好"));
    JsonArray pulled = pull(otherIm.get("signalToken").getAsString());
    JsonObject last = pulled.get(pulled.size() - 1).getAsJsonObject();
    assertEquals(String.valueOf(me.getId()), last.get("senderUserId").getAsString());
    assertEquals("RC:TxtMsg", last.get("objectName").getAsString());
    assertEquals("晚上好", JsonParser.parseString(last.get("content").getAsString()).getAsJsonObject()
        .get("content").getAsString());
  }

  @Test
  public void aManShortOfCoinsCannotTextAPricedGirl() {
    BackEnd.signIn("13900020003");
    AccountKt.requestSelectGender(1, "");
    BackEnd.await("the gender", () -> Integer.valueOf(1).equals(AccountKt.loadSelfInfo().getGender()));
    String girl = BackEnd.otherUser("13900020004");
    BackEnd.call(girl, "updateGenderAndInviteCode", "gender", "2");
    BackEnd.call(girl, "setChatPe", "price", "10");
    int girlId = BackEnd.call(girl, "getSignalToken").getAsJsonObject().get("userId").getAsInt();

    ChatViewModel chat = new ChatViewModel(girlId);
    chat.sendTextMessage(girlId, "在吗");
    // Code 4005 (balance short) turns loadingState on, which AtvChat answers with the top-up dialog.
    BackEnd.await("the top-up prompt", () -> Boolean.TRUE.equals(chat.getLoadingState().getValue()));
    BackEnd.await("the failed text", () -> isText(RtmSDK.INSTANCE.getMessageFlow().getValue(), "在吗")
        && RtmSDK.INSTANCE.getMessageFlow().getValue().getSentStatus() == Message.SentStatus.FAILED);
    assertEquals(0, pull(BackEnd.call(girl, "getSignalToken").getAsJsonObject().get("signalToken").getAsString()).size());
  }

  @Test
  public void aSavedCommonPhraseIsSentByItsId() {
    BackEnd.signIn("13900020005");
    String other = BackEnd.otherUser("13900020006");
    JsonObject otherIm = BackEnd.call(other, "getSignalToken").getAsJsonObject();
    CommonWordsViewModel words = new CommonWordsViewModel();

    run((scope, c) -> words.addCommonPhrase("今天有空吗", c));
    BackEnd.await("the saved phrase", () -> Boolean.TRUE.equals(words.getOperationSucceeded().getValue()));
    run((scope, c) -> words.getCommonPhrases(1, c));
    BackEnd.await("the phrase list", () -> words.getPhraseList().getValue() != null && !words.getPhraseList().getValue().isEmpty());
    CommonWords phrase = words.getPhraseList().getValue().get(0);
    assertEquals("今天有空吗", phrase.getPhraseContent());

    run((scope, c) -> words.sendCommonPhrases(String.valueOf(phrase.getId()), otherIm.get("userId").getAsString(), c));
    BackEnd.await("the phrase at the other user", () -> pull(otherIm.get("signalToken").getAsString()).size() == 1);
    JsonObject got = pull(otherIm.get("signalToken").getAsString()).get(0).getAsJsonObject();
    assertEquals("今天有空吗", JsonParser.parseString(got.get("content").getAsString()).getAsJsonObject().get("content").getAsString());
  }

  @Test
  public void aGirlAddsAGreetingAndSaysHelloWithIt() {
    BackEnd.signIn("13900020007");
    AccountKt.requestSelectGender(2, "");
    BackEnd.await("the gender", () -> Integer.valueOf(2).equals(AccountKt.loadSelfInfo().getGender()));
    String man = BackEnd.otherUser("13900020008");
    JsonObject manIm = BackEnd.call(man, "getSignalToken").getAsJsonObject();

    AtvSayHelloAdd add = Robolectric.buildActivity(AtvSayHelloAdd.class).setup().get();
    add.findViewById(R.id.setText).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View pop = add.getSupportFragmentManager().findFragmentByTag("PopText").getView();
    ((MaterialEditText) pop.findViewById(R.id.editValue)).getInput().setText("你好，交个朋友吧");
    pop.findViewById(R.id.submit).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    add.findViewById(R.id.submit).performClick();
    BackEnd.await("the saved greeting", add::isFinishing);

    ChatViewModelKtKt.sendSayHelloMessage(manIm.get("userId").getAsInt(), 0, false);
    BackEnd.await("the greeting at the other user", () -> pull(manIm.get("signalToken").getAsString()).size() == 1);
    JsonObject got = pull(manIm.get("signalToken").getAsString()).get(0).getAsJsonObject();
    assertEquals("app:chatUp", got.get("objectName").getAsString());
    assertEquals("你好，交个朋友吧", JsonParser.parseString(got.get("content").getAsString()).getAsJsonObject()
        .get("chatContent").getAsString());
  }

  @Test
  public void systemMessagesScreenShowsTheWelcomeNotice() {
    BackEnd.signIn("13900020009");
    AtvSysMessage screen = Robolectric.buildActivity(AtvSysMessage.class).setup().get();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    BackEnd.await("the system message row", () -> list.getChildCount() > 0);
    TextView content = list.getChildAt(0).findViewById(R.id.content);
    assertEquals("欢迎注册，完善资料让更多人认识你。", content.getText().toString());
  }

  @Test
  public void aGirlSeesTheManSheHasNotAnswered() {
    BackEnd.signIn("13900020010");
    AccountKt.requestSelectGender(2, "");
    BackEnd.await("the gender", () -> Integer.valueOf(2).equals(AccountKt.loadSelfInfo().getGender()));
    String man = BackEnd.otherUser("13900020011");
    BackEnd.call(man, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "在吗",
        "messageId", "1");
    String name = BackEnd.call(man, "selfUserInfo").getAsJsonObject().get("nickName").getAsString();

    AtvNoReplyYetUser screen = Robolectric.buildActivity(AtvNoReplyYetUser.class).setup().get();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    BackEnd.await("the unanswered man", () -> list.getChildCount() > 0);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
  }

  @Test
  public void paidTextsRaiseTheIntimacyLevel() {
    BackEnd.signIn("13900020012");
    AccountKt.requestSelectGender(1, "");
    BackEnd.await("the gender", () -> Integer.valueOf(1).equals(AccountKt.loadSelfInfo().getGender()));
    PaidTopUp.grant(BackEnd.start(), "13900020012", 200);
    String girl = BackEnd.otherUser("13900020013");
    BackEnd.call(girl, "updateGenderAndInviteCode", "gender", "2");
    BackEnd.call(girl, "setChatPe", "price", "50");
    int girlId = BackEnd.call(girl, "getSignalToken").getAsJsonObject().get("userId").getAsInt();

    ChatViewModel chat = new ChatViewModel(girlId);
    chat.sendTextMessage(girlId, "你好");
    BackEnd.await("the first paid text", () -> isSent(RtmSDK.INSTANCE.getMessageFlow().getValue(), "你好"));
    chat.sendTextMessage(girlId, "在忙吗");
    BackEnd.await("the second paid text", () -> isSent(RtmSDK.INSTANCE.getMessageFlow().getValue(), "在忙吗"));
    chat.requestUserRelationship();
    BackEnd.await("the relationship", () -> chat.getRelationship().getValue() != null);
    assertEquals(Long.valueOf(100), chat.getRelationship().getValue().getIntimacy());
    assertEquals(Integer.valueOf(2), chat.getRelationship().getValue().getIntimacyLevel());
  }

  @Test
  public void aManWhoPaidToChatIsABestFriend() {
    BackEnd.signIn("13900020014");
    AccountKt.requestSelectGender(2, "");
    BackEnd.await("the gender", () -> Integer.valueOf(2).equals(AccountKt.loadSelfInfo().getGender()));
    BackEnd.call(AccountKt.getAccountToken(), "setChatPe", "price", "10");
    String man = BackEnd.otherUser("13900020015");
    BackEnd.call(man, "updateGenderAndInviteCode", "gender", "1");
    PaidTopUp.grant(BackEnd.start(), "13900020015", 60);
    BackEnd.call(man, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "你好",
        "messageId", "1");
    String name = BackEnd.call(man, "selfUserInfo").getAsJsonObject().get("nickName").getAsString();

    AtvBestFriend screen = Robolectric.buildActivity(AtvBestFriend.class).setup().get();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    BackEnd.await("the best friend row", () -> list.getChildCount() > 0);
    assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
  }

  @Test
  public void theConversationListShowsANewTextWithItsUnreadCount() {
    BackEnd.signIn("13900020016");
    String other = BackEnd.otherUser("13900020017");
    connectIm();
    ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity host = hostController.get();
    ConversationFragment fragment = new ConversationFragment();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    BackEnd.call(other, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0",
        "content", "周末去爬山吗", "messageId", "1");
    RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
    BackEnd.await("the conversation row", () -> row(list, "周末去爬山吗") != null);
    TextView unread = row(list, "周末去爬山吗").findViewById(R.id.unreadCount);
    assertEquals(View.VISIBLE, unread.getVisibility());
    assertEquals("1", unread.getText().toString());
    // The list follows app-wide IM flows; close it so later tests are not answered by it.
    hostController.pause().stop().destroy();
  }

  /** Calls one of a view model's suspend functions (they launch their work and return). */
  private static void run(Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
    try {
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /** Connects IM as the app does once the user is in: the consented start-up, then AtvHome's initialize and connect. */
  private static void connectIm() {
    ExtensionsKt.initializeApp(RuntimeEnvironment.getApplication());
    // Start-up reads the back end address once per process; an earlier test may have started the app before
    // this run's stub server was set, so point IM at it again as start-up does.
    RongCoreClient.setServerInfo(ExtensionsKt.getApiBaseUrl(), null);
    RtmSDK.INSTANCE.initialize();
    RtmSDK.INSTANCE.connect();
    BackEnd.await("the IM connection", () -> RtmSDK.INSTANCE.getConnectionStatusFlow().getValue() == ConnectionStatus.CONNECTED
        && String.valueOf(AccountKt.getSelfId()).equals(RongCoreClient.getInstance().getCurrentUserId()));
  }

  private static boolean isText(Message message, String text) {
    return message != null && message.getContent() instanceof TextMessage
        && text.equals(((TextMessage) message.getContent()).getContent());
  }

  private static boolean isSent(Message message, String text) {
    return isText(message, text) && message.getSentStatus() == Message.SentStatus.SENT;
  }

  /** The conversation row whose last message reads text, if shown. */
  private static View row(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView last = list.getChildAt(i).findViewById(R.id.lastMessage);
      if (last != null && text.contentEquals(last.getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  /** What the other user's IM client pulls from the relay. */
  private static JsonArray pull(String imToken) {
    Request request = new Request.Builder().url(BackEnd.start().baseUrl() + "im/pull?after=0")
        .header("im-token", imToken).build();
    try (Response response = HTTP.newCall(request).execute()) {
      JsonElement body = JsonParser.parseString(response.body().string());
      return body.getAsJsonObject().get("data").getAsJsonArray();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
