// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): the beauty control panel, a
// switch or slider (0..1) per beauty value and a filter choice with its level; each change is kept in
// BeautyParameterModel and handed to the listener.
package im.zego.expressample.faceu.demo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaoxinrui.pingtai.R;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import im.zego.expressample.faceu.demo.faceunity.OnFUControlListener;
import im.zego.expressample.faceu.demo.view.entity.BeautyParameterModel;
import im.zego.expressample.faceu.demo.view.entity.Filter;

public class BeautyControlView extends ScrollView {
    /** The first two values are switches, the others slider levels. */
    private static final int[] IDS = {R.id.beauty_box_skin_detect, R.id.beauty_box_heavy_blur, R.id.beauty_box_blur_level,
            R.id.beauty_box_color_level, R.id.beauty_box_red_level, R.id.beauty_box_eye_bright, R.id.beauty_box_tooth_whiten,
            R.id.beauty_box_eye_enlarge, R.id.beauty_box_cheek_thinning, R.id.beauty_box_cheek_narrow, R.id.beauty_box_cheek_v,
            R.id.beauty_box_cheek_small, R.id.beauty_box_intensity_chin, R.id.beauty_box_intensity_forehead,
            R.id.beauty_box_intensity_nose, R.id.beauty_box_intensity_mouth};
    private static final String[] LABELS = {"精准美肤", "朦胧磨皮", "磨皮", "美白", "红润", "亮眼", "美牙", "大眼", "瘦脸", "窄脸",
            "V脸", "小脸", "下巴", "额头", "瘦鼻", "嘴型"};
    private static final List<BiConsumer<OnFUControlListener, Float>> SETTERS = Arrays.asList(
            OnFUControlListener::onSkinDetectSelected, OnFUControlListener::onHeavyBlurSelected,
            OnFUControlListener::onBlurLevelSelected, OnFUControlListener::onColorLevelSelected,
            OnFUControlListener::onRedLevelSelected, OnFUControlListener::onEyeBrightSelected,
            OnFUControlListener::onToothWhitenSelected, OnFUControlListener::onEyeEnlargeSelected,
            OnFUControlListener::onCheekThinningSelected, OnFUControlListener::onCheekNarrowSelected,
            OnFUControlListener::onCheekVSelected, OnFUControlListener::onCheekSmallSelected,
            OnFUControlListener::onIntensityChinSelected, OnFUControlListener::onIntensityForeheadSelected,
            OnFUControlListener::onIntensityNoseSelected, OnFUControlListener::onIntensityMouthSelected);
    private static final String[] FILTERS = {"origin", "fennen1", "xiaoqingxin1", "bailiang1"};
    private static final String[] FILTER_LABELS = {"原图", "粉嫩", "小清新", "白亮"};

    private OnFUControlListener listener;
    private final LinearLayout panel;
    private final RadioGroup filters;
    private final SeekBar filterLevel;
    private boolean refreshing;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        addView(panel);
        for (int i = 0; i < IDS.length; i++) {
            int index = i;
            if (i < 2) {
                CheckBox box = new CheckBox(context);
                box.setId(IDS[i]);
                box.setText(LABELS[i]);
                box.setOnCheckedChangeListener((b, checked) -> changed(index, checked ? 1f : 0f));
                panel.addView(box);
            } else {
                panel.addView(row(LABELS[i], slider(IDS[i], level -> changed(index, level))));
            }
        }
        filters = new RadioGroup(context);
        filters.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FILTERS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(FILTER_LABELS[i]);
            button.setTag(FILTERS[i]);
            filters.addView(button);
        }
        filters.setOnCheckedChangeListener((group, id) -> filterChanged());
        panel.addView(filters);
        filterLevel = slider(View.NO_ID, level -> filterChanged());
        panel.addView(row("滤镜强度", filterLevel));
    }

    public void setOnFUControlListener(OnFUControlListener listener) {
        this.listener = listener;
    }

    /** Shows the stored values. */
    public void onResume() {
        refreshing = true;
        for (int i = 0; i < IDS.length; i++) {
            float value = BeautyParameterModel.getValue(IDS[i]);
            if (i < 2) ((CheckBox) findViewById(IDS[i])).setChecked(value > 0);
            else ((SeekBar) findViewById(IDS[i])).setProgress(Math.round(value * 100));
        }
        String name = BeautyParameterModel.sFilter == null ? null : BeautyParameterModel.sFilter.filterName();
        View chosen = name == null ? null : filters.findViewWithTag(name);
        if (chosen != null) filters.check(chosen.getId());
        Float level = name == null ? null : BeautyParameterModel.sFilterLevel.get(name);
        filterLevel.setProgress(level == null ? 0 : Math.round(level * 100));
        refreshing = false;
    }

    private void changed(int index, float value) {
        if (refreshing) return;
        BeautyParameterModel.setValue(IDS[index], value);
        if (listener != null) SETTERS.get(index).accept(listener, value);
    }

    private void filterChanged() {
        View chosen = findViewById(filters.getCheckedRadioButtonId());
        if (refreshing || chosen == null) return;
        String name = (String) chosen.getTag();
        float level = filterLevel.getProgress() / 100f;
        BeautyParameterModel.sFilter = new Filter(name);
        BeautyParameterModel.sFilterLevel.put(name, level);
        if (listener != null) {
            listener.onFilterNameSelected(name);
            listener.onFilterLevelSelected(level);
        }
    }

    private SeekBar slider(int id, Consumer<Float> onLevel) {
        SeekBar bar = new SeekBar(getContext());
        bar.setId(id);
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onLevel.accept(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    private LinearLayout row(String label, SeekBar bar) {
        LinearLayout row = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setMinEms(4);
        row.addView(text);
        row.addView(bar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
