/*
 * Binds the top section of a feed post's detail screen inside a RecyclerView: the author's avatar
 * and name with the date, the post text, like and comment counts, a media area and a say-hello
 * entry. bind accepts a FeedItem and acts only when its item is a FeedDetailInfo. Actions that
 * change data (like, delete) are handed out through callback as a string key plus the post.
 * Profile, report and chat are opened directly by starting activities. The media area shows a
 * video cover when a cover URL exists. Otherwise it picks one of four image arrangements by image
 * count and hides the views that arrangement does not use.
 */
package az.tas.maple.content.feed

import android.annotation.SuppressLint
import android.content.Intent
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.common.FeedItem
import az.tas.maple.common.MediaItem
import az.tas.maple.content.PopSheet
import az.tas.maple.content.ReportActivity
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.feedDetailNameSpan
import az.tas.maple.getSelfId
import az.tas.maple.getSelfInfo
import az.tas.maple.model.FeedDetailInfo
import com.xiaoxinrui.pingtai.R
import core.ImageLoader
import core.dp
import core.defaultPlaceholder
import core.formatDate
import core.formatTime
import core.loadImage
import core.onClick
import core.ossImageUrl
import core.screenWidth
import core.setImageUrl
import core.showImage
import core.showMedia
import core.startActivity
import core.toast

/**
 * The default rootView inflates the layout with attachToRoot false, because RecyclerView attaches
 * item views itself. callback receives "like" or "delete" with the FeedDetailInfo as payload.
 */
