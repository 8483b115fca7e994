/*
 * Tests logging in against the server at Host.emaAddress(). A good login must write the account,
 * server, password, organisation and department type to the ema.garbevia.com preferences, then
 * open the main page, where the grid size follows the department type. Other tests check a wrong
 * password, an unreachable server, and the exit dialog reached from both cancel and back. One test
 * uses a JDK HttpServer on a free local port to check that an extra cookie after the staff cookie
 * does not block the login.
 */
package com.garbevia.ema.activities;

import static com.garbevia.ema.Host.click;
import static com.garbevia.ema.Host.toast;
import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.component.AlertDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;

    @Before
    public void setUp() {
        app = Host.device();
    }

    @Test
    public void goodCredentialsAreSavedAndOpenTheMainPage() throws Exception {
        EmaActivity main = Host.logIn("lisi", "ls654321");

        // Mode 0 is the private mode; these are the keys a successful login is expected to write.
        SharedPreferences prefs = app.getSharedPreferences("ema.garbevia.com", 0);
        assertEquals("lisi", prefs.getString("staff_id", null));
        assertEquals(Host.emaAddress(), prefs.getString("server", null));
        assertEquals("ls654321", prefs.getString("pwd", null));
        assertEquals("示范区教育局", prefs.getString("company", null));
        assertEquals("C", prefs.getString("deptType", null));
        assertEquals("示范区教育局", ((TextView) main.findViewById(R.id.tv_title_text)).getText().toString());
        // Department type C gives six grid entries, against five for type B in the next test.
        assertEquals(6, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void deptTypeBHasFiveFunctions() throws Exception {
        EmaActivity main = Host.logIn("zhangsan", "zs123456");
        assertEquals(5, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void anotherCookieAfterTheStaffCookieStillLogsIn() throws Exception {
        // Port 0 picks a free local port, and a backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/android/CookieLoginCheck", exchange -> {
            // The staff cookie comes first and a session cookie after it, as separate Set-Cookie
            // headers, so the login must find its cookie among several.
            exchange.getResponseHeaders().add("Set-Cookie", "loginStaffId=lisi; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "session=42; Path=/");
            // A length of -1 sends no body; only the headers matter here.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Host.ema();
            Host.updateService();
            // Reaching EmaActivity shows that the login succeeded; finally stops the server even
            // if the login fails.
            Host.next(Host.typeLogin("127.0.0.1:" + server.getAddress().getPort(), "lisi", "ls654321"), EmaActivity.class);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wrongPasswordKeepsTheForm() throws Exception {
        Host.ema();
        LoginActivity login = Host.typeLogin(Host.emaAddress(), "lisi", "wrong");
        // A wrong password must give the connection-failure toast. The form is re-enabled only
        // when the attempt ends, so the test polls for it.
        waitFor(() -> app.getString(R.string.login_fail_connection_message).equals(toast()));
        waitFor(() -> login.findViewById(R.id.login_acct_edittext).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No staff id may be stored after a failed login.
        assertNull(app.getSharedPreferences("ema.garbevia.com", 0).getString("staff_id", null));
    }

    @Test
    public void cancelAndBackAskBeforeExiting() throws Exception {
        LoginActivity login = Host.start(LoginActivity.class, new android.content.Intent(app, LoginActivity.class));
        click(login.findViewById(R.id.cancel_btn));
        assertEquals(app.getString(R.string.login_exit_message), Host.dialogText());
        click(AlertDialog.dialog.findViewById(R.id.dialog_negative_button));
        assertFalse(AlertDialog.dialog.isShowing() || login.isFinishing());

        // onKeyDown is called directly; the back key must open the same dialog as cancel.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.login_exit_message), Host.dialogText());
        click(AlertDialog.dialog.findViewById(R.id.dialog_positive_button));
        assertTrue(login.isFinishing());
    }

    @Test
    public void serverDownShowsTheNetworkMessage() throws Exception {
        // Port 1 on loopback is expected to refuse the connection, which must show the network
        // status toast and keep the form open.
        LoginActivity login = Host.typeLogin("127.0.0.1:1", "lisi", "ls654321");
        waitFor(() -> app.getString(R.string.net_status).equals(toast()));
        assertFalse(login.isFinishing());
    }
}
