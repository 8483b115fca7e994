/*
 * Validates a user's credentials and then hands them to the login logic, reporting each step to
 * the handler. run checks the username, then the password, then logs in. A check that finds a null
 * or empty value sets the inherited stop flag and sends an "empty" message, so every later step
 * skips its work. run sends the start and finished messages whatever happens.
 */
package com.garbevia.ema.thread;

import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.BaseThread;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.interfaces.ILoginBiz;
import com.garbevia.ema.interfaces.impl.LoginBizImpl;

public class LoginThread extends BaseThread {
    private static final String TAG = "LoginThread";
    private final UserInfo userInfo;
    private final ILoginBiz loginBiz;

    public LoginThread(Context context, BaseHandler baseHandler,
	    UserInfo userInfo) {
	super(context, baseHandler);
	this.userInfo = userInfo;
	// The login logic receives this thread and the same UserInfo, so it works on the same fields
	// that the checks below inspect.
	this.loginBiz = new LoginBizImpl(this, userInfo);

    }

    private void passwordChecked(UserInfo userInfo) {
	Log.i(TAG, "passwordChecked.");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.LoginPasswordCheckStart
		    .getMsgWhat());
	    if (userInfo.getPassword() != null
		    && !userInfo.getPassword().equals("")) {
		baseHandler.sendEmptyMessage(Messages.LoginPasswordValid
			.getMsgWhat());
	    } else {
		setThreadStop(true);
		baseHandler.sendEmptyMessage(Messages.LoginPasswordEmpty
			.getMsgWhat());
	    }
	}
    }

    private void userLogin() {
	Log.i(TAG, "userLogin.");
	if (!isThreadStop()) {
	    // Reached only when both checks passed, since either failure sets the stop flag first.
	    loginBiz.loginChecked(Messages.LoginLoginFlag.getMsgWhat());
	}
    }

    private void userNameChecked(UserInfo userInfo) {
	Log.i(TAG, "userNameChecked.");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.LoginUsernameCheckStart
		    .getMsgWhat());
	    if (userInfo.getUsername() != null
		    && !userInfo.getUsername().equals("")) {
		baseHandler.sendEmptyMessage(Messages.LoginUsernameValid
			.getMsgWhat());
	    } else {
		setThreadStop(true);
		baseHandler.sendEmptyMessage(Messages.LoginUsernameEmpty
			.getMsgWhat());
	    }
	}
    }

    @Override
    public void run() {
	baseHandler.sendEmptyMessage(Messages.LoginStart.getMsgWhat());
	userNameChecked(userInfo);
	passwordChecked(userInfo);
	userLogin();
	baseHandler.sendEmptyMessage(Messages.LoginFinished.getMsgWhat());
    }

}
