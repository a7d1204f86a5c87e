package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.xiaoxinrui.pingtai.R;

import java.util.ArrayList;
import java.util.List;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.model.AccountInfo;
import melnovio.tenacity.tas.newui.ChooseGenderActivity;
import melnovio.tenacity.tas.newui.ChooseLoginActivity;
import melnovio.tenacity.tas.newui.LoginByPhoneActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.DeviceReports;

/** Sign-in by phone and SMS code against the stub back end stores the token and loads the account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  @Test
  public void signsInWithTheCodeTheServerSent() {
    AccountInfo account = BackEnd.signIn("13800000001");

    assertFalse(AccountKt.getAccountToken().isEmpty());
    assertEquals(Integer.valueOf(account.getId()), AccountKt.getSelfId());
    // A new account has chosen no gender yet, so sign-in routes to the gender step.
    assertNull(account.getGender());
  }

  @Test
  public void aWrongCodeLeavesTheUserSignedOut() {
    BackEnd.start();
    AccountKt.requestSmsCode("13800000002");
    BackEnd.await("the SMS code", () -> BackEnd.start().lastSmsCode("13800000002") != null);

    AccountKt.requestSignIn("13800000002", "000000".equals(BackEnd.start().lastSmsCode("13800000002")) ? "111111" : "000000");
    BackEnd.await("the failed sign-in", () -> Boolean.FALSE.equals(AccountKt.getSigningInState().getValue()));

    assertNull(AccountKt.loadSelfInfo());
  }

  @Test
  public void aNewUserAgreesAndSignsInThroughOneSignInScreen() {
    AccountJobsTest.freshProcess();
    BackEnd.start();
    List<Intent> started = new ArrayList<>();
    List<ActivityController<?>> opened = new ArrayList<>();
    opened.add(Robolectric.buildActivity(AtvLauncher.class).setup());
    ((AtvLauncher) opened.get(0).get()).dialog.findViewById(R.id.btn_agree).performClick();

    ChooseLoginActivity choose = next(started, opened, ChooseLoginActivity.class);
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    choose.findViewById(R.id.agreeCheckBox).performClick();
    choose.findViewById(R.id.loginButton).performClick();
    LoginByPhoneActivity phone = next(started, opened, LoginByPhoneActivity.class);
    ((TextView) phone.findViewById(R.id.phone_input_right)).setText("13800000003");
    phone.findViewById(R.id.code_get).performClick();
    BackEnd.await("the SMS code", () -> BackEnd.start().lastSmsCode("13800000003") != null);
    ((TextView) phone.findViewById(R.id.code_input_center)).setText(BackEnd.start().lastSmsCode("13800000003"));
    phone.findViewById(R.id.cb_check).performClick();
    phone.findViewById(R.id.submit_button).performClick();
    ChooseGenderActivity gender = next(started, opened, ChooseGenderActivity.class);
    gender.binding.boyButton.performClick();
    gender.binding.submitButton.performClick();
    next(started, opened, AtvHome.class);

    // The device id goes out once, with the new session; an answer 4000 would have opened the sign-in screen again.
    BackEnd.await("the device report", () -> DeviceReports.of(BackEnd.start(), "13800000003") == 1);
    drain(started);
    assertEquals(1, count(started, ChooseLoginActivity.class));
    assertEquals(1, count(started, ChooseGenderActivity.class));
    // Home follows app-wide flows; close the screens so later tests are not answered by them.
    for (ActivityController<?> controller : opened) {
      if (!controller.get().isDestroyed()) {
        controller.pause().stop().destroy();
      }
    }
  }

  /** Opens the screen of that class the app started, as the system would, and closes the screens that finished. */
  private static <T extends Activity> T next(List<Intent> started, List<ActivityController<?>> opened, Class<T> screen) {
    BackEnd.await(screen.getSimpleName(), () -> {
      drain(started);
      return count(started, screen) > 0;
    });
    for (ActivityController<?> controller : opened) {
      if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
        controller.pause().stop().destroy();
      }
    }
    Intent intent = started.stream().filter(i -> i.getComponent().getClassName().equals(screen.getName())).findFirst().get();
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    opened.add(controller);
    return controller.get();
  }

  private static long count(List<Intent> started, Class<?> screen) {
    return started.stream().filter(i -> i.getComponent().getClassName().equals(screen.getName())).count();
  }

  private static void drain(List<Intent> started) {
    for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
      started.add(i);
    }
  }
}
