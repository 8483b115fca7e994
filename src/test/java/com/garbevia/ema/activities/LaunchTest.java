/*
 * Starts the app the way the launcher would: it resolves the package's launch intent, checks that
 * it targets SplashActivity, and follows the splash into LoginActivity. The tests cover the
 * visible login form, the no-network dialog whose positive button ends the app, and the toasts for
 * an empty account or password. Toasts and dialogs are read through the Host helpers after waiting
 * for them.
 */
package com.garbevia.ema.activities;

import static com.garbevia.ema.Host.click;
import static com.garbevia.ema.Host.dialogText;
import static com.garbevia.ema.Host.toast;
import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.component.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is resolved from the package, so this also checks that SplashActivity
        // is the declared entry point.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Host.start(SplashActivity.class, launcher);
    }

    @Test
    public void launchOpensTheLoginForm() throws Exception {
        // Host.next yields the activity that the splash starts, which must be LoginActivity.
        LoginActivity login = Host.next(launch(), LoginActivity.class);
        assertTrue(login.findViewById(R.id.server_addr_edittext).isShown());
        assertTrue(login.findViewById(R.id.login_acct_edittext).isShown());
        assertTrue(login.findViewById(R.id.login_pwd_edittext).isShown());
        assertTrue(login.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void noNetworkShowsTheDialogWhoseButtonExits() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the splash starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        // The dialog is shown asynchronously, so the test waits for it before reading its text.
        waitFor(() -> AlertDialog.dialog != null && AlertDialog.dialog.isShowing());
        assertEquals(app.getString(R.string.splash_network_set_message), dialogText());

        // The positive button must finish the splash and leave isHomeStop set on the application.
        click(AlertDialog.dialog.findViewById(R.id.dialog_positive_button));
        assertTrue(splash.isFinishing());
        assertTrue(((com.garbevia.ema.EmaApplication) app).isHomeStop());
    }

    private LoginActivity loginWith(String account, String password) throws Exception {
        LoginActivity login = Host.next(launch(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_acct_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd_edittext)).setText(password);
        // Both fields are filled before the click, so the login check sees the typed values.
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() throws Exception {
        // An empty account must be refused with its own toast.
        loginWith("", "secret");
        waitFor(() -> app.getString(R.string.login_fail_no_username).equals(toast()));

        // Each loginWith starts again from the splash, so the second case begins with a fresh
        // form. After the refusal, the password field must stay enabled for another try.
        LoginActivity login = loginWith("zhangsan", "");
        waitFor(() -> app.getString(R.string.login_fail_no_password).equals(toast()));
        assertTrue(login.findViewById(R.id.login_pwd_edittext).isEnabled());
    }
}
