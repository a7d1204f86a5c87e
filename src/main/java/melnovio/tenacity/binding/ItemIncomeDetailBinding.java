/*
 * Gives typed access to the four TextViews of the R.layout.item_income_detail layout under a
 * LinearLayout root. Its one inflate overload always takes a parent and flag, inflates detached,
 * optionally adds the root to the parent, and calls bind. bind either returns an instance or
 * throws naming the first id not found.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import melnovio.tenacity.views.ViewFinder;

import com.xiaoxinrui.pingtai.R;

public final class ItemIncomeDetailBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  public ItemIncomeDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
      @NonNull TextView tvFrom, @NonNull TextView tvTime, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvFrom = tvFrom;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIncomeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_income_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIncomeDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups go amount, from, time, type; the first null skips the rest and reaches the throw.
    missingId: {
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

      // The cast throws ClassCastException if the root is not a LinearLayout, even after every
      // child was found.
      return new ItemIncomeDetailBinding((LinearLayout) rootView, tvAmount, tvFrom, tvTime,
          tvType);
    }
    // id names the failed lookup, for example R.id.tvTime when tvAmount and tvFrom were found but
    // tvTime was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
