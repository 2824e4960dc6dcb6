/*
 * V2 answer whose only payload is data.phone; data itself may be null, so check it before reading
 * the phone.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of check_phone: the (masked) phone bound to the account, empty when none is.
 */
public class CheckAccountHasPhoneBean extends BaseDataV2<CheckAccountHasPhoneBean.Data> {

    public static class Data {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
