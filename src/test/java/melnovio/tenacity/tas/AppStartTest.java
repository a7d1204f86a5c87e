package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaoxinrui.pingtai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import melnovio.tenacity.tas.newui.ChooseLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: Robolectric creates App from the manifest and launches AtvLauncher against the stub back
 * end. It prints the screen it reaches with its visible texts and writes a PNG of it (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
  @Test
  public void freshStartAsksForConsentThenOpensSignIn() throws IOException {
    BackEnd.start();
    AtvLauncher launcher = Robolectric.buildActivity(AtvLauncher.class).setup().get();
    assertTrue(launcher.dialog.isShowing());
    show(launcher, launcher.dialog, "start.png");

    launcher.dialog.findViewById(R.id.btn_agree).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent next = shadowOf(launcher).getNextStartedActivity();
    assertEquals(ChooseLoginActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(launcher.isFinishing());
    ActivityController<ChooseLoginActivity> signIn = Robolectric.buildActivity(ChooseLoginActivity.class, next).setup();
    show(signIn.get(), null, "start-sign-in.png");
    // Closed again, so later tests start with no sign-in screen up.
    signIn.pause().stop().destroy();
  }

  /** Prints the activity and its visible texts, and draws its window (and the dialog over it) into a PNG. */
  private static void show(Activity activity, Dialog dialog, String png) throws IOException {
    View screen = activity.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collectTexts(screen, texts);
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    if (dialog != null) {
      View window = dialog.getWindow().getDecorView();
      collectTexts(window, texts);
      canvas.drawARGB(0x80, 0, 0, 0);
      canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
      window.draw(canvas);
    }
    File file = new File("target", png);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: " + activity.getClass().getName() + (dialog != null ? " with a dialog" : "")
        + "\nTexts: " + texts + "\nPNG: " + file.getAbsolutePath());
  }

  private static void collectTexts(View view, List<String> texts) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
