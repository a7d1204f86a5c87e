// Replacement for the iielse imageviewer library (not served here): a full-screen dialog paging through the items,
// starting at the opened one; a tap closes it.
package com.github.iielse.imageviewer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.iielse.imageviewer.core.Photo

open class ImageViewerDialogFragment : DialogFragment() {
    private var config: ViewerConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = pending
        pending = null
        if (config == null) dismissAllowingStateLoss()
    }

    open fun setWindow(win: Window) {
        win.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { setWindow(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager2(inflater.context)
        val config = config ?: return pager
        val initial = config.dataProvider.loadInitial()
        val items = ArrayList<Photo>()
        initial.firstOrNull()?.let { first -> config.dataProvider.loadBefore(first.id()) { items.addAll(it) } }
        val start = items.size
        items.addAll(initial)
        initial.lastOrNull()?.let { last -> config.dataProvider.loadAfter(last.id()) { items.addAll(it) } }
        pager.adapter = PhotoAdapter(items, config) { dismissAllowingStateLoss() }
        pager.setCurrentItem(start, false)
        return pager
    }

    open class Factory {
        open fun build(): ImageViewerDialogFragment = ImageViewerDialogFragment()
    }

    private class PhotoAdapter(
        private val items: List<Photo>,
        private val config: ViewerConfig,
        private val onTap: () -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { onTap() }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            config.imageLoader.load(holder.itemView as ImageView, items[position], holder)
        }

        override fun getItemCount(): Int = items.size
    }

    internal companion object {
        internal var pending: ViewerConfig? = null
    }
}
