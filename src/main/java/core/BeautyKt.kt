/*
 * Creates one shared FURenderer on first access of fuRenderer and loads the stored beauty settings
 * into it. The builder tracks up to four faces and logs changes in tracking status. Once the
 * renderer is built, FURenderer.initFURenderer runs, and then initBeauty takes each value held in
 * BeautyParameterModel, keyed by the beauty_box view ids, and passes it to the matching renderer
 * setter.
 */
@file:JvmName("BeautyKt")

package core

import com.xiaoxinrui.pingtai.R
import im.zego.expressample.faceu.demo.faceunity.FURenderer
import im.zego.expressample.faceu.demo.view.entity.BeautyParameterModel

/**
 * The lazy delegate runs this block once, on first read, and later reads return the same instance.
 */
val fuRenderer: FURenderer by lazy {
    FURenderer
        .Builder(getAppContext())
        .maxFaces(4)    // max face count
        .inputTextureType(0)
        .setOnTrackingStatusChangedListener { status ->
            logDebug {
                "FURenderer onTrackingStatusChanged $status"
            }
        }
        .build().apply {
            FURenderer.initFURenderer(getAppContext())
            initBeauty(this)
        }
}

fun applyBeautyParams(fuRenderer: FURenderer) {
    fuRenderer.onSkinDetectSelected(BeautyParameterModel.getValue(R.id.beauty_box_skin_detect))
    fuRenderer.onHeavyBlurSelected(BeautyParameterModel.getValue(R.id.beauty_box_heavy_blur))
    fuRenderer.onBlurLevelSelected(BeautyParameterModel.getValue(R.id.beauty_box_blur_level))
    fuRenderer.onColorLevelSelected(BeautyParameterModel.getValue(R.id.beauty_box_color_level))
    fuRenderer.onRedLevelSelected(BeautyParameterModel.getValue(R.id.beauty_box_red_level))
    fuRenderer.onEyeBrightSelected(BeautyParameterModel.getValue(R.id.beauty_box_eye_bright))
    fuRenderer.onToothWhitenSelected(BeautyParameterModel.getValue(R.id.beauty_box_tooth_whiten))
    fuRenderer.onEyeEnlargeSelected(BeautyParameterModel.getValue(R.id.beauty_box_eye_enlarge))
    fuRenderer.onCheekThinningSelected(BeautyParameterModel.getValue(R.id.beauty_box_cheek_thinning))
    fuRenderer.onCheekNarrowSelected(BeautyParameterModel.getValue(R.id.beauty_box_cheek_narrow))
    fuRenderer.onCheekVSelected(BeautyParameterModel.getValue(R.id.beauty_box_cheek_v))
    fuRenderer.onCheekSmallSelected(BeautyParameterModel.getValue(R.id.beauty_box_cheek_small))
    fuRenderer.onIntensityChinSelected(BeautyParameterModel.getValue(R.id.beauty_box_intensity_chin))
    fuRenderer.onIntensityForeheadSelected(BeautyParameterModel.getValue(R.id.beauty_box_intensity_forehead))
    fuRenderer.onIntensityNoseSelected(BeautyParameterModel.getValue(R.id.beauty_box_intensity_nose))
    fuRenderer.onIntensityMouthSelected(BeautyParameterModel.getValue(R.id.beauty_box_intensity_mouth))

    // The level is looked up by the selected filter's name; the filter is applied only when both
    // the name and a level for it exist, otherwise no filter call is made.
    val filterName = BeautyParameterModel.sFilter?.filterName()
    val filterLevel = BeautyParameterModel.sFilterLevel?.get(filterName)
    if (filterName != null && filterLevel != null) {
        fuRenderer.onFilterNameSelected(filterName)
        fuRenderer.onFilterLevelSelected(filterLevel)
    }
}

/**
 * Only delegates to applyBeautyParams, so both apply the same settings.
 */
fun initBeauty(fuRenderer: FURenderer) {
    applyBeautyParams(fuRenderer)
}
