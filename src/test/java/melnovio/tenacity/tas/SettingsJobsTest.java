package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.xiaoxinrui.pingtai.R;

import java.time.Duration;
import melnovio.tenacity.tas.content.AtvH5;
import melnovio.tenacity.tas.content.AtvReport;
import melnovio.tenacity.tas.content.AtvSettings;
import melnovio.tenacity.tas.newui.ChooseLoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, report and web pages (jobs 11, 70, 71, 72). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  @Before
  @After
  public void signedOutProcess() {
    AccountJobsTest.freshProcess();
  }

  @Test
  public void settingsOpenTheTermsPageFromTheAppConfigs() {
    BackEnd.signIn("13900010021");
    AtvSettings settings = AccountJobsTest.open(AtvSettings.class, new Intent());

    settings.findViewById(R.id.menuTermsOfService).performClick();

    Intent page = nextScreen(settings);
    assertEquals(AtvH5.class.getName(), page.getComponent().getClassName());
    AtvH5 h5 = AccountJobsTest.open(AtvH5.class, page);
    String url = shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl();
    assertEquals(BackEnd.start().baseUrl() + "h5/user_agreement.html", url);
  }

  @Test
  public void deletingTheAccountTakesTwoConfirmationsAndEndsAtSignIn() {
    BackEnd.signIn("13900010022");
    String token = AccountKt.getAccountToken();
    AtvSettings settings = AccountJobsTest.open(AtvSettings.class, new Intent());

    settings.findViewById(R.id.menuWriteOff).performClick();
    confirmAfterCountdown(10);
    confirmAfterCountdown(15);

    assertEquals(ChooseLoginActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
    assertNull(AccountKt.loadSelfInfo());
    try {
      BackEnd.call(token, "selfUserInfo");
      fail("the deleted account still answers");
    } catch (AssertionError expected) {
      assertTrue(expected.getMessage().contains("4000"));
    }
  }

  @Test
  public void reportsAUserWithTypeAndReason() {
    String other = BackEnd.otherUser("13900010023");
    int otherId = BackEnd.idOf(other);
    BackEnd.signIn("13900010024");
    AtvReport report = AccountJobsTest.open(AtvReport.class, new Intent()
        .putExtra("reportId", otherId).putExtra("userName", "小红").putExtra("reportSource", 2));

    report.findViewById(R.id.type2).performClick();
    ((EditText) report.findViewById(R.id.reason)).setText("发广告");
    report.findViewById(R.id.submit).performClick();

    BackEnd.await("the report sent", report::isFinishing);
    JsonArray messages = BackEnd.call(AccountKt.getAccountToken(), "sysMessageList", "pageNo", "1")
        .getAsJsonObject().getAsJsonArray("content");
    assertTrue(messages.toString().contains("举报反馈"));
  }

  @Test
  public void aReportNeedsATypeAndAReason() {
    BackEnd.signIn("13900010025");
    AtvReport report = AccountJobsTest.open(AtvReport.class, new Intent().putExtra("reportId", 1));
    View submit = report.findViewById(R.id.submit);

    ((EditText) report.findViewById(R.id.reason)).setText("发广告");
    submit.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());

    report.findViewById(R.id.type1).performClick();
    ((EditText) report.findViewById(R.id.reason)).setText("  ");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    submit.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
    assertTrue(submit.isEnabled());
    assertFalse(report.isFinishing());
  }

  /** Waits out the dialog's countdown on its confirm button, then confirms. */
  private static void confirmAfterCountdown(int seconds) {
    BackEnd.await("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog dialog = ShadowDialog.getLatestDialog();
    View confirm = dialog.findViewById(R.id.confirm);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(confirm.isEnabled());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    assertTrue(confirm.isEnabled());
    confirm.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Intent nextScreen(Activity activity) {
    BackEnd.await("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }
}
