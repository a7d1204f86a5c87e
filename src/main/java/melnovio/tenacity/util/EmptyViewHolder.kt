package melnovio.tenacity.util

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Zero-size row for item types an adapter does not draw.
 */
class EmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context))
