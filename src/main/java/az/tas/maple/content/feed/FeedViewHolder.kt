/*
 * Binds one feed post to a reusable list row: author avatar and name with post time, text, like
 * and comment counts, an overflow menu, a media area and a greeting button. bind() is the only
 * entry point and must run on every reuse, because it resets each view's visibility, size and
 * image and re-registers each click listener so they capture the current item. The media area
 * shows a video cover when the post has one, otherwise one of three image grids chosen by image
 * count, otherwise it is hidden. Like and delete are not handled here; they are passed to the
 * owner through callback with an action string.
 */
package az.tas.maple.content.feed

import android.content.Intent
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.content.PopSheet
import az.tas.maple.content.ReportActivity
import az.tas.maple.content.chat.ChatActivity
import az.tas.maple.content.user.User2Activity
import az.tas.maple.feedDetailNameSpan
import az.tas.maple.ga.MediaItem
import az.tas.maple.getSelfId
import az.tas.maple.getSelfInfo
import az.tas.maple.model.FeedDetailInfo
import com.makeramen.roundedimageview.RoundedImageView
import com.xiaoxinrui.pingtai.R
import core.ImageLoader
import core.avatarOption
import core.dp
import core.formatTime
import core.loadImage
import core.loadResized
import core.onClick
import core.ossUrl
import core.previewImages
import core.previewMedia
import core.screenWidth
import core.startActivity
import core.toast
import kotlin.math.max
import kotlin.math.min

/**
 * callback receives "like" or "delete" together with the bound FeedDetailInfo. rootView defaults
 * to a freshly inflated row with attachToRoot false, because RecyclerView attaches item views
 * itself.
 */
