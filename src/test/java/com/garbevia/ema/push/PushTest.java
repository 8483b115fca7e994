/*
 * Runs the XMPP push path against an in-process XMPP stub and the EMA stub. The main page is
 * started to capture the intent it sends to the push service. The service is created from that
 * intent as Android would, and the tests wait for a login on the stub before sending
 * notifications. They then check registration flags in the preferences file, the notification
 * posted per message type, the database rows and the intent each notification carries. Because the
 * service works on other threads, every check goes through waitFor.
 */
package com.garbevia.ema.push;

import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.Host;
import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.activities.SplashActivity;
import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.manager.DataManager;
import com.garbevia.ema.manager.XmppManager;
import com.garbevia.ema.service.NotificationerService;
import com.garbevia.stubs.XmppServerStub;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String PREFS = "notification.garbevia.com";

    private Application app;
    private XmppServerStub server;
    private NotificationManager notifications;
    private ServiceController<NotificationerService> service;
    /**
     * Login count at setUp; loggedIn waits for it to grow, so logins from earlier tests cannot
     * satisfy the wait.
     */
    private int logins;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        server = Host.xmpp();
        Host.ema();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        logins = server.logins.size();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Destroying the created service closes its connection before the next test starts.
            service.destroy();
        }
    }

    private String account() {
        // The account is read through DataManager because string preferences are stored encoded;
        // the boolean flags below are read directly.
        return DataManager.getInstance().getSharedPreferencesbyName(app, PREFS, "NOTIFICATION_XMPP_USERNAME", "");
    }

    private boolean flag(String key) {
        return app.getSharedPreferences(PREFS, 0).getBoolean(key, false);
    }

    private void setFlag(String key, boolean value) {
        // Booleans go in the fourth argument, and the service reads these flags as each
        // notification arrives.
        DataManager.getInstance().saveSharedPreferences(app, PREFS, null, Collections.singletonMap(key, value), null, null, null);
    }

    /** Opens the main page and returns the intent with which it starts the push service. */
    private Intent pushIntent() throws Exception {
        Host.updateService();
        Host.start(EmaActivity.class, new Intent(app, EmaActivity.class));
        final Intent[] started = new Intent[1];
        // The started-service queue may hold other intents, which are skipped until one carries
        // the push service action.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && PubConstant.NOTIFICATION_SERVICE_NAME.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The host's part: creates the service the intent names, as Android does. */
    private void create(Intent intent) {
        // Resolving through the package manager shows that the action is registered for
        // NotificationerService.
        assertEquals(NotificationerService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        service = Robolectric.buildService(NotificationerService.class, intent).create();
    }

    /** Starts the push service as the main page does, for an account the server does not have yet. */
    private void startPush() throws Exception {
        Intent intent = pushIntent();
        // Removing the account forces the service to register it before logging in.
        server.accounts.remove(account());
        create(intent);
        loggedIn();
    }

    /** Waits until the service has logged in once more. */
    private void loggedIn() throws InterruptedException {
        waitFor(() -> server.logins.size() > logins);
    }

    /**
     * LinkedHashMap keeps the field order for the stub's XML, and the message text is derived from
     * the title so both can be checked.
     */
    private static Map<String, String> entry(String id, String msgType, String title, String time) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("id", id);
        fields.put("msgtype", msgType);
        fields.put("title", title);
        fields.put("message", title + "的内容");
        fields.put("uri", "http://oa.example/oa/msg.jsp?id=" + id);
        fields.put("time", time);
        return fields;
    }

    private Notification posted(int id) throws InterruptedException {
        waitFor(() -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    private static NotificationerIQ carried(Notification notification) {
        // The notification's content intent carries the parsed notification as a parcelable extra.
        return shadowOf(notification.contentIntent).getSavedIntent().getParcelableExtra(PubConstant.NOTIFICATION_PARCELABLE);
    }

    private int stored(String msgType) {
        // Counts stored rows of one message type, so tests compare the count before and after a
        // send.
        return EmaApplication.getDBHelper().queryNotificationerIQbyType(null, msgType).size();
    }

    @Test
    public void serviceRegistersLogsInGroupsAndPostsNotifications() throws Exception {
        int groups = server.groups.size();
        startPush();
        // The groupable flag clears after the group request reaches the stub, and that request
        // carries the app name with the suffix _4.
        waitFor(() -> server.groups.size() > groups && !flag("NOTIFICATION_IS_GROUPABLE"));
        assertTrue(flag("NOTIFICATION_IS_REGISTED"));
        assertEquals(account(), account().toLowerCase());
        assertTrue(server.accounts.containsKey(account()));
        assertTrue(server.groups.get(groups).contains("<groupc>" + app.getString(com.garbevia.ema.R.string.app_name) + "_4</groupc>"));

        int tasks = stored("2");
        server.sendNotification(account(), entry("n1", "2", "待办事务", "1000"));
        // Type 2 is posted under id 769; with the default flags sound is on and vibrate is off.
        Notification task = posted(769);
        assertEquals("待办事务", task.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("待办事务的内容", task.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((task.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(0, task.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals("n1", carried(task).getId());
        assertEquals(tasks + 1, stored("2"));

        // the push settings of FeatureActivity: vibrate without sound, then no notifications at all
        setFlag("NOTIFICATION_SETTINGS_SOUND_ENABLED", false);
        setFlag("NOTIFICATION_SETTINGS_VIBRATE_ENABLED", true);
        server.sendNotification(account(), entry("n2", "3", "教学信息", "1001"));
        Notification teaching = posted(770);
        assertEquals(0, teaching.defaults & Notification.DEFAULT_SOUND);
        assertTrue((teaching.defaults & Notification.DEFAULT_VIBRATE) != 0);

        // With push off the type-1 message is still stored, but nothing is posted under id 768.
        setFlag("SETTINGS_NOTIFICATION_ENABLED", false);
        int messages = stored("1");
        server.sendNotification(account(), entry("n3", "1", "消息", "1002"));
        waitFor(() -> stored("1") == messages + 1);
        assertNull(shadowOf(notifications).getNotification(768));
    }

    @Test
    public void latencyBatchPostsTheNewestOfEachTypeWithTheCount() throws Exception {
        startPush();
        int before = EmaApplication.getDBHelper().queryLatencyNotificationerIQ(null).size();
        // Three type-1 entries with times 5, 9 and 7: the entry with time 9 is shown, and extraOne
        // carries the batch size 3.
        server.sendLatencyNotifications(account(), Arrays.asList(entry("a", "1", "消息甲", "5"),
                entry("b", "1", "消息乙", "9"), entry("c", "1", "消息丙", "7")));
        Notification messages = posted(768);
        assertEquals("消息乙", messages.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3", carried(messages).getExtraOne());

        server.sendLatencyNotifications(account(), Arrays.asList(entry("d", "2", "待办甲", "3"), entry("e", "2", "待办乙", "4")));
        Notification tasks = posted(769);
        assertEquals("待办乙", tasks.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2", carried(tasks).getExtraOne());
        // Every batch entry is stored, so the two batches add 3 + 2 = 5 rows.
        assertEquals(before + 5, EmaApplication.getDBHelper().queryLatencyNotificationerIQ(null).size());

        // each of the types 3 to 5 is posted under its own id
        server.sendLatencyNotifications(account(), Arrays.asList(entry("f", "3", "发文", "6"), entry("g", "4", "收文", "6"),
                entry("h", "5", "学校收文", "6")));
        assertEquals("发文", posted(770).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("收文", posted(771).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("学校收文", posted(772).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the broadcast that carries a batch can be sent, and its XML keeps the entries in the batch's namespace
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "COM.QZTC.MOBILE.EMA.SHOW_LATENCY_NOTIFICATION".equals(sent.getAction())).findFirst().get();
        assertFalse(broadcast.hasFileDescriptors());
        LatencyNotificationerIQ batch = broadcast.getParcelableExtra(PubConstant.LATENCY_NOTIFICATION_PARCELABLE);
        DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
        // Namespace-aware parsing makes getNamespaceURI return the declared namespace instead of
        // null.
        xml.setNamespaceAware(true);
        Element root = xml.newDocumentBuilder().parse(new InputSource(new StringReader(batch.getChildElementXML()))).getDocumentElement();
        assertEquals(LatencyNotificationerIQ.getNamespace(), root.getElementsByTagName("latencynotification").item(0).getNamespaceURI());
    }

    @Test
    public void disconnectClosesTheConnection() throws Exception {
        startPush();
        XmppManager manager = service.get().getXmppManager();
        XMPPConnection connection = manager.getConnection();
        service.get().disconnect();
        // disconnect clears the connection on another thread, so the test waits before checking
        // the socket.
        waitFor(() -> manager.getConnection() == null);
        assertFalse(connection.isConnected());
    }

    @Test
    public void existingAccountCountsAsRegistered() throws Exception {
        Intent intent = pushIntent();
        // The stub already holds the account with the stored password, so the registration attempt
        // finds it existing and the flag is still set.
        server.accounts.put(account(), DataManager.getInstance().getSharedPreferencesbyName(app, PREFS, "NOTIFICATION_XMPP_PASSWORD", ""));
        create(intent);
        loggedIn();
        assertTrue(flag("NOTIFICATION_IS_REGISTED"));
    }

    @Test
    public void forgottenAccountIsRegisteredAgain() throws Exception {
        Intent intent = pushIntent();
        server.accounts.remove(account());
        // The flag claims registration but the stub lacks the account, so the first login fails;
        // the longer wait covers registering again and retrying.
        setFlag("NOTIFICATION_IS_REGISTED", true);
        create(intent);
        // the login is refused (401); the account is registered again and logs in
        waitFor(() -> server.logins.size() > logins, 40000);
        assertTrue(server.accounts.containsKey(account()));
    }

    @Test
    public void tappingANotificationOpensTheMainPage() throws Exception {
        startPush();
        server.sendNotification(account(), entry("n9", "1", "会议通知", "2000"));
        Intent tap = shadowOf(posted(768).contentIntent).getSavedIntent();
        // The tap goes through SplashActivity, which hands the notification on to EmaActivity, as
        // the next lines check.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        EmaActivity main = Host.next(Host.start(SplashActivity.class, tap), EmaActivity.class);
        NotificationerIQ shown = main.getIntent().getParcelableExtra(PubConstant.NOTIFICATION_PARCELABLE);
        assertEquals("会议通知", shown.getTitle());
    }
}
