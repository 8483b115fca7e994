/*
 * Presents the login form and runs a LoginThread on the application executor with the credentials
 * it collects. initBundle supplies the UserInfo, either from saved state or newly created, and
 * must run before buildMainUI. buildMainUI fills the form from private preferences and, when auto
 * login is enabled, starts the thread at once. loginFinished, loginFailure, usernameEmpty and
 * passwordEmpty each report an outcome and make the form editable again; success closes this
 * screen and opens EmaActivity with the user and notification data. Both the cancel button and the
 * back key lead to an exit confirmation dialog.
 */
package com.garbevia.ema.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.garbevia.ema.BaseActivity;
import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.PreferenceSettingActivity;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.component.AlertDialog;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.thread.LoginThread;

import unnamed.DismissDialogClickListener;
import unnamed.LoginDismissListener;
import unnamed.LoginExitListener;
import unnamed.LoginHandler;

public class LoginActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    private final static String TAG = "LoginActivity";
    /**
     * UserInfo Object
     */
    private UserInfo userInfo = null;
    /**
     * Notification data taken from saved state in initBundle and handed on to EmaActivity without
     * being read here; it may be null.
     */
    private NotificationerIQ notificationIQ;
    /**
     * handler receive message
     */
    private final BaseHandler handler = new LoginHandler(this, this);
    /**
     * Login Account
     */
    private EditText loginAcctEditText;
    /**
     * Login Password
     */
    private EditText loginPwdEditText;
    /**
     * Server Address
     */
    private EditText loginServerAddrText;
    /**
     * Save Password
     */
    private CheckBox loginSavepwdCheckBox;
    /**
     * Login Button
     */
    protected Button loginBtn;
    /**
     * Cancel Button
     */
    protected Button cancelBtn;

    /**
     * Login Thread.
     */
    private LoginThread loginThread;

    /**
     * Login used to finished.
     */
    public final void loginFinished() {
        Log.i(TAG, "Login Successfully.");
        // The form is made editable first, so it is usable again even when the thread has been
        // stopped and no navigation follows.
        setLoginViewEditable(true);
        // Only a thread that is still running leads on; loginThread is the latest one started,
        // whether by the button or by auto login.
        if (!loginThread.isThreadStop()) {
            // This screen is finished as it hands over, so pressing back from the main page does
            // not return to the login form.
            finish();
            toMainPage();
        }
    }

    /**
     * Login failed.
     */
    public final void loginFailure() {
        Log.w(TAG, "Login Failure.");
        // Shows a long toast with the launcher icon, then returns focus to the account field so
        // the user can try again.
        RichToast.richToastShow(LoginActivity.this,
                R.drawable.ic_launcher,
                R.string.login_fail_connection_message,
                Toast.LENGTH_LONG);
        setLoginViewEditable(true);
        loginAcctEditText.setFocusable(true);
        loginAcctEditText.requestFocus();
    }

    /**
     * username is empty
     */
    public final void usernameEmpty() {
        Log.w(TAG, "Login User Name is Empty.");
        RichToast.richToastShow(LoginActivity.this,
                R.drawable.ic_launcher,
                R.string.login_fail_no_username,
                Toast.LENGTH_LONG);
        setLoginViewEditable(true);
        // Shakes the empty account field and moves focus to it, so the user sees which input is
        // missing.
        final Animation shake = AnimationUtils.loadAnimation(
                LoginActivity.this, R.anim.shake);
        loginAcctEditText.startAnimation(shake);
        loginAcctEditText.requestFocus();
        loginAcctEditText.setFocusable(true);
    }

    /**
     * password is empty
     */
    public final void passwordEmpty() {
        Log.w(TAG, "Login Password is Empty.");
        RichToast.richToastShow(LoginActivity.this,
                R.drawable.ic_launcher,
                R.string.login_fail_no_password,
                Toast.LENGTH_LONG);
        setLoginViewEditable(true);
        final Animation shake = AnimationUtils.loadAnimation(
                LoginActivity.this, R.anim.shake);
        // Same feedback as usernameEmpty, applied to the password field.
        loginPwdEditText.startAnimation(shake);
        loginPwdEditText.requestFocus();
        loginPwdEditText.setFocusable(true);
    }

    /**
     * Set Login View is editable.
     * 
     * @param editable
     */
    public final void setLoginViewEditable(final boolean editable) {
        // Only these four views are switched; the server address field and the cancel button keep
        // their state.
        loginAcctEditText.setEnabled(editable);
        loginPwdEditText.setEnabled(editable);
        loginBtn.setClickable(editable);
        loginSavepwdCheckBox.setClickable(editable);
    }

    /**
     * to Main Activity
     */
    private void toMainPage() {
        Log.i(TAG, "toMainPage.");
        // The extras use the same keys this activity reads in initBundle: USERINFO and
        // PubConstant.NOTIFICATION_PARCELABLE.
        final Intent intent = new Intent(LoginActivity.this,
                EmaActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("USERINFO", userInfo);
        bundle.putParcelable(PubConstant.NOTIFICATION_PARCELABLE,
                notificationIQ);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Hide the soft input method.
     */
    private void toggleIMM(final View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given view.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void buildHeader() {
    }

    @Override
    public void buildMainUI() {
        loginAcctEditText = (EditText) findViewById(R.id.login_acct_edittext);
        loginPwdEditText = (EditText) findViewById(R.id.login_pwd_edittext);
        loginServerAddrText = (EditText) findViewById(R.id.server_addr_edittext);
        loginSavepwdCheckBox = (CheckBox) findViewById(R.id.login_savepwd_checkBox);
        loginBtn = (Button) findViewById(R.id.login_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);

        // Add Button Click Listener
        loginBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Add CheckBox Listener
        loginSavepwdCheckBox.setOnCheckedChangeListener(this);

        // read login data
        final SharedPreferences sharedPreferences = getContext()
                .getSharedPreferences("ema.garbevia.com",
                        Context.MODE_PRIVATE);
        // Saved values come from the private preferences file; a missing key gives an empty
        // string, so that field starts blank.
        final String username = sharedPreferences.getString("staff_id",
                "");
        final String passwd = sharedPreferences.getString("pwd",
                "");
        final String server_addr = sharedPreferences.getString(
                "server", "");

        loginServerAddrText.setText(server_addr);
        loginAcctEditText.setText(username);
        loginPwdEditText.setText(passwd);
        // The save-password box is always checked on entry, whatever was saved.
        loginSavepwdCheckBox.setChecked(true);

        // With auto login on, the prefilled values are copied into userInfo just as the login
        // button does, and the thread starts without user action. userInfo must already be set by
        // initBundle.
        if (PreferenceSettingActivity.autoLoginEnable(this)) {
            userInfo.setUsername(loginAcctEditText.getText().toString()
                    .trim());
            userInfo.setPassword(loginPwdEditText.getText().toString().trim());
            userInfo.setServerAddr(loginServerAddrText.getText().toString()
                    .trim());
            userInfo.setSavePassword(loginSavepwdCheckBox.isChecked());
            loginThread = new LoginThread(LoginActivity.this, handler, userInfo);
            EmaApplication.getExecutorService().execute(loginThread);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void initBundle() {
    }

    @Override
    public void initBundle(final Bundle savedInstanceState) {
        // With saved state, both the user and the notification data come from it. Otherwise a
        // fresh UserInfo is created and notificationIQ stays null.
        if (savedInstanceState != null) {
            userInfo = (UserInfo) savedInstanceState.getSerializable("USERINFO");
            notificationIQ = savedInstanceState
                    .getParcelable(PubConstant.NOTIFICATION_PARCELABLE);
        } else {
            userInfo = new UserInfo();
        }
    }

    @Override
    public void initContentView(final Bundle savedInstanceState) {
        setContentView(R.layout.login_activity);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        if (buttonView.getId() == R.id.login_savepwd_checkBox && isChecked) {
            loginSavepwdCheckBox.setChecked(true);
        }
    }

    @Override
    public void onClick(final View v, final int id) {
        if (id == R.id.login_btn) {
            // Values are trimmed, so leading and trailing spaces never reach the login thread.
            userInfo.setUsername(loginAcctEditText.getText().toString()
                    .trim());
            userInfo.setPassword(loginPwdEditText.getText().toString().trim());
            userInfo.setServerAddr(loginServerAddrText.getText().toString()
                    .trim());
            userInfo.setSavePassword(loginSavepwdCheckBox.isChecked());
            // Hides the soft keyboard before the login runs, using the clicked button's window.
            toggleIMM(v);
            // new login thread.
            loginThread = new LoginThread(LoginActivity.this, handler, userInfo);
            EmaApplication.getExecutorService().execute(loginThread);
        } else if (id == R.id.cancel_btn) {
            // Exit confirmation: LoginExitListener handles the confirm button and
            // LoginDismissListener handles the cancel button.
            AlertDialog.showSimpleAlertDialog(LoginActivity.this,
                    R.drawable.ic_dialog_exit,
                    getString(R.string.login_exit_title),
                    getString(R.string.login_exit_message),
                    getString(R.string.login_exit_ok),
                    new LoginExitListener(this),
                    getString(R.string.login_exit_cancel),
                    new LoginDismissListener(this));
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Shows the same dialog as the cancel button, but with DismissDialogClickListener on
            // its cancel button.
            AlertDialog.showSimpleAlertDialog(LoginActivity.this,
                    R.drawable.ic_dialog_exit,
                    getString(R.string.login_exit_title),
                    getString(R.string.login_exit_message),
                    getString(R.string.login_exit_ok),
                    new LoginExitListener(this),
                    getString(R.string.login_exit_cancel),
                    new DismissDialogClickListener(this));
            // the dialog decides whether to leave
            return true;
        }

        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
