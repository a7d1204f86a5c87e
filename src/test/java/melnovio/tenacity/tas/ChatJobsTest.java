package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaoxinrui.pingtai.R;
import com.zxy.tiny.Tiny;
import core.ExtensionsKt;
import core.RtmSDK;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import melnovio.tenacity.tas.content.AtvBestFriend;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.AtvNoReplyYetUser;
import melnovio.tenacity.tas.content.AtvSayHelloAdd;
import melnovio.tenacity.tas.content.AtvSettings;
import melnovio.tenacity.tas.content.AtvSysMessage;
import melnovio.tenacity.tas.content.PopAlert;
import melnovio.tenacity.tas.content.chat.AtvChat;
import melnovio.tenacity.tas.content.chat.ChatViewModelKtKt;
import melnovio.tenacity.tas.content.chat.CommonWordsViewModel;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.AccountInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.PaidTopUp;

/** Chat and IM (jobs 32-44) against the stub back end and the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
  private static final OkHttpClient HTTP = new OkHttpClient();

  /** The account kept in memory and the screens opened outlive a test in the same sandbox; start and end without them. */
  @Before
  @After
  public void signOut() {
    AccountJobsTest.freshProcess();
  }

  @Test
  public void aBoyAnswersAPricedGirlFromTheMessagesTab() {
    AccountInfo me = BackEnd.signIn("13900020001", 1);
    PaidTopUp.grant(BackEnd.start(), "13900020001", 200);
    String girl = BackEnd.otherUser("13900020002", 2);
    BackEnd.call(girl, "setChatPe", "price", "50");
    JsonObject girlIm = BackEnd.call(girl, "getSignalToken").getAsJsonObject();
    BackEnd.call(girl, "chatSendMessage", "userId", String.valueOf(me.getId()), "type", "0", "content", "周末去爬山吗",
        "messageId", "1");

    AtvChat chat = openChat(BackEnd.home(), "周末去爬山吗");
    type(chat, "你好");
    BackEnd.await("the first paid text", () -> isSent(RtmSDK.INSTANCE.getMessageFlow().getValue(), "你好"));
    type(chat, "在忙吗");
    BackEnd.await("the second paid text", () -> isSent(RtmSDK.INSTANCE.getMessageFlow().getValue(), "在忙吗"));

    assertEquals(List.of("你好", "在忙吗"), texts(girlIm.get("signalToken").getAsString()));
    // Two texts at 50 coins raise the intimacy to 100, level 2, shown in the chat's header.
    TextView level = chat.findViewById(R.id.relationshipLvText);
    BackEnd.await("intimacy level 2", () -> level.getText().toString().contains("L2"));
  }

  @Test
  public void aManShortOfCoinsCannotTextAPricedGirl() {
    BackEnd.signIn("13900020003", 1);
    String girl = BackEnd.otherUser("13900020004", 2);
    BackEnd.call(girl, "setChatPe", "price", "10");
    BackEnd.call(girl, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "你好",
        "messageId", "1");

    AtvChat chat = openChat(BackEnd.home(), "你好");
    type(chat, "在吗");
    // Code 4005 (balance short) answers with the top-up prompt.
    BackEnd.await("the top-up prompt", () -> ShadowDialog.getLatestDialog() instanceof PopAlert
        && ShadowDialog.getLatestDialog().isShowing());
    BackEnd.await("the failed text", () -> isText(RtmSDK.INSTANCE.getMessageFlow().getValue(), "在吗")
        && RtmSDK.INSTANCE.getMessageFlow().getValue().getSentStatus() == Message.SentStatus.FAILED);
    assertTrue(texts(BackEnd.call(girl, "getSignalToken").getAsJsonObject().get("signalToken").getAsString()).isEmpty());
  }

  @Test
  public void aPictureRefusedForCoinsShowsItsFailureMarkInTheOpenChat() throws IOException {
    BackEnd.signIn("13900860001", 1);
    String girl = BackEnd.otherUser("13900860002", 2);
    BackEnd.call(girl, "setChatPe", "price", "10");
    BackEnd.call(girl, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "发张照片",
        "messageId", "1");
    // The consented start-up (the storage account for uploads); its once-per-process state outlives the test's Application.
    ExtensionsKt.initializeApp(RuntimeEnvironment.getApplication());
    Tiny.getInstance().init(RuntimeEnvironment.getApplication());

    AtvChat chat = openChat(BackEnd.home(), "发张照片");
    BackEnd.click(chat.findViewById(R.id.picture));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
    shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ProfileJobsTest.png())));

    BackEnd.await("the top-up prompt", () -> ShadowDialog.getLatestDialog() instanceof PopAlert
        && ShadowDialog.getLatestDialog().isShowing());
    RecyclerView messages = chat.findViewById(R.id.chatLayout);
    BackEnd.await("the picture's failure mark in the open chat", () -> failMarked(messages));
  }

  @Test
  public void aGirlSendsASavedPhraseFromTheChatsPhraseStrip() {
    BackEnd.signIn("13900020005", 2);
    String other = BackEnd.otherUser("13900020006");
    JsonObject otherIm = BackEnd.call(other, "getSignalToken").getAsJsonObject();
    BackEnd.call(other, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "在吗",
        "messageId", "1");
    CommonWordsViewModel words = new CommonWordsViewModel();
    run((scope, c) -> words.addCommonPhrase("今天有空吗", c));
    BackEnd.await("the saved phrase", () -> Boolean.TRUE.equals(words.getOperationSucceeded().getValue()));

    AtvChat chat = openChat(BackEnd.home(), "在吗");
    RecyclerView strip = chat.findViewById(R.id.rv_common_words);
    BackEnd.await("the phrase strip", () -> strip.getChildCount() > 0);
    TextView phrase = strip.getChildAt(0).findViewById(R.id.tvText);
    assertEquals("今天有空吗", phrase.getText().toString());
    BackEnd.click(phrase);

    BackEnd.await("the phrase at the other user",
        () -> List.of("今天有空吗").equals(texts(otherIm.get("signalToken").getAsString())));
  }

  @Test
  public void aGirlAddsAGreetingAndSaysHelloWithIt() {
    BackEnd.signIn("13900020007", 2);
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
    BackEnd.signIn("13900020010", 2);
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
  public void aManWhoPaidToChatIsABestFriend() {
    BackEnd.signIn("13900020014", 2);
    BackEnd.call(AccountKt.getAccountToken(), "setChatPe", "price", "10");
    String man = BackEnd.otherUser("13900020015", 1);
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
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aBoySeesTheBubbleOfATextHeGot() {
    BackEnd.signIn("13900820001", 1);
    String girl = BackEnd.otherUser("13900820002", 2);
    BackEnd.call(girl, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "晚上好",
        "messageId", "1");

    AtvChat chat = openChat(BackEnd.home(), "晚上好");
    RecyclerView messages = chat.findViewById(R.id.chatLayout);
    TextView bubble = messages.getLayoutManager().findViewByPosition(0).findViewById(R.id.value);
    assertEquals("晚上好", bubble.getText().toString());
    // A few shades apart (#F5F5F5 on #F2F3F5) shows no bubble.
    assertTrue(Math.abs(shade(bubble.getBackground()) - shade(messages.getBackground())) > 20);
  }

  @Test
  public void aChatWithAClosedAccountOpensWithTheServersMessage() {
    BackEnd.signIn("13900820003", 2);
    String man = BackEnd.otherUser("13900820004", 1);
    BackEnd.call(man, "chatSendMessage", "userId", String.valueOf(AccountKt.getSelfId()), "type", "0", "content", "再见了",
        "messageId", "1");
    BackEnd.call(man, "cancelAccount");

    openChat(BackEnd.home(), "再见了");
    BackEnd.await("the server's message", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void afterSigningInAgainOnlyUnreadMessagesShowUnreadAndOldOnesPostNoNotification() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    String me = String.valueOf(BackEnd.signIn("13900830011", 2).getId());
    String man = BackEnd.otherUser("13900830012", 1);
    BackEnd.call(man, "chatSendMessage", "userId", me, "type", "0", "content", "在吗", "messageId", "1");
    openChat(BackEnd.home(), "在吗");
    AtvSettings settings = AccountJobsTest.open(AtvSettings.class, new Intent());
    BackEnd.click(settings.findViewById(R.id.menuLogout));
    BackEnd.await("the signed-out app", () -> AccountKt.getAccountToken().isEmpty());
    AccountJobsTest.freshProcess();
    BackEnd.call(man, "chatSendMessage", "userId", me, "type", "0", "content", "还在吗", "messageId", "2");
    // Another account uses the phone in between; then she signs in again, her earlier notices cleared.
    BackEnd.signIn("13900830013");
    BackEnd.connectIm();
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    notifications.cancelAll();
    BackEnd.signIn("13900830011");

    // Her row reads one unread message, the new one; only the new one is notified.
    openChat(BackEnd.home(), "还在吗");
    BackEnd.await("the new message's notification", () -> notified(notifications).contains("还在吗"));
    assertEquals(List.of("还在吗"), notified(notifications));
  }

  @Test
  public void quickTextsBothWaysEachShowInTheirOwnRow() {
    String me = String.valueOf(BackEnd.signIn("13900850001", 2).getId());
    String man = BackEnd.otherUser("13900850002", 1);
    BackEnd.call(man, "chatSendMessage", "userId", me, "type", "0", "content", "在吗", "messageId", "1");

    AtvChat chat = openChat(BackEnd.home(), "在吗");
    RecyclerView messages = chat.findViewById(R.id.chatLayout);
    List<String> expected = new ArrayList<>(List.of("在吗"));
    // Three texts sent one after the other, then one received; a round goes wrong only now and then, so five of them.
    for (int round = 1; round <= 5; round++) {
      for (String text : List.of("一" + round, "二" + round, "三" + round)) {
        type(chat, text);
        expected.add(text);
      }
      BackEnd.call(man, "chatSendMessage", "userId", me, "type", "0", "content", "好的" + round,
          "messageId", String.valueOf(round + 1));
      expected.add("好的" + round);
      BackEnd.await("every message once, in order", () -> rowsRead(messages, expected));
    }
  }

  /**
   * Opens the conversation whose last message reads text as a user does: the 消息 tab of AtvHome, then its row. The
   * newest message must show above the chat's bottom panel.
   */
  private static AtvChat openChat(AtvHome home, String text) {
    BackEnd.connectIm();
    BackEnd.click(home.findViewById(R.id.chat));
    RecyclerView list = home.findViewById(R.id.conversationLayout).findViewById(R.id.recyclerView);
    // The built-in rows come first; the user scrolls down to the conversations.
    BackEnd.await("the conversation row", () -> {
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      return row(list, text) != null;
    });
    TextView unread = row(list, text).findViewById(R.id.unreadCount);
    assertEquals(View.VISIBLE, unread.getVisibility());
    assertEquals("1", unread.getText().toString());
    BackEnd.click(row(list, text));
    BackEnd.await("the chat screen", () -> shadowOf(home).peekNextStartedActivity() != null);
    AtvChat chat = AccountJobsTest.open(AtvChat.class, shadowOf(home).getNextStartedActivity());
    RecyclerView messages = chat.findViewById(R.id.chatLayout);
    BackEnd.await("the newest message", () -> messages.getChildCount() > 0);
    View newest = messages.getLayoutManager().findViewByPosition(0);
    assertTrue("the newest message is above the bottom panel",
        screenY(newest) + newest.getHeight() <= screenY(chat.findViewById(R.id.panelLayout_v2)));
    return chat;
  }

  /** Types a text into the chat's input and taps send. */
  private static void type(AtvChat chat, String text) {
    EditText input = chat.findViewById(R.id.inputValue);
    assertTrue(input.isShown());
    input.setText(text);
    BackEnd.click(chat.findViewById(R.id.send));
  }

  /** How light a drawable shows in its middle: red, green and blue added up. */
  private static int shade(Drawable drawable) {
    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    drawable.setBounds(0, 0, 40, 40);
    drawable.draw(new Canvas(bitmap));
    int colour = bitmap.getPixel(20, 20);
    return Color.red(colour) + Color.green(colour) + Color.blue(colour);
  }

  private static int screenY(View view) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    return at[1];
  }

  /** Calls one of a view model's suspend functions (they launch their work and return). */
  private static void run(Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
    try {
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private static boolean isText(Message message, String text) {
    return message != null && message.getContent() instanceof TextMessage
        && text.equals(((TextMessage) message.getContent()).getContent());
  }

  private static boolean isSent(Message message, String text) {
    return isText(message, text) && message.getSentStatus() == Message.SentStatus.SENT;
  }

  /** Whether the chat holds the texts, oldest first, and each row shown reads its own (the newest is at position 0). */
  private static boolean rowsRead(RecyclerView messages, List<String> texts) {
    for (int i = 0; i < messages.getChildCount(); i++) {
      View row = messages.getChildAt(i);
      int at = texts.size() - 1 - messages.getChildAdapterPosition(row);
      if (at < 0 || at >= texts.size() || !texts.get(at).contentEquals(((TextView) row.findViewById(R.id.value)).getText())) {
        return false;
      }
    }
    return messages.getAdapter().getItemCount() == texts.size();
  }

  /** Whether the newest row's status line marks a failed send (an icon span). */
  private static boolean failMarked(RecyclerView messages) {
    View newest = messages.getLayoutManager().findViewByPosition(0);
    CharSequence text = newest == null ? null : ((TextView) newest.findViewById(R.id.status)).getText();
    return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
  }

  /** The texts of the notifications posted. */
  private static List<String> notified(NotificationManager notifications) {
    List<String> texts = new ArrayList<>();
    for (Notification n : shadowOf(notifications).getAllNotifications()) {
      texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
    return texts;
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

  /** The texts (RC:TxtMsg) the other user's IM client pulls from the relay, from this user. */
  private static List<String> texts(String imToken) {
    List<String> texts = new ArrayList<>();
    for (JsonElement message : pull(imToken)) {
      JsonObject m = message.getAsJsonObject();
      if ("RC:TxtMsg".equals(m.get("objectName").getAsString())
          && String.valueOf(AccountKt.getSelfId()).equals(m.get("senderUserId").getAsString())) {
        texts.add(JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject().get("content").getAsString());
      }
    }
    return texts;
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
