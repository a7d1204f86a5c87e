/*
 * Vertical linear layout for the sign-in background list. Every smooth-scroll request is routed
 * through a new SignInSmoothScroller, which sets a fixed scrolling speed.
 */
package az.tas.maple.content.account;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import az.tas.maple.internal.Intrinsics;

public final class SignInLayoutManager extends LinearLayoutManager {
   @Override
   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      Intrinsics.checkNotNull(recyclerView);
      Context context = recyclerView.getContext();
      // A new scroller is built for each request, because a SmoothScroller is started for one
      // scroll only.
      RecyclerView.SmoothScroller scroller = new SignInSmoothScroller(context);
      scroller.n3(position);
      this.startSmoothScroll(scroller);
   }

   public SignInLayoutManager(Context context) {
      // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in normal
      // top-to-bottom order.
      super(context, 1, false);
   }
}
