package melnovio.tenacity.tas.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaoxinrui.pingtai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import melnovio.tenacity.tas.AccountJobsTest;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.BackEnd;
import melnovio.tenacity.tas.content.feed.AtvFeedDetail;
import melnovio.tenacity.tas.content.feed.AtvFeedEdit;
import melnovio.tenacity.tas.content.user.AtvUser2;
import melnovio.tenacity.tas.model.FeedDetailInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feed jobs against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

  /** Leaves the app signed out and its screens closed, so the next test's sign-in does not find this account in memory. */
  @After
  public void signOut() {
    AccountJobsTest.freshProcess();
  }

  static JsonArray feeds(String token) {
    return BackEnd.call(token, "feedList", "pageNum", "1", "number", "20", "lastId", "0").getAsJsonArray();
  }

  static int post(String token, String text) {
    BackEnd.call(token, "createDynamic", "type", "2", "content", text, "videoUrl", "");
    return feeds(token).get(0).getAsJsonObject().get("dynamicId").getAsInt();
  }

  static boolean hasFeed(String token, int id) {
    for (int i = 0; i < feeds(token).size(); i++) {
      if (feeds(token).get(i).getAsJsonObject().get("dynamicId").getAsInt() == id) {
        return true;
      }
    }
    return false;
  }

  /** Clicks the row of the shown dialog that carries the text. */
  static void pick(String text) {
    Dialog sheet = ShadowDialog.getLatestDialog();
    View row = find(sheet.getWindow().getDecorView(), text);
    ((View) row.getParent()).performClick();
  }

  static View find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void feedTabLikesAndDeletesOwnPost() {
    BackEnd.signIn("13900040101", 2);
    String me = AccountKt.getAccountToken();
    int mine = post(me, "今天天气很好");

    RecyclerView list = ExploreJobsTest.homeList(R.id.feed, R.id.feedLayout, -1);
    BackEnd.await("my post at the top", () -> list.getChildCount() > 0
        && ExploreJobsTest.<FeedDetailInfo>rows(list).get(0).getDynamicId() == mine);

    BackEnd.click(list.getChildAt(0).findViewById(R.id.likeStateNormal));
    BackEnd.await("the like shown", () -> list.getChildCount() > 0
        && "1".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.likeCount)).getText()));
    assertEquals(1, feeds(me).get(0).getAsJsonObject().get("isPraise").getAsInt());

    BackEnd.click(list.getChildAt(0).findViewById(R.id.menus));
    pick("删除");
    BackEnd.await("the post gone", () -> ExploreJobsTest.<FeedDetailInfo>rows(list).stream()
        .noneMatch(f -> f.getDynamicId() == mine));
    assertTrue(!hasFeed(me, mine));
  }

  @Test
  public void ownProfilesFeedTabLikesAndDeletesAPost() {
    BackEnd.signIn("13900870021", 2);
    String me = AccountKt.getAccountToken();
    int older = post(me, "早先的动态");
    int mine = post(me, "我的动态");
    AtvHome home = BackEnd.home();
    BackEnd.click(home.findViewById(R.id.profile));
    AtvUser2 profile = AccountJobsTest.open(AtvUser2.class,
        ProfileTabJobsTest.click(home.findViewById(R.id.profileLayout).findViewById(R.id.feedLayout), AtvUser2.class));
    BackEnd.click(((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(2).view);
    View tab = profile.findViewById(R.id.viewPager2);
    BackEnd.await("my post in the tab", () -> BackEnd.shownList(tab) != null && BackEnd.shownList(tab).getChildCount() > 0
        && ExploreJobsTest.<FeedDetailInfo>rows(BackEnd.shownList(tab)).get(0).getDynamicId() == mine);
    RecyclerView list = BackEnd.shownList(tab);

    BackEnd.click(list.getChildAt(0).findViewById(R.id.likeStateNormal));
    BackEnd.await("the like shown", () -> "1".contentEquals(likes(list)));

    BackEnd.click(list.getChildAt(0).findViewById(R.id.menus));
    pick("删除");
    BackEnd.await("the post gone", () -> ExploreJobsTest.<FeedDetailInfo>rows(list).stream()
        .noneMatch(f -> f.getDynamicId() == mine));
    assertEquals(older, ExploreJobsTest.<FeedDetailInfo>rows(list).get(0).getDynamicId());
    assertTrue(!hasFeed(me, mine));
  }

  @Test
  public void postsAFeedWithAPicture() throws IOException {
    // The consented start-up; its once-per-process state outlives the per-test Application here.
    core.ExtensionsKt.initializeApp(RuntimeEnvironment.getApplication());
    com.zxy.tiny.Tiny.getInstance().init(RuntimeEnvironment.getApplication());
    BackEnd.signIn("13900040111", 2);
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feed-picture.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    AtvFeedEdit screen = Robolectric.buildActivity(AtvFeedEdit.class).setup().get();
    ((EditText) screen.findViewById(R.id.contentText)).setText("周末去爬山");
    screen.findViewById(R.id.pictureEdit).performClick();
    Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    screen.findViewById(R.id.submit).performClick();

    BackEnd.await("the post published", screen::isFinishing);
    JsonObject feed = feeds(AccountKt.getAccountToken()).get(0).getAsJsonObject();
    assertEquals("周末去爬山", feed.get("dynamicContent").getAsString());
    assertEquals(1, feed.get("dynamicImgList").getAsJsonArray().size());
  }

  /** A top-level comment shows the review tip; a reply (a tap on a comment) shows in the list. */
  @Test
  public void commentsOnAPostInItsDetail() {
    String author = BackEnd.otherUser("13900040122");
    int feed = post(author, "新的一天");
    BackEnd.call(author, "doComment", "dynamicId", String.valueOf(feed), "content", "欢迎");
    BackEnd.signIn("13900040121", 1);

    AtvFeedDetail screen = Robolectric.buildActivity(AtvFeedDetail.class,
        new Intent().putExtra("feedId", feed)).setup().get();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    BackEnd.await("the post and its comment", () -> list.getChildCount() == 2);
    ((EditText) screen.findViewById(R.id.inputValue)).setText("好美");
    BackEnd.click(screen.findViewById(R.id.send));
    BackEnd.await("the review tip", () -> "评论成功.请耐心等待人工审核.".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("好美", BackEnd.call(author, "dynamicCommentList", "dynamicId", String.valueOf(feed), "pageNo", "1")
        .getAsJsonArray().get(1).getAsJsonObject().get("commentContent").getAsString());

    BackEnd.click(list.getChildAt(1));
    ((EditText) screen.findViewById(R.id.inputValue)).setText("谢谢");
    BackEnd.click(screen.findViewById(R.id.send));
    BackEnd.await("the reply's tip", () -> "回复成功.请耐心等待人工审核.".equals(ShadowToast.getTextOfLatestToast()));
    // As a user scrolls down to the reply: the list loads what lies past its last shown row.
    BackEnd.await("the reply in the list", () -> {
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      return list.getAdapter().getItemCount() == 4;
    });
    list.scrollToPosition(3);
    BackEnd.await("the reply on screen", () -> find(list, "谢谢") != null && find(list, "谢谢").isShown());
  }

  /** In the detail a second tap takes the like back, and a deleted own comment leaves the list. */
  @Test
  public void detailTogglesTheLikeAndDropsADeletedComment() {
    BackEnd.signIn("13900040131", 1);
    String me = AccountKt.getAccountToken();
    int feed = post(BackEnd.otherUser("13900040132"), "看海");
    BackEnd.call(me, "doComment", "dynamicId", String.valueOf(feed), "content", "真好看");

    AtvFeedDetail screen = Robolectric.buildActivity(AtvFeedDetail.class,
        new Intent().putExtra("feedId", feed)).setup().get();
    RecyclerView list = screen.findViewById(R.id.recyclerView);
    BackEnd.await("the post and my comment", () -> list.getChildCount() == 2);

    list.getChildAt(0).findViewById(R.id.likeStateNormal).performClick();
    BackEnd.await("the like shown", () -> "1".contentEquals(likes(list)));
    assertEquals(1, BackEnd.call(me, "dynamicDetail", "dynamicId", String.valueOf(feed)).getAsJsonObject()
        .get("isPraise").getAsInt());
    list.getChildAt(0).findViewById(R.id.likeStateSelected).performClick();
    BackEnd.await("the like taken back", () -> "0".contentEquals(likes(list)));
    assertEquals(0, BackEnd.call(me, "dynamicDetail", "dynamicId", String.valueOf(feed)).getAsJsonObject()
        .get("dynamicPraiseNum").getAsInt());

    list.getChildAt(1).findViewById(R.id.menus).performClick();
    pick("删除");
    BackEnd.await("the comment gone", () -> list.getAdapter().getItemCount() == 1);
    assertEquals(0, BackEnd.call(me, "dynamicCommentList", "dynamicId", String.valueOf(feed), "pageNo", "1")
        .getAsJsonArray().size());
  }

  static CharSequence likes(RecyclerView list) {
    return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.likeCount)).getText();
  }
}
