package melnovio.tenacity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import melnovio.tenacity.views.ViewFinder;

import com.xiaoxinrui.pingtai.R;

/**
 * Binding for activity_choose_login: the scrolling picture list, the login button, the agreement
 * check box and the two agreement links.
 */
public final class ActivityChooseLoginBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView loopList;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final TextView tvPlatformAgreement;

  @NonNull
  public final TextView tvUserPrivate;

  public ActivityChooseLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView loopList, @NonNull TextView loginButton,
      @NonNull CheckBox agreeCheckBox, @NonNull TextView tvPlatformAgreement,
      @NonNull TextView tvUserPrivate) {
    this.rootView = rootView;
    this.loopList = loopList;
    this.loginButton = loginButton;
    this.agreeCheckBox = agreeCheckBox;
    this.tvPlatformAgreement = tvPlatformAgreement;
    this.tvUserPrivate = tvUserPrivate;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_choose_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loopList;
      RecyclerView loopList = ViewFinder.findViewById(rootView, id);
      if (loopList == null) {
        break missingId;
      }

      id = R.id.loginButton;
      TextView loginButton = ViewFinder.findViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.agreeCheckBox;
      CheckBox agreeCheckBox = ViewFinder.findViewById(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.tvPlatformAgreement;
      TextView tvPlatformAgreement = ViewFinder.findViewById(rootView, id);
      if (tvPlatformAgreement == null) {
        break missingId;
      }

      id = R.id.tvUserPrivate;
      TextView tvUserPrivate = ViewFinder.findViewById(rootView, id);
      if (tvUserPrivate == null) {
        break missingId;
      }

      return new ActivityChooseLoginBinding((ConstraintLayout) rootView, loopList, loginButton,
          agreeCheckBox, tvPlatformAgreement, tvUserPrivate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
