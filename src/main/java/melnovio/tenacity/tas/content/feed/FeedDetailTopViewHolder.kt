/*
 * Binds the header row of a post's detail list: the author's avatar and name with a relative time,
 * the post text, like and comment counts, an overflow menu, and a media block. The media block
 * shows a video cover, one large picture, or a grid of two, three or four tiles. The constructor
 * inflates the row and looks up child views once. The init block recolors those views whenever
 * ThemeManager.theme emits. bind fills the row per item, opens profile, report and image screens
 * itself, and hands like, delete and sayHello to callback as a string tag plus the item.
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
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.util.CacheKey
import melnovio.tenacity.util.PagingItemInfo
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.content.AtvReport
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.content.user.AtvUser2
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.FeedDetailInfo
import com.xiaoxinrui.pingtai.R
import core.*

class FeedDetailTopViewHolder(parent: ViewGroup, private val callback: (String, Any) -> Unit, rootView: View = LayoutInflater.from(parent.context)
    .inflate(R.layout.unit_feed_detail_top, parent, false)) : RecyclerView.ViewHolder(rootView) {

    // Views are resolved once per holder and reused across binds, so bind must reset every
    // visibility and image it changes or a recycled row keeps the previous post's state.
    private val avatar: ImageView = rootView.findViewById(R.id.avatar)
    private val title: TextView = rootView.findViewById(R.id.title)
    private val time: TextView = rootView.findViewById(R.id.time)
    private val menus: ImageView = rootView.findViewById(R.id.menus)
    private val content: TextView = rootView.findViewById(R.id.content)
    private val likeCount: TextView = rootView.findViewById(R.id.likeCount)
    private val likeStateNormal: ImageView = rootView.findViewById(R.id.likeStateNormal)
    private val likeStateSelected: ImageView = rootView.findViewById(R.id.likeStateSelected)
    private val commentState: ImageView = rootView.findViewById(R.id.commentState)
    private val commentCount: TextView = rootView.findViewById(R.id.commentCount)
    private val mediaLayout: View = rootView.findViewById(R.id.mediaLayout)
    // Which picture views a post uses depends on its image count: picture1 alone, picture21 and
    // picture22 side by side, picture21 with picture32 and picture33, or picture41, picture32,
    // picture44 and picture33 as a four-cell grid.
    private val picture21: ImageView = rootView.findViewById(R.id.picture21)
    private val picture22: ImageView = rootView.findViewById(R.id.picture22)
    private val picture32: ImageView = rootView.findViewById(R.id.picture32)
    private val picture33: ImageView = rootView.findViewById(R.id.picture33)
    private val picture41: ImageView = rootView.findViewById(R.id.picture41)
    private val picture44: ImageView = rootView.findViewById(R.id.picture44)
    private val picture1: ImageView = rootView.findViewById(R.id.picture1)
    private val videoLayout: View = rootView.findViewById(R.id.videoLayout)
    private val videoCover: ImageView = rootView.findViewById(R.id.videoCover)
    private val underline: View = rootView.findViewById(R.id.underline)
    private val sayHelloLayout: View = rootView.findViewById(R.id.sayHelloLayout)
    // Colors live here and not in bind, so a theme switch recolors rows already on screen without
    // rebinding; each emission is a Boolean, true choosing the light palette.
    init {
        ThemeManager.theme.observe(avatar.getViewLifecycleOwner()) {
            val isLight = it
            avatar.setBackgroundResource(if (isLight) R.drawable.z_f5f5f5_oval else R.drawable.z_999999_oval)
            title.setTextColor(if (isLight) getColor("#566470") else getColor("#AAAAAA"))

            content.setTextColor(if (isLight) getColor("#101418") else getColor("#FFFFFF"))

            commentState.imageTintList = ColorStateList.valueOf(if (isLight) getColor("#566470") else getColor("#AAAAAA"))
            commentCount.setTextColor(if (isLight) getColor("#566470") else getColor("#AAAAAA"))
            likeStateNormal.imageTintList = ColorStateList.valueOf(if (isLight) getColor("#566470") else getColor("#AAAAAA"))
            likeCount.setTextColor(if (isLight) getColor("#566470") else getColor("#AAAAAA"))

            time.setTextColor(if (isLight) getColor("#566470") else getColor("#AAAAAA"))

            underline.setBackgroundColor(getColor(if (isLight) "#d7dde2" else "#444444"))

            menus.imageTintList = ColorStateList.valueOf(if (isLight) getColor("#566470") else getColor("#AAAAAA"))
        }
    }
    // If data.data is not a FeedDetailInfo it returns at once, leaving whatever the holder showed
    // before untouched.
    fun bind(data: PagingItemInfo) {
        val item = data.data as? FeedDetailInfo ?: return
        itemView.setOnSingleClickListener {}
        // The avatar is requested at 40dp square with a circle crop.
        avatar.loadImage(item.profilePicture, dpToPx(40), dpToPx(40), getCircleCropTransform())

        // The avatar and the title both open AtvUser2 for the post's memberId.
        avatar.setOnSingleClickListener {
            val intent = Intent(it.context, AtvUser2::class.java)
            intent.putExtra("userId", item.memberId)
            startActivityFromTop(intent)
        }
        title.setOnSingleClickListener {
            val intent = Intent(it.context, AtvUser2::class.java)
            intent.putExtra("userId", item.memberId)
            startActivityFromTop(intent)
        }

        content.setText(item.dynamicContent)
        // The time view gets the full date, while the title further down carries the relative form
        // of the same createTime.
        time.setText(item.createTime.formatDateTimeFull())

        // Counts above 99 collapse to a label: 150 shows "99+", 99 shows "99", and a null count
        // shows "0".
        likeCount.text = if ((item.dynamicPraiseNum ?: 0) > 99) "99+" else (item.dynamicPraiseNum ?: 0).toString()
        commentCount.text = if ((item.dynamicCommentNum ?: 0) > 99) "99+" else (item.dynamicCommentNum ?: 0).toString()

        // Liked is isPraise == 1. When liked, the outline icon goes invisible but keeps its space
        // and the filled icon shows on top. Otherwise the filled icon is removed from layout with
        // gone.
        likeStateNormal.isInvisible = item.isPraise == 1
        likeStateSelected.isGone = item.isPraise != 1

        // All three like targets send the same "like" tag with the item, whether or not it is
        // already liked.
        likeStateNormal.setOnSingleClickListener {
            callback("like", item)
        }
        likeStateSelected.setOnSingleClickListener {
            callback("like", item)
        }
        likeCount.setOnSingleClickListener {
            callback("like", item)
        }

        // The title shows the nickname, a space, and then the relative date drawn at 80% text
        // size.
        title.text = SpannableBuilder().apply {
            append(item.nickName)
            append(" ")
            appendSpans(item.createTime.formatRelativeDate(), listOf(RelativeSizeSpan(0.8f)))
        }

        // The sheet is built fresh on each tap. Delete appears only when memberId equals
        // getSelfId(); report is always offered and opens AtvReport with the post id, author name,
        // avatar and reportSource 1.
        menus.setOnSingleClickListener {
            PopSheet.Builder(itemView.context).apply {
                if (item.memberId == getSelfId()) {
                    addItem("删除") { _, _ ->
                        callback("delete", item)
                    }
                }
                addItem("举报") { _, _ ->
                    val intent = Intent(itemView.context, AtvReport::class.java).apply {
                        putExtra("reportId", item.dynamicId)
                        putExtra("userName", item.nickName)
                        putExtra("avatar", item.profilePicture)
                        putExtra("reportSource", 1)
                    }
                    startActivityFromTop(intent)
                }
            }.create().show()
        }

        // Full-width media spans the screen width minus 24dp; the grid layouts also subtract a 3dp
        // gap between columns.
        val margin = dpToPx(24)
        // A non-empty videoCoverPicture wins over the image list, but the list's first entry still
        // supplies the aspect ratio and the URL opened on tap.
        if (!item.videoCoverPicture.isNullOrEmpty()) {
            mediaLayout.isVisible = true
            videoLayout.isVisible = true
            picture1.isGone = true
            picture21.isGone = true
            picture22.isGone = true
            picture32.isGone = true
            picture33.isGone = true
            picture41.isGone = true
            picture44.isGone = true

            // A flat placeholder is set before loading so a recycled view does not flash the
            // previous post's image.
            videoCover.setImageResource(R.drawable.z_f5f5f5)
            val vw = getScreenWidth() - margin
            // Height follows the first image's aspect ratio, clamped to 0.7..1.8
            val imgWidth = item.dynamicImgList?.getOrNull(0)?.width ?: 0
            val imgHeight = item.dynamicImgList?.getOrNull(0)?.height ?: 0
            // With vw = 1000: a 1200x600 image gives ratio 2.0, clamped to 1.8, so vh = 555. A
            // 600x1200 image gives 0.5, raised to 0.7, so vh = 1428. A height of 0 forces ratio 1
            // and a square.
            val vh = (vw / (if (imgHeight == 0) 1.0f else imgWidth.toFloat() / imgHeight).coerceIn(0.7f, 1.8f)).toInt()
            videoCover.updateLayoutParams {
                this.width = vw
                this.height = vh
            }
            val url = ossImageUrl(item.videoCoverPicture, 0, 0, false)
            loadImageSimple(videoCover, url)
            // The tap passes the first image's URL (null when the list is empty) with flag true,
            // whereas the single-picture path passes false.
            videoCover.setOnSingleClickListener {
                val imgUrl = item.dynamicImgList?.getOrNull(0)?.let {
                    it.imgUrl
                }
                showImage(videoCover, imgUrl, true)
            }
        } else if (item.dynamicImgList.isNullOrEmpty()) {
            // With no video cover and no images, the whole media block is hidden; the inner views
            // keep their old state, but none of it shows.
            mediaLayout.isVisible = false
        } else {
            val list = item.dynamicImgList?: return
            mediaLayout.isVisible = true
            videoLayout.isVisible = false
            // The branches cover sizes 1, 2, 3 and everything from 4 up; only the first four
            // images are shown or placed in the viewer's key list.
            when(list.size) {
                1 -> {
                    picture1.isGone = false
                    picture21.isGone = true
                    picture22.isGone = true
                    picture32.isGone = true
                    picture33.isGone = true
                    picture41.isGone = true
                    picture44.isGone = true

                    picture1.setImageResource(R.drawable.z_f5f5f5)
                    val vw = getScreenWidth() - margin
                    val imgWidth = list[0].width ?: 0
                    val imgHeight = list[0].height ?: 0
                    // Same sizing as the video cover: with vw = 1000 and a 800x1000 image, the
                    // ratio is 0.8, inside the range, so vh = 1250.
                    val vh = (vw / (if (imgHeight == 0) 1.0f else imgWidth.toFloat() / imgHeight).coerceIn(0.7f, 1.8f)).toInt()
                    picture1.updateLayoutParams {
                        this.width = vw
                        this.height = vh
                    }
                    // The same processed URL is loaded into the view and handed to showImage, so
                    // the viewer opens what the row displays.
                    val imgUrl = ossImageUrl(list[0].imgUrl, 0, 0, false)
                    loadImageSimple(picture1, imgUrl)
                    picture1.setOnSingleClickListener {
                        showImage(picture1, imgUrl, false)
                    }
                }
                2 -> {
                    picture1.isGone = true
                    picture21.isGone = false
                    picture22.isGone = false
                    picture32.isGone = true
                    picture33.isGone = true
                    picture41.isGone = true
                    picture44.isGone = true

                    // Two equal columns at a fixed 192dp height. On a 1080px screen at density 3,
                    // that is (1080 - 72 - 9) / 2 = 499px wide and 576px tall.
                    val vw = (getScreenWidth() - margin - dpToPx(3)) / 2
                    val vh = dpToPx(192)
                    picture21.setImageResource(R.drawable.z_f5f5f5)
                    picture21.loadImage(list[0].imgUrl, vw, vh)
                    picture22.setImageResource(R.drawable.z_f5f5f5)
                    picture22.loadImage(list[1].imgUrl, vw, vh)

                    // A null imgUrl becomes an empty key. The keys list follows image order, so
                    // the viewer's position matches the list index.
                    val cKey1 = CacheKey(list[0].imgUrl ?: "", false)
                    val cKey2 = CacheKey(list[1].imgUrl ?: "", false)
                    val cKeys = listOf(cKey1, cKey2)
                    // Each tap registers every tile's view under its own key, not just the tapped
                    // one, then opens the viewer at the tapped tile's key.
                    picture21.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture21)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture22)
                        showImageViewer(picture21, cKey1, cKeys)
                    }
                    picture22.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture21)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture22)
                        showImageViewer(picture22, cKey2, cKeys)
                    }

                }
                // Three images put one tall tile on the left (picture21) and two stacked tiles on
                // the right. picture22 is set invisible rather than gone so it still holds its
                // layout space.
                3 -> {
                    picture1.isGone = true
                    picture21.isVisible = true
                    picture22.isInvisible = true
                    picture32.isVisible = true
                    picture33.isVisible = true
                    picture41.isGone = true
                    picture44.isGone = true

                    val vw = (getScreenWidth() - margin - dpToPx(3)) / 2
                    val vh1 = dpToPx(192)
                    // Each stacked tile takes half of 192dp after the 3dp gap. At density 3 that
                    // is (576 - 9) / 2 = 283px, so the two tiles plus the gap match the tall
                    // tile's height.
                    val vh2 = (dpToPx(192) - dpToPx(3)) / 2
                    picture21.setImageResource(R.drawable.z_f5f5f5)
                    picture21.loadImage(list[0].imgUrl, vw, vh1)
                    picture32.setImageResource(R.drawable.z_f5f5f5)
                    picture32.loadImage(list[1].imgUrl, vw, vh2)
                    picture33.setImageResource(R.drawable.z_f5f5f5)
                    picture33.loadImage(list[2].imgUrl, vw, vh2)

                    val cKey1 = CacheKey(list[0].imgUrl ?: "", false)
                    val cKey2 = CacheKey(list[1].imgUrl ?: "", false)
                    val cKey3 = CacheKey(list[2].imgUrl ?: "", false)
                    val cKeys = listOf(cKey1, cKey2, cKey3)
                    picture21.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture21)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture33)
                        showImageViewer(picture21, cKey1, cKeys)
                    }
                    picture32.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture21)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture33)
                        showImageViewer(picture32, cKey2, cKeys)
                    }
                    picture33.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture21)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture33)
                        showImageViewer(picture33, cKey3, cKeys)
                    }

                }
                else -> {
                    // Four or more images hide picture21 and picture22 with invisible, keeping
                    // their space, and fill a two-by-two grid with all cells the same half height.
                    picture1.isGone = true
                    picture21.isInvisible = true
                    picture22.isInvisible = true
                    picture32.isVisible = true
                    picture33.isVisible = true
                    picture41.isVisible = true
                    picture44.isVisible = true

                    val vw = (getScreenWidth() - margin - dpToPx(3)) / 2
                    val vh1 = (dpToPx(192) - dpToPx(3)) / 2
                    picture41.setImageResource(R.drawable.z_f5f5f5)
                    // The image order maps to the grid as list[0] to picture41, list[1] to
                    // picture32, list[2] to picture44 and list[3] to picture33. The same pairing
                    // is used when registering views below.
                    picture41.loadImage(list[0].imgUrl, vw, vh1)

                    picture32.setImageResource(R.drawable.z_f5f5f5)
                    picture32.loadImage(list[1].imgUrl, vw, vh1)
                    picture44.setImageResource(R.drawable.z_f5f5f5)
                    picture44.loadImage(list[2].imgUrl, vw, vh1)
                    picture33.setImageResource(R.drawable.z_f5f5f5)
                    picture33.loadImage(list[3].imgUrl, vw, vh1)

                    val cKey1 = CacheKey(list[0].imgUrl ?: "", false)
                    val cKey2 = CacheKey(list[1].imgUrl ?: "", false)
                    val cKey3 = CacheKey(list[2].imgUrl ?: "", false)
                    val cKey4 = CacheKey(list[3].imgUrl ?: "", false)
                    val cKeys = listOf(cKey1, cKey2, cKey3, cKey4)
                    // Tapping any of the four cells registers all four views and opens the viewer
                    // at that cell's key, in list order.
                    picture41.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture41)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture44)
                        TransitionViewCache.companion.registerView(cKey4.id(), picture33)
                        showImageViewer(picture41, cKey1, cKeys)
                    }
                    picture32.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture41)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture44)
                        TransitionViewCache.companion.registerView(cKey4.id(), picture33)
                        showImageViewer(picture32, cKey2, cKeys)
                    }
                    picture44.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture41)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture44)
                        TransitionViewCache.companion.registerView(cKey4.id(), picture33)
                        showImageViewer(picture44, cKey3, cKeys)
                    }
                    picture33.setOnSingleClickListener {
                        TransitionViewCache.companion.registerView(cKey1.id(), picture41)
                        TransitionViewCache.companion.registerView(cKey2.id(), picture32)
                        TransitionViewCache.companion.registerView(cKey3.id(), picture44)
                        TransitionViewCache.companion.registerView(cKey4.id(), picture33)
                        showImageViewer(picture33, cKey4, cKeys)
                    }
                }
            }
        }

        // The say-hello area is wired on every bind that reaches this point and forwards the item
        // under the "sayHello" tag.
        sayHelloLayout.setOnSingleClickListener {
            callback("sayHello", item)
        }
    }

}
