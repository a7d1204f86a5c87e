/*
 * Adapts q9 for a FloatingActionButton whose lift is the view's own elevation plus translationZ,
 * animated per state by a StateListAnimator built here. xq rebuilds and installs that animator,
 * then calls v() when p() holds; Z6 and p() share one choice driven by compat padding and r(). d0,
 * t and qq do nothing.
 */
package melnovio.tenacity.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.q9;

import java.util.ArrayList;
import java.util.List;

public class RippleFabShadow extends q9 {
    /**
     * Last animator xq installed, null before the first install; xq rebuilds only while the view
     * still holds this exact object, so an animator set on the view from elsewhere is left in
     * place.
     */
    public StateListAnimator stateAnimator;

    public RippleFabShadow(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void Z6(Rect rect) {
        // Compat padding defers to super; if r() is false each side gets half the gap between q9_7
        // and the button size, so 48 and 40 give 4, and a gap of 9 rounds down to 4 by integer
        // division; otherwise the rect is zeroed.
        if (q9_20.isCompatPaddingEnabled()) {
            super.Z6(rect);
        } else if (!r()) {
            int minPadding = (q9_7 - q9_19.getSizeDimension()) / 2;
            rect.set(minPadding, minPadding, minPadding, minPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void l(ColorStateList tint) {
        // A RippleDrawable takes its colour from the tint through RippleUtils.sanitizeRippleDrawableColor; any
        // other drawable is left to super.
        if (q9_9 instanceof RippleDrawable) {
            ((RippleDrawable) q9_9).setColor(RippleUtils.sanitizeRippleDrawableColor(tint));
        } else {
            super.l(tint);
        }
    }

    @Override
    public void tt() {
        v();
    }

    @Override
    public void xq(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // On the first call both sides can be null, which also counts as a match and installs a
        // fresh animator.
        if (q9_19.getStateListAnimator() == stateAnimator) {
            stateAnimator = createStateListAnimator(elevation, hoveredFocusedTranslationZ, pressedTranslationZ);
            q9_19.setStateListAnimator(stateAnimator);
        }
        // p() is true exactly in the cases where Z6 does not zero the rect.
        if (p()) {
            v();
        }
    }

    @Override
    public void d0() {
    }

    @Override
    public void t() {
    }

    @Override
    public void qq(int[] state) {
    }

    @Override
    public boolean p() {
        return q9_20.isCompatPaddingEnabled() || !r();
    }

    @Override
    public float Lo() {
        return q9_19.getElevation();
    }

    @Override
    public boolean b() {
        return false;
    }

    public final StateListAnimator createStateListAnimator(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // StateListAnimator runs the first entry whose state set matches, so the addState order
        // below is a priority order: q9_5, then the three hovered/focused entries, then et_4, then
        // vl_4.
        StateListAnimator stateListAnimator = new StateListAnimator();

        // Elevation together with the pressed translationZ
        stateListAnimator.addState(
                q9_5,
                createElevationAnimator(elevation, pressedTranslationZ));

        stateListAnimator.addState(
                g1_4,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(
                mM,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(
                Vx_4,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        // Elevation is set at once, then translationZ is animated back to 0
        AnimatorSet pressedSet = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();
        animators.add(
                ObjectAnimator.ofFloat(q9_19, "elevation", elevation).setDuration(0));

        // Up to API 24 an extra step first holds the current translationZ
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // getTranslationZ() is read while the animator is built, so this step aims at that
            // saved value, not the one current when the state is entered.
            animators.add(
                    ObjectAnimator.ofFloat(q9_19, View.TRANSLATION_Z, q9_19.getTranslationZ())
                            .setDuration(100));
        }

        animators.add(
                ObjectAnimator.ofFloat(q9_19, View.TRANSLATION_Z, 0f).setDuration(100));
        pressedSet.playSequentially(animators.toArray(new Animator[0]));
        pressedSet.setInterpolator(q9_4);
        stateListAnimator.addState(et_4, pressedSet);

        stateListAnimator.addState(
                vl_4, createElevationAnimator(/*elevation*/ 0f, /*translationZ*/ 0f));

        return stateListAnimator;
    }

    public final Animator createElevationAnimator(float elevation, float translationZ) {
        // Elevation jumps at once while translationZ moves over 100 ms beside it; the view's z is
        // their sum, so elevation 6 with translationZ 6 ends at 12.
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(q9_19, "elevation", elevation).setDuration(0))
                .with(
                        ObjectAnimator.ofFloat(q9_19, View.TRANSLATION_Z, translationZ)
                                .setDuration(100));
        set.setInterpolator(q9_4);
        return set;
    }
}
