package melnovio.tenacity.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** View lookups for the binding classes in melnovio.tenacity.binding. */
public final class ViewFinder {
  private ViewFinder() {
  }

  /** Finds the view with the given id in rootView or below it. */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findViewById(View rootView, @IdRes int id) {
    return (T) rootView.findViewById(id);
  }

  @Nullable
  public static <T extends View> T findView(View rootView, @IdRes int id) {
    return findViewById(rootView, id);
  }

  /** Finds the view with the given id below rootView's children, leaving rootView itself out. */
  @Nullable
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup group = (ViewGroup) rootView;
    for (int i = 0; i < group.getChildCount(); i++) {
      T view = findViewById(group.getChildAt(i), id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
