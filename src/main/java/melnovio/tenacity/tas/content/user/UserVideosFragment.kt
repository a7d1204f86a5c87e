/*
 * Shows one user's videos in a two-column staggered grid of thumbnails. The list comes from the
 * shared userVideosState, which maps user ids to video lists. The observer picks this fragment's
 * entry, replaces the adapter's whole list and shows the empty layout when that list is empty. A
 * swipe hides the spinner at once and calls requestUserVideos for the id, so the grid changes only
 * when the observed state emits. Each holder sizes its thumbnail from the video's dimensions and
 * opens the image when tapped.
 */
package melnovio.tenacity.tas.content.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.userVideosState
import melnovio.tenacity.tas.requestUserVideos
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dpToPx
import core.getColor
import core.getStatusBarHeightOrZero
import core.loadImage
import core.logDebug
import core.setOnSingleClickListener
import core.showImage
import kotlin.math.max

class UserVideosFragment : SuperFragment() {

    companion object {

        /**
         * The id is stored under "userId" and read back by the lazy userId property.
         */
        fun newInstance(userId: Int) = UserVideosFragment().apply {
            arguments = Bundle().apply {
                putInt("userId", userId)
            }
        }

    }

    private val videoAdapter by lazy {
        VideoAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    private val userId by lazy {
        // Falls back to 0 without an arguments bundle.
        arguments?.getInt("userId") ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout
            .setColorSchemeResources(R.color.primary)
        // Both offsets sit 90 dp plus the status bar below the top, then 20 and 40 dp further. For
        // example, at 2 px per dp with a 48 px status bar, start is 180 + 48 + 40 = 268 and end is
        // 308.
        val start = 90.dpToPx() + getStatusBarHeightOrZero() + 20.dpToPx()
        val end = 90.dpToPx() + getStatusBarHeightOrZero() + 40.dpToPx()
        swipeRefreshLayout
            .setProgressViewOffset(false, start, end)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared immediately, so no loading state is shown while the request
            // runs.
            swipeRefreshLayout.isRefreshing = false
            requestUserVideos(userId)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.itemAnimator = null
        recyclerView
            .layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        recyclerView
            .adapter = videoAdapter
        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)
        userVideosState
            .observe(viewLifecycleOwner) {
                logDebug { "usersVideos observe ${it[userId]?.size}" }
                // If the map has no entry for this user, both the grid and the empty view are left
                // as they were.
                it[userId]?.let {
                    videoAdapter.submitVideos(it)
                    emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                }
            }
    }

    class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val videos = ArrayList<UserVideoInfo>()

        /**
         * Copies the given elements into the adapter's own list, so later changes to the caller's
         * list are not seen. The full redraw means no diffing is done.
         */
        fun submitVideos(videos: List<UserVideoInfo>) {
            this.videos.clear()
            this.videos.addAll(videos)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder always returns a UserVideoViewHolder, so this check passes for
            // every holder it creates.
            if (holder is UserVideoViewHolder) {
                holder.bind(videos[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                RecyclerView.ViewHolder {
            return UserVideoViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return videos.size
        }

    }

    class UserVideoViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.user_video_view_holder,
            parent,
            false
        )) : RecyclerView.ViewHolder(rootView) {

        private val thumbnail: ImageView = rootView.findViewById(R.id.p1)

        init {
            // Sets the placeholder color shown behind the thumbnail, chosen by whether the theme
            // is switchable.
            val colorStr = if (ThemeManager.isThemeSwitchable()) "#f5f5f5" else "#1b1c1e"
            thumbnail.setBackgroundColor(colorStr.getColor())
        }

        fun bind(videoInfo: UserVideoInfo?) {
            val videoUrl = videoInfo?.videoUrl
            val videoWidth = videoInfo?.videoWidth
            val videoHeight = videoInfo?.videoHeight
            val layoutParams = thumbnail.layoutParams as ConstraintLayout.LayoutParams
            // Height follows width at the video's aspect ratio, with each side clamped to at least
            // 1. For example, 1080×1920 gives "H,1080:1920", while a null or 0 side becomes 1.
            layoutParams.dimensionRatio =
                "H,${max((videoWidth ?: 1), 1)}:${max((videoHeight ?: 1), 1)}"
            thumbnail.layoutParams = layoutParams
            // A missing URL clears the image, so a recycled holder does not keep the previous
            // video's picture.
            if (videoUrl.isNullOrEmpty()) {
                thumbnail
                    .setImageResource(android.R.color.transparent)
            } else {
                // Unknown dimensions are passed as 0.
                thumbnail
                        .loadImage(videoUrl, videoWidth ?: 0, videoHeight ?: 0, null, true)
                    }
            // The listener is replaced on every bind, so it captures the URL of the item currently
            // bound.
            thumbnail
                .setOnSingleClickListener { v ->
                    showImage(thumbnail, videoUrl, true)
                }
        }
    }
}
