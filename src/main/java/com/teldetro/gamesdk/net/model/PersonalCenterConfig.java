/*
 * V2 answer with a single nested HdConfig of two strings, the icon and the page url; data and
 * hdConfig may each be null, so check both before reading either string.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of navigation_config: the activity (hdConfig) the float ball and the user centre show,
 * its icon and its page.
 */
public class PersonalCenterConfig extends BaseDataV2<PersonalCenterConfig.Data> {

    public static class Data {
        private HdConfig hdConfig;

        public HdConfig getHdConfig() {
            return hdConfig;
        }

        public static class HdConfig {
            private String icon;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
