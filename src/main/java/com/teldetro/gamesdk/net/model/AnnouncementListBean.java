/*
 * Holds one page of announcements in the V2 envelope; data.list gives each announcement's title
 * and content in the order received.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * Answer of game_notice: one page of announcements.
 */
public class AnnouncementListBean extends BaseDataV2<AnnouncementListBean.Data> {

    public static class Data {
        /**
         * May be null when the answer has no list, so check it before looping.
         */
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public static class Item {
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
}
