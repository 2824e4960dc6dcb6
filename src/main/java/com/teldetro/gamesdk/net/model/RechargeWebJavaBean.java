/*
 * V2 answer offering two ways to pay: the wallet string payInfo or the page url; either may be
 * null, so callers pick the one present.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the pay request: the wallet's pay string (payInfo) or the pay page (url).
 */
public class RechargeWebJavaBean extends BaseDataV2<RechargeWebJavaBean.Data> {

    public static class Data {
        private String payInfo;
        private String url;

        public String getPayInfo() {
            return payInfo;
        }

        public String getUrl() {
            return url;
        }
    }
}
