/*
 * A placeholder RecyclerView holder whose item view is a blank 1-by-1 pixel View in the parent's
 * context; each creation is logged.
 */
package core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class UnknownViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context).apply {
    layoutParams = ViewGroup.LayoutParams(1, 1)
}) {
    init {
        logDebug { "UnknownViewHolder init" }
    }
}
