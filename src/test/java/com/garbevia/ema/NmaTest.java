/*
 * Robolectric tests for the nma page that opens from the main grid after a login against the EMA
 * stub. They cover the URL and session cookie, the menu actions, how the WebView client treats the
 * login and index pages, and file downloads through links and through the WebView download
 * listener. openPage logs in anew on every call, and downloadNotice waits for a notification id
 * and reads its title from the inflated remote view.
 */
package com.garbevia.ema;

import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.activities.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NmaTest {

    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with no leftover shared dialog and with
        // storage and permission set.
        app = Host.device();
    }

    /** Logs in and opens the grid item at that position. */
    private nma openPage(int position) throws Exception {
        EmaActivity main = Host.logIn("lisi", "ls654321");
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The position doubles as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return Host.next(main, nma.class);
    }

    private WebView webView(nma page) {
        return (WebView) page.findViewById(R.id.webView);
    }

    @Test
    public void gridItemOpensThePageWithTheSessionCookie() throws Exception {
        // The expected URL is built from emaAddress so it matches the server the login used.
        String url = "http://" + Host.emaAddress() + "/oa/task.jsp";
        nma page = openPage(3);
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        // The cookie for the page URL must carry the logged-in staff id.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("loginStaffId=lisi"));
    }

    @Test
    public void menuRefreshesHelpsClosesAndRelogsIn() throws Exception {
        nma page = openPage(0);
        shadowOf(page).clickMenuItem(R.id.webrefresh_btnMenuItem);
        // The refresh item must cause exactly one reload.
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
        shadowOf(page).clickMenuItem(R.id.about);
        assertEquals(app.getString(R.string.help_info_info),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        shadowOf(page).clickMenuItem(R.id.quit);
        // The quit item finishes the page.
        assertTrue(page.isFinishing());

        // A second login opens a new page, because the first one is finishing.
        page = openPage(0);
        shadowOf(page).clickMenuItem(R.id.webrelogin_btnMenuItem);
        SharedPreferences prefs = app.getSharedPreferences("ema.garbevia.com", 0);
        // Relogin blanks the stored id and password but keeps the server address; the null default
        // would show up if a key were removed instead.
        assertEquals("", prefs.getString("staff_id", null));
        assertEquals("", prefs.getString("pwd", null));
        assertEquals(Host.emaAddress(), prefs.getString("server", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginPageRelogsAndIndexPageCloses() throws Exception {
        nma page = openPage(1);
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        // The client is called directly with the login.jsp URL, as if the page had navigated
        // there.
        client.shouldOverrideUrlLoading(webView(page), "http://" + Host.emaAddress() + "/login.jsp");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        nma other = openPage(2);
        // The index page closes the page instead of starting the login.
        shadowOf(webView(other)).getWebViewClient().shouldOverrideUrlLoading(webView(other), "http://" + Host.emaAddress() + "/index.jsp");
        assertTrue(other.isFinishing());
    }

    /** The title of the download notification with that id, once it is posted. */
    private String downloadNotice(int id) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait is needed because downloads finish on background threads; in this test each
        // download posts a new notification with ids 1, 2, 3 and 4 in turn.
        waitFor(() -> shadowOf(nm).getNotification(id) != null);
        Notification notification = shadowOf(nm).getNotification(id);
        // contentView is a RemoteViews; applying it inflates a real view so the title text can be
        // read.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.contextTitle))
                .getText().toString();
    }

    @Test
    public void attachmentLinkAndWebViewDownloadSaveTheFile() throws Exception {
        nma page = openPage(0);
        File folder = new File(Environment.getExternalStorageDirectory(), "ema/download");
        WebView web = webView(page);
        String link = "http://" + Host.emaAddress() + "/oa/ModelDocShow.jsp?id=1001";

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals("易通达OA文件下载完成 (单击查看)", downloadNotice(1));
        // The file is saved under ema/download using the name the server gives it.
        assertTrue(new String(Files.readAllBytes(new File(folder, "会议通知.txt").toPath()), "UTF-8").startsWith("关于召开"));

        // The same link again gives the "already exists" notice instead of a second download.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals("您所下载的文件已经存在 (单击查看)", downloadNotice(2));

        // This goes through the WebView's download listener rather than the link handler.
        shadowOf(web).getDownloadListener().onDownloadStart("http://" + Host.emaAddress() + "/oa/mail/fileread.jsp?id=2001",
                "", "", "text/plain", 0);
        assertEquals("易通达OA文件下载完成 (单击查看)", downloadNotice(3));
        assertTrue(new File(folder, "report.txt").isFile());

        // An id that the test expects the server not to serve leads to the failure notice.
        shadowOf(web).getDownloadListener().onDownloadStart("http://" + Host.emaAddress() + "/oa/mail/fileread.jsp?id=9999",
                "", "", "text/plain", 0);
        assertEquals("文件下载失败 请检查服务器文件位置是否正确！", downloadNotice(4));
    }

    @Test
    public void attachmentTheServerRefusesIsNotSaved() throws Exception {
        nma page = openPage(0);
        // the restarted server has forgotten the session and refuses the file
        Host.stopEma();
        Host.ema();
        WebView web = webView(page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + Host.emaAddress() + "/oa/ModelDocShow.jsp?id=1001");
        assertEquals("文件下载失败 请检查服务器文件位置是否正确！", downloadNotice(1));
        // A refused download must leave no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ema/download/会议通知.txt").exists());
    }
}
