/*
 * Keeps direct references to twenty child views of the activity_edit_user_info layout plus its
 * LinearLayout root. The inflate overloads build that layout and hand its root to bind; bind
 * resolves the twenty child ids one by one, in the order listed, and only then calls the
 * constructor. If any child is absent, binding stops there and throws a NullPointerException
 * carrying the missing view's resource name, so no partly filled object is returned.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.views.ViewFinder;

public final class ActivityEditUserInfoBinding {
  /**
   * Root passed to bind and returned by getRoot; bind casts it to LinearLayout after all lookups
   * succeed, so a layout with another top element type fails at that cast with a
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView butTopBack;

  @NonNull
  public final ImageView imgHeadSculpture;

  @NonNull
  public final ImageView imgMessageBackground;

  @NonNull
  public final ConstraintLayout layoutRootTop;

  @NonNull
  public final LinearLayout llShowMeasurement;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvCareer;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvConstellation;

  @NonNull
  public final TextView tvEmotionStatus;

  @NonNull
  public final TextView tvHavecar;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvMeasurements;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvResidence;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSign;

  @NonNull
  public final TextView tvTopName;

  @NonNull
  public final TextView tvWeight;

  /**
   * Takes twenty-one references positionally; their order must match the call in bind, where
   * adjacent TextView parameters could be swapped without a compile error. Nothing is looked up or
   * checked here.
   */
  public ActivityEditUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView butTopBack, @NonNull ImageView imgHeadSculpture,
      @NonNull ImageView imgMessageBackground, @NonNull ConstraintLayout layoutRootTop,
      @NonNull LinearLayout llShowMeasurement, @NonNull TextView tvAge, @NonNull TextView tvCareer,
      @NonNull TextView tvCity, @NonNull TextView tvConstellation,
      @NonNull TextView tvEmotionStatus, @NonNull TextView tvHavecar, @NonNull TextView tvHigh,
      @NonNull TextView tvIncome, @NonNull TextView tvMeasurements, @NonNull TextView tvNickName,
      @NonNull TextView tvResidence, @NonNull TextView tvSave, @NonNull TextView tvSign,
      @NonNull TextView tvTopName, @NonNull TextView tvWeight) {
    this.rootView = rootView;
    this.butTopBack = butTopBack;
    this.imgHeadSculpture = imgHeadSculpture;
    this.imgMessageBackground = imgMessageBackground;
    this.layoutRootTop = layoutRootTop;
    this.llShowMeasurement = llShowMeasurement;
    this.tvAge = tvAge;
    this.tvCareer = tvCareer;
    this.tvCity = tvCity;
    this.tvConstellation = tvConstellation;
    this.tvEmotionStatus = tvEmotionStatus;
    this.tvHavecar = tvHavecar;
    this.tvHigh = tvHigh;
    this.tvIncome = tvIncome;
    this.tvMeasurements = tvMeasurements;
    this.tvNickName = tvNickName;
    this.tvResidence = tvResidence;
    this.tvSave = tvSave;
    this.tvSign = tvSign;
    this.tvTopName = tvTopName;
    this.tvWeight = tvWeight;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout parameters from the XML are not applied until it is later
   * added to a container.
   */
  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, when given, only supplies layout params for the root,
    // and addView below attaches it, which requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditUserInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A failed lookup breaks out of this block while id still holds the id just tried, so the code
    // after it reports exactly that view. Checks run top to bottom: with both tv_age and tv_weight
    // absent, the message names tv_age.
    missingId: {
      id = R.id.butTopBack;
      ImageView butTopBack = ViewFinder.findChildViewById(rootView, id);
      if (butTopBack == null) {
        break missingId;
      }

      // XML ids here mix styles: img_headSculpture maps to the field imgHeadSculpture and
      // img_messagebackground to imgMessageBackground, so renaming an id in the layout means
      // updating the constant used here.
      id = R.id.img_headSculpture;
      ImageView imgHeadSculpture = ViewFinder.findChildViewById(rootView, id);
      if (imgHeadSculpture == null) {
        break missingId;
      }

      id = R.id.img_messagebackground;
      ImageView imgMessageBackground = ViewFinder.findChildViewById(rootView, id);
      if (imgMessageBackground == null) {
        break missingId;
      }

      id = R.id.layoutRootTop;
      ConstraintLayout layoutRootTop = ViewFinder.findChildViewById(rootView, id);
      if (layoutRootTop == null) {
        break missingId;
      }

      id = R.id.ll_showMeasurement;
      LinearLayout llShowMeasurement = ViewFinder.findChildViewById(rootView, id);
      if (llShowMeasurement == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView tvAge = ViewFinder.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_career;
      TextView tvCareer = ViewFinder.findChildViewById(rootView, id);
      if (tvCareer == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewFinder.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_constellation;
      TextView tvConstellation = ViewFinder.findChildViewById(rootView, id);
      if (tvConstellation == null) {
        break missingId;
      }

      id = R.id.tv_emotion_status;
      TextView tvEmotionStatus = ViewFinder.findChildViewById(rootView, id);
      if (tvEmotionStatus == null) {
        break missingId;
      }

      id = R.id.tv_havecar;
      TextView tvHavecar = ViewFinder.findChildViewById(rootView, id);
      if (tvHavecar == null) {
        break missingId;
      }

      id = R.id.tv_high;
      TextView tvHigh = ViewFinder.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_income;
      TextView tvIncome = ViewFinder.findChildViewById(rootView, id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tv_measurements;
      TextView tvMeasurements = ViewFinder.findChildViewById(rootView, id);
      if (tvMeasurements == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = ViewFinder.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tv_residence;
      TextView tvResidence = ViewFinder.findChildViewById(rootView, id);
      if (tvResidence == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewFinder.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_sign;
      TextView tvSign = ViewFinder.findChildViewById(rootView, id);
      if (tvSign == null) {
        break missingId;
      }

      id = R.id.tvTopName;
      TextView tvTopName = ViewFinder.findChildViewById(rootView, id);
      if (tvTopName == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewFinder.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      // Reached only after all twenty lookups found a view, so every constructor argument is
      // non-null.
      return new ActivityEditUserInfoBinding((LinearLayout) rootView, butTopBack, imgHeadSculpture,
          imgMessageBackground, layoutRootTop, llShowMeasurement, tvAge, tvCareer, tvCity,
          tvConstellation, tvEmotionStatus, tvHavecar, tvHigh, tvIncome, tvMeasurements,
          tvNickName, tvResidence, tvSave, tvSign, tvTopName, tvWeight);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/name
    // form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
