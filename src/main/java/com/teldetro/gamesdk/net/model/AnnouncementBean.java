/*
 * Wraps the popup answer in the V2 envelope; Data carries two optional Item slots and a
 * replacement service page, and each Item says through show, type and url what to display.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of popup_before / popup_after: the announcement to show before (bfItem) or after (afItem)
 * login, and an online-service page (onKf) that replaces the one from init.
 */
public class AnnouncementBean extends BaseDataV2<AnnouncementBean.Data> {

    public static class Data {
        /**
         * Either slot may be null when the answer leaves it out, so check it before reading show.
         */
        private Item bfItem;
        private Item afItem;
        private String onKf;

        public Item getBfItem() {
            return bfItem;
        }

        public Item getAfItem() {
            return afItem;
        }

        public String getOnKf() {
            return onKf;
        }

        /** show 1 shows it; type 1 is a notice page, type 2 an activity picture of aspectRatio. */
        public static class Item {
            private int show;
            private int type;
            private String url;
            /**
             * Used only with type 2; an unset float reads 0.0, so code that sizes a picture by it
             * must guard against zero.
             */
            private float aspectRatio;

            public int getShow() {
                return show;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public float getAspectRatio() {
                return aspectRatio;
            }
        }
    }
}
