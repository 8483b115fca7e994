/*
 * Robolectric tests for PreferenceSettingActivity and the app behavior its settings drive: the
 * animation summary, the launcher shortcut broadcasts, the shortcut resolving to the splash
 * screen, auto login with a stored account, and the TimePreference dialog. Preferences are written
 * before open() so the activity reads them on creation. openDialog clicks the list row that holds
 * the preference and returns the latest dialog.
 */
package com.garbevia.ema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.TimePicker;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.activities.SplashActivity;
import com.garbevia.ema.comp.TimePreference;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceSettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    private PreferenceSettingActivity open() {
        // setup() runs through resume, so the preference screen and its list view exist.
        return Robolectric.buildActivity(PreferenceSettingActivity.class).setup().get();
    }

    @Test
    public void summaryNamesTheChosenAnimation() {
        // The choice is stored as a string value, and the summary must show that choice's name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("animation_type", "2").commit();
        PreferenceSettingActivity settings = open();
        assertEquals("左右推入", settings.getPreferenceScreen().findPreference("animation_type").getSummary().toString());
    }

    @Test
    public void shortcutSettingAddsAndRemovesTheShortcut() {
        PreferenceSettingActivity settings = open();
        CheckBoxPreference shortcut = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("shortcut_setting");
        // Checking and then unchecking sends one broadcast each, so the last two broadcasts are
        // install and then uninstall.
        shortcut.setChecked(true);
        shortcut.setChecked(false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Indexing from the end ignores any broadcasts sent earlier during setup.
        Intent install = sent.get(sent.size() - 2);
        Intent uninstall = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(app.getString(R.string.app_name_shortcut), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
        assertEquals(app.getString(R.string.app_name_shortcut), uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent installed = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // filterEquals ignores extras and compares action, data, type, component and categories,
        // so the uninstall names the same target as the install.
        assertTrue(installed.filterEquals(uninstall.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
    }

    @Test
    public void shortcutKeptByTheLauncherOpensTheSplash() throws Exception {
        PreferenceSettingActivity settings = open();
        ((CheckBoxPreference) settings.getPreferenceScreen().findPreference("shortcut_setting")).setChecked(true);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // A round trip through toUri and parseUri stands for the launcher storing the shortcut;
        // resolving it must reach an alias whose target is SplashActivity.
        Intent kept = Intent.parseUri(shortcut.toUri(0), 0);
        ActivityInfo alias = app.getPackageManager().resolveActivity(kept, 0).activityInfo;
        assertEquals(SplashActivity.class.getName(), alias.targetActivity);

        settings.startActivity(kept);
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The splash screen started from the shortcut must go on to LoginActivity.
        Host.next(Host.start(SplashActivity.class, started), LoginActivity.class);
    }

    @Test
    public void autoLoginLogsInWithTheStoredAccount() throws Exception {
        // Auto login needs both the flag in the default preferences and the account in the named
        // preferences file.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autologin_setting", true).commit();
        app.getSharedPreferences("ema.garbevia.com", 0).edit().putString("staff_id", "zhangsan").putString("pwd", "zs123456")
                .putString("server", Host.emaAddress()).commit();
        // The server and the update service are ready before LoginActivity starts, because auto
        // login happens at launch with no button press.
        Host.ema();
        Host.updateService();
        LoginActivity login = Host.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        Host.next(login, EmaActivity.class);
    }

    @Test
    public void timePreferenceShowsAndKeepsTheTime() {
        // The stored "7:5" is unpadded; the summary pads it to "07:05".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notify_time", "7:5").commit();
        PreferenceSettingActivity settings = open();
        TimePreference time = (TimePreference) settings.getPreferenceScreen().findPreference("notify_time");
        assertEquals("07:05", time.getSummary().toString());

        android.app.AlertDialog dialog = openDialog(settings, time);
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.preference_timepicker);
        assertEquals(7, (int) picker.getCurrentHour());
        assertEquals(5, (int) picker.getCurrentMinute());

        picker.setCurrentHour(21);
        picker.setCurrentMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's posted work finish before the stored value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:30", PreferenceManager.getDefaultSharedPreferences(app).getString("notify_time", null));
        assertEquals("21:30", time.getSummary().toString());
        assertTrue(!dialog.isShowing());

        // a time preference with no default and nothing stored opens at 00:00
        TimePreference reminder = new TimePreference(settings, null);
        reminder.setKey("reminder_time");
        settings.getPreferenceScreen().addPreference(reminder);
        // Idling lets the list adapter pick up the added preference before openDialog searches it.
        shadowOf(Looper.getMainLooper()).idle();
        picker = (TimePicker) openDialog(settings, reminder).findViewById(R.id.preference_timepicker);
        assertEquals(0, (int) picker.getCurrentHour());
        assertEquals(0, (int) picker.getCurrentMinute());
    }

    /** Clicks the preference in the settings list, as a user does, and returns its dialog. */
    private static android.app.AlertDialog openDialog(PreferenceSettingActivity settings, TimePreference preference) {
        ListAdapter items = settings.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Rows are matched by identity; if none matches, nothing is clicked and whatever
            // dialog was latest is returned.
            if (items.getItem(i) == preference) {
                // The view is null, and the position doubles as the row id.
                settings.getListView().performItemClick(null, i, i);
            }
        }
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }
}