class FeedDetailTopViewHolder(
    parent: ViewGroup,
    val callback: (String, Any) -> Unit,
    rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.feed_detail_top_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    val avatar: ImageView = rootView.findViewById(R.id.avatar)
    val title: TextView = rootView.findViewById(R.id.title)
    val time: TextView = rootView.findViewById(R.id.time)
    val menus: ImageView = rootView.findViewById(R.id.menus)
    val content: TextView = rootView.findViewById(R.id.content)
    val likeCount: TextView = rootView.findViewById(R.id.likeCount)
    val likeNormal: ImageView = rootView.findViewById(R.id.likeStateNormal)
    val likeSelected: ImageView = rootView.findViewById(R.id.likeStateSelected)
    val commentIcon: ImageView = rootView.findViewById(R.id.commentState)
    val commentCount: TextView = rootView.findViewById(R.id.commentCount)

    /* 多媒体内容 */
    val mediaLayout: View = rootView.findViewById(R.id.mediaLayout)
    /**
     * These views are shared by the image arrangements below. Which ones are visible, and which
     * image index goes into each, depends only on the size of the image list.
     */
    val picture21: ImageView = rootView.findViewById(R.id.picture21)
    val picture22: ImageView = rootView.findViewById(R.id.picture22)
    val picture32: ImageView = rootView.findViewById(R.id.picture32)
    val picture33: ImageView = rootView.findViewById(R.id.picture33)
    val picture41: ImageView = rootView.findViewById(R.id.picture41)
    val picture44: ImageView = rootView.findViewById(R.id.picture44)
    val picture1: ImageView = rootView.findViewById(R.id.picture1)
    /* 视频 */
    val videoLayout: View = rootView.findViewById(R.id.videoLayout)
    val videoCover: ImageView = rootView.findViewById(R.id.videoCover)

    val underline: View = rootView.findViewById(R.id.underline)
    val sayHelloLayout: View = rootView.findViewById(R.id.sayHelloLayout)

    @SuppressLint("SetTextI18n")
    fun bind(data: FeedItem) {
        // If data.item is not a FeedDetailInfo, the method returns at once and every view keeps
        // what the previous bind left in it.
        val feedDetailInfo = (data.item as? FeedDetailInfo) ?: return
        itemView.onClick { }
        avatar.loadImage(feedDetailInfo.getProfilePicture(), 40.dp, 40.dp, defaultPlaceholder())
        // The title is the span from feedDetailNameSpan, then a space, then the formatted creation
        // date at 0.8 of the surrounding text size.
        title.text = feedDetailNameSpan(feedDetailInfo).apply {
            append(" ")
            appendWithSpans(
                formatDate(feedDetailInfo.getCreateTime()),
                listOf(RelativeSizeSpan(0.8f))
            )
        }
        // A new FeedDetailUserClick is made on each bind, so avatar and title open the profile of
        // the post now bound, not of an earlier one.
        arrayOf(avatar, title).forEach { it.onClick(FeedDetailUserClick(feedDetailInfo)) }
        content.text = feedDetailInfo.getDynamicContent()
        // time uses formatTime on the same creation timestamp that the title shows through
        // formatDate.
        time.text = formatTime(feedDetailInfo.getCreateTime())
        // Counts are capped for display: 150 shows "99+", 99 shows "99", and a null count is
        // treated as 0 and shows "0".
        likeCount.text =
            if ((feedDetailInfo.getDynamicPraiseNum() ?: 0) > 99) "99+"
            else "${feedDetailInfo.getDynamicPraiseNum() ?: 0}"
        commentCount.text =
            if ((feedDetailInfo.getDynamicCommentNum() ?: 0) > 99) "99+"
            else "${feedDetailInfo.getDynamicCommentNum() ?: 0}"
        // Only isPraise == 1 counts as liked; null, 0 or any other value shows the normal icon.
        // The normal icon turns INVISIBLE and keeps its space, while likeSelected uses isVisible
        // and collapses to GONE when not liked.
        likeNormal.visibility =
            if (feedDetailInfo.isPraise() == null || feedDetailInfo.isPraise() != 1) View.VISIBLE
            else View.INVISIBLE
        likeSelected.isVisible =
            feedDetailInfo.isPraise() == 1
        // The holder changes no like state itself; all three views just report "like" through
        // callback, and the icons change only on a later bind.
        arrayOf(likeNormal, likeSelected, likeCount).forEach {
            it.onClick {
                callback("like", feedDetailInfo)
            }
        }
        // The sheet is rebuilt on every tap. The delete entry is added only when the post's
        // memberId equals getSelfId(); the report entry is always added.
        menus.onClick {
            PopSheet.Builder(itemView.context).run {
                if (feedDetailInfo.getMemberId() == getSelfId())
                    addItem("删除") { _, _ ->
                        callback("delete", feedDetailInfo)
                    }
                addItem("举报") { _, _ ->
                    Intent(
                        itemView.context,
                        ReportActivity::class.java
                    ).apply {
                        // ReportActivity gets the post's dynamic id as reportId, plus the author's
                        // nickname and avatar, with reportSource fixed at 1.
                        putExtra("reportId", feedDetailInfo.getDynamicId())
                        putExtra(
                            "userName",
                            feedDetailInfo.getNickName()
                        )
                        putExtra(
                            "avatar",
                            feedDetailInfo.getProfilePicture()
                        )
                        putExtra(
                            "reportSource",
                            1
                        )
                    }.startActivity()

                }
                // run returns the result of create(), so show() is called on the sheet built with
                // all entries already added.
                create()
            }.show()
        }
        // Every media size below is worked out from the screen width minus this 24dp margin.
        val imageMargin = 24.dp
        // The video path wins: any non-empty cover URL selects it even when the image list has
        // entries, and all picture views are hidden.
        if (!feedDetailInfo.getVideoCoverPicture().isNullOrEmpty()) {
            mediaLayout.isVisible = true
            videoLayout.isVisible = true
            picture1.isVisible = false
            picture21.isVisible = false
            picture22.isVisible = false
            picture32.isVisible = false
            picture33.isVisible = false
            picture41.isVisible = false
            picture44.isVisible = false

            // Setting the z_f5f5f5 drawable replaces whatever a recycled view still shows before
            // the new URL is set.
            videoCover.setImageResource(R.drawable.z_f5f5f5)
            val imageWidth = screenWidth() - imageMargin
            val width = feedDetailInfo.getDynamicImgList()?.getOrNull(0)?.getWidth() ?: 0
            val height = feedDetailInfo.getDynamicImgList()?.getOrNull(0)?.getHeight() ?: 0
            // The aspect ratio comes from the first image list entry, not from the cover. A
            // missing list, a missing entry or a zero height gives ratio 1, so the cover is
            // square.
            val ratio = if (height == 0) {
                1f
            } else {
                width.toFloat() / height
            }
            // The ratio is clamped to 0.7..1.8 before dividing. With imageWidth 1000 px, a
            // 1080x1920 entry (0.5625) becomes 0.7 and the view is 1428 px tall. A 4000x1000 entry
            // (4.0) becomes 1.8 and the view is 555 px tall.
            val imageHeight = (
                    imageWidth / ratio.coerceIn(0.7f, 1.8f)
                    ).toInt()
            videoCover.updateLayoutParams {
                this.width = imageWidth
                this.height = imageHeight
            }
            videoCover.setImageUrl(ossImageUrl(feedDetailInfo.getVideoCoverPicture(), 0, 0, false))
            // Tapping the cover passes the first image list URL to showImage with true, where the
            // single-image case passes false.
            videoCover.onClick {
                showImage(
                    videoCover,
                    feedDetailInfo.getDynamicImgList()?.getOrNull(0)?.getImgUrl(),
                    true
                )
            }
        } else if (feedDetailInfo.getDynamicImgList() != null &&
            feedDetailInfo.getDynamicImgList().isNotEmpty()
        ) {
            mediaLayout.isVisible = true
            videoLayout.isVisible = false
            // Size 1 uses picture1. Size 2 uses picture21 and picture22. Size 3 uses picture21,
            // picture32 and picture33. Any larger size uses picture41, picture32, picture44 and
            // picture33.
            when (feedDetailInfo.getDynamicImgList().size) {
                1 -> {
                    picture1.isVisible = true
                    picture21.isVisible = false
                    picture22.isVisible = false
                    picture32.isVisible = false
                    picture33.isVisible = false
                    picture41.isVisible = false
                    picture44.isVisible = false

                    picture1.setImageResource(R.drawable.z_f5f5f5)
                    // Same sizing as the video cover, but the ratio is read directly from entry 0,
                    // which exists here because the size is 1.
                    val imageWidth = screenWidth() - imageMargin
                    val width = feedDetailInfo.getDynamicImgList()[0].getWidth() ?: 0
                    val height = feedDetailInfo.getDynamicImgList()[0].getHeight() ?: 0
                    val ratio = if (height == 0) {
                        1f
                    } else {
                        width.toFloat() / height
                    }
                    val imageHeight = (
                            imageWidth / ratio.coerceIn(0.7f, 1.8f)
                            ).toInt()
                    picture1.updateLayoutParams {
                        this.width = imageWidth
                        this.height = imageHeight
                    }
                    // The same processed URL is used for display and for the full-screen view.
                    val picture2Url =
                        ossImageUrl(feedDetailInfo.getDynamicImgList()[0].getImgUrl(), 0, 0, false)
                    picture1.setImageUrl(picture2Url)
                    picture1.onClick {
                        showImage(picture1, picture2Url, false)
                    }
                }
                2 -> {
                    picture1.isVisible = false
                    picture21.isVisible = true
                    picture22.isVisible = true
                    picture32.isVisible = false
                    picture33.isVisible = false
                    picture41.isVisible = false
                    picture44.isVisible = false

                    // Two columns share the width left after the margin and a 3dp gap, so each is
                    // half of that; the height is fixed at 192dp.
                    val imageWidth = (screenWidth() - imageMargin - 3.dp) / 2
                    val imageHeight = 192.dp

                    picture21.setImageResource(R.drawable.z_f5f5f5)
                    picture21.loadImage(
                        feedDetailInfo.getDynamicImgList()[0].getImgUrl(),
                        imageWidth,
                        imageHeight
                    )
                    picture22.setImageResource(R.drawable.z_f5f5f5)
                    picture22.loadImage(
                        feedDetailInfo.getDynamicImgList()[1].getImgUrl(),
                        imageWidth,
                        imageHeight
                    )
                    // A null image URL becomes an empty string, so each MediaItem always has a
                    // non-null id.
                    val mediaItems = listOf(
                        MediaItem(feedDetailInfo.getDynamicImgList()[0].getImgUrl() ?: "", false),
                        MediaItem(feedDetailInfo.getDynamicImgList()[1].getImgUrl() ?: "", false)
                    )
                    // Each tap reloads both tiles from mediaItems, then opens showMedia at the
                    // tapped item with the whole list.
                    picture21.onClick {
                        ImageLoader.load(mediaItems[0].id, picture21)
                        ImageLoader.load(mediaItems[1].id, picture22)
                        showMedia(picture21, mediaItems[0], mediaItems)
                    }
                    picture22.onClick {
                        ImageLoader.load(mediaItems[0].id, picture21)
                        ImageLoader.load(mediaItems[1].id, picture22)
                        showMedia(picture22, mediaItems[1], mediaItems)
                    }
                }
                3 -> {
                    picture1.isVisible = false
                    picture21.isVisible = true
                    // picture22 is made INVISIBLE rather than GONE, so its slot keeps its space
                    // while picture32 and picture33 are shown.
                    picture22.visibility = View.INVISIBLE
                    picture32.isVisible = true
                    picture33.isVisible = true
                    picture41.isVisible = false
                    picture44.isVisible = false

                    val imageWidth = (screenWidth() - imageMargin - 3.dp) / 2
                    val imageHeight21 = 192.dp
                    // The two stacked tiles are each (192dp - 3dp) / 2, so both of them plus a 3dp
                    // gap match picture21's 192dp height.
                    val imageHeight32 = (192.dp - 3.dp) / 2

                    picture21.setImageResource(R.drawable.z_f5f5f5)
                    picture21.loadImage(
                        feedDetailInfo.getDynamicImgList()[0].getImgUrl(),
                        imageWidth,
                        imageHeight21
                    )
                    picture32.setImageResource(R.drawable.z_f5f5f5)
                    picture32.loadImage(
                        feedDetailInfo.getDynamicImgList()[1].getImgUrl(),
                        imageWidth,
                        imageHeight32
                    )
                    picture33.setImageResource(R.drawable.z_f5f5f5)
                    picture33.loadImage(
                        feedDetailInfo.getDynamicImgList()[2].getImgUrl(),
                        imageWidth,
                        imageHeight32
                    )
                    val mediaItems = listOf(
                        MediaItem(feedDetailInfo.getDynamicImgList()[0].getImgUrl() ?: "", false),
                        MediaItem(feedDetailInfo.getDynamicImgList()[1].getImgUrl() ?: "", false),
                        MediaItem(feedDetailInfo.getDynamicImgList()[2].getImgUrl() ?: "", false)
                    )
                    // All three handlers reload the same three views in index order; only the
                    // anchor view and the starting item passed to showMedia differ.
                    picture21.onClick {
                        ImageLoader.load(mediaItems[0].id, picture21)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture33)
                        showMedia(picture21, mediaItems[0], mediaItems)
                    }
                    picture32.onClick {
                        ImageLoader.load(mediaItems[0].id, picture21)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture33)
                        showMedia(picture32, mediaItems[1], mediaItems)
                    }
                    picture33.onClick {
                        ImageLoader.load(mediaItems[0].id, picture21)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture33)
                        showMedia(picture33, mediaItems[2], mediaItems)
                    }
                }
                else -> {
                    // This branch covers four or more images. Only indices 0 to 3 are read here,
                    // both for the tiles and for mediaItems.
                    picture1.isVisible = false
                    picture21.visibility = View.INVISIBLE
                    picture22.visibility = View.INVISIBLE
                    picture32.isVisible = true
                    picture33.isVisible = true
                    picture41.isVisible = true
                    picture44.isVisible = true

                    val imageWidth = (screenWidth() - imageMargin - 3.dp) / 2
                    val imageHeight = (192.dp - 3.dp) / 2

                    // The mapping is index 0 to picture41, 1 to picture32, 2 to picture44 and 3 to
                    // picture33. The click handlers use the same mapping, so the index passed to
                    // showMedia matches the tapped view.
                    picture41.setImageResource(R.drawable.z_f5f5f5)
                    picture41.loadImage(
                        feedDetailInfo.getDynamicImgList()[0].getImgUrl(),
                        imageWidth,
                        imageHeight
                    )
                    picture32.setImageResource(R.drawable.z_f5f5f5)
                    picture32.loadImage(
                        feedDetailInfo.getDynamicImgList()[1].getImgUrl(),
                        imageWidth,
                        imageHeight
                    )
                    picture44.setImageResource(R.drawable.z_f5f5f5)
                    picture44.loadImage(
                        feedDetailInfo.getDynamicImgList()[2].getImgUrl(),
                        imageWidth,
                        imageHeight
                    )
                    picture33.setImageResource(R.drawable.z_f5f5f5)
                    picture33.loadImage(
                        feedDetailInfo.getDynamicImgList()[3].getImgUrl(),
                        imageWidth,
                        imageHeight
                    )

                    val mediaItems = listOf(
                        MediaItem(feedDetailInfo.getDynamicImgList()[0].getImgUrl() ?: "", false),
                        MediaItem(feedDetailInfo.getDynamicImgList()[1].getImgUrl() ?: "", false),
                        MediaItem(feedDetailInfo.getDynamicImgList()[2].getImgUrl() ?: "", false),
                        MediaItem(feedDetailInfo.getDynamicImgList()[3].getImgUrl() ?: "", false),
                    )
                    picture41.onClick {
                        ImageLoader.load(mediaItems[0].id, picture41)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture44)
                        ImageLoader.load(mediaItems[3].id, picture33)
                        showMedia(picture41, mediaItems[0], mediaItems)
                    }
                    picture32.onClick {
                        ImageLoader.load(mediaItems[0].id, picture41)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture44)
                        ImageLoader.load(mediaItems[3].id, picture33)
                        showMedia(picture32, mediaItems[1], mediaItems)
                    }
                    picture44.onClick {
                        ImageLoader.load(mediaItems[0].id, picture41)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture44)
                        ImageLoader.load(mediaItems[3].id, picture33)
                        showMedia(picture44, mediaItems[2], mediaItems)
                    }
                    picture33.onClick {
                        ImageLoader.load(mediaItems[0].id, picture41)
                        ImageLoader.load(mediaItems[1].id, picture32)
                        ImageLoader.load(mediaItems[2].id, picture44)
                        ImageLoader.load(mediaItems[3].id, picture33)
                        showMedia(picture33, mediaItems[3], mediaItems)
                    }
                }
            }
        } else {
            // With no cover and an empty or null list, the whole media area is hidden; its inner
            // views keep their earlier state inside the hidden layout.
            mediaLayout.isVisible = false
        }
        // The say-hello entry is hidden on the current user's own posts.
        sayHelloLayout.isVisible = feedDetailInfo.getMemberId() != getSelfId()
        // The listener is set even when the layout is hidden, so it is replaced on every bind.
        sayHelloLayout.onClick {
            // Same gender as the current user: no chat, just a hint
            if (getSelfInfo()?.getGender() == feedDetailInfo.getGender()) {
                toast("还是找个异性聊吧")
            } else {
                // The chat screen is opened with the post author's member id as userId.
                Intent(itemView.context, ChatActivity::class.java).apply {
                    putExtra("userId", feedDetailInfo.getMemberId())
                }.startActivity()
            }
        }
    }
}
