/*
 * Parses a search_account answer through BaseCallback and checks the parsed list against
 * remembered accounts.
 */
package com.teldetro.gamesdk.net.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldetro.gamesdk.net.http.BaseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The search_account answer as BaseCallback hands it on: the nested user list comes out as
 * LoginInfo entries, and the login dialog's filter (List.contains) matches them to the remembered
 * accounts by name, whatever their passwords.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountFilterBeanTest {

    @Test
    public void parsedUserListMatchesRememberedAccountsByName() {
        final AccountFilterBean[] parsed = new AccountFilterBean[1];
        // onResponse is called directly with the JSON text, so no request is made. onError throws,
        // so a parse failure fails the test.
        new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
            @Override
            protected void onError(int errorCode, String errorMessage, String url, String host) {
                throw new AssertionError(errorCode + " " + errorMessage);
            }

            @Override
            protected void onNext(AccountFilterBean bean) {
                parsed[0] = bean;
            }
        }.onResponse("{\"errorCode\":0,\"errorMessage\":\"\",\"data\":{\"userList\":[{\"u\":\"alice\"},{\"u\":\"bob\"}]}}");

        List<LoginInfo> userList = parsed[0].getData().getUserList();
        assertEquals(2, userList.size());
        LoginInfo remembered = new LoginInfo();
        remembered.setU("alice");
        remembered.setP("secret");
        LoginInfo other = new LoginInfo();
        other.setU("carol");
        // contains uses equals. "alice" matches even though its password differs from the parsed
        // entry's missing one, while "carol" is not in the list, so equality goes by name alone.
        assertTrue(userList.contains(remembered));
        assertFalse(userList.contains(other));
    }
}
