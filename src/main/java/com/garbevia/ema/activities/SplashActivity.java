/*
 * Starts the app. init creates a UserInfo, marks it as a notification login when notification data
 * came in, and runs a SplashThread with it on the application executor; initBundle must run before
 * init so that notificationIQ is already set. splashFinish then opens the main page for auto or
 * notification logins and the login page otherwise, passing the user and notification data under
 * the same extra keys. networkUnavailable shows a one-button dialog instead, and the back key
 * finishes the screen and exits the application.
 */
package com.garbevia.ema.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garbevia.ema.BaseActivity;
import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.component.AlertDialog;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.thread.SplashThread;

import unnamed.SplashExitClickListener;
import unnamed.SplashHandler;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    // User Object
    public UserInfo userInfo;
    private final BaseHandler handler = new SplashHandler(this, this);
    // Splash Thread
    private SplashThread splashThread;
    private NotificationerIQ notificationIQ;

    // Splash finish
    public final void splashFinish() {
        Log.i(TAG, "Splash Finish.");
        // Navigation is skipped entirely once the thread has been stopped.
        if (!splashThread.isThreadStop()) {
            // Auto login, or arriving from a notification, skips the login form.
            if (userInfo.isAutoLogin() || userInfo.isNotificationLogin()) {
                toMainPage();
            } else {
                toLoginPage();
            }
        }
    }

    // Network is not available.
    public final void networkUnavailable() {
        Log.w(TAG, "Network is unavailable.");

        // Single-button dialog; SplashExitClickListener handles the only choice.
        AlertDialog.showSimpleAlertDialog(SplashActivity.this,
                R.drawable.ic_launcher,
                getString(R.string.splash_network_unavailable),
                getString(R.string.splash_network_set_message),
                getString(R.string.login_exit_ok),
                new SplashExitClickListener(this));
    }

    // intent to Login Activity
    private void toLoginPage() {
        Log.i(TAG, "Intent to Login Avtivity.");
        final Intent intent = new Intent(SplashActivity.this,
                LoginActivity.class);
        final Bundle bundle = new Bundle();
        // Same keys that LoginActivity reads in its initBundle, so that screen gets the user and
        // notification data unchanged.
        bundle.putSerializable("USERINFO", userInfo);
        bundle.putParcelable(PubConstant.NOTIFICATION_PARCELABLE,
                notificationIQ);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // if Auto Login Checked intent to Main Home Activity
    private void toMainPage() {
        Log.i(TAG, "Intent to Main Home Activity.");
        final Intent intent = new Intent(SplashActivity.this,
                EmaActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("USERINFO", userInfo);
        bundle.putParcelable(PubConstant.NOTIFICATION_PARCELABLE,
                notificationIQ);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void buildHeader() {
    }

    @Override
    public void buildMainUI() {
    }

    @Override
    public void init() {
        userInfo = new UserInfo();

        // notificationIQ is set only by initBundle from saved state; when it is null, this is an
        // ordinary start.
        if (notificationIQ != null) {
            userInfo.setNotificationLogin(true);
        } else {
            userInfo.setNotificationLogin(false);
        }
        splashThread = new SplashThread(this, handler, userInfo);
        // The thread runs on the shared application executor and reports through handler.
        EmaApplication.getExecutorService().execute(splashThread);
    }

    @Override
    public void initBundle() {
    }

    @Override
    public void initBundle(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            notificationIQ = savedInstanceState
                    .getParcelable(PubConstant.NOTIFICATION_PARCELABLE);
        }
    }

    @Override
    public void initContentView(final Bundle savedInstanceState) {
        setContentView(R.layout.splash);
    }

    @Override
    public void onClick(final View v, final int id) {
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes this screen and then calls the application's exit; returning true stops the
            // default back handling.
            finish();
            ((EmaApplication) getApplication()).exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
