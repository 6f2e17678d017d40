/*
 * Logs in through LoginActivity against the test host's backend and checks what is stored
 * afterwards. An accepted login finishes the screen, starts Main2Activity and saves the user JSON,
 * the login time and the server address; a refusal or an empty field leaves the screen open.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cf.hls.wellhome.utils.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Returns right after the click, so tests that need the answer wait with waitUntil or
     * waitForToast.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.username, user);
        type(login.getWindow().getDecorView(), R.id.password, password);
        click(login.findViewById(android.R.id.content), R.id.btn_login);
        return login;
    }

    @Test
    public void acceptedLoginStoresUserTimeAndAddressAndOpensTheMainScreen() throws Exception {
        // Cleared so that the last assertion proves the login itself sets Tools.URL.
        Tools.URL = null;
        LoginActivity login = login(host.backend.username(), host.backend.password());
        waitUntil(login::isFinishing);
        assertEquals(Main2Activity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("101", new JSONObject(preferences().getUser()).getString("areaId"));
        // The code preference holds the login time in epoch milliseconds, so it must be within a
        // minute of now.
        assertTrue(System.currentTimeMillis() - Long.parseLong(preferences().getCode()) < 60000);
        assertEquals(host.backend.url(), preferences().getURL());
        assertEquals(host.backend.url(), Tools.URL);
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        LoginActivity login = login(host.backend.username(), "wrong");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // A refused login stores no user.
        assertNull(preferences().getUser());
    }

    @Test
    public void anEmptyFieldIsNamedAndNothingIsPosted() {
        LoginActivity login = login(host.backend.username(), "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The empty password is caught before any request, so no activity is started.
        assertNull(started(login));
    }
}
