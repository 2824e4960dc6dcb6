/*
 * Wraps the account filter answer in the V2 envelope; data.userList holds the kept LoginInfo
 * entries and may be null.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * Answer of search_account: of the accounts sent, those that belong to this game.
 */
public class AccountFilterBean extends BaseDataV2<AccountFilterBean.Data> {

    public static class Data {
        private List<LoginInfo> userList;

        public List<LoginInfo> getUserList() {
            return userList;
        }
    }
}
