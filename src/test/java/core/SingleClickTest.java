package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** setOnSingleClickListener lets one tap through and drops a second one inside the interval. */
@RunWith(RobolectricTestRunner.class)
public class SingleClickTest {
  @Test
  public void secondTapInsideIntervalIsDropped() {
    View view = new View(RuntimeEnvironment.getApplication());
    int[] clicks = {0};
    ExtensionsKt.setOnSingleClickListener(view, v -> clicks[0]++);

    view.performClick();
    view.performClick();
    assertEquals(1, clicks[0]);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    view.performClick();
    assertEquals(2, clicks[0]);
  }
}
