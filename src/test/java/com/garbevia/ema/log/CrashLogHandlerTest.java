/*
 * Follows an uncaught exception on a background thread to the crash server. The installed handler
 * writes a .clh report into the files directory, and the next Application.onCreate posts it to the
 * server stub and deletes the file. Because the handler ends the process with an exit call, the
 * test swaps in a security manager that refuses only exit while the crashing thread runs.
 */
package com.garbevia.ema.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.Host;
import com.garbevia.stubs.EmaServerStub;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogHandlerTest {

    /** Lets everything through but the exit with which the handler ends the crashed process. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        /**
         * Turning exit into a SecurityException keeps the test JVM alive; the exception ends only
         * the crashing thread.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    private static String[] reports(File dir) {
        return dir.list((d, name) -> name.endsWith(".clh"));
    }

    @Test
    public void crashLeavesAReportThatTheNextStartPosts() throws Exception {
        Application app = Host.device();
        EmaServerStub server = Host.ema();
        // Counting the reports already posted lets the later assertions hold whatever earlier
        // tests sent.
        int posted = server.crashReports.size();

        System.setSecurityManager(new NoExit());
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom in the background");
            });
            crashing.start();
            // join waits at most ten seconds, and the report must be on disk by then.
            crashing.join(10000);
        } finally {
            // Resetting in finally means later tests run without the restricted security manager,
            // even if the thread misbehaves.
            System.setSecurityManager(null);
        }
        String[] saved = reports(app.getFilesDir());
        assertEquals(1, saved.length);
        // ISO-8859-1 maps every byte to a character, so decoding never fails and the ASCII text
        // can be searched.
        String savedText = new String(Files.readAllBytes(new File(app.getFilesDir(), saved[0]).toPath()), "ISO-8859-1");
        assertTrue(savedText.contains("boom in the background"));
        assertTrue(savedText, savedText.contains("VERSION_NAME=0.4.0") && savedText.contains("VERSION_CODE=4"));

        // the next start of the app posts the report to the crash server and removes it
        ((EmaApplication) app).onCreate();
        assertEquals(posted + 1, server.crashReports.size());
        EmaServerStub.CrashReport report = server.crashReports.get(posted);
        assertEquals("9", report.apkId);
        assertTrue(report.crash.contains("boom in the background"));
        assertTrue(report.crash.contains("VERSION_NAME=0.4.0") && report.crash.contains("VERSION_CODE=4"));
        assertEquals(0, reports(app.getFilesDir()).length);
    }
}
