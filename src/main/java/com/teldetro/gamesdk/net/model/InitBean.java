/*
 * V2 answer of init split into three groups: Customer holds the service contacts, UiConfig the
 * login and float-view switches with one nested OnceLoginData, and AuthConfig the real-name skip.
 * Any group may be null when the answer leaves it out. Only onkf has a setter, so every other
 * value stays as parsed.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of init: customer-service contacts and the switches of the login and float views. Kept
 * as JSON under "INITLOGINDATA" and read back by the views.
 */
public class InitBean extends BaseDataV2<InitBean.Data> {

    public static class Data {
        private Customer customer;
        private UiConfig uiConfig;
        private AuthConfig authConfig;

        public Customer getCustomer() {
            return customer;
        }

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public AuthConfig getAuthConfig() {
            return authConfig;
        }

        /**
         * Plain strings with no setters except onkf; any of them may be null when the answer omits
         * a contact.
         */
        public static class Customer {
            /** Online service page. */
            private String onkf;
            /** Service phone. */
            private String kft;
            /** Chat group key. */
            private String pyqn;
            /** Official account name, its page and the tip to follow it. */
            private String gzh;
            private String gzh_url;
            private String follow_tips;

            public String getOnkf() {
                return onkf;
            }

            /**
             * The setter lets the page be swapped after parsing, since the popup answers carry an
             * onKf that replaces the one from init.
             */
            public void setOnkf(String onkf) {
                this.onkf = onkf;
            }

            public String getKft() {
                return kft;
            }

            public String getPyqn() {
                return pyqn;
            }

            public String getGzh() {
                return gzh;
            }

            public String getGzh_url() {
                return gzh_url;
            }

            public String getFollow_tips() {
                return follow_tips;
            }
        }

        /** Switches are 1 for on, 0 for off. */
        public static class UiConfig {
            /**
             * An int switch like the rest; a missing value reads 0, which is off.
             */
            private int regHidden;
            /**
             * May be null; read onceLoginStatus only after checking it.
             */
            private OnceLoginData onceLoginData;
            private int check;
            private int passportCheck;
            private String passportCheckStr;
            private int showBuoy;
            private int useMixSdk;
            /**
             * Returned as parsed whatever useMixSdk holds; nothing in this class ties the two
             * together.
             */
            private String mixSdkUrl;
            private int switchWxLogin;
            private int switchDyLogin;

            public int getRegHidden() {
                return regHidden;
            }

            public OnceLoginData getOnceLoginData() {
                return onceLoginData;
            }

            public int getCheck() {
                return check;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public String getPassportCheckStr() {
                return passportCheckStr;
            }

            public int getShowBuoy() {
                return showBuoy;
            }

            public int getUseMixSdk() {
                return useMixSdk;
            }

            public String getMixSdkUrl() {
                return mixSdkUrl;
            }

            public int getSwitchWxLogin() {
                return switchWxLogin;
            }

            public int getSwitchDyLogin() {
                return switchDyLogin;
            }

            public static class OnceLoginData {
                private int onceLoginStatus;

                public int getOnceLoginStatus() {
                    return onceLoginStatus;
                }
            }
        }

        /**
         * Has only skip, whose unset value 0 means the dialog is not skipped; authConfig itself
         * may be null.
         */
        public static class AuthConfig {
            /** 1 when the real-name dialog may be skipped. */
            private int skip;

            public int getSkip() {
                return skip;
            }
        }
    }
}
