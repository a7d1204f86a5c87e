package melnovio.tenacity.tas.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaoxinrui.pingtai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat screen's and the explore card's layouts inflate with the views their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ContentLayoutsTest {
  private final Context context =
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
  private final LayoutInflater inflater = LayoutInflater.from(context);

  private static void assertView(View root, int id, Class<?> type) {
    View view = root.findViewById(id);
    assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(view));
  }

  private static void assertViewClass(View root, int id, String className) {
    assertEquals(className, root.findViewById(id).getClass().getName());
  }

  @Test
  public void chatScreenInflates() {
    View chat = inflater.inflate(R.layout.atv_chat_v2, new FrameLayout(context), false);
    assertView(chat, R.id.chatLayout, RecyclerView.class);
    assertView(chat, R.id.swipeRefreshLayout, SwipeRefreshLayout.class);
    assertView(chat, R.id.sysStatusBar, ImageView.class);
    assertView(chat, R.id.close, ImageView.class);
    assertView(chat, R.id.avatar, ImageView.class);
    assertView(chat, R.id.name, TextView.class);
    assertView(chat, R.id.inputValue, EditText.class);
    assertView(chat, R.id.send, TextView.class);
    assertView(chat, R.id.micro, ImageView.class);
    assertView(chat, R.id.rv_common_words, RecyclerView.class);
    assertView(chat, R.id.tv_empty_hint, TextView.class);
    assertViewClass(chat, R.id.blurViewTop, "eightbitlab.com.blurview.BlurView");
    assertViewClass(chat, R.id.picture, "melnovio.tenacity.tas.content.widgets.ChatMenuLayout");
    assertViewClass(chat, R.id.voiceLayout, "melnovio.tenacity.tas.content.chat.ChatVoiceRecordLayout");
    // AtvChat sets the panel's bottom margin through MarginLayoutParams.
    assertTrue(chat.findViewById(R.id.panelLayout_v2).getLayoutParams()
        instanceof android.view.ViewGroup.MarginLayoutParams);
  }

  @Test
  public void exploreCardInflates() {
    View card = inflater.inflate(R.layout.explore_girl_view_holder, new FrameLayout(context), false);
    assertView(card, R.id.avatar, ImageView.class);
    assertView(card, R.id.name, TextView.class);
    assertView(card, R.id.info, TextView.class);
    assertView(card, R.id.info2, TextView.class);
    assertView(card, R.id.sayVideoLayout, View.class);
    assertView(card, R.id.onlineStatusLayout, View.class);
    assertView(card, R.id.onlineStatus, TextView.class);
    assertView(card, R.id.onlineStatusImage, ImageView.class);
  }
}
