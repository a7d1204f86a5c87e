package melnovio.tenacity.tas;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaoxinrui.pingtai.R;
import core.ExtensionsKt;
import core.RtmSDK;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongCoreClient;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import melnovio.tenacity.tas.content.AtvHome;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubserver.StubServer;

/** The stub back end for tests: one server for the test run, with the app's base-URL setting pointed at it. */
public final class BackEnd {
  private static StubServer server;
  private static final OkHttpClient HTTP = new OkHttpClient();

  private BackEnd() {
  }

  public static StubServer start() {
    forgetFileProviderPaths();
    try {
      if (server == null) {
        server = StubServer.start(0);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    ExtensionsKt.putStringPref("api_base_url", server.baseUrl());
    return server;
  }

  /** Runs the main looper until the condition holds; fails after thirty seconds. */
  public static void await(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The member id of the account the token belongs to. */
  public static int idOf(String token) {
    return call(token, "selfUserInfo").getAsJsonObject().get("id").getAsInt();
  }

  /** Connects IM as the app does once the user is in: the consented start-up, then AtvHome's initialize and connect. */
  public static void connectIm() {
    ExtensionsKt.initializeApp(RuntimeEnvironment.getApplication());
    // Start-up reads the back end address once per process; an earlier test may have started the app before
    // this run's stub server was set, so point IM at it again as start-up does.
    RongCoreClient.setServerInfo(ExtensionsKt.getApiBaseUrl(), null);
    RtmSDK.INSTANCE.initialize();
    RtmSDK.INSTANCE.connect();
    await("the IM connection", () -> RtmSDK.INSTANCE.getConnectionStatusFlow().getValue() == ConnectionStatus.CONNECTED
        && String.valueOf(AccountKt.getSelfId()).equals(RongCoreClient.getInstance().getCurrentUserId()));
  }

  /** Opens AtvHome, where sign-in leads, and agrees to its minors notice; AccountJobsTest.freshProcess closes it. */
  public static AtvHome home() {
    // The notice shows on the day's first start; the app's settings outlive a test here.
    ExtensionsKt.putStringPref("minorsNoticeDay", null);
    AtvHome home = AccountJobsTest.open(AtvHome.class, new Intent());
    click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree));
    return home;
  }

  /** Taps a view as a user can: it must be shown and laid out with a width. */
  public static void click(View view) {
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(view + " is shown", view.isShown());
    assertTrue(view + " has a width", view.getWidth() > 0);
    view.performClick();
    // Past the app's double-tap guard (500 ms), so the next tap counts; what the tap posts runs at the next idle.
    ShadowSystemClock.advanceBy(Duration.ofMillis(600));
  }

  /** The list (id recyclerView) on screen inside root, e.g. the current page of a tab's pager. */
  public static RecyclerView shownList(View root) {
    if (root instanceof RecyclerView && root.getId() == R.id.recyclerView && root.isShown()
        && root.getGlobalVisibleRect(new Rect())) {
      return (RecyclerView) root;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      RecyclerView list = shownList(((ViewGroup) root).getChildAt(i));
      if (list != null) {
        return list;
      }
    }
    return null;
  }

  /** Signs in through the app's own SMS code flow with the code the server sent; returns the account. */
  public static melnovio.tenacity.tas.model.AccountInfo signIn(String phone) {
    StubServer server = start();
    // The account state outlives a test; start from a signed-out app.
    AccountKt.clearSession();
    AccountKt.requestSmsCode(phone);
    await("the SMS code", () -> server.lastSmsCode(phone) != null);
    AccountKt.requestSignIn(phone, server.lastSmsCode(phone));
    await("the signed-in account", () -> AccountKt.loadSelfInfo() != null);
    return AccountKt.loadSelfInfo();
  }

  /** Signs in as signIn(phone) does, then picks the gender through the app's own gender step; returns the account. */
  public static melnovio.tenacity.tas.model.AccountInfo signIn(String phone, int gender) {
    signIn(phone);
    AccountKt.requestSelectGender(gender, "");
    await("gender " + gender, () -> Integer.valueOf(gender).equals(AccountKt.loadSelfInfo().getGender()));
    return AccountKt.loadSelfInfo();
  }

  /** Calls the back end directly, as another user's app would: POST api/<method> with name, value pairs. */
  public static JsonElement call(String token, String method, String... fields) {
    FormBody.Builder form = new FormBody.Builder();
    for (int i = 0; i < fields.length; i += 2) {
      form.add(fields[i], fields[i + 1]);
    }
    Request request = new Request.Builder().url(start().baseUrl() + "api/" + method)
        .header("access-token", token == null ? "" : token).post(form.build()).build();
    try (Response response = HTTP.newCall(request).execute()) {
      JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
      if (body.get("code").getAsInt() != 0) {
        throw new AssertionError(method + ": " + body);
      }
      return body.get("data");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Signs another user in by phone and SMS code directly at the back end; returns its access token. */
  public static String otherUser(String phone) {
    call(null, "registerSendSmsCode", "phone", phone);
    return call(null, "login", "phone", phone, "code", start().lastSmsCode(phone))
        .getAsJsonObject().get("token").getAsString();
  }

  /** Another user with the given gender, signed in directly at the back end; returns its access token. */
  public static String otherUser(String phone, int gender) {
    String token = otherUser(phone);
    call(token, "updateGenderAndInviteCode", "gender", String.valueOf(gender));
    return token;
  }

  /** FileProvider caches the app's folders statically; each test's app has folders of its own. */
  private static void forgetFileProviderPaths() {
    try {
      java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
      cache.setAccessible(true);
      ((java.util.Map<?, ?>) cache.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
