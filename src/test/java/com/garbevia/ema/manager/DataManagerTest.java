/*
 * Exercises persistence helpers: DataManager's user and login info and its encoded string
 * preferences, plus FileService and PropertiesUtils on app files. A do-nothing BaseHandler
 * subclass is passed wherever the helpers report failures through a handler.
 */
package com.garbevia.ema.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.Host;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.sysservice.FileService;
import com.garbevia.ema.utils.PropertiesUtils;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private Application app;
    /**
     * This is the same singleton the app code uses, so the tests see its preferences through the
     * same object.
     */
    private final DataManager data = DataManager.getInstance();
    private BaseHandler handler;

    @Before
    public void setUp() {
        app = Host.device();
        // An anonymous subclass with no overrides is enough to receive any message the helpers
        // send.
        handler = new BaseHandler(app) {
        };
    }

    private static UserInfo user(String password) {
        UserInfo user = new UserInfo();
        user.setUsername("lisi");
        user.setPassword(password);
        user.setDeviceId("020000000000");
        user.setServerAddr("oa.example:8080");
        user.setAutoLogin(false);
        return user;
    }

    @Test
    public void savedUserInfoIsBuiltBack() {
        // Before anything is saved, buildUserInfo returns null rather than a half-filled object.
        assertNull(data.buildUserInfo(app, new UserInfo(), handler));
        assertTrue(data.saveUserInfo(app, user("ls654321"), handler));

        UserInfo built = data.buildUserInfo(app, new UserInfo(), handler);
        // Comparing toString output checks every restored field at once.
        assertEquals(user("ls654321").toString(), built.toString());
        assertEquals("020000000000", built.getDeviceId());
    }

    @Test
    public void loginInfoNeedsEveryField() {
        // An empty password makes saveLoginInfo refuse the whole save, so even the username stays
        // unwritten.
        assertFalse(data.saveLoginInfo(app, user(""), handler));
        assertEquals("", data.getSharedPreferencesbyName(app, "ema.garbevia.com", "username", ""));

        assertTrue(data.saveLoginInfo(app, user("ls654321"), handler));
        assertEquals("ls654321", data.getSharedPreferencesbyName(app, "ema.garbevia.com", "password", ""));
        // Passing true as the default shows that autologin was written as false, not merely
        // absent.
        assertFalse(data.getSharedPreferencesbyName(app, "ema.garbevia.com", "autologin", true));
    }

    @Test
    public void stringPreferencesAreStoredInBase64() {
        data.saveSharedPreferences(app, "ema.garbevia.com", Collections.singletonMap("company", "示范区教育局"), null, null, null, null);
        String stored = app.getSharedPreferences("ema.garbevia.com", 0).getString("company", null);
        // The raw stored value differs from the input while the getter returns it decoded; a
        // missing key yields the caller's default.
        assertNotEquals("示范区教育局", stored);
        assertEquals("示范区教育局", data.getSharedPreferencesbyName(app, "ema.garbevia.com", "company", ""));
        assertEquals("none", data.getSharedPreferencesbyName(app, "ema.garbevia.com", "missing", "none"));
    }

    @Test
    public void filesAreSavedAndReadBack() throws Exception {
        FileService files = new FileService(app);
        // A missing file reads as the string -1 rather than null.
        assertEquals("-1", files.read("absent"));
        files.save("note", "<note>会议</note>");
        // save adds .xml to the name, so the file is read back as note.xml.
        assertEquals("<note>会议</note>", files.read("note.xml"));

        PropertiesUtils properties = new PropertiesUtils(app);
        assertNull(properties.readProperties("absent", handler));
        // Percent signs, ampersands and non-ASCII text come back unchanged.
        assertTrue(properties.saveProperties("settings", "server=oa.example:8080&name=李四 %", handler));
        assertEquals("server=oa.example:8080&name=李四 %", properties.readProperties("settings.xml", handler));
        assertTrue(properties.savePropertiesModeAppend("settings", "&rate=5%+1", Context.MODE_APPEND, handler));
        // MODE_APPEND adds to the end of the saved text, and readProperties finds the file whether
        // or not the .xml suffix is given.
        assertEquals("server=oa.example:8080&name=李四 %&rate=5%+1", properties.readProperties("settings", handler));

        // a Chinese file name is read back under the name it was saved with
        files.save("会议", "<note/>");
        assertEquals("<note/>", files.read("会议"));
    }
}
