/*
 * Gives typed access to the views of the R.layout.activity_atv_my_friends layout: an ImageView,
 * two ConstraintLayouts counting the root, a LinearLayout, a RecyclerView, a SwipeRefreshLayout, a
 * TitleLayout and four TextViews. inflate builds the layout and forwards its root to bind, which
 * checks each child id in turn. The result is either one instance with eleven final references or
 * a NullPointerException naming the first id not found. Nothing is cached between calls, so each
 * inflate or bind yields a fresh object.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import melnovio.tenacity.views.ViewFinder;
import melnovio.tenacity.tas.content.TitleLayout;

import com.xiaoxinrui.pingtai.R;

public final class ActivityMyFriendsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TitleLayout topLayout;

  @NonNull
  public final TextView tvAwardAmount;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvRechargeMoney;

  public ActivityMyFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyImage, @NonNull ConstraintLayout emptyLayout,
      @NonNull TextView emptyText, @NonNull LinearLayout llItem,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TitleLayout topLayout, @NonNull TextView tvAwardAmount,
      @NonNull TextView tvNickName, @NonNull TextView tvRechargeMoney) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.llItem = llItem;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topLayout = topLayout;
    this.tvAwardAmount = tvAwardAmount;
    this.tvNickName = tvNickName;
    this.tvRechargeMoney = tvRechargeMoney;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the root is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching, when asked for, happens in the next step
    // through addView.
    View root = inflater.inflate(R.layout.activity_atv_my_friends, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyFriendsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Any lookup that returns null breaks to the throw after this block, skipping the constructor
    // call.
    missingId: {
      id = R.id.emptyImage;
      ImageView emptyImage = ViewFinder.findView(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      ConstraintLayout emptyLayout = ViewFinder.findView(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewFinder.findView(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.llItem;
      LinearLayout llItem = ViewFinder.findView(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewFinder.findView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewFinder.findView(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      TitleLayout topLayout = ViewFinder.findView(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvAwardAmount;
      TextView tvAwardAmount = ViewFinder.findView(rootView, id);
      if (tvAwardAmount == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewFinder.findView(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvRechargeMoney;
      TextView tvRechargeMoney = ViewFinder.findView(rootView, id);
      if (tvRechargeMoney == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout at this point; a root of another type throws
      // ClassCastException after all lookups succeeded.
      return new ActivityMyFriendsBinding((ConstraintLayout) rootView, emptyImage, emptyLayout,
          emptyText, llItem, recyclerView, swipeRefreshLayout, topLayout, tvAwardAmount,
          tvNickName, tvRechargeMoney);
    }
    // With id left at the failing lookup, for example R.id.tvNickName if only that view is absent,
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
