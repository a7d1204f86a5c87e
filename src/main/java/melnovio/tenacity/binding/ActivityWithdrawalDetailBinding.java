/*
 * Gives typed access to the views of the R.layout.activity_atv_withdrawal_detail layout. It uses
 * the same view ids and field types as ActivityIncomeDetailBinding but inflates a different
 * layout. inflate passes the new root to bind. bind resolves the eleven child ids in a fixed
 * sequence and either throws at the first absent one or constructs an instance with every
 * reference set. Callers then use getRoot for the root view and the public fields for the
 * children.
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

public final class ActivityWithdrawalDetailBinding {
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
  public final TextView tvAmount;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  /**
   * Only assigns; bind is responsible for ensuring each argument is a found, non-null view.
   */
  public ActivityWithdrawalDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyImage, @NonNull ConstraintLayout emptyLayout,
      @NonNull TextView emptyText, @NonNull LinearLayout llItem,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TitleLayout topLayout, @NonNull TextView tvAmount, @NonNull TextView tvFrom,
      @NonNull TextView tvTime, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.llItem = llItem;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topLayout = topLayout;
    this.tvAmount = tvAmount;
    this.tvFrom = tvFrom;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawalDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full form with no parent and no attaching, so the inflated root lacks
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawalDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so attaching is controlled solely by the attachToParent
    // check that follows.
    View root = inflater.inflate(R.layout.activity_atv_withdrawal_detail, parent, false);
    // parent must not be null when this is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawalDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is reassigned before every lookup, so at any break it names exactly the view that was not
    // found.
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

      id = R.id.tvAmount;
      TextView tvAmount = ViewFinder.findView(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvFrom;
      TextView tvFrom = ViewFinder.findView(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewFinder.findView(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewFinder.findView(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root is cast here, after all lookups; a non-ConstraintLayout root throws
      // ClassCastException even though every child was found.
      return new ActivityWithdrawalDetailBinding((ConstraintLayout) rootView, emptyImage,
          emptyLayout, emptyText, llItem, recyclerView, swipeRefreshLayout, topLayout, tvAmount,
          tvFrom, tvTime, tvType);
    }
    // For example, if emptyText is absent but emptyImage and emptyLayout were found, id is
    // R.id.emptyText and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
