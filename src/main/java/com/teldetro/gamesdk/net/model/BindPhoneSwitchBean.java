/*
 * Older-interface answer with three independent switches, one for each moment a phone binding may
 * be asked for; every Data field has a getter and a setter, so the values can be changed after
 * parsing.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of "bindPhoneSwitch": when to ask for a phone binding (after login, before or after a
 * recharge).
 */
public class BindPhoneSwitchBean extends BaseData<BindPhoneSwitchBean.Data> {

    public static class Data {
        /**
         * An unset int reads 0; nothing in this class says which value means on.
         */
        private int after_login;
        private int before_recharge;
        private int after_recharge;

        public int getAfter_login() {
            return after_login;
        }

        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }
    }
}
