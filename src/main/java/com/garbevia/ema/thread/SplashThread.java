/*
 * Runs the splash screen's startup sequence in the background and reports each stage to the
 * handler. run waits one second, checks the network, checks the SD card, loads saved user settings
 * into the shared UserInfo, and then decides whether auto-login applies. Of these steps, only a
 * missing network sets the inherited stop flag. Every later step checks that flag and does nothing
 * once it is set, while run still sends the splash start and finished messages.
 */
package com.garbevia.ema.thread;

import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.BaseThread;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.interfaces.ILoginBiz;
import com.garbevia.ema.interfaces.impl.LoginBizImpl;

public class SplashThread extends BaseThread {
    private static final String TAG = "SplashThread";
    /**
     * Splash delay in milliseconds, slept once at the start of run.
     */
    private static final int DELAY_TIME = 1000;
    private final UserInfo userInfo;
    private final ILoginBiz loginBiz;

    public SplashThread(Context context, BaseHandler baseHandler,
	    UserInfo userInfo) {
	super(context, baseHandler);
	this.userInfo = userInfo;
	this.loginBiz = new LoginBizImpl(this, userInfo);

    }

    private void afterLoginDemo() {
	Log.i(TAG, "afterLoginDemo.");
	if (!isThreadStop()) {
	    if (userInfo.isNotificationLogin()) {
	    }
	    if (userInfo.isAutoLogin()) {
	    }
	}
    }

    private void attachUserInfo() {
	Log.i(TAG, "attachUserInfo.");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.SplashGetUserInfoStart
		    .getMsgWhat());
	    // These values come from the "ema.garbevia.com" preferences. Username and password default to
	    // "", and savepassword and autologin default to true.
	    userInfo.setUsername(EmaApplication
		    .emaManager()
		    .getDataManager()
		    .getSharedPreferencesbyName(context, "ema.garbevia.com",
			    "username", ""));
	    userInfo.setPassword(EmaApplication
		    .emaManager()
		    .getDataManager()
		    .getSharedPreferencesbyName(context, "ema.garbevia.com",
			    "password", ""));
	    // The device ID comes from the data manager rather than from the preferences.
	    userInfo.setDeviceId(EmaApplication.emaManager().getDataManager()
		    .getDeviceIdLazy(context));
	    userInfo.setSavePassword(EmaApplication
		    .emaManager()
		    .getDataManager()
		    .getSharedPreferencesbyName(context, "ema.garbevia.com",
			    "savepassword", true));
	    userInfo.setAutoLogin(EmaApplication
		    .emaManager()
		    .getDataManager()
		    .getSharedPreferencesbyName(context, "ema.garbevia.com",
			    "autologin", true));
	    baseHandler.sendEmptyMessage(Messages.SplashGetUserInfoFinished
		    .getMsgWhat());
	}
    }

    private void isNetworkAvaliable() {
	Log.i(TAG, "isNetworkAvaliable.");
	if (!isThreadStop()) {
	    baseHandler
		    .sendEmptyMessage(Messages.NetworkCheckStart.getMsgWhat());
	    boolean isConnectionOpen = EmaApplication.emaManager()
		    .getConnectionManager().isConnectionOpen(context);
	    // Stop is set exactly when the connection is closed, so without a network the user info is
	    // never loaded and the auto-login decision is never made.
	    setThreadStop(!isConnectionOpen);
	    if (isConnectionOpen) {
		baseHandler.sendEmptyMessage(Messages.NetworkCheckSucc
			.getMsgWhat());
	    } else {
		baseHandler.sendEmptyMessage(Messages.NetworkCheckFail
			.getMsgWhat());
	    }
	}
    }

    private void isSDCardAvailable() {
	Log.i(TAG, "isSDCardAvailable.");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.SDCARDCheckStart
		    .getMsgWhat());
	    boolean isSDCardAvailable = EmaApplication.emaManager()
		    .getDataManager().isSDCardAvailable();
	    // This check only reports its result; an unavailable card does not stop the thread.
	    if (isSDCardAvailable) {
		baseHandler.sendEmptyMessage(Messages.SDCARDAvaliable
			.getMsgWhat());
	    } else {
		baseHandler.sendEmptyMessage(Messages.SDCARDUnavaliable
			.getMsgWhat());
	    }
	}
    }

    private void loginSwitcher() {
	Log.i(TAG, "loginSwitcher.");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.SplashSwitchLoginStart
		    .getMsgWhat());
	    // Auto-login stays on only if it was stored as on and both the saved username and password
	    // are non-empty. For example, autologin true with username "a" and password "" ends as
	    // false.
	    if (Boolean.valueOf(userInfo.isAutoLogin())) {
		if (!userInfo.getUsername().equals("")
			&& !userInfo.getPassword().equals("")) {
		    userInfo.setAutoLogin(true);
		} else {
		    userInfo.setAutoLogin(false);
		}
	    } else {
		userInfo.setAutoLogin(false);
	    }
	    baseHandler.sendEmptyMessage(Messages.SplashSwitchLoginFinished
		    .getMsgWhat());
	}
    }

    private void userLogin() {
	Log.i(TAG, "userLogin.");
	if (!isThreadStop()) {
	    if (userInfo.isNotificationLogin()) {
	    }
	    if (userInfo.isAutoLogin()) {
	    }
	}
    }

    /**
     * Sleeps DELAY_TIME milliseconds; any exception, including an interrupt, is ignored and
     * startup continues.
     */
    private void waitAmoment() {
	try {
	    Thread.currentThread().sleep(DELAY_TIME);
	} catch (Exception e) {

	}
    }

    @Override
    public void run() {
	baseHandler.sendEmptyMessage(Messages.SplashStart.getMsgWhat());
	waitAmoment();
	isNetworkAvaliable();
	isSDCardAvailable();
	// Must run before loginSwitcher, because the switcher reads the username, password and
	// auto-login values that this step fills in.
	attachUserInfo();
	loginSwitcher();
	userLogin();
	baseHandler.sendEmptyMessage(Messages.SplashFinished.getMsgWhat());
    }
}
