package melnovio.tenacity.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The binding classes inflate the layouts that aapt linked into the build. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {
  private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

  @Test
  public void inflatesChooseGenderLayoutWithEveryBoundView() {
    ActivityChooseGenderBinding binding = ActivityChooseGenderBinding.inflate(inflater);

    assertEquals("Boy", binding.boyButton.getText().toString());
    assertEquals("Girl", binding.girlButton.getText().toString());
    assertSame(binding.getRoot(), binding.submitButton.getParent());
  }

  @Test
  public void attachesToTheGivenParent() {
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    ItemIncomeDetailBinding binding = ItemIncomeDetailBinding.inflate(inflater, parent, true);

    assertSame(parent, binding.getRoot().getParent());
    assertTrue(binding.getRoot().getLayoutParams() instanceof FrameLayout.LayoutParams);
  }

  @Test(expected = NullPointerException.class)
  public void bindReportsAMissingView() {
    ItemIncomeDetailBinding.bind(new FrameLayout(RuntimeEnvironment.getApplication()));
  }
}
