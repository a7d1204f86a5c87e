/*
 * Gives typed access to the views of the R.layout.activity_atv_income_detail layout: an ImageView,
 * a second ConstraintLayout, a LinearLayout, a RecyclerView, a SwipeRefreshLayout, a TitleLayout
 * and five TextViews. Inflating creates the layout and passes its root to bind. bind resolves
 * every child by id in a fixed order and either throws, naming the first absent id, or returns an
 * instance holding all twelve references. getRoot returns the view that was bound.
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

public final class ActivityIncomeDetailBinding {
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
   * Keeps the arguments unchanged; only bind checks that none is null before calling this.
   */
  public ActivityIncomeDetailBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityIncomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the only combination that works when
    // there is no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached. If attachToParent is set, it is added to parent right
    // after, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_atv_income_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomeDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the order written. The first null ends the block, so views after it are never
    // looked up.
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

      // Here the root is cast only after every child was found. A root of another type therefore
      // fails with ClassCastException only once all ids resolve.
      return new ActivityIncomeDetailBinding((ConstraintLayout) rootView, emptyImage, emptyLayout,
          emptyText, llItem, recyclerView, swipeRefreshLayout, topLayout, tvAmount, tvFrom, tvTime,
          tvType);
    }
    // id still holds the value set just before the failed lookup, for example
    // R.id.swipeRefreshLayout if that view is the first one absent, so getResourceName names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
