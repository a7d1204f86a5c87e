/*
 * Holds typed references to the views of the pop_newperson_task layout. After a title section come
 * avatar, name, real-name and real-person sections, each with its own ConstraintLayout, edit
 * ImageView and text views, plus tips, call-measure and weight texts. Unlike the other bindings
 * here, it is created only through the three-argument inflate or through bind. bind resolves
 * twenty-three ids in a fixed order. It returns an instance holding the root and those views, or
 * throws a NullPointerException naming the first id that is missing. All twenty-four fields are
 * final and set once by the constructor.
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

public final class PopNewpersonTaskBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound to the capitalized id TitleLayout.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * The avatar group uses the ids avatar, avatarAuth, avatarEdit, avatarLayout, avatarStatus and
   * avatarText. Most of the field names add an Image or Text suffix to these.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarAuthText;

  @NonNull
  public final ImageView avatarEditImage;

  @NonNull
  public final ConstraintLayout avatarLayout;

  @NonNull
  public final TextView avatarStatusText;

  @NonNull
  public final TextView avatarText;

  @NonNull
  public final TextView callMeasureText;

  @NonNull
  public final ImageView nameEditImage;

  @NonNull
  public final ConstraintLayout nameLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView nameTextTips;

  /**
   * nameValueText is bound to the id nameValue, whereas nameText and nameTextTips match their ids
   * exactly.
   */
  @NonNull
  public final TextView nameValueText;

  /**
   * The realName and realPerson groups mirror each other: a layout, an edit image, a text and a
   * tips text. Each is looked up under an id equal to its field name, minus the Image suffix on
   * the edit views.
   */
  @NonNull
  public final ImageView realNameEditImage;

  @NonNull
  public final ConstraintLayout realNameLayout;

  @NonNull
  public final TextView realNameText;

  @NonNull
  public final TextView realNameTextTips;

  @NonNull
  public final ImageView realPersonEditImage;

  @NonNull
  public final ConstraintLayout realPersonLayout;

  @NonNull
  public final TextView realPersonText;

  @NonNull
  public final TextView realPersonTextTips;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final TextView weightText;

  /**
   * Takes the twenty-four views positionally. Many of them share a type, so swapping two TextView
   * arguments still compiles and only shows up as wrong text at run time. The argument order in
   * bind must therefore match this parameter list.
   */
  public PopNewpersonTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout titleLayout, @NonNull ImageView avatarImage,
      @NonNull TextView avatarAuthText, @NonNull ImageView avatarEditImage,
      @NonNull ConstraintLayout avatarLayout, @NonNull TextView avatarStatusText,
      @NonNull TextView avatarText, @NonNull TextView callMeasureText,
      @NonNull ImageView nameEditImage, @NonNull ConstraintLayout nameLayout,
      @NonNull TextView nameText, @NonNull TextView nameTextTips, @NonNull TextView nameValueText,
      @NonNull ImageView realNameEditImage, @NonNull ConstraintLayout realNameLayout,
      @NonNull TextView realNameText, @NonNull TextView realNameTextTips,
      @NonNull ImageView realPersonEditImage, @NonNull ConstraintLayout realPersonLayout,
      @NonNull TextView realPersonText, @NonNull TextView realPersonTextTips,
      @NonNull TextView tipsText, @NonNull TextView weightText) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.avatarImage = avatarImage;
    this.avatarAuthText = avatarAuthText;
    this.avatarEditImage = avatarEditImage;
    this.avatarLayout = avatarLayout;
    this.avatarStatusText = avatarStatusText;
    this.avatarText = avatarText;
    this.callMeasureText = callMeasureText;
    this.nameEditImage = nameEditImage;
    this.nameLayout = nameLayout;
    this.nameText = nameText;
    this.nameTextTips = nameTextTips;
    this.nameValueText = nameValueText;
    this.realNameEditImage = realNameEditImage;
    this.realNameLayout = realNameLayout;
    this.realNameText = realNameText;
    this.realNameTextTips = realNameTextTips;
    this.realPersonEditImage = realPersonEditImage;
    this.realPersonLayout = realPersonLayout;
    this.realPersonText = realPersonText;
    this.realPersonTextTips = realPersonTextTips;
    this.tipsText = tipsText;
    this.weightText = weightText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only factory that inflates. Callers without a parent pass null and false, which
   * leaves the root unattached and without container layout params.
   */
  @NonNull
  public static PopNewpersonTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater stays false so that the returned view is the popup
    // layout's root, which bind expects. A true attachToParent adds it afterwards and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.pop_newperson_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopNewpersonTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Checks stop at the first null. For example, if both avatarEdit and nameEdit are absent, the
    // block exits at the avatarEdit check and the message names avatarEdit; nameEdit is never
    // looked up.
    missingId: {
      id = R.id.TitleLayout;
      ConstraintLayout titleLayout = ViewFinder.findViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatarImage = ViewFinder.findViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatarAuth;
      TextView avatarAuthText = ViewFinder.findViewById(rootView, id);
      if (avatarAuthText == null) {
        break missingId;
      }

      id = R.id.avatarEdit;
      ImageView avatarEditImage = ViewFinder.findViewById(rootView, id);
      if (avatarEditImage == null) {
        break missingId;
      }

      id = R.id.avatarLayout;
      ConstraintLayout avatarLayout = ViewFinder.findViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatarStatus;
      TextView avatarStatusText = ViewFinder.findViewById(rootView, id);
      if (avatarStatusText == null) {
        break missingId;
      }

      id = R.id.avatarText;
      TextView avatarText = ViewFinder.findViewById(rootView, id);
      if (avatarText == null) {
        break missingId;
      }

      id = R.id.callMeasure;
      TextView callMeasureText = ViewFinder.findViewById(rootView, id);
      if (callMeasureText == null) {
        break missingId;
      }

      id = R.id.nameEdit;
      ImageView nameEditImage = ViewFinder.findViewById(rootView, id);
      if (nameEditImage == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      ConstraintLayout nameLayout = ViewFinder.findViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewFinder.findViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.nameTextTips;
      TextView nameTextTips = ViewFinder.findViewById(rootView, id);
      if (nameTextTips == null) {
        break missingId;
      }

      id = R.id.nameValue;
      TextView nameValueText = ViewFinder.findViewById(rootView, id);
      if (nameValueText == null) {
        break missingId;
      }

      id = R.id.realNameEdit;
      ImageView realNameEditImage = ViewFinder.findViewById(rootView, id);
      if (realNameEditImage == null) {
        break missingId;
      }

      id = R.id.realNameLayout;
      ConstraintLayout realNameLayout = ViewFinder.findViewById(rootView, id);
      if (realNameLayout == null) {
        break missingId;
      }

      id = R.id.realNameText;
      TextView realNameText = ViewFinder.findViewById(rootView, id);
      if (realNameText == null) {
        break missingId;
      }

      id = R.id.realNameTextTips;
      TextView realNameTextTips = ViewFinder.findViewById(rootView, id);
      if (realNameTextTips == null) {
        break missingId;
      }

      id = R.id.realPersonEdit;
      ImageView realPersonEditImage = ViewFinder.findViewById(rootView, id);
      if (realPersonEditImage == null) {
        break missingId;
      }

      id = R.id.realPersonLayout;
      ConstraintLayout realPersonLayout = ViewFinder.findViewById(rootView, id);
      if (realPersonLayout == null) {
        break missingId;
      }

      id = R.id.realPersonText;
      TextView realPersonText = ViewFinder.findViewById(rootView, id);
      if (realPersonText == null) {
        break missingId;
      }

      id = R.id.realPersonTextTips;
      TextView realPersonTextTips = ViewFinder.findViewById(rootView, id);
      if (realPersonTextTips == null) {
        break missingId;
      }

      id = R.id.tipsText;
      TextView tipsText = ViewFinder.findViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.weightText;
      TextView weightText = ViewFinder.findViewById(rootView, id);
      if (weightText == null) {
        break missingId;
      }

      // The argument order here must follow the constructor's parameter list exactly. The root
      // cast fails with ClassCastException if the layout's outermost view is not a
      // ConstraintLayout.
      return new PopNewpersonTaskBinding((ConstraintLayout) rootView, titleLayout, avatarImage,
          avatarAuthText, avatarEditImage, avatarLayout, avatarStatusText, avatarText,
          callMeasureText, nameEditImage, nameLayout, nameText, nameTextTips, nameValueText,
          realNameEditImage, realNameLayout, realNameText, realNameTextTips, realPersonEditImage,
          realPersonLayout, realPersonText, realPersonTextTips, tipsText, weightText);
    }
    // Resolves the id left by the failed lookup into its resource name, so the exception
    // identifies which of the twenty-three views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
