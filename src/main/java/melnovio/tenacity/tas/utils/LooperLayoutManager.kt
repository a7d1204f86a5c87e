package melnovio.tenacity.tas.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical list without ends: after the last item the first one follows again, and before the
 * first the last one.
 */
class LooperLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollVertically() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        if (state.isPreLayout) return
        detachAndScrapAttachedViews(recycler)
        var top = paddingTop
        var position = 0
        while (top < height - paddingBottom) {
            val view = layoutItem(recycler, position, top, true)
            val itemHeight = getDecoratedMeasuredHeight(view)
            if (itemHeight <= 0) break
            top += itemHeight
            position = (position + 1) % itemCount
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || dy == 0) return 0
        fill(dy, recycler)
        offsetChildrenVertical(-dy)
        recycle(dy, recycler)
        return dy
    }

    private fun layoutItem(recycler: RecyclerView.Recycler, position: Int, edge: Int, below: Boolean): View {
        val view = recycler.getViewForPosition(position)
        if (below) addView(view) else addView(view, 0)
        measureChildWithMargins(view, 0, 0)
        val w = getDecoratedMeasuredWidth(view)
        val h = getDecoratedMeasuredHeight(view)
        if (below) {
            layoutDecorated(view, paddingLeft, edge, paddingLeft + w, edge + h)
        } else {
            layoutDecorated(view, paddingLeft, edge - h, paddingLeft + w, edge)
        }
        return view
    }

    private fun fill(dy: Int, recycler: RecyclerView.Recycler) {
        if (dy > 0) {
            while (true) {
                val last = getChildAt(childCount - 1) ?: return
                val bottom = getDecoratedBottom(last)
                if (bottom - dy >= height - paddingBottom) return
                val next = (getPosition(last) + 1) % itemCount
                if (getDecoratedMeasuredHeight(layoutItem(recycler, next, bottom, true)) <= 0) return
            }
        } else {
            while (true) {
                val first = getChildAt(0) ?: return
                val top = getDecoratedTop(first)
                if (top - dy <= paddingTop) return
                val previous = (getPosition(first) - 1 + itemCount) % itemCount
                if (getDecoratedMeasuredHeight(layoutItem(recycler, previous, top, false)) <= 0) return
            }
        }
    }

    private fun recycle(dy: Int, recycler: RecyclerView.Recycler) {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) ?: continue
            val gone = if (dy > 0) getDecoratedBottom(child) < paddingTop
            else getDecoratedTop(child) > height - paddingBottom
            if (gone) removeAndRecycleView(child, recycler)
        }
    }
}
