/*
 * Tab layout that hides the stock indicator and draws its own image under each tab's text,
 * cross-fading between two tabs by a fractional offset. updateIndicator stores selectedPosition
 * and positionOffset, then invalidates. dispatchDraw draws the current tab at alpha 1 minus the
 * offset and, when the offset is positive and a next tab exists, that next tab at alpha equal to
 * the offset. The selection listener added in the constructor restyles the tab text and resets the
 * offset to 0. onAttachedToWindow does the same reset when tab 0 exists.
 */
package melnovio.tenacity.tas.content.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.xiaoxinrui.pingtai.R;

public final class GradientTabLayout extends TabLayout {
    /**
     * Indicator thickness in px: the image spans from getHeight() − bottomInset − 8 dp down to
     * getHeight() − 8 dp.
     */
    public final int bottomInset;
    public final int indicatorWidth;
    public final int horizontalPadding;
    /**
     * Index of the left tab in the blend, while positionOffset is the weight given to the tab
     * after it.
     */
    public int selectedPosition;
    public float positionOffset;

    // Touches are never consumed here
    public static boolean handleTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TabLayout.Tab currentTab = getTabAt(this.selectedPosition);
        if (currentTab == null) {
            return;
        }
        // Example: at position 2 with offset 0.3, tab 2 is drawn at alpha 0.7 and tab 3 at 0.3; on
        // the last tab or at offset 0, only the current tab is drawn.
        TabLayout.Tab nextTab = (this.positionOffset <= 0.0f || this.selectedPosition >= getTabCount() - 1) ? null : getTabAt(this.selectedPosition + 1);
        drawIndicator(canvas, currentTab, 1.0f - this.positionOffset);
        if (nextTab != null && this.positionOffset > 0.0f) {
            drawIndicator(canvas, nextTab, this.positionOffset);
        }
    }

    public GradientTabLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.bottomInset = dpToPx(4);
        this.indicatorWidth = dpToPx(40);
        this.horizontalPadding = dpToPx(16);
        // The built-in indicator gets no color and no height, so only the image from drawIndicator
        // shows.
        setSelectedTabIndicatorColor(0);
        setSelectedTabIndicatorHeight(0);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return GradientTabLayout.handleTouch(view, motionEvent);
            }
        });
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextStyle(tab, false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("TabIndicator", "Selected tab: " + tab.getPosition());
                updateTabTextStyle(tab, true);
                updateIndicator(tab.getPosition(), 0.0f);
            }
        });
    }

    public GradientTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final int dpToPx(int i) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the cast truncates the result to int.
        return (int) TypedValue.applyDimension(1, i, getContext().getResources().getDisplayMetrics());
    }

    public final void drawIndicator(Canvas canvas, TabLayout.Tab tab, float f) {
        View tabView = tab.view;
        TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
        if (textView == null) {
            return;
        }
        // Left edge in this layout's coordinates: the text's left inside the tab view plus the tab
        // view's left, then horizontalPadding. The width is always indicatorWidth (40 dp),
        // whatever the text width.
        int left = textView.getLeft() + tabView.getLeft() + this.horizontalPadding;
        int i = left + this.indicatorWidth;
        int height = (getHeight() - this.bottomInset) - dpToPx(8);
        int height2 = getHeight() - dpToPx(8);
        Log.d("TabIndicator", "Drawing indicator: tab=" + tab.getPosition() + ", left=" + left + ", right=" + i + ", alpha=" + f);
        // The drawable is fetched and mutated on each draw, so setting alpha and bounds here does
        // not affect other users of the same resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.m_home_date_in);
        Drawable mutate = drawable != null ? drawable.mutate() : null;
        if (mutate != null) {
            // Maps the 0..1 weight onto 0..255 alpha; for example, 0.7 × 255 = 178.5 truncates to
            // 178.
            mutate.setAlpha((int) (f * 255));
        }
        if (mutate != null) {
            mutate.setBounds(left, height, i, height2);
        }
        if (mutate != null) {
            mutate.draw(canvas);
        }
    }

    public final void updateIndicator(int i, float f) {
        this.selectedPosition = i;
        this.positionOffset = f;
        Log.d("TabIndicator", "Indicator updated: pos=" + i + ", offset=" + f);
        // Positions aren't range-checked. If getTabAt returns null for the index, dispatchDraw draws
        // nothing.
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets to the selected tab (tab 0 if none) with no offset, but only when getTabAt(0) returns a tab.
        if (getTabAt(0) != null) {
            // A selected position of -1, meaning no selection, becomes 0.
            updateIndicator(Math.max(getSelectedTabPosition(), 0), 0.0f);
        }
    }

    public final void updateTabTextStyle(TabLayout.Tab tab, boolean z) {
        // Styling finds the text through tab.getCustomView(), while drawIndicator uses tab.view. If no text
        // view is found, the style is left unchanged.
        View customView = tab.getCustomView();
        TextView textView = customView != null ? (TextView) customView.findViewById(R.id.tab_text) : null;
        if (textView == null) {
            return;
        }
        // Selected and unselected tabs switch between the two text styles, and reselecting a tab
        // leaves its style as it is.
        textView.setTextAppearance(getContext(), z ? R.style.TabTextStyle_Selected : R.style.TabTextStyle_Default);
    }
}
