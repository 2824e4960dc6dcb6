package com.welvotia.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.welvotia.platform.entry.UserInfoInCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The remembered account behind the login screens: saved after a login into the user file and the
 * encrypted preferences, offered back with its password and token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserFileUtilTest {

    @Before
    public void setUp() throws Exception {
        // The user file's path is fixed by the first test that used it (an earlier login saves its
        // account there); start on this test's own, empty files.
        Field instance = UserFileUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aSavedLoginIsOfferedBackWithItsPasswordKeptEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoInCache amy = new UserInfoInCache("amy01", "pass1234");
        amy.setStoken("tok-1");
        amy.setUserId("5000001");

        UserFileUtil.getInstance(app).saveUser(amy, app);
        ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(app).getUsers();

        assertEquals("amy01", users.get(0).getUserName());
        assertEquals("pass1234", users.get(0).getUserPassword());
        assertEquals("tok-1", users.get(0).getStoken());
        String stored = app.getSharedPreferences("last_user", Context.MODE_PRIVATE).getString("userinfo_password", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("pass1234", stored);
    }
}
