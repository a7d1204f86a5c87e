// Replacement for the iielse imageviewer library (not served here): one item the viewer shows.
package com.github.iielse.imageviewer.core

interface Photo {
    fun id(): Long
    fun itemType(): Int
    fun extra(): Any? = null
}
