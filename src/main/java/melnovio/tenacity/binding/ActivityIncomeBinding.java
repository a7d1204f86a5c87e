/*
 * Gives typed references to the views of the R.layout.activity_atv_income layout, so callers reach
 * them through fields instead of repeated lookups. Either inflate overload creates the layout and
 * passes its root to bind. bind looks up each required child by id, throws on the first one it
 * cannot find, and otherwise builds one instance whose final fields never change afterwards.
 * getRoot hands back the bound root so it can be placed on screen.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import melnovio.tenacity.views.ViewFinder;
import melnovio.tenacity.tas.content.TitleLayout;

import com.xiaoxinrui.pingtai.R;

public final class ActivityIncomeBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TitleLayout topLayout;

  @NonNull
  public final TextView tvAmount1;

  @NonNull
  public final TextView tvAmount2;

  @NonNull
  public final TextView tvAmount3;

  @NonNull
  public final TextView tvAmount4;

  @NonNull
  public final TextView tvAmount5;

  @NonNull
  public final TextView tvAmount6;

  @NonNull
  public final TextView tvType3;

  @NonNull
  public final TextView tvType4;

  @NonNull
  public final TextView tvType5;

  @NonNull
  public final TextView tvType6;

  /**
   * Stores each argument as given, without checks; going through bind is what guarantees every
   * reference is non-null.
   */
  public ActivityIncomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TableLayout tableLayout,
      @NonNull TitleLayout topLayout, @NonNull TextView tvAmount1, @NonNull TextView tvAmount2,
      @NonNull TextView tvAmount3, @NonNull TextView tvAmount4, @NonNull TextView tvAmount5,
      @NonNull TextView tvAmount6, @NonNull TextView tvType3, @NonNull TextView tvType4,
      @NonNull TextView tvType5, @NonNull TextView tvType6) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tableLayout = tableLayout;
    this.topLayout = topLayout;
    this.tvAmount1 = tvAmount1;
    this.tvAmount2 = tvAmount2;
    this.tvAmount3 = tvAmount3;
    this.tvAmount4 = tvAmount4;
    this.tvAmount5 = tvAmount5;
    this.tvAmount6 = tvAmount6;
    this.tvType3 = tvType3;
    this.tvType4 = tvType4;
    this.tvType5 = tvType5;
    this.tvType6 = tvType6;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still
    // supplies its layout params; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_atv_income, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Each step sets id before its lookup, so when a break leaves the block, id still holds the
      // id that failed.
      id = R.id.tableLayout;
      TableLayout tableLayout = ViewFinder.findView(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      TitleLayout topLayout = ViewFinder.findView(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvAmount1;
      TextView tvAmount1 = ViewFinder.findView(rootView, id);
      if (tvAmount1 == null) {
        break missingId;
      }

      id = R.id.tvAmount2;
      TextView tvAmount2 = ViewFinder.findView(rootView, id);
      if (tvAmount2 == null) {
        break missingId;
      }

      id = R.id.tvAmount3;
      TextView tvAmount3 = ViewFinder.findView(rootView, id);
      if (tvAmount3 == null) {
        break missingId;
      }

      id = R.id.tvAmount4;
      TextView tvAmount4 = ViewFinder.findView(rootView, id);
      if (tvAmount4 == null) {
        break missingId;
      }

      id = R.id.tvAmount5;
      TextView tvAmount5 = ViewFinder.findView(rootView, id);
      if (tvAmount5 == null) {
        break missingId;
      }

      id = R.id.tvAmount6;
      TextView tvAmount6 = ViewFinder.findView(rootView, id);
      if (tvAmount6 == null) {
        break missingId;
      }

      id = R.id.tvType3;
      TextView tvType3 = ViewFinder.findView(rootView, id);
      if (tvType3 == null) {
        break missingId;
      }

      id = R.id.tvType4;
      TextView tvType4 = ViewFinder.findView(rootView, id);
      if (tvType4 == null) {
        break missingId;
      }

      id = R.id.tvType5;
      TextView tvType5 = ViewFinder.findView(rootView, id);
      if (tvType5 == null) {
        break missingId;
      }

      id = R.id.tvType6;
      TextView tvType6 = ViewFinder.findView(rootView, id);
      if (tvType6 == null) {
        break missingId;
      }

      return new ActivityIncomeBinding((ConstraintLayout) rootView, contentLayout, tableLayout,
          topLayout, tvAmount1, tvAmount2, tvAmount3, tvAmount4, tvAmount5, tvAmount6, tvType3,
          tvType4, tvType5, tvType6);
    }
    // Reached only through a break. For example, if tvAmount3 is the first lookup to return null,
    // id is R.id.tvAmount3 and the message ends with its full resource name in
    // package:id/tvAmount3 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
