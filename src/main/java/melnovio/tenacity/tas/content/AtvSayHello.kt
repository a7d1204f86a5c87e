/*
 * Shows the list of greeting-message settings fetched with api.chatUpSetList(0) and lets each row
 * be made the quick chat or deleted. requestList is the single reload path: it raises
 * loadingState, runs the request on the main thread, hands the result to HelloAdapter.updateData
 * and lowers loadingState on both success and failure. loadingState drives the swipe spinner and
 * the top layout's loading row. Pull-to-refresh, the shared refreshEvent and both row actions all
 * end in requestList. The row actions call the api on IO and switch back to Main for view changes.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.model.SayHelloInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.displayMediaSized
import core.getViewLifecycleOwner
import core.getColor
import core.setOnSingleClickListener
import core.showTip
import io.rong.imlib.R as RCR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvSayHello : SuperActivity() {
    companion object{
        /**
         * Shared through the companion, so any code can post a non-null value to make an observing
         * screen reload; the observer then resets it to null.
         */
        val refreshEvent=MutableLiveData<Any?>()
    }
    val adapter by lazy { HelloAdapter() }
    val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    /**
     * True while a list request is in flight; the observer below mirrors it to the swipe spinner
     * and the top loading row.
     */
    private val loadingState= MutableLiveData<Boolean> ()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_say_hello)
        val addView=findViewById<ImageView>(R.id.add)

        addView.setOnSingleClickListener {
            startActivity(Intent(this,AtvSayHelloAdd::class.java))
        }
        val recyclerView=findViewById<RecyclerView>(R.id.recyclerView)
        // Without an item animator, no item animations run when the whole list is replaced by
        // updateData.
        recyclerView.itemAnimator=null
        recyclerView.adapter=adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener {
                requestList()
            }
            loadingState.observe(this@AtvSayHello){
                isRefreshing = it
                topLayout.enterLoading.visibility=if (it)View.VISIBLE else View.GONE
                topLayout.loadingText.text="打招呼消息设置"
            }
        }
        refreshEvent.observe(this){
            // Null is the consumed state, so the reset on the next line is ignored here. LiveData
            // replays its latest value to new observers, so keeping the value would cause another
            // reload.
            if (it!=null){
                requestList()
                refreshEvent.value=null
            }
        }
        requestList()
        ThemeManager.getTheme().observe(this){
            // A true theme value tints the add icon "#101418"; false tints it white.
            addView.imageTintList = ColorStateList.valueOf(getColor( if (it )"#101418" else "#FFFFFF"))
        }
    }
    private fun requestList(){
        // Set before launching so the spinner shows right away, even on the first load from
        // onCreate.
        loadingState.value=true
        // Runs on Main because it sets LiveData values directly and touches the adapter.
        lifecycleScope.launch (Dispatchers.Main){
            processRequest { api.chatUpSetList(0) }.onSuccess {
                // A null result is treated as an empty list, so the old rows are cleared and the
                // tip below is shown.
                adapter.updateData(it?:emptyList())
                if (it.isNullOrEmpty()){
                    showTip("尚未配置打招呼消息.点击右上角菜单添加配置")
                }
                loadingState.value=false
            }.onFailure {
                loadingState.value=false
            }
        }
    }

    inner class HelloAdapter: RecyclerView.Adapter<ViewHolder>() {
        private val items=mutableListOf<SayHelloInfo>()
        /**
         * Replaces the whole contents and rebinds every row; there is no per-item diffing.
         */
        fun updateData(data: List<SayHelloInfo>){
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is SayHelloViewHolder){
                holder.bind(items[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return SayHelloViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
    /**
     * The default rootView inflates the row with attachToRoot false, since RecyclerView attaches
     * it itself.
     */
    inner class SayHelloViewHolder(parent: ViewGroup,rootView: View= LayoutInflater.from(parent.context).inflate(R.layout.unit_say_hello,parent,false)):ViewHolder(rootView){
        val contentText=itemView.findViewById<TextView>(RCR.id.text)
        val voiceMessageView=itemView.findViewById<SenderVoiceMessageView>(R.id.voiceMessage)
        val imageView=itemView.findViewById<ImageView>(R.id.image)
        val videoPlayIcon=itemView.findViewById<ImageView>(R.id.videoPlay)
        val statusView=itemView.findViewById<TextView>(R.id.status)
        val deleteView=itemView.findViewById<TextView>(R.id.delete)
        val setUseView=itemView.findViewById<TextView>(R.id.setUse)
        /**
         * Every view's visibility is set both ways because holders are recycled; a branch that
         * left one untouched would keep the previous item's state.
         */
        fun bind(item: SayHelloInfo){
            contentText.isVisible=true
            contentText.text=item.chatContent
            if (!item.voiceUrl.isNullOrEmpty()){
                voiceMessageView.isVisible=true
                // A null duration falls back to 1.
                voiceMessageView.setDuration(item.voiceDuration?:1)
                voiceMessageView.setOnSingleClickListener{
                    voiceMessageView.playAudio(item.voiceUrl)
                }
            }else{
                voiceMessageView.isVisible=false
            }
            // Video takes precedence over image: with both URLs set, only the video is shown, with
            // the play icon.
            if (!item.videoUrl.isNullOrEmpty()){
                imageView.isVisible=true
                videoPlayIcon.isVisible=true
                imageView.displayMediaSized(item.videoUrl,item.width,item.height,true)
            }else if (!item.imgUrl.isNullOrEmpty()){
                imageView.isVisible=true
                videoPlayIcon.isVisible=false
                imageView.displayMediaSized(item.imgUrl,item.width,item.height,false)
            }else{
                imageView.isVisible=false
                videoPlayIcon.isVisible=false
            }
            // Status 0 shows the status label and hides delete; any other status value does the
            // opposite.
            if (item.status==0){
                statusView.isVisible=true
                deleteView.isVisible=false
            }else{
                statusView.isVisible=false
                deleteView.isVisible=true
            }
            setUseView.text=if (item.quickEnable==1) "使用中" else "设为快捷聊天"
            // OR-ing keeps the other paint flags, and repeated binds leave the flag set only once.
            setUseView.paint.flags=setUseView.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            setUseView.setOnSingleClickListener {
                if (item.quickEnable!=1){
                    // Dims and disables the button so repeat taps can't start a second request
                    // while this one runs.
                    setUseView.alpha=0.5F
                    setUseView.isEnabled=false
                    // The scope comes from the view's lifecycle owner; view changes are wrapped in
                    // withContext(Main) because the request runs on IO.
                    setUseView.getViewLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
                        processRequest { api.quickChatUp(item.chatUpId) }.onSuccess {
                            withContext(Dispatchers.Main){
                                // Reloads the list so every row's quick-chat label reflects the
                                // server state.
                                requestList()

                                setUseView.alpha=1.0F
                                setUseView.isEnabled=true
                            }
                        }.onFailure {
                            withContext(Dispatchers.Main){
                                setUseView.alpha=1.0F
                                setUseView.isEnabled=true
                            }
                        }
                    }
                }
            }
            deleteView.paint.flags=deleteView.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            // Same pattern as set-use: disable, call the api on IO, then reload on success and
            // re-enable in both outcomes.
            deleteView.setOnSingleClickListener {
                deleteView.alpha=0.5F
                deleteView.isEnabled=false
                deleteView.getViewLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
                    processRequest { api.deleteChatUp(item.chatUpId) }.onSuccess {
                        withContext(Dispatchers.Main){
                            requestList()
                            deleteView.alpha=1.0F
                            deleteView.isEnabled=true
                        }
                    }.onFailure {
                        withContext(Dispatchers.Main){
                            deleteView.alpha=1.0F
                            deleteView.isEnabled=true
                        }
                    }

                }
            }
        }
    }
}
