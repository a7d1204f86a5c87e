/*
 * Holds typed references to the views of the activity_atv_my_girls layout: the empty-state image,
 * layout and text, the list container, the swipe-refresh RecyclerView, the title bar and three
 * text fields. Callers either inflate the layout through one of the inflate methods, which both
 * end in bind, or call bind on a view hierarchy they already have. bind looks up each required id
 * in a fixed order. It then either builds an instance holding all eleven views or throws, naming
 * the first id it could not find. The fields are final, so an instance keeps the views it was
 * built with.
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

public final class ActivityAtvMyGirlsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  /**
   * Looked up by the id llItem, not by an id that matches this field name.
   */
  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound to the id swipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TitleLayout topLayout;

  /**
   * Bound to tvAwardAmount; the next two fields come from tvNickName and tvRechargeMoney.
   */
  @NonNull
  public final TextView awardAmountText;

  @NonNull
  public final TextView nickNameText;

  @NonNull
  public final TextView rechargeMoneyText;

  /**
   * Stores the given views unchanged and runs no null checks. The non-null guarantee comes from
   * bind, which calls this only after every lookup has succeeded.
   */
  public ActivityAtvMyGirlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyImage, @NonNull ConstraintLayout emptyLayout,
      @NonNull TextView emptyText, @NonNull LinearLayout listLayout,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TitleLayout topLayout, @NonNull TextView awardAmountText,
      @NonNull TextView nickNameText, @NonNull TextView rechargeMoneyText) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.topLayout = topLayout;
    this.awardAmountText = awardAmountText;
    this.nickNameText = nickNameText;
    this.rechargeMoneyText = rechargeMoneyText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAtvMyGirlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAtvMyGirlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false, so it returns the layout's own root, which bind
    // needs; the parent, when given, only supplies layout params. Attaching is done by hand
    // afterwards, and with attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_atv_my_girls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAtvMyGirlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break skips the constructor call and falls through to the throw, with id still holding the
    // view that was not found. The lookups run in this order, so when several views are missing
    // only the first one here is reported.
    missingId: {
      id = R.id.emptyImage;
      ImageView emptyImage = ViewFinder.findViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      ConstraintLayout emptyLayout = ViewFinder.findViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewFinder.findViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.llItem;
      LinearLayout listLayout = ViewFinder.findViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewFinder.findViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefresh = ViewFinder.findViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.topLayout;
      TitleLayout topLayout = ViewFinder.findViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvAwardAmount;
      TextView awardAmountText = ViewFinder.findViewById(rootView, id);
      if (awardAmountText == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView nickNameText = ViewFinder.findViewById(rootView, id);
      if (nickNameText == null) {
        break missingId;
      }

      id = R.id.tvRechargeMoney;
      TextView rechargeMoneyText = ViewFinder.findViewById(rootView, id);
      if (rechargeMoneyText == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost view is a ConstraintLayout. Any other root type
      // fails with ClassCastException, but only after every lookup has succeeded.
      return new ActivityAtvMyGirlsBinding((ConstraintLayout) rootView, emptyImage, emptyLayout,
          emptyText, listLayout, recyclerView, swipeRefresh, topLayout, awardAmountText,
          nickNameText, rechargeMoneyText);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. An id
    // unknown to these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
