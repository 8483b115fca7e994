/*
 * Robolectric tests that drive the app's update check and download against EmaServerStub. Each
 * test starts the update service and EmaActivity. serveVersion can first point the server at a
 * temporary sysinfo.xml in place of the default update folder, and tearDown puts the default back.
 * Results are read from the shared AlertDialog.dialog, the last toast, notifications 40 and 41,
 * and the activities the app starts. Notification 40 is shown while downloading and is gone once
 * 41, the finished one, appears.
 */
package com.garbevia.ema.service;

import static com.garbevia.ema.Host.click;
import static com.garbevia.ema.Host.dialogText;
import static com.garbevia.ema.Host.toast;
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

import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.component.AlertDialog;
import com.garbevia.stubs.EmaServerStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Each folder made by serveVersion lives for one test only.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private EmaServerStub server;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        server = Host.ema();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Points the server back at stubs/server/data/update, the folder fromCheckout uses, after
        // serveVersion swapped it.
        server.setUpdateDir(new File("stubs/server/data/update"));
    }

    /** Serves a sysinfo.xml with that version and file name, and no file. */
    private void serveVersion(int versionCode, String fileName) throws Exception {
        // Only sysinfo.xml is written, so a GET of the named file gets a 404. For example,
        // serveVersion(9, "missing.apk") serves versionCode 9 and fileName missing.apk.
        File dir = folder.newFolder();
        Files.write(new File(dir, "sysinfo.xml").toPath(), ("<sysinfo><versionCode>" + versionCode + "</versionCode><fileName>"
                + fileName + "</fileName><fileDesc>desc</fileDesc></sysinfo>").getBytes("UTF-8"));
        server.setUpdateDir(dir);
    }

    /** The main page with its update check offering a newer version, confirmed by the user. */
    private EmaActivity confirmUpdate() throws Exception {
        Host.updateService();
        EmaActivity main = Host.start(EmaActivity.class, new Intent(app, EmaActivity.class));
        // Callers serve a version the app offers, either the default data or versionCode 9, so
        // that the dialog shows for the click below.
        waitFor(() -> AlertDialog.dialog != null && AlertDialog.dialog.isShowing());
        click(AlertDialog.dialog.findViewById(R.id.dialog_positive_button));
        return main;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Host.updateService();
        EmaActivity main = Host.start(EmaActivity.class, new Intent(app, EmaActivity.class));
        waitFor(() -> AlertDialog.dialog != null && AlertDialog.dialog.isShowing());
        // The default update data offers version 0.5.0, and the dialog text starts with it.
        assertTrue(dialogText().startsWith("新版本0.5.0"));

        click(AlertDialog.dialog.findViewById(R.id.dialog_positive_button));
        // This toast comes at once on confirming, before any notification.
        assertEquals(app.getString(R.string.needupdate), toast());
        waitFor(() -> shadowOf(notifications).getNotification(40) != null);
        waitFor(() -> shadowOf(notifications).getNotification(41) != null);
        assertNull(shadowOf(notifications).getNotification(40));
        Notification finished = shadowOf(notifications).getNotification(41);
        assertEquals("emaNaEdu.apk", finished.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.litteprogressDown), finished.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Installing goes through an ACTION_VIEW intent with the APK MIME type, and the file at
        // its URI must be complete at 40000 bytes.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(40000, new File(install.getData().getPath()).length());
        // Notification 41's content intent opens the same file, so tapping it installs too.
        assertEquals(install.getData(), shadowOf(finished.contentIntent).getSavedIntent().getData());
        waitFor(() -> app.getString(R.string.update_download_finished).equals(toast()));
    }

    @Test
    public void equalVersionStaysSilent() throws Exception {
        serveVersion(4, "emaNaEdu.apk");
        Host.updateService();
        EmaActivity main = Host.start(EmaActivity.class, new Intent(app, EmaActivity.class));
        // A non-null server version info shows the check has finished.
        waitFor(() -> main.binder != null && main.binder.getServerVersionInfo() != null);
        // The pause gives a late dialog or toast time to appear, so that the null checks below
        // would catch one.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals("4", main.binder.getServerVersionInfo().getVersionCode());
        assertNull(AlertDialog.dialog);
        assertNull(toast());
    }

    @Test
    public void missingFileIsReported() throws Exception {
        serveVersion(9, "missing.apk");
        EmaActivity main = confirmUpdate();
        waitFor(() -> app.getString(R.string.update_download_file_no_found).equals(toast()));
        Intent page = shadowOf(main).getNextStartedActivity();
        // Besides the toast, the activity opens the file's web address, which is built from
        // fileName, and it leaves no notification behind.
        assertEquals("http://update.example/android_update/app/missing.apk", page.getDataString());
        assertNull(shadowOf(notifications).getNotification(40));
        assertNull(shadowOf(notifications).getNotification(41));
    }

    @Test
    public void cancelledDownloadIsReportedAndRemoved() throws Exception {
        EmaActivity main = confirmUpdate();
        // Cancelling right after confirming must delete the partial file under
        // PubConstant.UPADTE_PATH and leave no finished notification.
        main.binder.cancel();
        waitFor(() -> app.getString(R.string.update_download_cancel).equals(toast()));
        assertFalse(new File(com.garbevia.ema.constant.PubConstant.UPADTE_PATH, "emaNaEdu.apk").exists());
        assertNull(shadowOf(notifications).getNotification(41));
    }
}
