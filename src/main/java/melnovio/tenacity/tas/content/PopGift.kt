/*
 * Shows a bottom sheet for sending a gift to the user whose id is passed to create, with a grid of
 * store gifts and a grid of backpack gifts switched by two tabs. Shared observable state from the
 * core package carries the data: showSheet requests both lists, and the observers set up in
 * onViewCreated push them into two GiftAdapter instances. The send button reads selectedGift and
 * selectedFromBackpack and calls the matching send request. sendingGift, sendSuccess and sendError
 * then drive the button state, closing the sheet, or a balance alert. Callers should build the
 * sheet with create and then call showSheet, because userId is read from the arguments.
 */
package melnovio.tenacity.tas.content

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.tas.selfCoinsState
import melnovio.tenacity.tas.requestSelfCoins
import melnovio.tenacity.tas.model.GiftInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.backpackGiftList
import core.getColor
import core.memberGiftList
import core.getScreenHeight
import core.getScreenWidth
import core.selectedGift
import core.sendError
import core.sendSuccess
import core.sendingGift
import core.getStatusBarHeightOrZero
import core.getStringRes
import core.selectedFromBackpack
import core.requestBackpackGiftList
import core.requestGiftList
import core.requestSendGift
import core.selectGift
import core.requestSendBackpackGift
import core.setOnSingleClickListener

