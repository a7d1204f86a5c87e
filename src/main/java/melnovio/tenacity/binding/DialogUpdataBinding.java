/*
 * Gives typed access to the views of the R.layout.dialog_updata layout: three nested
 * ConstraintLayouts and four TextViews under a ConstraintLayout root. inflate creates the layout
 * and passes its root to bind. bind checks the seven child ids in turn and throws on the first
 * absent one, otherwise returning one instance whose fields are fixed for its lifetime.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import melnovio.tenacity.views.ViewFinder;

import com.xiaoxinrui.pingtai.R;

public final class DialogUpdataBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ConstraintLayout layoutDone;

  @NonNull
  public final ConstraintLayout layoutSure;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDialogDone;

  @NonNull
  public final TextView tvDialogSure;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references as passed; null checks happen only in bind.
   */
  public DialogUpdataBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull ConstraintLayout layoutDone, @NonNull ConstraintLayout layoutSure,
      @NonNull TextView tvContent, @NonNull TextView tvDialogDone,
      @NonNull TextView tvDialogSure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.layoutDone = layoutDone;
    this.layoutSure = layoutSure;
    this.tvContent = tvContent;
    this.tvDialogDone = tvDialogDone;
    this.tvDialogSure = tvDialogSure;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdataBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; a requested attachment is done afterwards via addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_updata, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdataBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null from any lookup breaks straight to the throw below, so the constructor runs only when
    // all seven views were found.
    missingId: {
      id = R.id.layout;
      ConstraintLayout layout = ViewFinder.findView(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layoutDone;
      ConstraintLayout layoutDone = ViewFinder.findView(rootView, id);
      if (layoutDone == null) {
        break missingId;
      }

      id = R.id.layoutSure;
      ConstraintLayout layoutSure = ViewFinder.findView(rootView, id);
      if (layoutSure == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewFinder.findView(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDialogDone;
      TextView tvDialogDone = ViewFinder.findView(rootView, id);
      if (tvDialogDone == null) {
        break missingId;
      }

      id = R.id.tvDialogSure;
      TextView tvDialogSure = ViewFinder.findView(rootView, id);
      if (tvDialogSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewFinder.findView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here; a root that is not a ConstraintLayout throws
      // ClassCastException at this point.
      return new DialogUpdataBinding((ConstraintLayout) rootView, layout, layoutDone, layoutSure,
          tvContent, tvDialogDone, tvDialogSure, tvTitle);
    }
    // If, say, tvDialogSure is the first view not found, id is R.id.tvDialogSure and the exception
    // message gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
