/*
 * Turns a tap on the function grid or list into navigation: the tapped position picks a target key
 * that is passed to the activity's goUrl.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.ema.activities.EmaActivity;

/**
 * 功能项点击回调
 */
public class FunctionItemClickListener implements AdapterView.OnItemClickListener {
    final EmaActivity activity;

    public FunctionItemClickListener(EmaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions 0 through 5 map in order to BOARD, MSG, MAIL, TASK, SW and FW; any other
        // position is ignored, so adding an item needs a new case here.
        switch (position) {
            case 0:
                activity.goUrl("BOARD");
                break;
            case 1:
                activity.goUrl("MSG");
                break;
            case 2:
                activity.goUrl("MAIL");
                break;
            case 3:
                activity.goUrl("TASK");
                break;
            case 4:
                activity.goUrl("SW");
                break;
            case 5:
                activity.goUrl("FW");
                break;
        }
    }
}
