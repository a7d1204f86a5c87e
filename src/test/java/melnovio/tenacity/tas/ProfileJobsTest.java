package melnovio.tenacity.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaoxinrui.pingtai.R;
import com.zxy.tiny.Tiny;
import core.ExtensionsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import melnovio.tenacity.tas.content.AtvHome;
import melnovio.tenacity.tas.content.AtvPipeline;
import melnovio.tenacity.tas.content.AtvWithdraw;
import melnovio.tenacity.tas.content.PopText;
import melnovio.tenacity.tas.content.invite.AtvInviteSummaries;
import melnovio.tenacity.tas.content.invite.newui.AtvWithdrawalDetail;
import melnovio.tenacity.tas.content.user.AtvUser2;
import melnovio.tenacity.tas.content.user.AtvUserEdit;
import melnovio.tenacity.tas.content.user.PopUserMedia;
import melnovio.tenacity.tas.content.widgets.MaterialEditText;
import melnovio.tenacity.tas.model.AccountInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Profile (jobs 23, 25, 27, 28): edit own profile, view and follow another user, own photos, the profile tab's cards. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
  @Before
  @After
  public void signedOutProcess() {
    AccountJobsTest.freshProcess();
  }

  @Test
  public void editsTheNicknameThroughTheTextSheet() {
    BackEnd.signIn("13900010011");
    AtvUserEdit edit = AccountJobsTest.open(AtvUserEdit.class, new Intent());

    edit.findViewById(R.id.nameLayout).performClick();
    PopText sheet = (PopText) shown(edit, "PopText");
    ((MaterialEditText) sheet.requireView().findViewById(R.id.editValue)).getInput().setText("小明");
    sheet.requireView().findViewById(R.id.submit).performClick();

    BackEnd.await("the new nickname", () -> "小明".equals(AccountKt.loadSelfInfo().getNickName()));
    assertEquals("小明", ((TextView) edit.findViewById(R.id.nameValue)).getText().toString());
  }

  @Test
  public void viewsAnotherUserAndFollowsThem() {
    String girl = BackEnd.otherUser("13900010012", 2);
    BackEnd.call(girl, "selfUserInfoUpdate", "nickName", "小红");
    int girlId = BackEnd.idOf(girl);
    BackEnd.signIn("13900010013");
    AtvUser2 profile = AccountJobsTest.open(AtvUser2.class, new Intent().putExtra("userId", girlId));
    TextView nickname = profile.findViewById(R.id.nickname);
    TextView follow = profile.findViewById(R.id.followText);
    BackEnd.await("the user's name", () -> nickname.getText().toString().startsWith("小红"));
    assertEquals("关注", follow.getText().toString());

    profile.findViewById(R.id.menuFollow).performClick();

    BackEnd.await("the follow", () -> "取关".equals(follow.getText().toString()));
    JsonArray fans = BackEnd.call(girl, "userFollowerList", "userId", String.valueOf(girlId), "pageNo", "1")
        .getAsJsonObject().getAsJsonArray("content");
    assertEquals(1, fans.size());
  }

  @Test
  public void uploadsAPhotoToOwnPictures() throws IOException {
    AccountInfo me = BackEnd.signIn("13900010014");
    // The consented start-up; its once-per-process state outlives the per-test Application here.
    ExtensionsKt.initializeApp(RuntimeEnvironment.getApplication());
    Tiny.getInstance().init(RuntimeEnvironment.getApplication());
    AtvUserEdit edit = AccountJobsTest.open(AtvUserEdit.class, new Intent());
    edit.findViewById(R.id.pictureLayout).performClick();
    PopUserMedia media = (PopUserMedia) shown(edit, "PopUserMedia");
    RecyclerView list = media.requireView().findViewById(R.id.mediaLayout);
    BackEnd.await("the add tile", () -> items(list) == 1);

    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
    Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
    shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));

    BackEnd.await("the uploaded photo", () -> items(list) == 2);
    JsonArray pictures = BackEnd.call(AccountKt.getAccountToken(), "headImageList", "userId", String.valueOf(me.getId()))
        .getAsJsonArray();
    assertEquals(1, pictures.size());
    JsonObject picture = pictures.get(0).getAsJsonObject();
    assertTrue(picture.get("headImageUrl").getAsString().startsWith(BackEnd.start().baseUrl()));
  }

  @Test
  public void deletesOneOfOwnPhotos() {
    AccountInfo me = BackEnd.signIn("13900010015");
    String token = AccountKt.getAccountToken();
    BackEnd.call(token, "userPicturesInsert", "pictureUrl", BackEnd.start().baseUrl() + "files/a.png#40#30");
    BackEnd.call(token, "userPicturesInsert", "pictureUrl", BackEnd.start().baseUrl() + "files/b.png#40#30");
    AtvUserEdit edit = AccountJobsTest.open(AtvUserEdit.class, new Intent());
    edit.findViewById(R.id.pictureLayout).performClick();
    RecyclerView list = shown(edit, "PopUserMedia").requireView().findViewById(R.id.mediaLayout);
    BackEnd.await("the photos", () -> items(list) == 3);

    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.p1Delete).performClick();

    BackEnd.await("the photo gone", () -> items(list) == 2);
    JsonArray pictures = BackEnd.call(token, "headImageList", "userId", String.valueOf(me.getId())).getAsJsonArray();
    assertEquals(1, pictures.size());
    assertTrue(pictures.get(0).getAsJsonObject().get("headImageUrl").getAsString().endsWith("b.png"));
  }

  // Native graphics gives these tests a sandbox apart from CoinJobsTest's call tests, whose once-per-process
  // start-up (initializeApp) must be their own.
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aGirlsProfileCardsEachOpenTheirScreen() {
    BackEnd.signIn("13900010016", 2);
    AtvHome home = BackEnd.home();
    BackEnd.click(home.findViewById(R.id.profile));

    assertEquals(AtvWithdraw.class.getName(), tapCard(home, R.id.layoutMineBase_Recharge, R.id.tvMineBase01_01, "提现"));
    assertEquals(AtvInviteSummaries.class.getName(), tapCard(home, R.id.layoutMineBase_Wallet, R.id.tvMineBase02_01, "邀请"));
    assertEquals(AtvWithdrawalDetail.class.getName(),
        tapCard(home, R.id.layoutMineBase_WithdrawalDetails, R.id.tvMineBase03_01, "提现明细"));
    assertEquals(AtvUser2.class.getName(), tapCard(home, R.id.feedLayout, R.id.feedText, "动态"));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aBoysTopUpCardOpensTopUp() {
    BackEnd.signIn("13900010017", 1);
    AtvHome home = BackEnd.home();
    BackEnd.click(home.findViewById(R.id.profile));

    assertEquals(AtvPipeline.class.getName(), tapCard(home, R.id.layoutMineBase_Recharge, R.id.tvMineBase01_01, "充值"));
    assertEquals(View.GONE, home.findViewById(R.id.layoutMineBase_Wallet).getVisibility());
  }

  /** Taps a card of the profile tab that carries the label; returns the screen it opens. */
  private static String tapCard(AtvHome home, int card, int label, String text) {
    View view = home.findViewById(R.id.profileLayout).findViewById(card);
    assertEquals(text, ((TextView) view.findViewById(label)).getText().toString());
    BackEnd.click(view);
    return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
  }

  /** The list's items, laid out so that they can be clicked. */
  private static int items(RecyclerView list) {
    shadowOf(Looper.getMainLooper()).idle();
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 1280);
    return list.getChildCount();
  }

  private static androidx.fragment.app.Fragment shown(FragmentActivity activity, String tag) {
    BackEnd.await(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
        && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  static File png() throws IOException {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
