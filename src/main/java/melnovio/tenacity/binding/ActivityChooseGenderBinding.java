/*
 * Holds typed references to the views of the activity_chosose_gender layout: a progress bar, two
 * choice buttons, an invite text field, a head image, an info container and a submit button.
 * inflate creates the layout and hands its root to bind, and bind can also be called directly on
 * an existing hierarchy. bind fetches seven ids in a fixed order and stops at the first one not
 * found, throwing with that id's resource name. Otherwise it wraps the root and the seven views in
 * an instance whose fields never change.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import melnovio.tenacity.views.ViewFinder;

import com.xiaoxinrui.pingtai.R;

public final class ActivityChooseGenderBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound to the id enterLoading.
   */
  @NonNull
  public final ProgressBar loadingBar;

  /**
   * boyButton and girlButton come from the ids m_but_boy and m_but_girl.
   */
  @NonNull
  public final Button boyButton;

  @NonNull
  public final Button girlButton;

  @NonNull
  public final EditText inviteEdit;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final Button submitButton;

  /**
   * Assigns the fields with no checks. bind ensures non-null arguments by calling this only after
   * all lookups have passed.
   */
  public ActivityChooseGenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingBar, @NonNull Button boyButton, @NonNull Button girlButton,
      @NonNull EditText inviteEdit, @NonNull ImageView headImage,
      @NonNull LinearLayout infoLayout, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.boyButton = boyButton;
    this.girlButton = girlButton;
    this.inviteEdit = inviteEdit;
    this.headImage = headImage;
    this.infoLayout = infoLayout;
    this.submitButton = submitButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseGenderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the inflated root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag stays false so that it returns the layout root, which is what
    // bind needs; a given parent only shapes layout params. Attachment happens afterwards, and
    // with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_chosose_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseGenderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still set to the failing view, so the message
    // below names it. Order matters only when several ids are missing: the earliest one wins.
    missingId: {
      id = R.id.enterLoading;
      ProgressBar loadingBar = ViewFinder.findViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.m_but_boy;
      Button boyButton = ViewFinder.findViewById(rootView, id);
      if (boyButton == null) {
        break missingId;
      }

      id = R.id.m_but_girl;
      Button girlButton = ViewFinder.findViewById(rootView, id);
      if (girlButton == null) {
        break missingId;
      }

      id = R.id.m_edit_invite;
      EditText inviteEdit = ViewFinder.findViewById(rootView, id);
      if (inviteEdit == null) {
        break missingId;
      }

      id = R.id.m_img_head;
      ImageView headImage = ViewFinder.findViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.m_layout_info;
      LinearLayout infoLayout = ViewFinder.findViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewFinder.findViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityChooseGenderBinding((ConstraintLayout) rootView, loadingBar, boyButton,
          girlButton, inviteEdit, headImage, infoLayout, submitButton);
    }
    // Resolves the last assigned id to its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
