/*
 * V2 answer deciding whether to show the bind-phone tips; Data holds the string playero and the
 * DataTips text, and DataTips is Serializable so it can travel in the dialog's arguments.
 */
package com.teldetro.gamesdk.net.model;

import java.io.Serializable;

/**
 * Answer of pop_bind_phone: playero "dialog" asks for the bind-phone tips dialog showing dataTips.
 */
public class CheckBindPhoneBean extends BaseDataV2<CheckBindPhoneBean.Data> {

    public static class Data {
        private String playero;
        /**
         * May be null; check it before building the dialog's arguments.
         */
        private DataTips dataTips;

        public String getPlayero() {
            return playero;
        }

        public DataTips getDataTips() {
            return dataTips;
        }
    }

    /** Handed to the dialog in its arguments. */
    public static class DataTips implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
