// Replacement for the iielse imageviewer library (not served here): opens the full-screen viewer for the given items.
package com.github.iielse.imageviewer

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.Transformer

class ImageViewerBuilder(
    private val context: Context,
    private val dataProvider: DataProvider,
    private val imageLoader: ImageLoader,
    private val transformer: Transformer,
) {
    private var factory = ImageViewerDialogFragment.Factory()

    fun setViewerFactory(factory: ImageViewerDialogFragment.Factory): ImageViewerBuilder {
        this.factory = factory
        return this
    }

    fun show() {
        val activity = context as? FragmentActivity ?: return
        ImageViewerDialogFragment.pending = ViewerConfig(dataProvider, imageLoader, transformer)
        factory.build().show(activity.supportFragmentManager, "ImageViewerDialogFragment")
    }
}

internal class ViewerConfig(val dataProvider: DataProvider, val imageLoader: ImageLoader, val transformer: Transformer)
