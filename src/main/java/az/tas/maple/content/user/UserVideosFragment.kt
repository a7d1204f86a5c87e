/*
 * Shows one user's videos as a two-column staggered grid of thumbnails, each sized to its video's
 * aspect ratio. The user id travels in the fragment arguments from newInstance. onViewCreated
 * wires pull-to-refresh to requestUserVideos and observes the shared user-videos live data, a map
 * keyed by user id, passing this user's list into VideoAdapter. The adapter keeps its own copy of
 * the list and binds each row through UserVideoViewHolder, which sets the thumbnail ratio, loads
 * the image and opens the image viewer on tap.
 */
package az.tas.maple.content.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import az.tas.maple.getUserVideosLive
import az.tas.maple.model.UserVideoInfo
import az.tas.maple.requestUserVideos

import com.xiaoxinrui.pingtai.R

import core.SuperFragment
import core.debugLog
import core.dpToPx
import core.loadImage
import core.onClick
import core.openImageViewer
import core.statusBarHeight

import kotlin.math.max

class UserVideosFragment : SuperFragment() {
    companion object {
        /**
         * Stores the id under the "userId" key, which the userId property reads back.
         */
        fun newInstance(userId: Int): UserVideosFragment {
            val fragment = UserVideosFragment()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val videoAdapter by lazy { VideoAdapter() }
    /**
     * Falls back to 0 when the fragment has no arguments or the key is absent.
     */
    private val userId by lazy {
        arguments?.getInt("userId", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        // Show the refresh spinner below the top bar area
        swipeRefreshLayout.setProgressViewOffset(
            false,
            dpToPx(90) + statusBarHeight() + dpToPx(20),
            dpToPx(90) + statusBarHeight() + dpToPx(40)
        )
        // The spinner is dismissed at once instead of waiting for data, and the list updates later
        // through the observer below.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = false
            requestUserVideos(userId)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        recyclerView.adapter = videoAdapter

        val emptyLayout = view.findViewById<View>(R.id.emptyLayout)

        // Each emission carries the whole map, so entries for other users are ignored. If this
        // user has no entry yet, the current list and the empty view are left as they are.
        getUserVideosLive().observe(viewLifecycleOwner) {
            debugLog { "usersVideos observe ${it[userId]?.size}" }
            val videos = it[userId] ?: return@observe
            videoAdapter.setVideos(videos)

            emptyLayout.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val videos = arrayListOf<UserVideoInfo>()

        /**
         * Copies into the adapter's own list, so later changes to the passed list do not reach it,
         * then redraws every row.
         */
        fun setVideos(videos: List<UserVideoInfo>) {
            this.videos.clear()
            this.videos.addAll(videos)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserVideoViewHolder)
                holder.bind(videos[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            UserVideoViewHolder(parent)

        override fun getItemCount(): Int = videos.size
    }

    class UserVideoViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.user_video_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val thumbnail = rootView.findViewById<ImageView>(R.id.p1)

        fun bind(info: UserVideoInfo?) {
            val url = info?.videoUrl
            val width = info?.videoWidth
            val height = info?.videoHeight

            // Keep the thumbnail at the video's aspect ratio
            val params = thumbnail.layoutParams as ConstraintLayout.LayoutParams
            // Missing, zero or negative sizes become 1. A 720x1280 video gives "H,720:1280", while
            // a null width with height 1280 gives "H,1:1280", so the height follows the width set
            // by the grid column.
            params.dimensionRatio = "H,${max(width ?: 1, 1)}:${max(height ?: 1, 1)}"
            thumbnail.layoutParams = params

            if (url.isNullOrEmpty()) {
                thumbnail.setImageResource(android.R.color.transparent)
            } else {
                // Missing sizes are passed as 0 here, unlike the ratio above, which clamps them to
                // 1.
                loadImage(thumbnail, url, width ?: 0, height ?: 0, null, true)
            }

            onClick(thumbnail) {
                openImageViewer(thumbnail, url, true)
            }
        }
    }
}
