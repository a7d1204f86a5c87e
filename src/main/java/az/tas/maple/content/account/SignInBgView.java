/*
 * Builds a vertically scrolling background for the sign-in screen that looks endless. An adapter
 * reports Integer.MAX_VALUE items, and each holder picks one of eight images from its position
 * modulo 8. The view installs its own layout manager and adapter in the constructor. Attach and
 * detach hooks make extra calls, passing the same maximum value when attached.
 */
package az.tas.maple.content.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaoxinrui.pingtai.R;

import az.tas.maple.internal.DefaultConstructorMarker;
import az.tas.maple.internal.Intrinsics;

public final class SignInBgView extends RecyclerView {
   // Default-argument constructor: bit 2 drops attrs, bit 4 drops defStyleAttr
   public SignInBgView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public SignInBgView(Context context, AttributeSet attrs) {
      // Mask 4 replaces defStyleAttr with 0, so this two-argument form acts as (context, attrs,
      // 0).
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public SignInBgView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
      this.setLayoutManager((LayoutManager)(new SignInLayoutManager(context)));
      this.setAdapter((Adapter)(new SignInBgView.SignInBgAdapter()));
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The argument is Integer.MAX_VALUE, the same number getItemCount reports.
      this.U0(2147483647);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.a1();
   }

   /**
    * Items hold no data. Each one differs only by the image that its position selects.
    */
   public static final class SignInBgAdapter extends Adapter<SignInBgView.SignInBgViewHolder> {
      @Override
      public SignInBgView.SignInBgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Intrinsics.checkNotNullParameter(parent, "parent");
         // Mask 2 makes the holder inflate its default layout in place of the null rootView.
         return new SignInBgView.SignInBgViewHolder(parent, (View)null, 2, (DefaultConstructorMarker)null);
      }

      @Override
      public void onBindViewHolder(SignInBgView.SignInBgViewHolder holder, int position) {
         Intrinsics.checkNotNullParameter(holder, "holder");
         holder.showSignInImage(position);
      }

      @Override
      public int getItemCount() {
         // Integer.MAX_VALUE items let the list scroll for a very long time, and the positions
         // keep cycling through the eight images.
         return 2147483647;
      }
   }

   public static final class SignInBgViewHolder extends ViewHolder {
      public final ImageView imageView;

      // Default-argument constructor: bit 2 inflates the default item layout
      public SignInBgViewHolder(ViewGroup parent, View rootView, int mask, DefaultConstructorMarker marker) {
         this(parent, inflateRootView(parent, rootView, mask));
      }

      private static View inflateRootView(ViewGroup parent, View rootView, int mask) {
         if ((mask & 2) != 0) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_in_bg_view_holder, parent, false);
            Intrinsics.checkNotNullExpressionValue(rootView, "from(parent.context).inf\u2026ew_holder, parent, false)");
         }

         return rootView;
      }

      public SignInBgViewHolder(ViewGroup parent, View rootView) {
         super(rootView);
         Intrinsics.checkNotNullParameter(parent, "parent");
         Intrinsics.checkNotNullParameter(rootView, "rootView");
         // Cached once per holder so that rebinding only swaps the image resource.
         this.imageView = (ImageView)rootView.findViewById(R.id.image);
      }

      public final void showSignInImage(int position) {
         ImageView view = this.imageView;
         int imageRes;
         // The images cycle with a period of 8. For example, position 9 gives 9 % 8 = 1 and shows
         // sign_in_2, while position 15 gives 7 and falls to the default, sign_in_8.
         switch(position % 8) {
         case 0:
            imageRes = R.mipmap.sign_in_1;
            break;
         case 1:
            imageRes = R.mipmap.sign_in_2;
            break;
         case 2:
            imageRes = R.mipmap.sign_in_3;
            break;
         case 3:
            imageRes = R.mipmap.sign_in_4;
            break;
         case 4:
            imageRes = R.mipmap.sign_in_5;
            break;
         case 5:
            imageRes = R.mipmap.sign_in_6;
            break;
         case 6:
            imageRes = R.mipmap.sign_in_7;
            break;
         default:
            imageRes = R.mipmap.sign_in_8;
         }

         view.setImageResource(imageRes);
      }
   }
}
