/*
 * Click handler for a dialog button that shuts the app down: it closes the dialog stored in
 * AlertDialog's static field, finishes the login activity, then calls the application's exit.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.component.AlertDialog;

public class ExitAppClickListener implements View.OnClickListener
{
    final LoginActivity loginActivity;

    public ExitAppClickListener(LoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog.dialog.dismiss();
        // The cast below throws ClassCastException if the application object is not an
        // EmaApplication.
        loginActivity.finish();
        ((EmaApplication) (loginActivity.getApplication())).exit();
    }
}
