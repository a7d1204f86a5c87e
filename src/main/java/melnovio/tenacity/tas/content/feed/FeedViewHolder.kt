/*
 * Renders one feed entry as a RecyclerView row: author avatar and name with a relative time, post
 * text, like and comment counts, and a media area that holds either a video cover or a one-to-four
 * image grid. The holder finds its views once at construction, and the theme observer recolors
 * them for as long as it lives. bind is called again each time the row is reused. It overwrites
 * text, visibility, sizes and click listeners so nothing from the previous entry remains. Likes,
 * deletes and greetings are not handled here; they go to the caller through callback with a string
 * tag and the item.
 */
package melnovio.tenacity.tas.content.feed

import android.content.Intent
import android.content.res.ColorStateList
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import melnovio.tenacity.util.CacheKey
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.content.AtvReport
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.FeedDetailInfo

import com.makeramen.roundedimageview.RoundedImageView
import com.xiaoxinrui.pingtai.R

import core.TransitionViewCache
import core.getCircleCropTransform
import core.getColor
import core.getScreenWidth
import core.getViewLifecycleOwner
import core.formatRelativeDate
import core.dpToPx
import core.loadImage
import core.loadImageSimple
import core.ossImageUrl
import core.setOnSingleClickListener
import core.showImage
import core.showImageViewer
import core.startActivityFromTop

/**
 * The rootView default inflates the row layout without attaching it, as RecyclerView requires.
 * callback receives "like", "delete" or "sayHello" as its first argument and the bound
 * FeedDetailInfo as its second.
 */
