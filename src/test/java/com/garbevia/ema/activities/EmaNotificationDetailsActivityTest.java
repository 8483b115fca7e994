/*
 * Tests the notification detail screen. Each test starts it with a notification parcelable under
 * one of two PubConstant keys. Its text field must show the object's toString. Its button must
 * either open the notification's URI with ACTION_VIEW and finish, or, when the URI is not usable,
 * start the activity whose package and class are stored in shared preferences. The notification
 * helper builds one notification with fixed fields and a chosen URI.
 */
package com.garbevia.ema.activities;

import static com.garbevia.ema.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.manager.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmaNotificationDetailsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    /**
     * It takes any Parcelable so that the single and the batched notification types both go
     * through one helper, under whichever key the test picks.
     */
    private EmaNotificationDetailsActivity details(String key, android.os.Parcelable notification) {
        return Host.start(EmaNotificationDetailsActivity.class,
                new Intent(app, EmaNotificationDetailsActivity.class).putExtra(key, notification));
    }

    private static NotificationerIQ notification(String uri) {
        NotificationerIQ iq = new NotificationerIQ();
        iq.setId("n5");
        iq.setMsgType("1");
        iq.setTitle("公告");
        iq.setUri(uri);
        return iq;
    }

    @Test
    public void buttonOpensTheNotificationsUri() {
        NotificationerIQ iq = notification("http://oa.example/oa/board.jsp");
        EmaNotificationDetailsActivity activity = details(PubConstant.NOTIFICATION_PARCELABLE, iq);
        // The field is compared with toString, so the check does not depend on how the individual
        // fields are formatted.
        assertEquals(iq.toString(), ((EditText) activity.findViewById(R.id.notification)).getText().toString());

        click(activity.findViewById(R.id.button));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://oa.example/oa/board.jsp", opened.getDataString());
        // Opening the URI must also finish the detail screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAUriTheButtonOpensTheStoredCallbackActivity() {
        Map<String, String> callback = new HashMap<String, String>();
        // The package and class names are saved before the screen starts, because the test expects
        // the button to fall back to this stored target.
        callback.put("NOTIFICATION_CALLBACK_ACTIVITY_PACKAGE_NAME", app.getPackageName());
        callback.put("NOTIFICATION_CALLBACK_ACTIVITY_CLASS_NAME", EmaActivity.class.getName());
        DataManager.getInstance().saveSharedPreferences(app, "notification.garbevia.com", callback, null, null, null, null);

        // An ftp URI is not opened with ACTION_VIEW here; the button must go to the stored
        // EmaActivity instead.
        EmaNotificationDetailsActivity activity = details(PubConstant.NOTIFICATION_PARCELABLE, notification("ftp://elsewhere"));
        click(activity.findViewById(R.id.button));
        assertEquals(EmaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LatencyNotificationerIQ batch = new LatencyNotificationerIQ();
        // A batch holding one notification with a null URI must take the same fallback and show
        // its own toString.
        batch.addNotificationerIQ(notification(null));
        EmaNotificationDetailsActivity latency = details(PubConstant.LATENCY_NOTIFICATION_PARCELABLE, batch);
        assertEquals(batch.toString(), ((EditText) latency.findViewById(R.id.notification)).getText().toString());
        click(latency.findViewById(R.id.button));
        assertEquals(EmaActivity.class.getName(), shadowOf(latency).getNextStartedActivity().getComponent().getClassName());
    }
}
