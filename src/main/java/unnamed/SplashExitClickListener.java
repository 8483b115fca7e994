/*
 * Click handler for the splash screen's exit choice: it closes the dialog held in AlertDialog's
 * static field, finishes the splash activity and calls exit on the application.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.activities.SplashActivity;
import com.garbevia.ema.component.AlertDialog;

public class SplashExitClickListener implements View.OnClickListener
{
    final SplashActivity splashActivity;

    public SplashExitClickListener(SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(View v)
    {
        // The steps run in the same order as the login exit: dialog, then activity, then
        // application.
        AlertDialog.dialog.dismiss();
        splashActivity.finish();
        ((EmaApplication) (splashActivity.getApplication())).exit();
    }
}
