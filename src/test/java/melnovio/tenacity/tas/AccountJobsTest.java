package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.tas.content.AtvAuthName;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.AtvSettings;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.newui.ChooseGenderActivity;
import melnovio.tenacity.tas.newui.ChooseLoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start and sign-in (jobs 6, 7, 10): gender step, the girls' real-name gate, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
  private static final List<ActivityController<?>> OPENED = new ArrayList<>();

  @Before
  @After
  public void signedOutProcess() {
    freshProcess();
  }

  /**
   * What a new process starts without: the account kept in memory, the activities of earlier tests (never
   * destroyed here) and the keep-alive loop AtvHome starts, which outlive the per-test Application under Robolectric.
   */
  public static void freshProcess() {
    for (ActivityController<?> controller : OPENED) {
      controller.pause().stop().destroy();
    }
    OPENED.clear();
    core.KeepAlivesKt.stopKeepAliveTask();
    AccountKt.clearSession();
    for (androidx.appcompat.app.AppCompatActivity activity : core.ExtensionsKt.getActivityStack()) {
      core.ExtensionsKt.removeActivity(activity);
    }
  }

  /** Opens a screen as the program does; freshProcess closes it again. */
  public static <T extends Activity> T open(Class<T> screen, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    OPENED.add(controller);
    return controller.get();
  }

  @Test
  public void aBoyChoosesHisGenderAndGoesHome() {
    BackEnd.signIn("13900010001");
    ChooseGenderActivity screen = open(ChooseGenderActivity.class, new Intent());

    screen.binding.boyButton.performClick();
    screen.binding.submitButton.performClick();

    assertEquals(AtvHome.class.getName(), nextScreen(screen).getComponent().getClassName());
    assertEquals(Integer.valueOf(1), AccountKt.loadSelfInfo().getGender());
  }

  @Test
  public void aGirlMustPassRealNameBeforeHome() {
    BackEnd.signIn("13900010002");
    ChooseGenderActivity gender = open(ChooseGenderActivity.class, new Intent());
    gender.binding.girlButton.performClick();
    gender.binding.submitButton.performClick();
    Intent next = nextScreen(gender);
    assertEquals(AtvAuthName.class.getName(), next.getComponent().getClassName());
    assertEquals(Integer.valueOf(2), AccountKt.loadSelfInfo().getGender());

    AtvAuthName auth = open(AtvAuthName.class, next);
    submitRealName(auth, "王小丽", "11010119900307002X");

    assertEquals(AtvHome.class.getName(), nextScreen(auth).getComponent().getClassName());
    BackEnd.await("the verified account", () -> Integer.valueOf(2).equals(AccountKt.loadSelfInfo().getRealNameStatus()));
  }

  @Test
  public void aRejectedIdCardKeepsTheGirlOnTheRealNameScreen() {
    BackEnd.signIn("13900010003", 2);
    AtvAuthName auth = open(AtvAuthName.class, new Intent());

    submitRealName(auth, "王小丽", "12345");

    BackEnd.await("the rejected request", () -> auth.findViewById(R.id.submitBindName).isEnabled());
    assertNull(shadowOf(auth).getNextStartedActivity());
    assertFalse(auth.isFinishing());
  }

  @Test
  public void anUnverifiedGirlSigningInAgainIsSentToRealName() {
    String token = BackEnd.otherUser("13900010004", 2);
    ChooseLoginActivity login = open(ChooseLoginActivity.class, new Intent());

    BackEnd.signIn("13900010004");

    assertEquals(AtvAuthName.class.getName(), nextScreen(login).getComponent().getClassName());
  }

  @Test
  public void signOutFromSettingsEndsTheSessionAndOpensSignIn() {
    BackEnd.signIn("13900010005");
    String token = AccountKt.getAccountToken();
    AtvSettings settings = open(AtvSettings.class, new Intent());

    settings.findViewById(R.id.menuLogout).performClick();

    assertEquals(ChooseLoginActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
    assertTrue(settings.isFinishing());
    assertTrue(AccountKt.getAccountToken().isEmpty());
    assertNull(AccountKt.loadSelfInfo());
    try {
      BackEnd.call(token, "selfUserInfo");
      fail("the old token still works");
    } catch (AssertionError expected) {
      assertTrue(expected.getMessage().contains("4000"));
    }
  }

  private static void submitRealName(AtvAuthName auth, String name, String idCard) {
    ((MaterialEditText) auth.findViewById(R.id.realNameInput)).getInput().setText(name);
    ((MaterialEditText) auth.findViewById(R.id.num18)).getInput().setText(idCard);
    auth.findViewById(R.id.submitBindName).performClick();
  }

  private static Intent nextScreen(Activity activity) {
    BackEnd.await("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }
}
