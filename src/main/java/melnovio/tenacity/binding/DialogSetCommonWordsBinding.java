/*
 * Keeps direct references to eleven child views of the dialog_set_common_words layout plus its
 * ConstraintLayout root. inflate builds the layout and hands the root to bind, which resolves the
 * eleven ids in a fixed order and constructs the object only if all are found; otherwise it throws
 * a NullPointerException naming the first missing view's resource.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.views.ViewFinder;

public final class DialogSetCommonWordsBinding {
  /**
   * Set by casting the view passed to bind, so the layout's top element must be a
   * ConstraintLayout; it is what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etCommonWords;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ConstraintLayout layoutDone;

  @NonNull
  public final ConstraintLayout layoutSure;

  @NonNull
  public final TextView tvBasicInfo;

  @NonNull
  public final TextView tvDeclaration;

  @NonNull
  public final TextView tvDialogDone;

  @NonNull
  public final TextView tvDialogSure;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTips;

  /**
   * Stores the references in parameter order without any lookup; three ConstraintLayout and seven
   * TextView parameters share types, so bind must pass them in matching order.
   */
  public DialogSetCommonWordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etCommonWords, @NonNull ConstraintLayout layout,
      @NonNull ConstraintLayout layoutDone, @NonNull ConstraintLayout layoutSure,
      @NonNull TextView tvBasicInfo, @NonNull TextView tvDeclaration,
      @NonNull TextView tvDialogDone, @NonNull TextView tvDialogSure, @NonNull TextView tvName,
      @NonNull TextView tvPrice, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.etCommonWords = etCommonWords;
    this.layout = layout;
    this.layoutDone = layoutDone;
    this.layoutSure = layoutSure;
    this.tvBasicInfo = tvBasicInfo;
    this.tvDeclaration = tvDeclaration;
    this.tvDialogDone = tvDialogDone;
    this.tvDialogSure = tvDialogSure;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTips = tvTips;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters from the XML are not applied until it is added to
   * a container.
   */
  @NonNull
  public static DialogSetCommonWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetCommonWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a given parent only supplies layout params, and addView attaches
    // afterwards, which throws when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.dialog_set_common_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetCommonWordsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A failed lookup breaks past the return with id still naming the view just tried; with both
    // layout and tvTips missing, the message names layout, since it is checked first.
    missingId: {
      id = R.id.etCommonWords;
      EditText etCommonWords = ViewFinder.findChildViewById(rootView, id);
      if (etCommonWords == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewFinder.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layoutDone;
      ConstraintLayout layoutDone = ViewFinder.findChildViewById(rootView, id);
      if (layoutDone == null) {
        break missingId;
      }

      id = R.id.layoutSure;
      ConstraintLayout layoutSure = ViewFinder.findChildViewById(rootView, id);
      if (layoutSure == null) {
        break missingId;
      }

      id = R.id.tvBasicInfo;
      TextView tvBasicInfo = ViewFinder.findChildViewById(rootView, id);
      if (tvBasicInfo == null) {
        break missingId;
      }

      id = R.id.tvDeclaration;
      TextView tvDeclaration = ViewFinder.findChildViewById(rootView, id);
      if (tvDeclaration == null) {
        break missingId;
      }

      id = R.id.tvDialogDone;
      TextView tvDialogDone = ViewFinder.findChildViewById(rootView, id);
      if (tvDialogDone == null) {
        break missingId;
      }

      id = R.id.tvDialogSure;
      TextView tvDialogSure = ViewFinder.findChildViewById(rootView, id);
      if (tvDialogSure == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewFinder.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewFinder.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewFinder.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded, so each argument is non-null.
      return new DialogSetCommonWordsBinding((ConstraintLayout) rootView, etCommonWords, layout,
          layoutDone, layoutSure, tvBasicInfo, tvDeclaration, tvDialogDone, tvDialogSure, tvName,
          tvPrice, tvTips);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
