/*
 * LinearSmoothScroller with a fixed speed for the sign-in background list, used by
 * SignInLayoutManager.
 */
package az.tas.maple.content.account;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

import az.tas.maple.internal.Intrinsics;

import core.ExtensionsKt;

public final class SignInSmoothScroller extends LinearSmoothScroller {
   @Override
   public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
      Intrinsics.checkNotNullParameter(displayMetrics, "displayMetrics");
      // Returns milliseconds per pixel as 35 divided by dpToPx(1), and the displayMetrics argument
      // goes unused. If dpToPx(1) returns 3, that is about 11.7 ms per pixel.
      return 35.0F / ExtensionsKt.dpToPx(1);
   }

   public SignInSmoothScroller(Context context) {
      super(context);
   }
}
