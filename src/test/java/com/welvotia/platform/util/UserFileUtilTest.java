/*
 * Tests UserFileUtil's saving and reading of remembered accounts using the Robolectric
 * application's real files and shared preferences. setUp clears the static instance so the user
 * file path is worked out for this test's files. One test saves an account and reads it back, then
 * checks that the "last_user" preferences hold the password in a form other than the plain text.
 * The other seeds the user file by hand and checks that saving a new token with no password keeps
 * the stored password.
 */
package com.welvotia.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.storage.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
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
        // The constructor takes the user name and the password.
        UserInfoInCache amy = new UserInfoInCache("amy01", "pass1234");
        amy.setStoken("tok-1");
        amy.setUserId("5000001");

        UserFileUtil.getInstance(app).saveUser(amy, app);
        ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(app).getUsers();

        assertEquals("amy01", users.get(0).getUserName());
        assertEquals("pass1234", users.get(0).getUserPassword());
        assertEquals("tok-1", users.get(0).getStoken());
        // A missing key gives the empty default, which the next line rejects. Being unequal to
        // "pass1234" shows the stored form is not the plain password.
        String stored = app.getSharedPreferences("last_user", Context.MODE_PRIVATE).getString("userinfo_password", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("pass1234", stored);
    }

    @Test
    public void aTokenLoginOfTheMostUsedAccountKeepsItsNewTokenAndOldPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // The file the save must read and rewrite: JHUSER.DAT under SDCardHelper's private "user"
        // directory.
        String userFile = SDCardHelper.getSDCardPrivateFilesDir(app, "user") + File.separator + "JHUSER.DAT";
        // amy is the most used account of the saved list
        new FileUtil().writeInFile(userFile, "{list:[{userName:'amy01',userPassword:'pass1234',stoken:'tok-1',times:3}]}");
        // The password is null, so the save has to keep the stored one and not overwrite it with
        // null.
        UserInfoInCache again = new UserInfoInCache("amy01", null);
        again.setStoken("tok-2");

        UserFileUtil.getInstance(app).saveUser(again, app);

        // Read straight from the file through the parser, bypassing the instance, so this checks
        // what was actually written.
        UserInfoInCache stored = UserJsonParserUtil.parserJsonForUserInfoList(new FileUtil().readInFile(userFile)).getUserInfos().get(0);
        assertEquals("tok-2", stored.getStoken());
        assertEquals("pass1234", stored.getUserPassword());
    }
}
