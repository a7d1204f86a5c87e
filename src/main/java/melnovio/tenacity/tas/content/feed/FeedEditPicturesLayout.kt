/*
 * Shows up to four picture slots and an add button for editing a list of picture paths. Every
 * change goes through the pictures LiveData. addPath and removePath write a new list, and once the
 * view is attached to a window, an observer redraws all slots in updatePictures. The delete
 * buttons wired there call removePath, which closes the loop. A second observer repaints the slot
 * backgrounds and the add icon tint from ThemeManager.theme.
 */
package melnovio.tenacity.tas.content.feed

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.MutableLiveData
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.loadImage
import core.observeWithViewLifecycle
import core.setOnSingleClickListener
import core.showImage

class FeedEditPicturesLayout constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * These are looked up lazily because findViewById can only find them after init has inflated
     * the layout into this view.
     */
    private val p1View: ImageView by lazy { findViewById(R.id.p1) }
    private val p2View: ImageView by lazy { findViewById(R.id.p2) }
    private val p3View: ImageView by lazy { findViewById(R.id.p3) }
    private val p4View: ImageView by lazy { findViewById(R.id.p4) }
    private val p1DeleteView: TextView by lazy { findViewById(R.id.p1Delete) }
    private val p2DeleteView: TextView by lazy { findViewById(R.id.p2Delete) }
    private val p3DeleteView: TextView by lazy { findViewById(R.id.p3Delete) }
    private val p4DeleteView: TextView by lazy { findViewById(R.id.p4Delete) }
    private val pictureEditView: ImageView by lazy { findViewById(R.id.pictureEdit) }
    /**
     * This is never null: it falls back to an empty list while pictures has no value.
     */
    val dataList: List<String>
        get() {
            return pictures.getValue() ?: listOf()
        }

    /**
     * Only addPath and removePath write here, each with a fresh list. As a LiveData, setValue must
     * be called on the main thread.
     */
    val pictures = MutableLiveData<List<String>>()

    init {
        // Attaching to this makes the inflated slots direct children, so the ConstraintLayout
        // anchors set in updatePictures can target their ids.
        LayoutInflater.from(context).inflate(R.layout.unit_feed_edit_pictures, this, true)
        pictures.setValue(listOf())
    }

    /**
     * When isDart is true, the first colour of each pair is used. The four slot backgrounds always
     * share one colour.
     */
    private fun applyTheme(isDart: Boolean) {
        p1View.setBackgroundColor(if (isDart) "#f5f5f5".getColor() else "#212429".getColor())
        p2View.setBackgroundColor(if (isDart) "#f5f5f5".getColor() else "#212429".getColor())
        p3View.setBackgroundColor(if (isDart) "#f5f5f5".getColor() else "#212429".getColor())
        p4View.setBackgroundColor(if (isDart) "#f5f5f5".getColor() else "#212429".getColor())
        pictureEditView.imageTintList =
            ColorStateList.valueOf(if (isDart) "#101418".getColor() else "#FFFFFF".getColor())
    }


    /**
     * The filter drops every entry equal to path, so duplicate paths are removed together. A null
     * path leaves the list unchanged.
     */
    fun removePath(path: String?) {

        if (path == null) {
            return
        }

        pictures.setValue(dataList.filter { it != path })

    }

    /**
     * This appends at the end with no cap. With five paths, only the first four are drawn and the
     * add button is hidden.
     */
    fun addPath(path: String) {
        pictures.setValue(dataList.toMutableList().apply {
            add(path)
        })
    }

    fun updatePictures(list: List<String>?) {
        if (list == null) {
            return
        }


        // The add button shows only while a slot is free. At four or more pictures it is gone.
        pictureEditView.visibility = if (list.size < 4) VISIBLE else GONE
        // Anchor the add button onto the first empty slot
        val layoutParams = pictureEditView.layoutParams as ConstraintLayout.LayoutParams
        // There is no branch for four or more. The anchors keep their last values, but the button
        // is hidden then.
        when (list.size) {
            0 -> {
                layoutParams.topToTop = R.id.p1
                layoutParams.bottomToBottom = R.id.p1
                layoutParams.startToStart = R.id.p1
                layoutParams.endToEnd = R.id.p1
            }
            1 -> {
                layoutParams.topToTop = R.id.p2
                layoutParams.bottomToBottom = R.id.p2
                layoutParams.startToStart = R.id.p2
                layoutParams.endToEnd = R.id.p2
            }
            2 -> {
                layoutParams.topToTop = R.id.p3
                layoutParams.bottomToBottom = R.id.p3
                layoutParams.startToStart = R.id.p3
                layoutParams.endToEnd = R.id.p3
            }
            3 -> {
                layoutParams.topToTop = R.id.p4
                layoutParams.bottomToBottom = R.id.p4
                layoutParams.startToStart = R.id.p4
                layoutParams.endToEnd = R.id.p4
            }
        }
        // Assigning the params back is what makes the view pick up the new anchors on the next
        // layout.
        pictureEditView.layoutParams = layoutParams




        // With no pictures, p1 stays as a blank, visible slot with a no-op click, so the add
        // button has something to sit on.
        if (list.isEmpty()) {
            p1View.setImageResource(android.R.color.transparent)
            p1View.visibility = VISIBLE
            p1View.setOnSingleClickListener { }
            p1DeleteView.visibility = GONE
        } else {
            p1View.loadImage(list[0], 100.dpToPx(), 100.dpToPx(), centerCrop = true)
            p1View.visibility = VISIBLE
            p1View.setOnSingleClickListener {
                p1View.showImage(list[0], false)
            }
            p1DeleteView.visibility = VISIBLE
            p1DeleteView.setOnSingleClickListener {
                // The handler captures the list as it was when bound and removes by value. Removal
                // then triggers the observer, which rebinds every slot.
                removePath(list[0])
            }
        }
        if (list.size > 1) {
            p2View.loadImage(list[1], 100.dpToPx(), 100.dpToPx(), centerCrop = true)
            p2View.visibility = VISIBLE
            p2View.setOnSingleClickListener {
                p2View.showImage(list[1], false)
            }
            p2DeleteView.visibility = VISIBLE
            p2DeleteView.setOnSingleClickListener {
                removePath(list[1])
            }
        } else {
            // Only the first empty slot stays visible. For example, with one picture, p2 shows
            // blank under the add button, while p3 and p4 are gone.
            p2View.visibility = if (dataList.size == 1) VISIBLE else GONE
            p2View.setImageResource(android.R.color.transparent)
            p2View.setOnSingleClickListener { }
            p2DeleteView.visibility = GONE
        }
        if (list.size > 2) {
            p3View.loadImage(list[2], 100.dpToPx(), 100.dpToPx(), centerCrop = true)
            p3View.visibility = VISIBLE
            p3View.setOnSingleClickListener {
                p3View.showImage(list[2], false)
            }
            p3DeleteView.visibility = VISIBLE
            p3DeleteView.setOnSingleClickListener {
                removePath(list[2])
            }
        } else {
            p3View.visibility = if (dataList.size == 2) VISIBLE else GONE
            p3View.setImageResource(android.R.color.transparent)
            p3View.setOnSingleClickListener { }
            p3DeleteView.visibility = GONE
        }
        if (list.size > 3) {
            p4View.loadImage(list[3], 100.dpToPx(), 100.dpToPx(), centerCrop = true)
            p4View.visibility = VISIBLE
            p4View.setOnSingleClickListener {
                p4View.showImage(list[3], false)
            }
            p4DeleteView.visibility = VISIBLE
            p4DeleteView.setOnSingleClickListener {
                removePath(list[3])
            }
        } else {
            p4View.visibility = if (dataList.size == 3) VISIBLE else GONE
            p4View.setImageResource(android.R.color.transparent)
            p4View.setOnSingleClickListener { }
            p4DeleteView.visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Layout previews skip observing, so they show only the inflated XML.
        if (this.isInEditMode) {
            return
        }
        // LiveData delivers the current value on subscription, so the slots draw immediately with
        // at least the empty list set in init.
        observeWithViewLifecycle(pictures, this) {
            updatePictures(it)
        }

        observeWithViewLifecycle(ThemeManager.theme, this) {
            applyTheme(it)
        }
    }

    /**
     * Each call replaces the previous click handler on the add button.
     */
    fun setAddListener(addListener: () -> Unit) {
        pictureEditView.setOnSingleClickListener {
            addListener()
        }
    }
}
