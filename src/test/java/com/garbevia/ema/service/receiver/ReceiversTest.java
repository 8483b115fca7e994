/*
 * Robolectric tests of the app's broadcast receivers, which act on static flags in PubConstant and
 * on the device's alarms and services. A connectivity broadcast sets CONNECTING from the network
 * state. The log alarm receiver sets NEEDPOSTREPORT and schedules its next alarm. The push alarm
 * receiver schedules its next alarm, starts the service named by NOTIFICATION_SERVICE_NAME and
 * stores the notification icon. The flags are static, so the tests set or restore them themselves.
 */
package com.garbevia.ema.service.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garbevia.ema.Host;
import com.garbevia.ema.constant.PubConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Only the state varies. The detailed state CONNECTED, TYPE_WIFI and available true are fixed,
     * so a false CONNECTING after DISCONNECTED shows that the receiver reads the state.
     */
    private static Intent connectivity(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void connectivityBroadcastsSwitchTheConnectingFlag() {
        Application app = Host.device();
        try {
            app.sendBroadcast(connectivity(NetworkInfo.State.DISCONNECTED));
            // Robolectric delivers broadcasts on the main looper, so the looper must be idled
            // before the flag is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(PubConstant.CONNECTING);
            app.sendBroadcast(connectivity(NetworkInfo.State.CONNECTED));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PubConstant.CONNECTING);
        } finally {
            // Restores the static flag even when an assertion fails, since the flag outlives this
            // test.
            PubConstant.CONNECTING = true;
        }
    }

    @Test
    public void logAlarmReArmsItselfAndAllowsTheNextReport() {
        Application app = Host.device();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cleared first, so that true afterwards proves the receiver set it.
        PubConstant.NEEDPOSTREPORT = false;
        new LogAlarmBroadcastReceiver().onReceive(app, new Intent(app, LogAlarmBroadcastReceiver.class)
                .putExtra("LogBoot_Bump", true));
        assertTrue(PubConstant.NEEDPOSTREPORT);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void pushAlarmReArmsItselfAndStartsThePushService() throws Exception {
        Application app = Host.device();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        new XmppAlarmBroadcastReceiver().onReceive(app, new Intent(app, XmppAlarmBroadcastReceiver.class)
                .putExtra("ServiceBoot_Bump", true));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Each getNextStartedService call takes one intent off the queue, so polling skips other
        // services until the push service's action appears.
        Host.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            return started != null && PubConstant.NOTIFICATION_SERVICE_NAME.equals(started.getAction());
        });
        assertEquals(com.garbevia.ema.R.drawable.ic_stat_notify, app.getSharedPreferences("notification.garbevia.com", 0)
                .getInt("NOTIFICATION_ICON", 0));
    }
}
