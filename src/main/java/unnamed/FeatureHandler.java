/*
 * Handles messages for a FeatureActivity by passing each one to the BaseHandler behaviour, with no
 * message codes of its own.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.activities.features.FeatureActivity;

public class FeatureHandler extends BaseHandler {

    final FeatureActivity activity;

    public FeatureHandler(FeatureActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
