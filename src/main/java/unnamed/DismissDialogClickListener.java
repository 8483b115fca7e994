/*
 * Click handler that closes the dialog held in AlertDialog's static field, keeping a reference to
 * the login activity it was built for.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.component.AlertDialog;

public class DismissDialogClickListener implements View.OnClickListener
{
    final LoginActivity loginActivity;

    public DismissDialogClickListener(LoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is reached through the static field, so whichever dialog was stored there
        // last is the one closed.
        AlertDialog.dialog.dismiss();
    }
}
