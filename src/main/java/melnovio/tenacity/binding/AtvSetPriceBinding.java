/*
 * Holds typed references to the views of the atv_set_price layout: a content container, a title
 * bar, and three price rows for message, video and voice, each paired with a price text. inflate
 * builds the layout and passes its root to bind, and bind can equally wrap a hierarchy created
 * elsewhere. bind requires all eight ids to resolve in the order written. The first missing one
 * aborts with a NullPointerException carrying its resource name; otherwise it returns an instance
 * holding the root plus those eight views.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import melnovio.tenacity.views.ViewFinder;
import melnovio.tenacity.tas.content.TitleLayout;

import com.xiaoxinrui.pingtai.R;

public final class AtvSetPriceBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The three LinearLayout rows use the ids ll_message_price, ll_video_price and ll_voice_price,
   * and their TextViews come from the matching tv_ ids.
   */
  @NonNull
  public final LinearLayout messagePriceLayout;

  @NonNull
  public final LinearLayout videoPriceLayout;

  @NonNull
  public final LinearLayout voicePriceLayout;

  @NonNull
  public final TitleLayout topLayout;

  @NonNull
  public final TextView messagePriceText;

  @NonNull
  public final TextView videoPriceText;

  @NonNull
  public final TextView voicePriceText;

  /**
   * Copies the references as given. Non-null values are ensured by bind, the only caller shown,
   * which constructs an instance only once every lookup has returned a view.
   */
  public AtvSetPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout messagePriceLayout,
      @NonNull LinearLayout videoPriceLayout, @NonNull LinearLayout voicePriceLayout,
      @NonNull TitleLayout topLayout, @NonNull TextView messagePriceText,
      @NonNull TextView videoPriceText, @NonNull TextView voicePriceText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.messagePriceLayout = messagePriceLayout;
    this.videoPriceLayout = videoPriceLayout;
    this.voicePriceLayout = voicePriceLayout;
    this.topLayout = topLayout;
    this.messagePriceText = messagePriceText;
    this.videoPriceText = videoPriceText;
    this.voicePriceText = voicePriceText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtvSetPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtvSetPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root, so bind searches the right
    // hierarchy. Attachment is done by hand below when requested, and it throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.atv_set_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtvSetPriceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup leaves this block early with id naming the view that was absent. Later
    // ids are then never checked, so only one missing view is reported per call.
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewFinder.findViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ll_message_price;
      LinearLayout messagePriceLayout = ViewFinder.findViewById(rootView, id);
      if (messagePriceLayout == null) {
        break missingId;
      }

      id = R.id.ll_video_price;
      LinearLayout videoPriceLayout = ViewFinder.findViewById(rootView, id);
      if (videoPriceLayout == null) {
        break missingId;
      }

      id = R.id.ll_voice_price;
      LinearLayout voicePriceLayout = ViewFinder.findViewById(rootView, id);
      if (voicePriceLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      TitleLayout topLayout = ViewFinder.findViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv_message_price;
      TextView messagePriceText = ViewFinder.findViewById(rootView, id);
      if (messagePriceText == null) {
        break missingId;
      }

      id = R.id.tv_video_price;
      TextView videoPriceText = ViewFinder.findViewById(rootView, id);
      if (videoPriceText == null) {
        break missingId;
      }

      id = R.id.tv_voice_price;
      TextView voicePriceText = ViewFinder.findViewById(rootView, id);
      if (voicePriceText == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a layout whose outermost view has another type fails
      // here with ClassCastException.
      return new AtvSetPriceBinding((ConstraintLayout) rootView, contentLayout, messagePriceLayout,
          videoPriceLayout, voicePriceLayout, topLayout, messagePriceText, videoPriceText,
          voicePriceText);
    }
    // Converts the failing id into its resource name, so the exception message identifies the view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
