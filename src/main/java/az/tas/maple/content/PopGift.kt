/*
 * A bottom sheet for choosing a gift from either a regular list or a backpack list, each in a
 * four-column grid, and sending it to the user whose id newInstance stores in the arguments.
 * showSafely resets the shared selection, sets the receiver and requests fresh lists before
 * showing the sheet. onViewCreated wires the grids and tabs, then observes shared live data from
 * core for the sending state, send result, selection, both lists and coin balance, so the views
 * change when those values change. The sheet height is derived once from the screen and is applied
 * both to the dialog window and to the sheet's behavior.
 */
package az.tas.maple.content

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.model.GiftInfo
import az.tas.maple.requestSelfCoins
import az.tas.maple.selfCoinsLive
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.backpackListLive
import core.dp
import core.giftListLive
import core.isBackpackSelected
import core.onClick
import core.refreshGifts
import core.resString
import core.screenHeight
import core.screenWidth
import core.selectGift
import core.selectedGiftLive
import core.sendBackpackGift
import core.sendGift
import core.sendResultLive
import core.sendingLive
import core.setReceiverId
import core.statusBarHeight
import core.toast

class PopGift : BottomSheetDialogFragment() {

    /**
     * These lazy lookups read the fragment's view on first access, so if one is first touched
     * before onCreateView returns it caches null for good and the matching view is never updated.
     */
    private val rechargeTipLayout by lazy { view?.findViewById<View>(R.id.rechargeTipLayout) }

    private val giftTab by lazy { view?.findViewById<TextView>(R.id.giftTab) }
    private val backpackTab by lazy { view?.findViewById<TextView>(R.id.backpackTab) }

    private val giftLayout by lazy { view?.findViewById<RecyclerView>(R.id.giftLayout) }
    private val backpackGiftLayout by lazy { view?.findViewById<RecyclerView>(R.id.backpackGiftLayout) }

    /**
     * The flag is passed on to every holder's GiftLayout.bind, so the two grids render the same
     * item type differently.
     */
    private val adapter by lazy { GiftAdapter(false) }
    private val backpackAdapter by lazy { GiftAdapter(true) }

    override fun J(savedInstanceState: Bundle?) {
        super.J(savedInstanceState)
        setStyle(0, R.style.Theme_Light_Pure_NoDim_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_gift, container, false)
    }

    // Clears the selection and reloads the gifts for the receiver before showing the sheet.
    fun showSafely(manager: FragmentManager?) {
        selectGift(null)
        // userId comes from the arguments, so a fragment not built through newInstance targets
        // receiver 0.
        setReceiverId(userId)
        refreshGifts()
        if (manager != null && !manager.i0()) {
            x1(manager, PopGift::class.java.simpleName)
        }
    }

