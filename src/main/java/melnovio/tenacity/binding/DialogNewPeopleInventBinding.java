/*
 * Holds typed references to the views of the dialog_new_people_invent layout: an avatar image,
 * three ConstraintLayout sections and eight text views. The inflate overloads create the layout
 * and delegate to bind, which can also be applied to an already inflated root. bind checks eleven
 * ids one after another and constructs an instance only when all of them resolve. If any is
 * missing, it throws with the resource name of the first one. Every field is final and set once in
 * the constructor, so an instance keeps pointing at the same views for its lifetime.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import melnovio.tenacity.views.ViewFinder;

import com.xiaoxinrui.pingtai.R;

public final class DialogNewPeopleInventBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  /**
   * mainLayout is found through the id named layout, while layoutCall and layoutDone keep their id
   * names.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ConstraintLayout layoutCall;

  @NonNull
  public final ConstraintLayout layoutDone;

  @NonNull
  public final TextView basicInfoText;

  @NonNull
  public final TextView declarationText;

  /**
   * callIntegralText and doneIntegralText come from the ids tvDialogCallIntegral and
   * tvDialogDoneIntegral.
   */
  @NonNull
  public final TextView callIntegralText;

  @NonNull
  public final TextView doneIntegralText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView titleInfoText;

  /**
   * Performs no validation. bind supplies the twelve views only after confirming that none of the
   * eleven looked-up ones is null.
   */
  public DialogNewPeopleInventBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarImage, @NonNull ConstraintLayout mainLayout,
      @NonNull ConstraintLayout layoutCall, @NonNull ConstraintLayout layoutDone,
      @NonNull TextView basicInfoText, @NonNull TextView declarationText,
      @NonNull TextView callIntegralText, @NonNull TextView doneIntegralText,
      @NonNull TextView nameText, @NonNull TextView priceText, @NonNull TextView titleInfoText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.mainLayout = mainLayout;
    this.layoutCall = layoutCall;
    this.layoutDone = layoutDone;
    this.basicInfoText = basicInfoText;
    this.declarationText = declarationText;
    this.callIntegralText = callIntegralText;
    this.doneIntegralText = doneIntegralText;
    this.nameText = nameText;
    this.priceText = priceText;
    this.titleInfoText = titleInfoText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewPeopleInventBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewPeopleInventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the inflater returns the dialog layout's root rather than the
    // parent. When attachToParent is true the root is added afterwards, which requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_new_people_invent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewPeopleInventBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Breaking out here skips the return and reaches the throw below, with id holding the id of
    // the first view that was not found.
    missingId: {
      id = R.id.imgAvatar;
      ImageView avatarImage = ViewFinder.findViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout mainLayout = ViewFinder.findViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.layoutCall;
      ConstraintLayout layoutCall = ViewFinder.findViewById(rootView, id);
      if (layoutCall == null) {
        break missingId;
      }

      id = R.id.layoutDone;
      ConstraintLayout layoutDone = ViewFinder.findViewById(rootView, id);
      if (layoutDone == null) {
        break missingId;
      }

      id = R.id.tvBasicInfo;
      TextView basicInfoText = ViewFinder.findViewById(rootView, id);
      if (basicInfoText == null) {
        break missingId;
      }

      id = R.id.tvDeclaration;
      TextView declarationText = ViewFinder.findViewById(rootView, id);
      if (declarationText == null) {
        break missingId;
      }

      id = R.id.tvDialogCallIntegral;
      TextView callIntegralText = ViewFinder.findViewById(rootView, id);
      if (callIntegralText == null) {
        break missingId;
      }

      id = R.id.tvDialogDoneIntegral;
      TextView doneIntegralText = ViewFinder.findViewById(rootView, id);
      if (doneIntegralText == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = ViewFinder.findViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView priceText = ViewFinder.findViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tvTitleInfo;
      TextView titleInfoText = ViewFinder.findViewById(rootView, id);
      if (titleInfoText == null) {
        break missingId;
      }

      // Succeeds only if the layout's outermost view is a ConstraintLayout; otherwise the cast
      // throws ClassCastException after all lookups have passed.
      return new DialogNewPeopleInventBinding((ConstraintLayout) rootView, avatarImage, mainLayout,
          layoutCall, layoutDone, basicInfoText, declarationText, callIntegralText,
          doneIntegralText, nameText, priceText, titleInfoText);
    }
    // Builds the error text from the resource name of the failing id. getResourceName itself
    // throws Resources.NotFoundException for an id these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
