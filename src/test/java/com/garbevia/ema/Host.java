/*
 * Shared helpers for the Robolectric tests: they prepare the simulated device, start the EMA and
 * push server stubs once per run and keep them in static fields, and drive the app as a user
 * would. waitFor is the core loop; it idles the main looper while polling a condition, so work
 * posted by background threads gets run. next, logIn and the test classes build on that loop.
 * logIn starts the EMA stub and binds the update service before it submits the login form.
 */
package com.garbevia.ema;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.service.UpdateService;
import com.garbevia.stubs.EmaServerStub;
import com.garbevia.stubs.XmppServerStub;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in the tests: the device state Android gives an installed app, the EMA server
 * stand-in, and waiting for the app's background threads.
 */
public final class Host {

    /** The stand-in's port for the EMA server; surefire points ema.hostaddress at it. */
    public static final int EMA_PORT = 18081;

    /**
     * These are static so the servers last across tests in one JVM; the synchronized accessors
     * guard them.
     */
    private static EmaServerStub ema;
    private static XmppServerStub xmpp;

    private Host() {
    }

    /** The EMA, update and crash-log server stand-in, started once for the test run. */
    public static synchronized EmaServerStub ema() throws Exception {
        // The stub is started lazily, and later calls reuse it.
        if (ema == null) {
            ema = EmaServerStub.fromCheckout();
            ema.listen(EMA_PORT);
            ema.listen(80);
            ema.listen(8088);
        }
        return ema;
    }

    /** Stops the EMA stand-in; the next ema() starts it again. */
    public static synchronized void stopEma() {
        if (ema != null) {
            ema.stop();
            // Clearing the field makes the next ema() build a fresh stub, which holds none of the
            // old stub's state.
            ema = null;
        }
    }

    /** The push server stand-in, started once for the test run on the port surefire gives ema.xmpp.port. */
    public static synchronized XmppServerStub xmpp() throws Exception {
        if (xmpp == null) {
            xmpp = new XmppServerStub("ema-push");
            xmpp.listen(Integer.getInteger("ema.xmpp.port"));
        }
        return xmpp;
    }

    /** The address to type into the login form. */
    public static String emaAddress() {
        return "127.0.0.1:" + EMA_PORT;
    }

    /** A device with an SD card and the install-time permission to read the phone state. */
    public static Application device() {
        // Clearing the shared AlertDialog.dialog keeps dialogText from seeing a dialog left behind
        // by an earlier test.
        com.garbevia.ema.component.AlertDialog.dialog = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permission is granted on the shadow application, so permission checks pass without
        // any runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after fifteen seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 15000);
    }

    /** Runs the main looper until the condition holds; fails after the given milliseconds. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline uses wall-clock time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper is idled before each check, so a condition met by work already posted
            // passes at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Failure comes only after a false check made past the deadline, so the condition is
            // always checked at least once, even with millis set to 0.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads make progress between polls.
            Thread.sleep(10);
        }
    }

    /** The next activity the given one starts, as Android would create it from the intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array is used because the lambda cannot assign a local; it keeps the
        // intent that the successful poll found.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is saved on the same poll
        // that finds it.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The intent's text is the failure message, so a wrong target shows what was actually
        // started.
        assertTrue(started[0].toString(), started[0].getComponent().getClassName().equals(type.getName()));
        // setup() runs create through resume, so the returned activity is live and visible.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Hands the binder of a real UpdateService to bindService, as Android does. */
    public static UpdateService updateService() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
        // The real service's binder is registered for its component, so the app's bindService call
        // receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class), service.onBind(intent));
        return service;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The text of the latest RichToast, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // No toast at all, or a toast without a view, gives null; otherwise the view must contain
        // R.id.text.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The message of the shared AlertDialog, when it shows. */
    public static String dialogText() {
        // The test fails if the shared dialog was never created or is not showing.
        assertNotNull(com.garbevia.ema.component.AlertDialog.dialog);
        assertTrue(com.garbevia.ema.component.AlertDialog.dialog.isShowing());
        return ((TextView) com.garbevia.ema.component.AlertDialog.dialog.findViewById(R.id.dialog_content_info))
                .getText().toString();
    }

    public static void click(View view) {
        // performClick is true only when a click listener ran, so clicking a view that has none
        // fails the test.
        assertTrue(view.performClick());
    }

    /** Fills the login form as a user does and presses the login button. */
    public static LoginActivity typeLogin(String server, String account, String password) {
        // Each call starts a fresh LoginActivity.
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.server_addr_edittext)).setText(server);
        ((EditText) login.findViewById(R.id.login_acct_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd_edittext)).setText(password);
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    /** Logs in on the EMA stand-in and returns the main page the login opens. */
    public static EmaActivity logIn(String account, String password) throws Exception {
        ema();
        updateService();
        // next waits until the login starts EmaActivity, then builds it from that intent.
        return next(typeLogin(emaAddress(), account, password), EmaActivity.class);
    }
}
