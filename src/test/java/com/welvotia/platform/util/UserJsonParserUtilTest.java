/*
 * Checks UserJsonParserUtil on fixed JSON strings: merging a previous user into a saved list, and
 * parsing a list that is empty or has an incomplete entry.
 */
package com.welvotia.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserJsonParserUtilTest {
    /**
     * Two saved accounts: amy with times 3, and bob with a phone but no times.
     */
    private static final String SAVED = "{\"list\":[{\"userName\":\"amy\",\"userPassword\":\"p1\",\"times\":3},"
            + "{\"userName\":\"bob\",\"userPassword\":\"p2\",\"phone\":\"138\"}]}";

    @Test
    public void savedUsersKeepThePreviousUserFirstAndOnce() {
        // bob is already in the saved list. The result keeps 2 entries with bob moved first and
        // not repeated, and amy's times survives as loginTimes, the Long 3.
        UserInfoList list = UserJsonParserUtil.readJsonForUserInfoListAndPre(new UserInfoInCache("bob", "p2"), SAVED);
        assertEquals(2, list.getUserInfos().size());
        assertEquals("bob", list.getUserInfos().get(0).getUserName());
        assertEquals("amy", list.getUserInfos().get(1).getUserName());
        assertEquals(Long.valueOf(3), list.getUserInfos().get(1).getLoginTimes());
    }

    @Test
    public void emptyOrBrokenSavedListGivesNoList() {
        // An empty string gives null, not an empty list.
        assertNull(UserJsonParserUtil.parserJsonForUserInfoList(""));
        // An entry without userPassword is dropped: the list object still exists but holds no
        // entries.
        UserInfoList broken = UserJsonParserUtil.parserJsonForUserInfoList("{\"list\":[{\"userName\":\"amy\"}]}");
        assertTrue(broken.getUserInfos().isEmpty());
    }
}