    override fun h0() {
        super.h0()
        // The inflated content's parent is cast to FrameLayout so a BottomSheetBehavior can be
        // taken from it, and the chain stops if there is no view or parent.
        view?.parent.let {
            it as FrameLayout?
        }?.let {
            BottomSheetBehavior.from(it)
        }?.also {
            it.W(dialogHeight)
            it.O(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pipeline = view.findViewById<TextView>(R.id.pipeline)
        val send = view.findViewById<TextView>(R.id.send)

        val sendLoading = view.findViewById<ProgressBar>(R.id.sendLoading)
        val topLayout = view.findViewById<View>(R.id.topLayout)

        giftLayout?.itemAnimator = null
        giftLayout?.layoutManager = GridLayoutManager(LJ(), 4)
        giftLayout?.adapter = adapter

        backpackGiftLayout?.itemAnimator = null
        backpackGiftLayout?.layoutManager = GridLayoutManager(LJ(), 4)
        backpackGiftLayout?.adapter = backpackAdapter

        giftTab?.onClick { setTabSelected(true) }
        backpackTab?.onClick { setTabSelected(false) }

        // Reads the current selection at click time; with none it only shows a toast, otherwise
        // isBackpackSelected decides which send path gets the receiver and gift id.
        send.onClick {
            val giftId = selectedGiftLive().value?.id
            if (giftId == null) {
                toast("尚未选择礼物")
            } else {
                if (isBackpackSelected()) {
                    sendBackpackGift(userId, giftId)
                } else {
                    sendGift(userId, giftId)
                }
            }
        }

        rechargeTipLayout?.onClick {
            startActivity(Intent(it.context, TopUpActivity::class.java))
        }

        // While a send is running the button is dimmed to half alpha, disabled and replaced
        // visually by the spinner, which blocks repeated sends.
        sendingLive().observe(this) {
            send.alpha = if (it) 0.5f else 1.0f
            send.isEnabled = !it
            sendLoading.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Only non-null results are acted on, so a null emission leaves the sheet open.
        sendResultLive().observe(this) {
            if (it != null) {
                l1()
            }
        }

        // A gift with isCanSend 0 disables the button, while 1 or no selection at all (null != 0)
        // enables it, in which case a click only shows the toast; whichever of this observer and
        // the sending observer emits last sets isEnabled.
        selectedGiftLive().observe(this) {
            send.isEnabled = it?.isCanSend != 0
        }

        giftListLive().observe(this) {
            // A null list is shown as an empty grid.
            adapter.setItems(it ?: emptyList())
        }

        backpackListLive().observe(this) {
            // An empty backpack hides topLayout and forces the gift tab, which also clears any
            // selection.
            topLayout.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (it.isEmpty()) {
                setTabSelected(true)
            }
            backpackAdapter.setItems(it)
        }

        selfCoinsLive.observe(this) {
            pipeline.text = resString(R.string.in_coin) + " " + it?.balance
        }

        // Asks for the balance so the observer above can fill the coin text.
        requestSelfCoins()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window spans the screen width at dialogHeight, sits at the bottom and has its decor
        // padding removed so the sheet reaches the screen edges.
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.setLayout(
                screenWidth(),
                dialogHeight
            )
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            window?.decorView?.setPadding(
                0,
                0,
                0,
                0
            )
        }
    }

    private fun setTabSelected(isGiftTab: Boolean) {
        // Clearing the selection on every tab switch keeps a gift picked on one tab from being
        // sent through the other tab's path.
        selectGift(null)
        if (isGiftTab) {
            giftTab?.alpha = 1.0f
            giftTab?.paint?.isFakeBoldText = true
            backpackTab?.alpha = 0.7f
            backpackTab?.paint?.isFakeBoldText = false
            giftLayout?.visibility = View.VISIBLE
            backpackGiftLayout?.visibility = View.GONE
        } else {
            giftTab?.alpha = 0.7f
            giftTab?.paint?.isFakeBoldText = false
            backpackTab?.alpha = 1.0f
            backpackTab?.paint?.isFakeBoldText = true
            giftLayout?.visibility = View.GONE
            backpackGiftLayout?.visibility = View.VISIBLE
        }
    }

    private val dialogHeight: Int
        get() = screenHeight() - dp(10) - statusBarHeight()

    private val userId: Int
        get() = arguments?.getInt("userId") ?: 0

    private class GiftAdapter(private val isBackpack: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The adapter keeps its own list; setItems replaces all of it and redraws every row.
         */
        private val items = ArrayList<GiftInfo>()

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(data: List<GiftInfo>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? GiftViewHolder)?.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GiftViewHolder(parent, isBackpack)
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    private class GiftViewHolder(
        parent: ViewGroup,
        private val isBackpack: Boolean,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.gift_wrapper_layout, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val gift by lazy { itemView.findViewById<GiftLayout>(R.id.gift) }
        fun bind(item: GiftInfo) {
            gift.bind(item, isBackpack)
        }
    }

    companion object {
        fun newInstance(userId: Int): PopGift {
            return PopGift().apply {
                val bundle = Bundle()
                // The key must match the one read by the userId property.
                bundle.putInt("userId", userId)
                arguments = bundle
            }
        }
    }
}
