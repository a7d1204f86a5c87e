/*
 * Keeps direct references to the three TextViews of the item_friend_recharge layout and its
 * LinearLayout root. Only the three-argument inflate exists, so callers always pass a parent (or
 * null) and the attach flag; it hands the root to bind, which throws a NullPointerException naming
 * the first id it cannot find.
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

public final class ItemFriendRechargeBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvAwardAmount;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvRechargeMoney;

  public ItemFriendRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAwardAmount, @NonNull TextView tvNickName,
      @NonNull TextView tvRechargeMoney) {
    this.rootView = rootView;
    this.tvAwardAmount = tvAwardAmount;
    this.tvNickName = tvNickName;
    this.tvRechargeMoney = tvRechargeMoney;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; addView attaches, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_friend_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendRechargeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Checks run tvAwardAmount, tvNickName, tvRechargeMoney; on a break, id still holds the failed
    // one, which the message below reports.
    missingId: {
      id = R.id.tvAwardAmount;
      TextView tvAwardAmount = ViewFinder.findChildViewById(rootView, id);
      if (tvAwardAmount == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewFinder.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvRechargeMoney;
      TextView tvRechargeMoney = ViewFinder.findChildViewById(rootView, id);
      if (tvRechargeMoney == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a layout with another top element type fails here after
      // all lookups succeed.
      return new ItemFriendRechargeBinding((LinearLayout) rootView, tvAwardAmount, tvNickName,
          tvRechargeMoney);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
