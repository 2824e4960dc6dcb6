/*
 * Plain bean for a server-sent tips dialog: msge is the body and button.user_back the button's
 * text; button may be null, so check it first.
 */
package com.teldetro.gamesdk.net.model;

/**
 * A tips dialog from the server: its text (msge) and the text of its one button.
 */
public class DialogDataTipsBean {
    private String msge;
    private Button button;

    public String getMsge() {
        return msge;
    }

    public Button getButton() {
        return button;
    }

    public static class Button {
        private String user_back;

        public String getUser_back() {
            return user_back;
        }
    }
}
