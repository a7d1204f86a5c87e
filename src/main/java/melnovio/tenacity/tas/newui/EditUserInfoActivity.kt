/*
 * Shows the signed-in user's profile and lets a picked file be uploaded and, for an avatar, saved
 * to the server. Profile fields come from observing selfInfoState, so each emission redraws the
 * picture, nickname, height, city and car fields. A picked content URI is copied to a cache file
 * and uploaded on the IO dispatcher. The returned URL updates the image and is passed to
 * requestUpdateAvatar. mediaType picks both the upload flag and which branch handles the result,
 * and loading is posted true before each network step and false after it.
 */
package melnovio.tenacity.tas.newui

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.binding.ActivityEditUserInfoBinding
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.selfInfoState
import melnovio.tenacity.tas.setSelfInfo
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import core.SuperActivity
import core.copyUriToCacheFile
import core.dpToPx
import core.getAppContext
import core.getColor
import core.loadImage
import core.setOnSingleClickListener
import core.showImage
import core.showTip
import core.uploadFileToOSS
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditUserInfoActivity : SuperActivity() {

    private lateinit var binding: ActivityEditUserInfoBinding

    private var mediaType: String? = null


    /**
     * A null file from the copy becomes a null path, which uploadMedia turns into a tip instead of
     * an upload.
     */
    private val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val filePath = copyUriToCacheFile(getAppContext(), uri)
        uploadMedia(filePath?.absolutePath)
    }


    private fun initViews() {
        binding.butTopBack.setOnClickListener { finish() }
        binding.tvTopName.text = "个人资料"
        binding.tvSave.isVisible = true
        binding.tvSave.setOnClickListener {

        }
    }


    private val loading = MutableLiveData<Boolean>()


    /**
     * The local self info is replaced only after the server accepts the new URL; loading is
     * cleared on both success and failure.
     */
    private fun requestUpdateAvatar(pic: String) {
        loading.postValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            val result = processRequest {
                api.selfUserInfoUpdate(pic)
            }
            result.onSuccess {
                withContext(Dispatchers.Main) {
                    // If loadSelfInfo returns null, the safe call hands null to setSelfInfo
                    // instead of building a new record.
                    setSelfInfo(loadSelfInfo()?.copy(profilePicture = pic))
                    loading.postValue(false)
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    loading.postValue(false)
                }
            }

        }
    }


    private fun uploadMedia(file: String?) {
        if (file == null) {
            showTip("未选择媒体文件")
            return
        }
        loading.postValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            val res = uploadFileToOSS(
                File(file),
                mediaType != "video"
            )
            withContext(Dispatchers.Main) {
                loading.postValue(false)
                // A null or empty URL means the upload returned nothing, so only loading is
                // cleared.
                if (res != null && res.isNotEmpty()) {
                    when (mediaType) {
                        "avatar" -> {

                            // The avatar is shown from the uploaded URL before the server update
                            // below is confirmed.
                            binding.imgHeadSculpture.loadImage(res, 60.dpToPx, 60.dpToPx)
                            binding.imgHeadSculpture.setOnSingleClickListener {
                                binding.imgHeadSculpture.showImage(res, false)
                            }
                            requestUpdateAvatar(res)

                        }

                        "video" -> {


                        }
                    }
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before initViews and initData, since both read the lateinit
        // binding.
        binding = ActivityEditUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initData()
    }

    private fun initData() {
        // Each emission reassigns the click listener, so the preview always opens the latest
        // picture.
        selfInfoState.observe(this) {
            binding.imgHeadSculpture.loadImage(it?.profilePicture, 60.dpToPx, 60.dpToPx)
            binding.imgHeadSculpture.setOnSingleClickListener { _ ->
                binding.imgHeadSculpture.showImage(it?.profilePicture, false)

            }
            binding.tvNickName.text = it?.nickName
            // A height of 0 or null counts as unset: 175 becomes "175cm", and 0 shows the
            // placeholder.
            binding.tvHigh.text = it?.height?.takeIf { it != 0 }?.let { "${it}cm" } ?: "未设置"
            binding.tvCity.text = it?.homeTown ?: "未设置"
            binding.tvHavecar.text = it?.hasCar ?: "未设置"

        }

    }


    /**
     * All four colours resolve the same string when the activity is constructed.
     */
    private val titleBarColor = getColor("#011B1C1E")
    private val navBarColor = getColor("#011B1C1E")
    private val statusBarColor = getColor("#011B1C1E")
    private val backgroundColor = getColor("#011B1C1E")

    /**
     * Dark and light variants return the same value, so the bars match in both modes.
     */
    override val darkStatusBarColor: Int
        get() {
            return statusBarColor
        }

    override val lightStatusBarColor: Int
        get() {
            return titleBarColor
        }

    override val darkNavBarColor: Int
        get() {
            return backgroundColor
        }


    override val lightNavBarColor: Int
        get() {
            return navBarColor
        }

}
