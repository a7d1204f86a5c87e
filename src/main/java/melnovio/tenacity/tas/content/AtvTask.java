/*
 * Screen that inflates atv_task and writes a fixed title into the TitleLayout's loading-text view;
 * it has no other behavior.
 */
package melnovio.tenacity.tas.content;

import android.os.Bundle;
import android.widget.TextView;

import com.xiaoxinrui.pingtai.R;

import core.SuperActivity;

public final class AtvTask extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.atv_task);
        
        TitleLayout topLayout = this.findViewById(R.id.topLayout);
        TextView loadingText = topLayout.getLoadingText();
        String title = "任务中心";
        loadingText.setText(title);
    }
}
