// Replacement for the iielse imageviewer library (not served here): finds the on-screen view an item was opened from.
package com.github.iielse.imageviewer.core

import android.widget.ImageView

interface Transformer {
    fun getView(key: Long): ImageView? = null
}
