/*
 * Tests the main screen's options menu, its back-key exit dialog and the page transition it takes
 * from preferences. Each test first prepares the app through Host, then starts EmaActivity and
 * dismisses the dialog that appears on start-up. Started activities are read from the shadow's
 * queue of next-started intents. Dialogs are read through the static AlertDialog.dialog, so each
 * check sees only the most recent dialog.
 */
package com.garbevia.ema.activities;

import static com.garbevia.ema.Host.click;
import static com.garbevia.ema.Host.dialogText;
import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.features.FeatureActivity;
import com.garbevia.ema.component.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmaActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Host.device() supplies the Application that every intent and string lookup below is
        // built from.
        app = Host.device();
    }

    /** The main page after its start-up update check has offered the stand-in's newer version. */
    private EmaActivity mainPage() throws Exception {
        // These Host set-up calls run before the activity starts, so whatever its start-up reaches
        // is already in place.
        Host.ema();
        Host.updateService();
        EmaActivity main = Host.start(EmaActivity.class, new Intent(app, EmaActivity.class));
        // The dialog shows up asynchronously, so the test polls for it. Dismissing it frees the
        // page for menu clicks and keeps its text from being read as a later dialog's.
        waitFor(() -> AlertDialog.dialog != null && AlertDialog.dialog.isShowing());
        AlertDialog.dialog.dismiss();
        return main;
    }

    @Test
    public void optionsMenuSharesConfiguresHelpsAndReturnsToLogin() throws Exception {
        EmaActivity main = mainPage();

        // getNextStartedActivity removes the intent it returns, so each menu check reads only the
        // intent started by its own click, in this order.
        shadowOf(main).clickMenuItem(R.id.share);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith(app.getString(R.string.sms_share_msg) + "http://"));

        shadowOf(main).clickMenuItem(R.id.config);
        assertEquals(FeatureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.about);
        // About starts no activity; it only shows a dialog whose text dialogText reads.
        assertEquals(app.getString(R.string.help_info_info), dialogText());

        shadowOf(main).clickMenuItem(R.id.quit);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        EmaActivity main = mainPage();
        // Down and up are both sent, as a real key press would deliver them. The exit dialog must
        // appear while the activity is not yet finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.exit_content), dialogText());
        assertFalse(main.isFinishing());

        // The negative button must close the dialog and leave the page running.
        click(AlertDialog.dialog.findViewById(R.id.dialog_negative_button));
        assertTrue(!main.isFinishing() && !AlertDialog.dialog.isShowing());

        // exiting finishes the screens that the menu opened too
        shadowOf(main).clickMenuItem(R.id.config);
        // Host.next yields the started settings screen as an activity instance, so the later exit
        // can be checked against it.
        FeatureActivity settings = Host.next(main, FeatureActivity.class);
        shadowOf(main).clickMenuItem(R.id.quit);
        LoginActivity login = Host.next(main, LoginActivity.class);
        // Only ACTION_DOWN is sent here, yet the positive button is clicked next, so the test
        // relies on the dialog appearing on key down.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(AlertDialog.dialog.findViewById(R.id.dialog_positive_button));
        assertTrue(main.isFinishing() && settings.isFinishing() && login.isFinishing());
        // The cast only holds if Host.device() returns the app's EmaApplication; isHomeStop must
        // report that the exit happened.
        assertTrue(((EmaApplication) app).isHomeStop());
    }

    @Test
    public void animationPreferenceSetsTheTransition() throws Exception {
        // commit writes synchronously, so both preferences are stored before mainPage starts the
        // activity. Animation type "2" is expected to pick the push-left pair.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isanimation", true).putString("animation_type", "2").commit();
        EmaActivity main = mainPage();
        assertEquals(R.anim.push_left_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_left_out, shadowOf(main).getPendingTransitionExitAnimationResourceId());
    }
}