class FeedViewHolder(
    parent: ViewGroup,
    val callback: (String, Any?) -> Unit,
    rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.feed_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    // Views recolored when the theme changes
    val avatar = rootView.findViewById<ImageView>(R.id.avatar)
    val titleView = rootView.findViewById<TextView>(io.rong.imlib.R.id.title)
    val menuButton = rootView.findViewById<ImageView>(R.id.menus)
    val contentView = rootView.findViewById<TextView>(R.id.content)
    val likeCountView = rootView.findViewById<TextView>(R.id.likeCount)
    val likeNormalIcon = rootView.findViewById<ImageView>(R.id.likeStateNormal)
    val likeSelectedIcon = rootView.findViewById<ImageView>(R.id.likeStateSelected)
    val commentCountView = rootView.findViewById<TextView>(R.id.commentCount)
    val commentIcon = rootView.findViewById<ImageView>(R.id.commentState)
    val underlineView = rootView.findViewById<View>(R.id.underline)

    // Initialize theme
    init {
        // The observer is tied to the avatar's view lifecycle owner and recolors the row each time
        // the theme value changes, not only once at creation. The comment, like and menu icon
        // tints follow the emitted isDarkTheme.
        ThemeManager.getTheme().observe(avatar.getViewLifecycleOwner()) { isDarkTheme ->
            avatar.setBackgroundResource(if (isDarkTheme) R.drawable.z_f5f5f5_oval else R.drawable.z_999999_oval)
            titleView.setTextColor( if (isDarkTheme) "#566470".getColor() else "#AAAAAA".getColor() )
            contentView.setTextColor( if (isDarkTheme) "#101418".getColor() else "#FFFFFF".getColor() )
            commentIcon.setImageTintList( ColorStateList.valueOf( if(isDarkTheme) "#566470".getColor() else "#AAAAAA".getColor()) )
            commentCountView.setTextColor( if (isDarkTheme) "#566470".getColor() else "#AAAAAA".getColor() )
            likeNormalIcon.setImageTintList( ColorStateList.valueOf( if(isDarkTheme) "#566470".getColor() else "#AAAAAA".getColor()) )
            likeCountView.setTextColor( if (isDarkTheme) "#566470".getColor() else "#AAAAAA".getColor() )
            underlineView.setBackgroundColor( if (isDarkTheme) "#d7dde2".getColor() else "#444444".getColor() )
            menuButton.setImageTintList( ColorStateList.valueOf( if(isDarkTheme) "#566470".getColor() else "#AAAAAA".getColor()) )
        }
    }

    // Image container views
    val mediaLayout = rootView.findViewById<View>(R.id.mediaLayout)
    /**
     * These seven tiles are shared by the image layouts. Each case in bind sets every one of them
     * visible, hidden or INVISIBLE, because a reused row may still hold the settings of a
     * different layout.
     */
    val pictureLeftTop = rootView.findViewById<ImageView>(R.id.picture21)
    val pictureLeftBottom = rootView.findViewById<ImageView>(R.id.picture22)
    val pictureMidTop = rootView.findViewById<ImageView>(R.id.picture32)
    val pictureMidBottom = rootView.findViewById<ImageView>(R.id.picture33)
    val pictureFourTop = rootView.findViewById<ImageView>(R.id.picture41)
    val pictureFourBottom = rootView.findViewById<ImageView>(R.id.picture44)
    val pictureSingle = rootView.findViewById<ImageView>(R.id.picture1)

    // Video views
    val videoLayout = rootView.findViewById<View>(R.id.videoLayout)
    val videoCover = rootView.findViewById<RoundedImageView>(R.id.videoCover)

    val sayHelloLayout = rootView.findViewById<View>(R.id.sayHelloLayout)

    /**
     * Every click listener set here captures this item. Setting them again on each bind replaces
     * the previous entry's handlers on a reused row.
     */
    fun bind(item: FeedDetailInfo) {
        // Render user info
        avatar.setOnSingleClickListener {
            startActivityFromTop(Intent(itemView.context, AtvUser2::class.java).apply {
                putExtra("userId", item.memberId)
            })
        }
        // Loads a 40dp square avatar with a circle crop transform. The click above opens AtvUser2
        // for the entry's memberId.
        avatar.loadImage(item.profilePicture, dpToPx(40), dpToPx(40), getCircleCropTransform())

        // The title is the nickname, a space, then the relative creation date at 80% of the text
        // size.
        titleView.text = SpannableBuilder().apply {
            append(item.nickName)
            append(" ")
            appendSpans(item.createTime.formatRelativeDate(), listOf(RelativeSizeSpan(0.8f)))
        }
        contentView.text = item.dynamicContent

        // Like and comment counts
        likeCountView.text = if ((item.dynamicPraiseNum ?: 0) > 99) "99+" else "${item.dynamicPraiseNum ?: 0}"
        // Both counts treat null as 0 and cap their display text. For example, 150 shows "99+", 99
        // shows "99", and null shows "0".
        commentCountView.text = if ((item.dynamicCommentNum ?: 0) > 99) "99+" else "${item.dynamicCommentNum ?: 0}"
        // Only isPraise == 1 counts as liked; null or any other value shows the normal icon.
        // INVISIBLE keeps the normal icon's layout space while the selected icon is shown.
        likeNormalIcon.visibility = if (item.isPraise != 1) View.VISIBLE else View.INVISIBLE
        likeSelectedIcon.isVisible = item.isPraise == 1

        // The two icons and the count all send the same "like" event. The holder does not change
        // the icons itself, so the new state only appears when the row is bound again with updated
        // data.
        for (view in arrayOf(likeNormalIcon, likeSelectedIcon, likeCountView)) {
            view.setOnSingleClickListener {
                callback("like", item)
            }
        }

        // A new sheet is built on each tap, so the own-post check runs against the current
        // getSelfId() value at that moment.
        menuButton.setOnSingleClickListener {
            PopSheet.Builder(itemView.context).apply {
                // This first item is added only when the post's memberId equals the current user's
                // id. Choosing it only reports "delete" through callback.
                if (item.memberId == getSelfId()) {
                    addItem("\u5220\u9664") { _, _ ->
                        callback("delete", item)
                    }
                }
                // This item is always added. It opens AtvReport with the entry's id, author name
                // and avatar, and reportSource 1.
                addItem("\u4e3e\u62a5") { _, _ ->
                    startActivityFromTop(Intent(itemView.context, AtvReport::class.java).apply {
                        putExtra("reportId", item.dynamicId)
                        putExtra("userName", item.nickName)
                        putExtra("avatar", item.profilePicture)
                        putExtra("reportSource", 1)
                    })
                }
            }.create().show()
        }

        // Open the feed detail
        itemView.setOnSingleClickListener {
            // Tapping anywhere else on the row opens AtvFeedDetail with the entry's dynamicId as
            // "feedId".
            startActivityFromTop(Intent(itemView.context, AtvFeedDetail::class.java).apply {
                putExtra("feedId", item.dynamicId)
            })
        }

        // Render images and video
        when {
            // A non-empty video cover takes priority, so the image grid is not drawn even when
            // dynamicImgList also has entries.
            !item.videoCoverPicture.isNullOrEmpty() -> {
                mediaLayout.isVisible = true
                videoLayout.isVisible = true

                // Hide the image containers
                pictureSingle.isVisible = false
                pictureLeftTop.isVisible = false
                pictureLeftBottom.isVisible = false
                pictureMidTop.isVisible = false
                pictureMidBottom.isVisible = false
                pictureFourTop.isVisible = false
                pictureFourBottom.isVisible = false

                // Placeholder
                videoCover.setImageResource(R.drawable.z_f5f5f5_10)

                // maxWidth is the screen width minus 72dp. For example, with a 1080px screen and
                // dpToPx(72) = 216, maxWidth is 864px.
                val screenWidth = getScreenWidth()
                val maxWidth = screenWidth - dpToPx(72) // 36dp margin on each side

                // Size of the first image, in px
                val imageWidth =  item.dynamicImgList?.getOrNull(0)?.width ?: 0
                val imageHeight =  item.dynamicImgList?.getOrNull(0)?.height ?: 0

                // Clamp the aspect ratio to 0.7..1.8, square when the height is unknown
                val aspectRatio = if (imageHeight != 0) imageWidth.toFloat() / imageHeight else 1f
                val adjustedAspectRatio = when {
                    aspectRatio < 0.7f -> 0.7f
                    aspectRatio > 1.8f -> 1.8f
                    else -> aspectRatio
                }

                // Continuing the example, a 1920x1080 image gives a ratio of about 1.78, within
                // range, so the height is 864 / 1.78 ≈ 486px. A 400x1000 image gives 0.4, which is
                // clamped to 0.7, so the height is 1234px. toInt drops the fraction.
                val finalHeight = (maxWidth / adjustedAspectRatio).toInt()

                videoCover.updateLayoutParams {
                    width = maxWidth
                    height = finalHeight
                }

                // The cover URL is passed through ossImageUrl with 0, 0 and false before loading.
                // The placeholder set just above stays visible until loadImageSimple replaces it.
                val finalUrl = ossImageUrl(item.videoCoverPicture, 0, 0, false)
                videoCover.loadImageSimple(finalUrl)

                // Open the viewer
                videoCover.setOnSingleClickListener {
                    // The viewer opens with the first image entry's imgUrl and true, not with the
                    // cover URL shown in the row.
                    videoCover.showImage(item.dynamicImgList?.getOrNull(0)?.imgUrl, true)
                }
            }
            // Here there is no video cover and no images. Hiding mediaLayout hides every tile and
            // the video view with it, even though their own visibility is left unchanged.
            item.dynamicImgList.isNullOrEmpty() -> mediaLayout.isVisible = false
            else -> {
                mediaLayout.isVisible = true
                // The video view is hidden in every image layout, undoing the video branch on a
                // reused row.
                videoLayout.isVisible = false
                // Counts of four or more all go to the else case, which shows only the first four
                // images.
                val imagesSize = item.dynamicImgList?.size ?: 0
                when (imagesSize) {
                    1 -> {
                        pictureSingle.isVisible = true
                        pictureLeftTop.isVisible = false
                        pictureLeftBottom.isVisible = false
                        pictureMidTop.isVisible = false
                        pictureMidBottom.isVisible = false
                        pictureFourTop.isVisible = false
                        pictureFourBottom.isVisible = false
                        // The placeholder replaces the image left over from the previous entry
                        // before the new one is loaded.
                        pictureSingle.setImageResource(R.drawable.z_f5f5f5_10)

                        val screenWidth = getScreenWidth()
                        val maxWidth = screenWidth - dpToPx(72) // 36dp margin on each side

                        // Size of the image, in px
                        val imageWidth = item.dynamicImgList?.getOrNull(0)?.width ?: 0
                        val imageHeight = item.dynamicImgList?.getOrNull(0)?.height ?: 0

                        // Clamp the aspect ratio to 0.7..1.8, square when the height is unknown
                        val aspectRatio = if (imageHeight != 0) imageWidth.toFloat() / imageHeight else 1f
                        val adjustedAspectRatio = when {
                            aspectRatio < 0.7f -> 0.7f
                            aspectRatio > 1.8f -> 1.8f
                            else -> aspectRatio
                        }

                        // The height is sized the same way as the video cover, from the image's
                        // own width and height clamped to a ratio of 0.7 to 1.8.
                        val finalHeight = (maxWidth / adjustedAspectRatio).toInt()

                        // Show the single image
                        pictureSingle.updateLayoutParams {
                            width = maxWidth
                            height = finalHeight
                        }

                        // The processed URL is used both for the thumbnail and for the viewer
                        // opened on tap, so both show the same address.
                        val finalUrl = ossImageUrl(item.dynamicImgList?.getOrNull(0)?.imgUrl, 0, 0, false)
                        pictureSingle.loadImageSimple(finalUrl)
                        pictureSingle.setOnSingleClickListener {
                            pictureSingle.showImage(finalUrl, false)
                        }
                    }

                    2 -> {
                        pictureSingle.isVisible = false
                        pictureLeftTop.isVisible = true
                        pictureLeftBottom.isVisible = true
                        pictureMidTop.isVisible = false
                        pictureMidBottom.isVisible = false
                        pictureFourTop.isVisible = false
                        pictureFourBottom.isVisible = false
                        // Two columns share the width left after the 72dp margin and a 3dp gap.
                        // With a 1080px screen and 3px per dp, this gives (1080 - 216 - 9) / 2 =
                        // 427px per tile, each 192dp tall.
                        val imageWidth =
                            (getScreenWidth() - dpToPx(72) - dpToPx(3)) / 2
                        val imageHeight = dpToPx(192)
                        pictureLeftTop.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureLeftTop.loadImage(
                            item.dynamicImgList?.getOrNull(0)?.imgUrl,
                            imageWidth, imageHeight
                        )
                        pictureLeftBottom.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureLeftBottom.loadImage(
                            item.dynamicImgList?.getOrNull(1)?.imgUrl,
                            imageWidth, imageHeight
                        )

                        // A missing URL becomes an empty string, so keys always has one entry per
                        // tile in this layout.
                        val key1 = CacheKey(item.dynamicImgList?.getOrNull(0)?.imgUrl ?: "", false)
                        val key2 = CacheKey(item.dynamicImgList?.getOrNull(1)?.imgUrl ?: "", false)
                        val keys = listOf(key1, key2)

                        // Every tile is registered under its key's id, not only the tapped one, so
                        // each key in keys has a view in TransitionViewCache. The viewer then
                        // opens at the tapped tile's key, with the same list in the same order.
                        pictureLeftTop.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureLeftTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureLeftBottom)
                            pictureLeftTop.showImageViewer(key1, keys)
                        }
                        pictureLeftBottom.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureLeftTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureLeftBottom)
                            pictureLeftBottom.showImageViewer(key2, keys)
                        }
                    }

                    3 -> {
                        pictureSingle.isVisible = false
                        pictureLeftTop.isVisible = true
                        // Three images use a tall left tile plus two stacked tiles in the middle
                        // column. pictureLeftBottom is INVISIBLE rather than gone, so it keeps its
                        // layout space.
                        pictureLeftBottom.visibility = View.INVISIBLE
                        pictureMidTop.isVisible = true
                        pictureMidBottom.isVisible = true
                        pictureFourTop.isVisible = false
                        pictureFourBottom.isVisible = false
                        val imageWidth =
                            (getScreenWidth() - dpToPx(72) - dpToPx(3)) / 2
                        val doubleHeight = dpToPx(192)
                        // The two stacked tiles split 192dp minus the 3dp gap. At 3px per dp, this
                        // is (576 - 9) / 2 = 283px each, against 576px for the tall tile.
                        val singleHeight = (dpToPx(192) - dpToPx(3)) / 2
                        pictureLeftTop.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureLeftTop.loadImage(
                            item.dynamicImgList?.getOrNull(0)?.imgUrl,
                            imageWidth, doubleHeight
                        )
                        pictureMidTop.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureMidTop.loadImage(
                            item.dynamicImgList?.getOrNull(1)?.imgUrl,
                            imageWidth, singleHeight
                        )
                        pictureMidBottom.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureMidBottom.loadImage(
                            item.dynamicImgList?.getOrNull(2)?.imgUrl,
                            imageWidth, singleHeight
                        )

                        // The key order 1, 2, 3 matches the load order: left tile, middle top,
                        // middle bottom.
                        val key1 = CacheKey(item.dynamicImgList?.getOrNull(0)?.imgUrl ?: "", false)
                        val key2 = CacheKey(item.dynamicImgList?.getOrNull(1)?.imgUrl ?: "", false)
                        val key3 = CacheKey(item.dynamicImgList?.getOrNull(2)?.imgUrl ?: "", false)
                        val keys = listOf(key1, key2, key3)

                        // All three listeners register the same three views. They differ only in
                        // which key the viewer opens at.
                        pictureLeftTop.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureLeftTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureMidBottom)
                            pictureLeftTop.showImageViewer(key1, keys)
                        }
                        pictureMidTop.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureLeftTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureMidBottom)
                            pictureMidTop.showImageViewer(key2, keys)
                        }
                        pictureMidBottom.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureLeftTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureMidBottom)
                            pictureMidBottom.showImageViewer(key3, keys)
                        }
                    }

                    else -> {
                        pictureSingle.isVisible = false
                        // Four images use only the Four and Mid tiles. Both Left tiles are made
                        // INVISIBLE and keep their space.
                        pictureLeftTop.visibility = View.INVISIBLE
                        pictureLeftBottom.visibility = View.INVISIBLE
                        pictureMidTop.isVisible = true
                        pictureMidBottom.isVisible = true
                        pictureFourTop.isVisible = true
                        pictureFourBottom.isVisible = true
                        // Each tile is half the available width by half of 192dp, using the same
                        // formulas as the two- and three-image layouts.
                        val doubleWidth =
                            (getScreenWidth() - dpToPx(72) - dpToPx(3)) / 2
                        val singleHeight = (dpToPx(192) - dpToPx(3)) / 2
                        pictureFourTop.setImageResource(R.drawable.z_f5f5f5_10)
                        // Images 0 to 3 go to pictureFourTop, pictureMidTop, pictureFourBottom and
                        // pictureMidBottom, in that order.
                        pictureFourTop.loadImage(
                            item.dynamicImgList?.getOrNull(0)?.imgUrl,
                            doubleWidth, singleHeight
                        )
                        pictureMidTop.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureMidTop.loadImage(
                            item.dynamicImgList?.getOrNull(1)?.imgUrl,
                            doubleWidth, singleHeight
                        )
                        pictureFourBottom.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureFourBottom.loadImage(
                            item.dynamicImgList?.getOrNull(2)?.imgUrl,
                            doubleWidth, singleHeight
                        )
                        pictureMidBottom.setImageResource(R.drawable.z_f5f5f5_10)
                        pictureMidBottom.loadImage(
                            item.dynamicImgList?.getOrNull(3)?.imgUrl,
                            doubleWidth, singleHeight
                        )

                        // Any entry past the fourth is not given a key, so the viewer opened from
                        // these tiles lists at most four images.
                        val key1 = CacheKey(item.dynamicImgList?.getOrNull(0)?.imgUrl ?: "", false)
                        val key2 = CacheKey(item.dynamicImgList?.getOrNull(1)?.imgUrl ?: "", false)
                        val key3 = CacheKey(item.dynamicImgList?.getOrNull(2)?.imgUrl ?: "", false)
                        val key4 = CacheKey(item.dynamicImgList?.getOrNull(3)?.imgUrl ?: "", false)
                        val keys = listOf(key1, key2, key3, key4)

                        // Each of the four listeners registers the same four views against key1 to
                        // key4 in load order. They differ only in the starting key passed to
                        // showImageViewer.
                        pictureFourTop.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureFourTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureFourBottom)
                            TransitionViewCache.companion.registerView(key4.id(), pictureMidBottom)
                            pictureFourTop.showImageViewer(key1, keys)
                        }
                        pictureMidTop.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureFourTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureFourBottom)
                            TransitionViewCache.companion.registerView(key4.id(), pictureMidBottom)
                            pictureMidTop.showImageViewer(key2, keys)
                        }
                        pictureFourBottom.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureFourTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureFourBottom)
                            TransitionViewCache.companion.registerView(key4.id(), pictureMidBottom)
                            pictureFourBottom.showImageViewer(key3, keys)
                        }
                        pictureMidBottom.setOnSingleClickListener {
                            TransitionViewCache.companion.registerView(key1.id(), pictureFourTop)
                            TransitionViewCache.companion.registerView(key2.id(), pictureMidTop)
                            TransitionViewCache.companion.registerView(key3.id(), pictureFourBottom)
                            TransitionViewCache.companion.registerView(key4.id(), pictureMidBottom)
                            pictureMidBottom.showImageViewer(key4, keys)
                        }
                    }
                }
            }
        }

        // This listener is set outside the media branches, so it is set on every bind, whatever
        // the media layout. It only reports "sayHello" with the item through callback.
        sayHelloLayout.setOnSingleClickListener {
            callback("sayHello", item)
        }
    }
}
