/*
 * Keeps direct references to the four TextViews of the item_withdrawal_detail layout and its
 * LinearLayout root. The single inflate overload builds the layout and passes its root to bind,
 * which resolves tvAmount, tvFrom, tvTime and tvType in that order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.views.ViewFinder;

public final class ItemWithdrawalDetailBinding {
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

  /**
   * Stores the four TextViews positionally; since all share one type, the argument order in bind
   * must match or fields would hold the wrong views.
   */
  public ItemWithdrawalDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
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
  public static ItemWithdrawalDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; addView attaches, so attachToParent true with a
    // null parent throws.
    View root = inflater.inflate(R.layout.item_withdrawal_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawalDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // On a failed lookup the break skips the return while id keeps the failed id; if tvFrom and
    // tvType were both absent, tvFrom is reported.
    missingId: {
      id = R.id.tvAmount;
      TextView tvAmount = ViewFinder.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvFrom;
      TextView tvFrom = ViewFinder.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewFinder.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewFinder.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new ItemWithdrawalDetailBinding((LinearLayout) rootView, tvAmount, tvFrom, tvTime,
          tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
