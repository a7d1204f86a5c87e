/*
 * Shows a bottom sheet where the current account views and edits its own profile: the avatar, the
 * nickname, and the status of real-person and real-name verification. The sheet observes
 * selfInfoState and redraws every row from each AccountInfo it receives, mapping each audit or
 * status code to a tip text and a tinted icon. Avatar edits go through a permission dialog, the
 * GetContent picker, a cache-file copy and uploadFileToOSS. Nickname edits come back from PopText
 * through its shared resultsFlow. Both paths end in requestSelfUserInfoUpdate, which calls
 * refreshAccount on success, while background work runs on Dispatchers.IO and switches to Main
 * before views or LiveData are touched.
 */
package melnovio.tenacity.tas.content.dialog.pop

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.binding.PopNewpersonTaskBinding
import melnovio.tenacity.tas.*
import melnovio.tenacity.tas.content.AtvAuth
import melnovio.tenacity.tas.content.PopText
import melnovio.tenacity.tas.content.chat.AtvChat
import melnovio.tenacity.tas.content.stream.StreamController
import melnovio.tenacity.tas.model.*
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.*
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopNewPersonTask : BottomSheetDialogFragment() {
    /**
     * binding is lateinit and assigned in onCreateView, so every listener and observer that uses
     * it must run after that callback.
     */
    private lateinit var binding: PopNewpersonTaskBinding


    /**
     * Showing is skipped when there is no manager or its state is already saved, because
     * committing the dialog transaction after onSaveInstanceState throws IllegalStateException;
     * the tag is the class's simple name.
     */
    fun showIfAlive(manager: FragmentManager?) {
        if (manager == null || manager.isStateSaved) {
            return
        }
        show(manager, PopNewPersonTask::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the dialog, so the BottomSheetDialog
        // theme is applied here in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = PopNewpersonTaskBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The avatar handlers set this to "avatar" before launching the picker, and uploadMedia reads
     * it afterward to decide what the uploaded file is for.
     */
    private var editingField: String? = null
    /**
     * submitting is set true before each upload or profile update and set back to false on the
     * main thread when that work ends.
     */
    private val submitting = MutableLiveData<Boolean>()
    private val listLoading = MutableLiveData<Boolean>()


    /**
     * This is a field initializer because registerForActivityResult must be called before the
     * fragment is created; the picked Uri, or null if the user backs out, goes to onMediaPicked.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent(), ::onMediaPicked)


    override fun onResume() {
        super.onResume()
        // The account is reloaded every time the sheet resumes, for example when AtvAuth or
        // AtvChat launched from it returns, so changes made there can be shown.
        refreshAccount()
    }

    override fun onStart() {
        super.onStart()
        // Once the dialog is shown, the fragment's view sits inside the bottom sheet's
        // FrameLayout, which is why this runs in onStart. A peekHeight equal to dialogHeight opens
        // the sheet at full height, and isHideable false stops a downward swipe from dismissing
        // it.
        val bottomSheet = view?.parent as FrameLayout?
        val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
        behavior?.peekHeight = dialogHeight
        behavior?.isHideable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshAccount()

        binding.callMeasureText.setOnClickListener { onChatClick(it) }
        binding.avatarLayout.setOnSingleClickListener {
            editingField = "avatar"
            context?.let { it1 ->
                showBrandPermissionDialog(
                    it1, "设置用户头像功能需要您授权【相册】权限才能正常使用。",
                    onConfirm = {
                        imagePicker.launch("image/*")
                    }
                )
            }

        }
        binding.avatarImage.setOnClickListener { onAvatarClick(it) }

        //昵称
        binding.nameLayout.setOnSingleClickListener() {
            // The row and its value both open the same PopText prompt keyed "nickname"; the answer
            // returns through PopText.resultsFlow below, not through a callback.
            PopText.newInstance("nickname", "输入昵称").show(parentFragmentManager)
        }
        binding.nameValueText.setOnSingleClickListener() {
            PopText.newInstance("nickname", "输入昵称").show(parentFragmentManager)
        }
        // resultsFlow is shared, so only results keyed "nickname" are handled. The value is
        // cleared to null first so LiveData does not redeliver the same nickname to a new observer
        // when the view is recreated.
        PopText.resultsFlow.observe(viewLifecycleOwner) { result ->
            if (result?.first == "nickname") {
                PopText.resultsFlow.value = null
                requestSelfUserInfoUpdate(nickName = result.second)
            }
        }
        //真人认证
        binding.realPersonLayout.setOnSingleClickListener() {
            // While StreamController reports a non-null stream status, a tip is shown and the
            // verification screen is not opened.
            if (StreamController.getStreamStatus() != null) {
                showTip("通话中")
                return@setOnSingleClickListener
            } else {
                val intent = Intent(it.context, AtvAuth::class.java)
                startActivity(intent)
            }
        }

        // Each AccountInfo from selfInfoState redraws the whole sheet; a null account skips every
        // when block and sets the nickname text to null.
        selfInfoState.observe(
            this
        ) { account: AccountInfo? ->

            binding.avatarImage.loadImage(account?.profilePicture, 100.dpToPx, 100.dpToPx)
            // The preview listener is rebound on every emission, so it always shows the picture of
            // the latest account.
            binding.avatarImage.setOnSingleClickListener { _ ->
                binding.avatarImage.showImage(account?.profilePicture, false)
            }

            //审核状态 昵称
            when (account?.nickNameAudit?.toInt()) {
                // For nickNameAudit, 0 hides the tip and shows the ok icon tinted #00FF00, while
                // 1, 2 and 3 show a tip text with the arrow tinted #566470; any other value, or
                // null, leaves the row as it was.
                0 -> {
                    binding.nameTextTips.visibility = View.GONE
                    binding.nameEditImage.setImageResource(R.mipmap.user_relationship_lv_ok) // 设置图片
                    binding.nameEditImage.setColorFilter(Color.parseColor("#00FF00"))

                }

                1 -> {
                    binding.nameTextTips.visibility = View.VISIBLE
                    binding.nameTextTips.text = "审核中"
                    binding.nameEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.nameEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                2 -> {
                    binding.nameTextTips.visibility = View.VISIBLE
                    binding.nameTextTips.text = "审核未通过"
                    binding.nameEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.nameEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                3 -> {
                    binding.nameTextTips.visibility = View.VISIBLE
                    binding.nameTextTips.text = "需要修改"
                    binding.nameEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.nameEditImage.setColorFilter(Color.parseColor("#566470"))
                }
            }
            //审核状态 头像
            when (account?.profilePictureAudit?.toInt()) {
                // The avatar row follows the same code mapping as the nickname row, driven by
                // profilePictureAudit.
                0 -> {
                    binding.avatarAuthText.visibility = View.GONE
                    binding.avatarEditImage.setImageResource(R.mipmap.user_relationship_lv_ok) // 设置图片
                    binding.avatarEditImage.setColorFilter(Color.parseColor("#00FF00"))

                }

                1 -> {
                    binding.avatarAuthText.visibility = View.VISIBLE
                    binding.avatarAuthText.text = "审核中"
                    binding.avatarEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.avatarEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                2 -> {
                    binding.avatarAuthText.visibility = View.VISIBLE
                    binding.avatarAuthText.text = "审核未通过"
                    binding.avatarEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.avatarEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                3 -> {
                    binding.avatarAuthText.visibility = View.VISIBLE
                    binding.avatarAuthText.text = "需要修改"
                    binding.avatarEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.avatarEditImage.setColorFilter(Color.parseColor("#566470"))
                }
            }
            binding.nameValueText.text = account?.nickName

            // realPersonStatus maps differently: here 1 is the ok state with the tip hidden, while
            // 0 and 2 show a tip text with the arrow.
            when (account?.realPersonStatus?.toInt()) {
                0 -> {
                    binding.realPersonTextTips.visibility = View.VISIBLE
                    binding.realPersonTextTips.text = "去认证"
                    binding.realPersonEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.realPersonEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                1 -> {
                    binding.realPersonTextTips.visibility = View.GONE
                    binding.realPersonEditImage.setImageResource(R.mipmap.user_relationship_lv_ok) // 设置图片
                    binding.realPersonEditImage.setColorFilter(Color.parseColor("#00FF00"))
                }

                2 -> {
                    binding.realPersonTextTips.visibility = View.VISIBLE
                    binding.realPersonTextTips.text = "审核中"
                    binding.realPersonEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.realPersonEditImage.setColorFilter(Color.parseColor("#566470"))
                }
            }
            // realNameStatus puts its ok state at 2, and 0, 1 and 3 show a tip text, so the same
            // number means different states across these rows.
            when (account?.realNameStatus?.toInt()) {
                0 -> {
                    binding.realNameTextTips.visibility = View.VISIBLE
                    binding.realNameTextTips.text = "去认证"
                    binding.realNameEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.realNameEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                1 -> {
                    binding.realNameTextTips.visibility = View.VISIBLE
                    binding.realNameTextTips.text = "认证中"
                    binding.realNameEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.realNameEditImage.setColorFilter(Color.parseColor("#566470"))
                }

                2 -> {
                    binding.realNameTextTips.visibility = View.GONE
                    binding.realNameEditImage.setImageResource(R.mipmap.user_relationship_lv_ok) // 设置图片
                    binding.realNameEditImage.setColorFilter(Color.parseColor("#00FF00"))
                }

                3 -> {
                    binding.realNameTextTips.visibility = View.VISIBLE
                    binding.realNameTextTips.text = "认证失败"
                    binding.realNameEditImage.setImageResource(R.mipmap.arrow_right_black) // 设置图片
                    binding.realNameEditImage.setColorFilter(Color.parseColor("#566470"))
                }
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Tapping outside dismisses the sheet. The window is sized to the full screen width and
        // dialogHeight and pinned to the bottom, and its decor padding is removed so the content
        // reaches the screen edges.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setLayout(getScreenWidth(), dialogHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        return dialog
    }

    /**
     * As a getter this is recomputed on every read. For example, a screen height of 2400 px, a
     * 10.dpToPx of 30 and a status bar of 75 give 2400 - 30 - 75 = 2295.
     */
    private val dialogHeight get() = getScreenHeight() - 10.dpToPx - getStatusBarHeightOrZero()

    private fun onChatClick(view: View) {
        val memberId = getCustomerMemberId()
        // A null or empty id stops here with a tip. Otherwise the id must parse as an Int, since
        // toInt throws NumberFormatException for any other text, and it is passed to AtvChat under
        // the "userId" extra.
        if (memberId.isNullOrEmpty()) {
            showTip("客服未上线.")
            return
        }
        val userid = memberId.toInt()
        logDebug { "PopNewPersonTask start customerMemberId userid  $userid" }
        val t = Intent(view.context, AtvChat::class.java)
        t.putExtra("userId", userid)
        startActivity(t)
    }

    private fun onAvatarClick(view: View) {

        editingField = "avatar"
        context?.let { it1 ->
            showBrandPermissionDialog(
                it1, "设置用户头像功能需要您授权【相册】权限才能正常使用。",
                onConfirm = {
                    imagePicker.launch("image/*")
                }
            )
        }
    }

    private fun onMediaPicked(uri: Uri?) {
        // The content Uri is copied into a cache file so its path can be uploaded as a File;
        // whenever copyUriToCacheFile returns null, uploadMedia gets a null path and shows a tip.
        uploadMedia(copyUriToCacheFile(getAppContext(), uri)?.absolutePath)
    }

    private fun uploadMedia(path: String?) {
        if (path == null) {
            showTip("未选择媒体文件")
            return
        }

        // submitting is raised on the main thread before the upload moves to Dispatchers.IO; the
        // second uploadFileToOSS argument is true for every editingField except "video".
        submitting.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            val output = uploadFileToOSS(File(path),editingField != "video")
            // This switches back to Main before touching LiveData or views; a null or empty output
            // only clears submitting.
            withContext(Dispatchers.Main) {
                submitting.value = false
                if (output.isNullOrEmpty()) {
                    return@withContext
                }

                // For the avatar, the uploaded URL is shown at once and its preview rebound before
                // the server update, so the new image appears without waiting for refreshAccount.
                if (editingField == "avatar") {
                    binding.avatarImage.loadImage(output, 100.dpToPx, 100.dpToPx)
                    binding.avatarImage.setOnSingleClickListener {
                        binding.avatarImage.showImage(output, false)
                    }
                    requestSelfUserInfoUpdate(profilePicture = output)
                }

            }
        }
    }

    /**
     * Every field defaults to null, so callers name only what they change, such as nickName or
     * profilePicture. All eleven values are passed by position to api.selfUserInfoUpdate, so their
     * order must match that method's parameters.
     */
    fun requestSelfUserInfoUpdate(
        profilePicture: String? = null,
        nickName: String? = null,
        height: Int? = null,
        weight: Int? = null,
        birthday: String? = null,
        job: String? = null,
        memberDescribe: String? = null,
        moodState: String? = null,
        monthSalary: String? = null,
        hasCar: String? = null,
        hasHouse: String? = null
    ) {
        submitting.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            var result = processRequest {
                api.selfUserInfoUpdate(
                    profilePicture, nickName, height, weight, birthday, job,
                    memberDescribe, moodState, monthSalary, hasCar, hasHouse
                )
            }
            // On success the account is reloaded and submitting is cleared on Main; on failure
            // only submitting is cleared, so the sheet keeps showing its current data.
            result = result.onSuccess {
                withContext(Dispatchers.Main) {
                    refreshAccount()
                    submitting.value = false
                }
            }
            result.onFailure {
                withContext(Dispatchers.Main) {
                    submitting.value = false
                }
            }
        }
    }

    /**
     * This runs on lifecycleScope without a dispatcher, so it starts on the main thread, where
     * listLoading can be set directly.
     */
    private fun requestList() {
        listLoading.value = true
        lifecycleScope.launch {
            var result = processRequest {
                api.chatUpSetList(0)
            }
            result = result.onSuccess {
            }
            result.onFailure {
                listLoading.value = false
            }
        }
    }


    companion object Factory {
        /**
         * A null cid is stored as 0 under "userId", alongside the "edit" flag, in the fragment's
         * arguments Bundle.
         */
        fun newInstance(isEdit: Boolean, cid: Int?): PopNewPersonTask {
            val fragment = PopNewPersonTask()
            val data = Bundle()
            data.putBoolean("edit", isEdit)
            data.putInt("userId", cid ?: 0)
            fragment.arguments = data
            return fragment
        }

        /**
         * Because it is declared in the companion object, one LiveData is shared by every
         * PopNewPersonTask instance.
         */
        val listVersion = MutableLiveData<Any?>()
    }
}