class FeedViewHolder(
    parent: ViewGroup, val isOwn: Boolean,
    val callback: (action: String, item: Any) -> Unit,
    rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.feed_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {

    val avatar = rootView.findViewById<ImageView>(R.id.avatar)
    val title = rootView.findViewById<TextView>(R.id.title)
    val menus = rootView.findViewById<ImageView>(R.id.menus)
    val content = rootView.findViewById<TextView>(R.id.content)
    val likeCount = rootView.findViewById<TextView>(R.id.likeCount)
    val likeStateNormal = rootView.findViewById<ImageView>(R.id.likeStateNormal)
    val likeStateSelected = rootView.findViewById<ImageView>(R.id.likeStateSelected)
    val commentCount = rootView.findViewById<TextView>(R.id.commentCount)
    val commentState = rootView.findViewById<ImageView>(R.id.commentState)
    val underline = rootView.findViewById<View>(R.id.underline)

    /**
     * The seven picture views share one media container. Which are VISIBLE, INVISIBLE or GONE for
     * each layout is set explicitly in bind().
     */
    val mediaLayout = rootView.findViewById<View>(R.id.mediaLayout)
    val picture21 = rootView.findViewById<ImageView>(R.id.picture21)
    val picture22 = rootView.findViewById<ImageView>(R.id.picture22)
    val picture32 = rootView.findViewById<ImageView>(R.id.picture32)
    val picture33 = rootView.findViewById<ImageView>(R.id.picture33)
    val picture41 = rootView.findViewById<ImageView>(R.id.picture41)
    val picture44 = rootView.findViewById<ImageView>(R.id.picture44)
    val picture1 = rootView.findViewById<ImageView>(R.id.picture1)
    val videoLayout = rootView.findViewById<View>(R.id.videoLayout)
    val videoCover = rootView.findViewById<RoundedImageView>(R.id.videoCover)
    val sayHelloLayout = rootView.findViewById<View>(R.id.sayHelloLayout)

    /**
     * Each listener below is re-set on every call, replacing the one from the row's previous item,
     * so taps always act on the item bound last.
     */
    fun bind(item: FeedDetailInfo) {
        itemView.onClick {
            val intent = Intent(it.context, FeedDetailActivity::class.java)
            intent.putExtra("feedId", item.dynamicId)
            startActivity(intent)
        }

        avatar.onClick {
            startActivity(Intent(itemView.context, User2Activity::class.java).apply {
                putExtra("userId", item.memberId)
            })
        }
        avatar.loadResized(item.profilePicture, dp(40), dp(40), avatarOption())

        // The author name span is followed by a space and the formatted post time at 0.8 of the
        // base text size.
        val builder = feedDetailNameSpan(item).apply {
            append(" ")
            appendStyled(
                formatTime(item.createTime),
                listOf(RelativeSizeSpan(0.8f))
            )
        }
        title.text = builder
        content.text = item.dynamicContent
        // A null count is shown as 0, and any value above 99 is capped at the text "99+", for
        // example 150 becomes "99+" and 99 stays "99".
        likeCount.text = if ((item.dynamicPraiseNum ?: 0) > 99) "99+" else (item.dynamicPraiseNum ?: 0).toString()
        commentCount.text = if ((item.dynamicCommentNum ?: 0) > 99) "99+" else (item.dynamicCommentNum ?: 0).toString()

        // Exactly one like icon is visible. The unselected one turns INVISIBLE, still taking
        // space, when liked, while the selected one is GONE when not liked.
        likeStateNormal.visibility = if (item.isPraise == 1) View.INVISIBLE else View.VISIBLE
        likeStateSelected.visibility = if (item.isPraise == 1) View.VISIBLE else View.GONE
        // Both icons and the count text report the same "like" action. Toggling the state is left
        // to the callback owner.
        arrayOf(likeStateNormal, likeStateSelected, likeCount).forEach { itv ->
            itv.onClick {
                callback("like", item)
            }
        }
        menus.onClick {
            val builder = PopSheet.Builder(itemView.context)
            // The delete entry is offered only when the post's memberId equals the current user's
            // id. Report is always offered.
            if (item.memberId == getSelfId()) {
                builder.addItem("删除") { _, _ -> callback("delete", item) }
            }
            builder.addItem("举报") { _, _ ->
                val intent = Intent(itemView.context, ReportActivity::class.java)
                intent.putExtra("reportId", item.dynamicId)
                intent.putExtra("userName", item.nickName)
                intent.putExtra("avatar", item.profilePicture)
                // Along with the post id, the report screen receives the author's name and avatar
                // so it can show whom is being reported.
                intent.putExtra("reportSource", 1)
                startActivity(intent)
            }
            builder.create().show()
        }

        // A non-empty video cover takes priority over images, even if dynamicImgList also has
        // entries.
        if (!item.videoCoverPicture.isNullOrEmpty()) {
            mediaLayout.visibility = View.VISIBLE

            videoLayout.visibility = View.VISIBLE
            picture1.visibility = View.GONE
            picture21.visibility = View.GONE
            picture22.visibility = View.GONE
            picture32.visibility = View.GONE
            picture33.visibility = View.GONE
            picture41.visibility = View.GONE
            picture44.visibility = View.GONE

            // Setting a fixed drawable first keeps the previous row's picture from showing while
            // the new cover loads.
            videoCover.setImageResource(R.drawable.z_f5f5f5_10)
            val videoCoverWidth = screenWidth() - dp(72)
            // The cover's proportions come from the first dynamicImgList entry's width and height.
            // If that entry or its height is missing, the ratio falls back to 1, giving a square.
            val coverImageWidth = item.dynamicImgList?.getOrNull(0)?.width ?: 0
            val coverImageHeight = item.dynamicImgList?.getOrNull(0)?.height ?: 0
            val videoCoverRatio = if (coverImageHeight == 0) 1f else coverImageWidth.toFloat() / coverImageHeight
            // The width/height ratio is clamped to 0.7..1.8. With a 300px width, a 1080x1920 image
            // (0.5625) is clamped to 0.7, giving height 428. A 4000x1000 image (4.0) is clamped to
            // 1.8, giving 166.
            val videoCoverHeight = (videoCoverWidth / max(0.7f, min(1.8f, videoCoverRatio))).toInt()
            videoCover.layoutParams = videoCover.layoutParams.apply {
                width = videoCoverWidth
                height = videoCoverHeight
            }
            // The cover URL goes through ossUrl with zero sizes. The preview below plays the first
            // list entry's imgUrl as a video (flag true), not the cover URL.
            val coverUrl = item.videoCoverPicture.ossUrl(0, 0, false)
            videoCover.loadImage(coverUrl)
            videoCover.onClick {
                videoCover.previewMedia(item.dynamicImgList?.getOrNull(0)?.imgUrl, true)
            }
        } else if (!item.dynamicImgList.isNullOrEmpty()) {
            mediaLayout.visibility = View.VISIBLE
            videoLayout.visibility = View.GONE
            val images = item.dynamicImgList
            // Sizes 1, 2 and 3 each have their own layout. Every larger size uses the four-tile
            // grid and shows only the first four images.
            when (images.size) {
                1 -> {
                    picture1.visibility = View.VISIBLE
                    picture21.visibility = View.GONE
                    picture22.visibility = View.GONE
                    picture32.visibility = View.GONE
                    picture33.visibility = View.GONE
                    picture41.visibility = View.GONE
                    picture44.visibility = View.GONE

                    picture1.setImageResource(R.drawable.z_f5f5f5_10)
                    val videoCoverWidth = screenWidth() - dp(72)
                    val imageWidth = images[0].width ?: 0
                    val imageHeight = images[0].height ?: 0
                    // This uses the same clamping as the video cover: the width is fixed and the
                    // height follows the ratio limited to 0.7..1.8, or a square when the height is
                    // unknown.
                    val videoCoverRatio = if (imageHeight == 0) 1f else imageWidth.toFloat() / imageHeight
                    val videoCoverHeight = (videoCoverWidth / max(0.7f, min(1.8f, videoCoverRatio))).toInt()
                    picture1.layoutParams = picture1.layoutParams.apply {
                        width = videoCoverWidth
                        height = videoCoverHeight
                    }
                    val coverUrl = images[0].imgUrl.ossUrl(0, 0, false)
                    picture1.loadImage(coverUrl)
                    picture1.onClick {
                        // The single-image preview opens the ossUrl-processed URL with the video
                        // flag false.
                        picture1.previewMedia(coverUrl, false)
                    }
                }
                2 -> {
                    picture1.visibility = View.GONE
                    picture21.visibility = View.VISIBLE
                    picture22.visibility = View.VISIBLE
                    picture32.visibility = View.GONE
                    picture33.visibility = View.GONE
                    picture41.visibility = View.GONE
                    picture44.visibility = View.GONE

                    // Two tiles split the width left after the 72dp margin and a 3dp gap. Each is
                    // 192dp tall.
                    val videoCoverWidth = (screenWidth() - dp(72) - dp(3)) / 2
                    val videoCoverHeight = dp(192)
                    picture21.setImageResource(R.drawable.z_f5f5f5_10)
                    picture21.loadResized(images[0].imgUrl, videoCoverWidth, videoCoverHeight)
                    picture22.setImageResource(R.drawable.z_f5f5f5_10)
                    picture22.loadResized(images[1].imgUrl, videoCoverWidth, videoCoverHeight)

                    // A null image URL becomes an empty string, because MediaItem is built from a
                    // non-null string here.
                    val pics = arrayOf(
                        MediaItem(images[0].imgUrl ?: "", false),
                        MediaItem(images[1].imgUrl ?: "", false),
                    )
                    val list = listOf(*pics)

                    // Before opening the preview, every thumbnail is bound to its MediaItem id,
                    // not only the tapped one, and the full list is passed with the tapped item as
                    // the start.
                    picture21.onClick {
                        ImageLoader.bindView(pics[0].id, picture21)
                        ImageLoader.bindView(pics[1].id, picture22)
                        previewImages(picture21, pics[0], list)
                    }
                    picture22.onClick {
                        ImageLoader.bindView(pics[0].id, picture21)
                        ImageLoader.bindView(pics[1].id, picture22)
                        previewImages(picture22, pics[1], list)
                    }
                }
                3 -> {
                    picture1.visibility = View.GONE
                    picture21.visibility = View.VISIBLE
                    // picture22 is INVISIBLE rather than GONE, so its space is kept. picture21
                    // shows the first image at full height, and picture32 and picture33 share that
                    // height.
                    picture22.visibility = View.INVISIBLE
                    picture32.visibility = View.VISIBLE
                    picture33.visibility = View.VISIBLE
                    picture41.visibility = View.GONE
                    picture44.visibility = View.GONE

                    val videoCoverWidth = (screenWidth() - dp(72) - dp(3)) / 2
                    val videoCoverHeight1 = dp(192)
                    // The two smaller tiles split 192dp minus a 3dp gap, so each is (192dp − 3dp)
                    // / 2 tall, the same height used by the four-tile grid.
                    val videoCoverHeight2 = (dp(192) - dp(3)) / 2

                    picture21.setImageResource(R.drawable.z_f5f5f5_10)
                    picture21.loadResized(images[0].imgUrl, videoCoverWidth, videoCoverHeight1)
                    picture32.setImageResource(R.drawable.z_f5f5f5_10)
                    picture32.loadResized(images[1].imgUrl, videoCoverWidth, videoCoverHeight2)
                    picture33.setImageResource(R.drawable.z_f5f5f5_10)
                    picture33.loadResized(images[2].imgUrl, videoCoverWidth, videoCoverHeight2)

                    val pics = arrayOf(
                        MediaItem(images[0].imgUrl ?: "", false),
                        MediaItem(images[1].imgUrl ?: "", false),
                        MediaItem(images[2].imgUrl ?: "", false),
                    )
                    val list = listOf(*pics)

                    picture21.onClick {
                        ImageLoader.bindView(pics[0].id, picture21)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture33)
                        previewImages(picture21, pics[0], list)
                    }
                    picture32.onClick {
                        ImageLoader.bindView(pics[0].id, picture21)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture33)
                        previewImages(picture32, pics[1], list)
                    }
                    picture33.onClick {
                        ImageLoader.bindView(pics[0].id, picture21)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture33)
                        previewImages(picture33, pics[2], list)
                    }
                }
                else -> {
                    picture1.visibility = View.GONE
                    // picture21 and picture22 stay INVISIBLE so the grid keeps its size. The
                    // images map in order 0→picture41, 1→picture32, 2→picture44, 3→picture33, and
                    // the click handlers follow the same mapping.
                    picture21.visibility = View.INVISIBLE
                    picture22.visibility = View.INVISIBLE
                    picture32.visibility = View.VISIBLE
                    picture33.visibility = View.VISIBLE
                    picture41.visibility = View.VISIBLE
                    picture44.visibility = View.VISIBLE

                    val videoCoverWidth = (screenWidth() - dp(72) - dp(3)) / 2
                    val videoCoverHeight = (dp(192) - dp(3)) / 2

                    picture41.setImageResource(R.drawable.z_f5f5f5_10)
                    picture41.loadResized(images[0].imgUrl, videoCoverWidth, videoCoverHeight)
                    picture32.setImageResource(R.drawable.z_f5f5f5_10)
                    picture32.loadResized(images[1].imgUrl, videoCoverWidth, videoCoverHeight)
                    picture44.setImageResource(R.drawable.z_f5f5f5_10)
                    picture44.loadResized(images[2].imgUrl, videoCoverWidth, videoCoverHeight)
                    picture33.setImageResource(R.drawable.z_f5f5f5_10)
                    picture33.loadResized(images[3].imgUrl, videoCoverWidth, videoCoverHeight)

                    val pics = arrayOf(
                        MediaItem(images[0].imgUrl ?: "", false),
                        MediaItem(images[1].imgUrl ?: "", false),
                        MediaItem(images[2].imgUrl ?: "", false),
                        MediaItem(images[3].imgUrl ?: "", false),
                    )
                    // Any images past the fourth are left out of this list as well, so the preview
                    // can only page through four.
                    val list = listOf(*pics)

                    picture41.onClick {
                        ImageLoader.bindView(pics[0].id, picture41)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture44)
                        ImageLoader.bindView(pics[3].id, picture33)
                        previewImages(picture41, pics[0], list)
                    }
                    picture32.onClick {
                        ImageLoader.bindView(pics[0].id, picture41)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture44)
                        ImageLoader.bindView(pics[3].id, picture33)
                        previewImages(picture32, pics[1], list)
                    }
                    picture44.onClick {
                        ImageLoader.bindView(pics[0].id, picture41)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture44)
                        ImageLoader.bindView(pics[3].id, picture33)
                        previewImages(picture44, pics[2], list)
                    }
                    picture33.onClick {
                        ImageLoader.bindView(pics[0].id, picture41)
                        ImageLoader.bindView(pics[1].id, picture32)
                        ImageLoader.bindView(pics[2].id, picture44)
                        ImageLoader.bindView(pics[3].id, picture33)
                        previewImages(picture33, pics[3], list)
                    }
                }
            }
        } else {
            // Only the container is hidden. Its inner views keep their old visibility, and the
            // next bind that shows media sets them again.
            mediaLayout.visibility = View.GONE
        }
        sayHelloLayout.onClick {
            // When the current user's info is null, the left side is null, so the check blocks
            // only if item.gender is also null. Otherwise a same-gender match shows a toast and
            // the chat screen is not opened.
            if (getSelfInfo()?.gender == item.gender) {
                toast("还是找个异性聊吧")
                return@onClick
            }
            startActivity(Intent(itemView.context, ChatActivity::class.java).apply { putExtra("userId", item.memberId) })
        }
    }
}
