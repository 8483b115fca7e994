/*
 * Turns login progress messages posted to this Handler into UI changes on the login activity: it
 * shows and hides a progress dialog, locks or unlocks the input fields, and reports empty fields,
 * failure, success or a failed network check. Each message is matched by its what code against the
 * Messages constants, and codes with no match get only the base handler's work.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.component.ProgressDialog;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;

public class LoginHandler extends BaseHandler
{
    final LoginActivity loginActivity;

    public LoginHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The base handler sees every message first, before any of the login cases below.
        super.handleMessage(msg);
        if (msg.what == Messages.LoginStart.getMsgWhat())
        {
            // On start the fields are locked, so input cannot change while the attempt runs.
            ProgressDialog.showProgressDialog(loginActivity, loginActivity.getString(R.string.login_dialog));
            loginActivity.setLoginViewEditable(false);
        }
        else if (msg.what == Messages.LoginUsernameEmpty.getMsgWhat())
        {
            loginActivity.usernameEmpty();
        }
        else if (msg.what == Messages.LoginPasswordEmpty.getMsgWhat())
        {
            loginActivity.passwordEmpty();
        }
        else if (msg.what == Messages.LoginLoginFail.getMsgWhat())
        {
            // Failure and success both close the progress dialog opened on LoginStart before
            // telling the activity.
            ProgressDialog.dismissProgressDialog();
            loginActivity.loginFailure();
        }
        else if (msg.what == Messages.LoginFinished.getMsgWhat())
        {
            ProgressDialog.dismissProgressDialog();
            loginActivity.loginFinished();
        }
        else if (msg.what == Messages.NetworkCheckFail.getMsgWhat())
        {
            // A failed network check unlocks the fields but dismisses no progress dialog.
            RichToast.richToastShow(loginActivity, R.drawable.toast_emblem, R.string.net_status, 1);
            loginActivity.setLoginViewEditable(true);
        }
    }
}
