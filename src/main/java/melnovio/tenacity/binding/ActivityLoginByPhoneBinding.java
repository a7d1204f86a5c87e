/*
 * Keeps direct references to fourteen child views of the activity_login_by_phone layout plus its
 * ConstraintLayout root. Callers go through inflate, which builds the layout and passes the root
 * to bind, or call bind on an existing tree; bind resolves each id in turn and constructs the
 * object only when all fourteen are present. The first absent view stops binding with a
 * NullPointerException whose message carries that view's resource name.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.views.ViewFinder;

public final class ActivityLoginByPhoneBinding {
  /**
   * Filled by casting the view given to bind, so the layout's top element must be a
   * ConstraintLayout; getRoot returns this same reference.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final TextView codeGet;

  @NonNull
  public final EditText codeInputCenter;

  @NonNull
  public final LinearLayout codeInputRoot;

  @NonNull
  public final EditText codeInventCenter;

  @NonNull
  public final LinearLayout codeInventRoot;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout loginPhoneInputRootBg;

  @NonNull
  public final EditText phoneInputRight;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvUserPrivate;

  /**
   * Assigns the fourteen children and the root in parameter order without looking anything up; the
   * argument order in bind must stay in step, since several parameters share the types EditText,
   * LinearLayout or TextView.
   */
  public ActivityLoginByPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbCheck,
      @NonNull TextView codeGet, @NonNull EditText codeInputCenter,
      @NonNull LinearLayout codeInputRoot, @NonNull EditText codeInventCenter,
      @NonNull LinearLayout codeInventRoot, @NonNull LinearLayout layoutBottom,
      @NonNull ProgressBar loading, @NonNull LinearLayout loginPhoneInputRootBg,
      @NonNull EditText phoneInputRight, @NonNull TextView submitButton,
      @NonNull TextView tvFeedback, @NonNull TextView tvUserAgreement,
      @NonNull TextView tvUserPrivate) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.codeGet = codeGet;
    this.codeInputCenter = codeInputCenter;
    this.codeInputRoot = codeInputRoot;
    this.codeInventCenter = codeInventCenter;
    this.codeInventRoot = codeInventRoot;
    this.layoutBottom = layoutBottom;
    this.loading = loading;
    this.loginPhoneInputRootBg = loginPhoneInputRootBg;
    this.phoneInputRight = phoneInputRight;
    this.submitButton = submitButton;
    this.tvFeedback = tvFeedback;
    this.tvUserAgreement = tvUserAgreement;
    this.tvUserPrivate = tvUserPrivate;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout parameters are not applied until the view
   * is placed in a container.
   */
  @NonNull
  public static ActivityLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies layout params, and addView below
    // attaches, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_login_by_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginByPhoneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A null lookup breaks out of this block before the return, leaving id set to the id just
    // tried. Lookups run in the listed order, so if both cb_check and tv_user_private were
    // missing, the message would name cb_check.
    missingId: {
      id = R.id.cb_check;
      CheckBox cbCheck = ViewFinder.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      id = R.id.code_get;
      TextView codeGet = ViewFinder.findChildViewById(rootView, id);
      if (codeGet == null) {
        break missingId;
      }

      id = R.id.code_input_center;
      EditText codeInputCenter = ViewFinder.findChildViewById(rootView, id);
      if (codeInputCenter == null) {
        break missingId;
      }

      id = R.id.code_input_root;
      LinearLayout codeInputRoot = ViewFinder.findChildViewById(rootView, id);
      if (codeInputRoot == null) {
        break missingId;
      }

      id = R.id.code_invent_center;
      EditText codeInventCenter = ViewFinder.findChildViewById(rootView, id);
      if (codeInventCenter == null) {
        break missingId;
      }

      id = R.id.code_invent_root;
      LinearLayout codeInventRoot = ViewFinder.findChildViewById(rootView, id);
      if (codeInventRoot == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewFinder.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewFinder.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login_phone_input_root_bg;
      LinearLayout loginPhoneInputRootBg = ViewFinder.findChildViewById(rootView, id);
      if (loginPhoneInputRootBg == null) {
        break missingId;
      }

      // phone_input_right, code_input_center and code_invent_center are all EditText views; each
      // constant must go with its own field, since swapping two would still compile.
      id = R.id.phone_input_right;
      EditText phoneInputRight = ViewFinder.findChildViewById(rootView, id);
      if (phoneInputRight == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = ViewFinder.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewFinder.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewFinder.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_user_private;
      TextView tvUserPrivate = ViewFinder.findChildViewById(rootView, id);
      if (tvUserPrivate == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so all fourteen arguments are non-null.
      return new ActivityLoginByPhoneBinding((ConstraintLayout) rootView, cbCheck, codeGet,
          codeInputCenter, codeInputRoot, codeInventCenter, codeInventRoot, layoutBottom, loading,
          loginPhoneInputRootBg, phoneInputRight, submitButton, tvFeedback, tvUserAgreement,
          tvUserPrivate);
    }
    // getResourceName maps the failed numeric id to its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
