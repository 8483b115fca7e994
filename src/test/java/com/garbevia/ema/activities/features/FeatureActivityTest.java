/*
 * Drives the push-settings screen end to end under Robolectric. Each test writes the three
 * notification flags into the preferences file and starts the main activity. It dismisses the
 * dialog that activity shows on start and reaches the screen through the config menu item.
 * Switches are then flipped with synthetic touch sequences, and the tests check both the widget
 * state and the flag written back to the same preferences file. The last test also posts a
 * message-type notification to show that a cleared push flag suppresses it.
 */
package com.garbevia.ema.activities.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.component.AlertDialog;
import com.garbevia.ema.manager.DataManager;
import com.garbevia.ema.push.Notificationer;
import com.garbevia.ema.widget.switchbutton.SwitchButton;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureActivityTest {

    /**
     * Preferences file shared with the screen under test; the helpers below read and write this
     * name, so the flags they check are the ones the screen persists.
     */
    private static final String PREFS = "notification.garbevia.com";

    private Application app;

    @Before
    public void setUp() {
        // The Application returned here is used by every helper for preferences and system
        // services.
        app = Host.device();
    }

    /** Stores the push settings and opens the screen from the main page's settings menu. */
    private FeatureActivity open(boolean push, boolean sound, boolean vibrate) throws Exception {
        // Booleans go in the fourth argument of saveSharedPreferences and every other typed map
        // stays null, so only these three keys are written.
        Map<String, Boolean> settings = new HashMap<String, Boolean>();
        settings.put("SETTINGS_NOTIFICATION_ENABLED", push);
        settings.put("NOTIFICATION_SETTINGS_SOUND_ENABLED", sound);
        settings.put("NOTIFICATION_SETTINGS_VIBRATE_ENABLED", vibrate);
        DataManager.getInstance().saveSharedPreferences(app, PREFS, null, settings, null, null, null);

        // Both stubs are prepared before the main activity starts, and waitFor blocks until the
        // start-up dialog is showing, so dismiss() never meets a null dialog and the menu click
        // reaches the activity.
        Host.ema();
        Host.updateService();
        EmaActivity main = Host.start(EmaActivity.class, new Intent(app, EmaActivity.class));
        Host.waitFor(() -> AlertDialog.dialog != null && AlertDialog.dialog.isShowing());
        AlertDialog.dialog.dismiss();
        shadowOf(main).clickMenuItem(R.id.config);
        // Host.next returns the FeatureActivity that the menu click launched from main.
        return Host.next(main, FeatureActivity.class);
    }

    private SwitchButton button(FeatureActivity activity, int id) {
        return (SwitchButton) activity.findViewById(id);
    }

    private boolean stored(String key) {
        return app.getSharedPreferences(PREFS, 0).getBoolean(key, false);
    }

    /**
     * Builds one gesture from a shared down time: DOWN at fromX, an optional MOVE 50 ms later and
     * UP at 100 ms, all at half the button height. Equal coordinates make a tap; different ones
     * make a drag. Idling the main looper for a second lets whatever the touch posted there run
     * before the caller asserts.
     */
    private static void touch(SwitchButton button, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        if (fromX != toX) {
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void switchesShowTheStoredSettings() throws Exception {
        FeatureActivity activity = open(true, false, true);
        assertEquals(app.getString(R.string.feature_text), ((TextView) activity.findViewById(R.id.tv_header_text)).getText().toString());
        assertTrue(button(activity, R.id.sb_push_info_enable).isChecked());
        assertFalse(button(activity, R.id.sb_push_info_sound_enable).isChecked());
        assertTrue(button(activity, R.id.sb_push_info_Vibrate_enable).isChecked());
        // Sound stays enabled because push is on in this setup; the third test covers the opposite
        // case.
        assertTrue(button(activity, R.id.sb_push_info_sound_enable).isEnabled());
    }

    @Test
    public void tapAndDragFlipAndSaveASwitch() throws Exception {
        FeatureActivity activity = open(true, true, false);
        SwitchButton sound = button(activity, R.id.sb_push_info_sound_enable);
        // Five pixels inside the right edge; the sound switch's width also positions the vibrate
        // drag below.
        float right = sound.getWidth() - 5;
        // A tap near the right edge turns the checked sound switch off, and the flag is stored at
        // once.
        touch(sound, right, right);
        assertFalse(sound.isChecked());
        assertFalse(stored("NOTIFICATION_SETTINGS_SOUND_ENABLED"));

        SwitchButton vibrate = button(activity, R.id.sb_push_info_Vibrate_enable);
        // A 40-pixel drag ending near the right edge turns the unchecked vibrate switch on.
        touch(vibrate, right - 40, right);
        assertTrue(vibrate.isChecked());
        assertTrue(stored("NOTIFICATION_SETTINGS_VIBRATE_ENABLED"));
    }

    @Test
    public void pushOffDisablesSoundAndVibrateAndSilencesNotifications() throws Exception {
        FeatureActivity activity = open(true, true, true);
        SwitchButton push = button(activity, R.id.sb_push_info_enable);
        touch(push, push.getWidth() - 5, push.getWidth() - 5);
        assertFalse(stored("SETTINGS_NOTIFICATION_ENABLED"));
        // Clearing push disables both dependent switches.
        assertFalse(button(activity, R.id.sb_push_info_sound_enable).isEnabled());
        assertFalse(button(activity, R.id.sb_push_info_Vibrate_enable).isEnabled());

        // The sound flag was true before this tap and is still true after it, so the disabled
        // switch ignores the touch.
        touch(button(activity, R.id.sb_push_info_sound_enable), push.getWidth() - 5, push.getWidth() - 5);
        assertTrue(stored("NOTIFICATION_SETTINGS_SOUND_ENABLED"));

        // PushTest shows message type 1 posted under id 768; with push off nothing appears under
        // that id.
        NotificationerIQ iq = new NotificationerIQ();
        iq.setMsgType("1");
        iq.setTitle("消息");
        new Notificationer(app).notify(iq);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(768));
    }
}
