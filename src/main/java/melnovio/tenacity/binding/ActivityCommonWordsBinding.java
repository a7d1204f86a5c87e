/*
 * Keeps direct references to eight child views of the activity_common_words layout plus its
 * ConstraintLayout root. Both inflate overloads build the tree from that layout and pass its root
 * to bind, which looks up each child id in a fixed order and calls the constructor only after all
 * are found. A missing child ends binding with a NullPointerException naming that view's resource.
 */
package melnovio.tenacity.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaoxinrui.pingtai.R;

import melnovio.tenacity.views.ViewFinder;

public final class ActivityCommonWordsBinding {
  /**
   * Root handed to bind and returned by getRoot; bind casts it to ConstraintLayout, so a layout
   * whose top element is another type fails with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addCommonWords;

  @NonNull
  public final ConstraintLayout addTopLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout submitLayout;

  @NonNull
  public final ProgressBar submitLoading;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView title;

  /**
   * Stores the references as given without any lookup; bind is what guarantees each one is
   * non-null.
   */
  public ActivityCommonWordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addCommonWords, @NonNull ConstraintLayout addTopLayout,
      @NonNull ImageView close, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout submitLayout, @NonNull ProgressBar submitLoading,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.addCommonWords = addCommonWords;
    this.addTopLayout = addTopLayout;
    this.close = close;
    this.recyclerView = recyclerView;
    this.submitLayout = submitLayout;
    this.submitLoading = submitLoading;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout parameters from the XML are not applied until it is
   * added to a container.
   */
  @NonNull
  public static ActivityCommonWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only supplies layout params, and the
    // addView below does the attaching, which throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_common_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonWordsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out past the return while id still holds the id just tried; if
    // both close and title were absent, the search stops at close and the message names it.
    missingId: {
      id = R.id.addCommonWords;
      TextView addCommonWords = ViewFinder.findChildViewById(rootView, id);
      if (addCommonWords == null) {
        break missingId;
      }

      id = R.id.addTopLayout;
      ConstraintLayout addTopLayout = ViewFinder.findChildViewById(rootView, id);
      if (addTopLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewFinder.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.submitLayout;
      ConstraintLayout submitLayout = ViewFinder.findChildViewById(rootView, id);
      if (submitLayout == null) {
        break missingId;
      }

      id = R.id.submitLoading;
      ProgressBar submitLoading = ViewFinder.findChildViewById(rootView, id);
      if (submitLoading == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewFinder.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // This id comes from the io.rong.imlib R class rather than the app's R, so the layout's
      // title view must carry that library id to be found.
      id = io.rong.imlib.R.id.title;
      TextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityCommonWordsBinding((ConstraintLayout) rootView, addCommonWords,
          addTopLayout, close, recyclerView, submitLayout, submitLoading, swipeRefreshLayout,
          title);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
