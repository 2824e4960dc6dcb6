/*
 * V2 login answer whose Data holds the account, its phone and real-name state, the
 * deletion-pending flag and an optional extra-check Dialog. Most fields have setters so the kept
 * session can be edited in place, such as emptying pwd before it is stored. uid is an int here,
 * unlike the string uid of the older LoginReturn.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the V2 logins (account, phone code, once login, WeChat, user_info). It is also the
 * session the SDK keeps (NofBaseInfo.gSessionObj), stored as JSON with the password emptied.
 */
public class LoginInfoBean extends BaseDataV2<LoginInfoBean.Data> {

    public static class Data {
        private int uid;
        private String uname;
        /**
         * Emptied through setPwd before the session is stored, so a stored copy read back carries
         * no password.
         */
        private String pwd;
        /**
         * Has no setter, unlike bindPhone; the number here stays as the server sent it.
         */
        private String phone;
        /**
         * Has a setter, so the kept session can record a new binding.
         */
        private int bindPhone;
        private boolean fcm;
        private int age;
        /** 1 when this login created the account. */
        private int reg;
        /** 1 when the account is waiting to be deleted; cancelResetMsg then tells the user. */
        private int cancelResetLogin;
        /**
         * Read only when cancelResetLogin is 1; both have setters so the kept session can change
         * them.
         */
        private String cancelResetMsg;
        /** Sent with error code 30050020: the login needs the extra check it describes. */
        private Dialog dialog;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getPhone() {
            return phone;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public boolean isFcm() {
            return fcm;
        }

        public void setFcm(boolean fcm) {
            this.fcm = fcm;
        }

        public int getAge() {
            return age;
        }

        public int getReg() {
            return reg;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public void setCancelResetLogin(int cancelResetLogin) {
            this.cancelResetLogin = cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public void setCancelResetMsg(String cancelResetMsg) {
            this.cancelResetMsg = cancelResetMsg;
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * message is the text to show; bindIdCard and bindPhone pick which check it asks for, and
         * both may be true.
         */
        public static class Dialog {
            private String message;
            private boolean bindIdCard;
            private boolean bindPhone;
            private String phone;

            public String getMessage() {
                return message;
            }

            public boolean isBindIdCard() {
                return bindIdCard;
            }

            public boolean isBindPhone() {
                return bindPhone;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
