// Replacement for the iielse imageviewer library (not served here): the items of the viewer around the opened one.
package com.github.iielse.imageviewer.core

interface DataProvider {
    fun loadInitial(): List<Photo>
    fun loadAfter(key: Long, callback: (List<Photo>) -> Unit) {}
    fun loadBefore(key: Long, callback: (List<Photo>) -> Unit) {}
}

open class SimpleDataProvider(private val clicked: Photo, private val list: List<Photo>) : DataProvider {
    override fun loadInitial(): List<Photo> = listOf(clicked)

    override fun loadAfter(key: Long, callback: (List<Photo>) -> Unit) {
        val index = list.indexOfFirst { it.id() == key }
        callback(if (index < 0) emptyList() else list.subList(index + 1, list.size))
    }

    override fun loadBefore(key: Long, callback: (List<Photo>) -> Unit) {
        val index = list.indexOfFirst { it.id() == key }
        callback(if (index < 0) emptyList() else list.subList(0, index))
    }
}
