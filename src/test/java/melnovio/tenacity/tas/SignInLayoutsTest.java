package melnovio.tenacity.tas;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaoxinrui.pingtai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's and the sign-in screens' layouts inflate with the views their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class SignInLayoutsTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final LayoutInflater inflater = LayoutInflater.from(context);

  private static void assertView(View root, int id, Class<?> type) {
    View view = root.findViewById(id);
    assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(view));
  }

  @Test
  public void launcherLayoutsInflate() {
    inflater.inflate(R.layout.atv_launcher, null);
    View dialog = inflater.inflate(R.layout.dialog_agreement, null);
    assertView(dialog, R.id.tv_agreement_text, TextView.class);
    assertView(dialog, R.id.btn_agree, TextView.class);
    assertView(dialog, R.id.btn_cancel, TextView.class);
    // AtvLauncher.applyAgreementLinks turns these two titles into links.
    String text = context.getString(R.string.agreement_text);
    assertTrue(text.contains("《用户协议》") && text.contains("《隐私政策》"));
  }

  @Test
  public void signInLayoutsInflate() {
    View choose = inflater.inflate(R.layout.activity_choose_login, null);
    assertView(choose, R.id.loopList, RecyclerView.class);
    assertView(choose, R.id.loginButton, TextView.class);
    assertView(choose, R.id.agreeCheckBox, CheckBox.class);
    assertView(choose, R.id.tvPlatformAgreement, TextView.class);
    assertView(choose, R.id.tvUserPrivate, TextView.class);
    assertView(inflater.inflate(R.layout.item_login_looper, null), R.id.imageView, ImageView.class);
    View minors = inflater.inflate(R.layout.dialog_minors_tips, null);
    assertView(minors, R.id.btn_agree, TextView.class);
    assertView(minors, R.id.btn_cancel, TextView.class);
    View phone = inflater.inflate(R.layout.activity_login_by_phone, null);
    assertView(phone, R.id.phone_input_right, EditText.class);
    assertView(phone, R.id.code_input_center, EditText.class);
    assertView(phone, R.id.cb_check, CheckBox.class);
    assertView(phone, R.id.submit_button, TextView.class);
  }
}
