/*
 * V2 update answer whose Data gives the switch, the kind of update, its tip and package, and a
 * nested Config; only updateType has a setter, so the chosen kind can be changed after parsing.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of force_update: isUpdate 1 offers the package at downloadPath; updateType "1" downloads
 * it at once, "2" (forced) and "3" (optional) show the update dialog. config.gSec, in seconds, is
 * reported as the SDK session time.
 */
public class VersionUpdateBean extends BaseDataV2<VersionUpdateBean.Data> {

    public static class Data {
        private int isUpdate;
        /**
         * A string, so compare it with "1", "2" or "3" rather than with numbers; any other value
         * matches none of the three kinds.
         */
        private String updateType;
        private String updateTip;
        private String downloadPath;
        private String downloadType;
        private String sdkVersionName;
        private Config config;

        public int getIsUpdate() {
            return isUpdate;
        }

        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getUpdateTip() {
            return updateTip;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public Config getConfig() {
            return config;
        }

        public static class Config {
            /**
             * Seconds, so 300 reports a session time of five minutes; config may be null and an
             * unset gSec reads 0.
             */
            private int gSec;

            public int getgSec() {
                return gSec;
            }
        }
    }
}