class PopGift : BottomSheetDialogFragment() {
    companion object {
        /**
         * Puts userId in the arguments bundle so it is kept when the fragment is re-created; the
         * userId property reads it back.
         */
        fun create(userId: Int): PopGift {
            val fragment = PopGift()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Bundle.getInt already returns 0 for a missing key, so 0 also covers absent arguments.
     */
    private val userId: Int
        get() = arguments?.getInt("userId") ?: 0

    /**
     * These lookups are first read in onViewCreated, when the view already exists; each lazy value
     * keeps that first result afterwards.
     */
    private val giftTab by lazy { view?.findViewById<TextView?>(R.id.giftTab) }
    private val backpackTab by lazy { view?.findViewById<TextView?>(R.id.backpackTab) }

    private val giftLayout by lazy { view?.findViewById<RecyclerView>(R.id.giftLayout) }
    private val backpackGiftLayout by lazy { view?.findViewById<RecyclerView>(R.id.backpackGiftLayout) }

    /**
     * The flag (false for the store list, true for the backpack) is handed on to every view holder
     * and then to UnitGift.bind.
     */
    private val adapter by lazy { GiftAdapter(false) }
    private val backpackAdapter by lazy { GiftAdapter(true) }

    /**
     * Example: a 2400px screen at density 3 with a 90px status bar gives 2400 - 30 - 90 = 2280px;
     * this value is used both as the window height and as the peekHeight, so the sheet opens at
     * full height.
     */
    private val sheetHeight
        get() = getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before onCreateDialog builds the dialog that uses
        // it.
        setStyle(STYLE_NORMAL, R.style.Theme_Light_Pure_NoDim_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_gift, container, false)
    }

    /**
     * Clears the selection first so a gift picked in one tab cannot be sent after switching to the
     * other; the active tab gets dark bold text and only its list stays visible.
     */
    private fun selectTab(forGift: Boolean) {
        selectGift(null)
        if (forGift) {
            giftTab?.setTextColor("#101418".getColor())
            giftTab?.paint?.isFakeBoldText = true
            backpackTab?.setTextColor("#566470".getColor())
            backpackTab?.paint?.isFakeBoldText = false

            giftLayout?.visibility = View.VISIBLE
            backpackGiftLayout?.visibility = View.GONE
        } else {
            giftTab?.setTextColor("#566470".getColor())
            giftTab?.paint?.isFakeBoldText = false
            backpackTab?.setTextColor("#101418".getColor())
            backpackTab?.paint?.isFakeBoldText = true

            giftLayout?.visibility = View.GONE
            backpackGiftLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Both list requests start before show, so the data can arrive while the sheet opens. show is
     * skipped when the manager is null or its state is saved, because a fragment commit after
     * onSaveInstanceState throws IllegalStateException; the requests still run in that case.
     */
    fun showSheet(manager: FragmentManager?) {
        selectGift(null)
        requestGiftList(userId)
        requestBackpackGiftList()
        if (manager != null && !manager.isStateSaved) {
            show(manager, PopGift::class.java.simpleName)
        }
    }

    override fun onStart() {
        super.onStart()
        // The content view's parent is the bottom sheet container that BottomSheetBehavior is
        // attached to.
        val parent = view?.parent as FrameLayout?
        val behavior = parent?.let { BottomSheetBehavior.from(it) }
        behavior?.peekHeight = sheetHeight
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pipeline = view.findViewById<TextView>(R.id.pipeline)
        val send = view.findViewById<TextView>(R.id.send)
        val sendLoading = view.findViewById<View>(R.id.sendLoading)

        val topLayout = view.findViewById<View>(R.id.topLayout)
        val rechargeTab = view.findViewById<TextView>(R.id.rechargeTab)

        // With no item animator, the full refreshes from setData redraw the grid without item
        // animations.
        giftLayout?.itemAnimator = null
        giftLayout?.layoutManager = GridLayoutManager(requireContext(), 4)
        giftLayout?.adapter = adapter

        backpackGiftLayout?.itemAnimator = null
        backpackGiftLayout?.layoutManager = GridLayoutManager(requireContext(), 4)
        backpackGiftLayout?.adapter = backpackAdapter

        // Same sheet container as in onStart; the scroll listeners below change its drag state.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // The sheet may only be dragged while the list is scrolled to its top.
        giftLayout?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is false only at the top, which makes the sheet
                // draggable again.
                behavior.isDraggable = !recyclerView.canScrollVertically(-1)
            }
        })
        backpackGiftLayout?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                behavior.isDraggable = !recyclerView.canScrollVertically(-1)
            }
        })

        giftTab?.setOnSingleClickListener {
            selectTab(true)
        }
        backpackTab?.setOnSingleClickListener {
            selectTab(false)
        }

        // Opens the recharge screen and closes the sheet.
        rechargeTab.setOnSingleClickListener {
            val intent = Intent(it.context, AtvPipeline::class.java)
            startActivity(intent)
            dismiss()
        }

        topLayout.visibility = View.VISIBLE

        send.setOnSingleClickListener {
            // Nothing happens when no gift is selected. isCanSend equal to 0 blocks sending, while
            // null or any other value is allowed. selectedFromBackpack picks the backpack or the
            // store send request for the gift id.
            selectedGift.value?.apply {
                if (isCanSend == 0) return@apply
                if (selectedFromBackpack) {
                    requestSendBackpackGift(userId, id)
                } else {
                    requestSendGift(userId, id)
                }
            }
        }

        // While a send is running, the button is dimmed to half opacity, disabled and shows the
        // spinner, which stops a second tap from sending twice.
        sendingGift.observe(this) {
            send.alpha = if (it) 0.5f else 1.0f
            send.isEnabled = !it
            sendLoading.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Null values are skipped so a reset of the shared state does not close the sheet;
        // dismissAllowingStateLoss still works if the result arrives after the state is saved.
        sendSuccess.observe(this) {
            it ?: return@observe
            dismissAllowingStateLoss()
        }

        // Any non-null error value opens the balance alert with that value's text.
        sendError.observe(this) {
            it ?: return@observe
            showInsufficientBalance(it)
        }

        // Three cases. With no selection the button shows grey placeholder text and the underline
        // bit is cleared (flags AND NOT 8). A sendable gift, where isCanSend is null or nonzero,
        // gets a blue underlined label with the gift name. When isCanSend is 0 the label is empty
        // and grey, and the underline flag is left as it was.
        selectedGift.observe(this) {
            if (it == null) {
                send.text = "尚未选择"
                send.setTextColor("#566470".getColor())
                send.paint.flags = send.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            } else {
                if (it.isCanSend == null || it.isCanSend != 0) {
                    send.text = "点击送出1个${it.giftName}->"
                    send.setTextColor("#4494da".getColor())
                    send.paint.flags = send.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                } else {
                    send.text = ""
                    send.setTextColor("#566470".getColor())
                }
            }
        }
        // A null store list is shown as an empty grid.
        memberGiftList.observe(this) {
            adapter.setData(it ?: listOf())
        }
        backpackGiftList.observe(this) {
            Log.d("backpackGiftList", "11--->${it?.size}")
            // An empty backpack switches to the store tab; selectTab also clears any selected
            // gift.
            if (it.isEmpty()) {
                selectTab(true)
            }
            backpackAdapter.setData(it)
        }
        selfCoinsState.observe(this) {
            // Shows the balance after the coin label; the request at the end of onViewCreated
            // fills this state.
            pipeline.text = "${getStringRes(R.string.in_coin)} ${it?.balance}"
        }

        requestSelfCoins()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window fills the screen width at sheetHeight, sits at the bottom, and has no decor
        // padding, so the sheet reaches the screen edges.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setLayout(getScreenWidth(), sheetHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        return dialog
    }

    /**
     * The error value's toString becomes the message; the positive button only closes the alert,
     * and the negative one goes to recharge.
     */
    private fun showInsufficientBalance(errorMessage: Any) {
        PopAlert.Builder(requireContext())
            .setTitle("余额不足")
            .setMessage(errorMessage.toString())
            .setPositiveButton("知道了", ::ignoreDialogClick)
            .setNegativeButton("去充值", ::openRechargeAndDismiss)
            .show()
    }

    /**
     * Uses dismissAllowingStateLoss because the alert can outlive the sheet's saved state.
     */
    private fun openRechargeAndDismiss(dialog: DialogInterface, which: Int) {
        val intent = Intent(requireContext(), AtvPipeline::class.java)
        startActivity(intent)
        dismissAllowingStateLoss()
    }

    /**
     * Empty handler given to the alert's positive button.
     */
    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {

    }

    /**
     * Keeps its own list: setData replaces the whole contents and reports a full data change.
     */
    class GiftAdapter(private val backpack: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val gifts = mutableListOf<GiftInfo>()
        fun setData(data: List<GiftInfo>) {
            gifts.clear()
            gifts.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return GiftViewHolder(parent, backpack)
        }

        override fun getItemCount(): Int {
            return gifts.size
        }

        /**
         * Only GiftViewHolder instances are created, so the cast matches every holder this adapter
         * makes.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? GiftViewHolder)?.bind(gifts[position])
        }
    }

    /**
     * The default rootView argument inflates the wrapper layout into the parent without attaching
     * it; the UnitGift inside is looked up once, on the first bind.
     */
    class GiftViewHolder(
        parent: ViewGroup,
        private val backpack: Boolean,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.unit_gift_wrapper, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val giftView: UnitGift by lazy { itemView.findViewById(R.id.gift) }

        fun bind(item: GiftInfo) {
            giftView.bind(item, backpack)
        }
    }
}
