/*
 * Holds the data part of a BaseDataV2 answer, whose only field is the VIP level as text.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of vip_info: the user's VIP level.
 */
public class VipInfoBean extends BaseDataV2<VipInfoBean.Data> {

    public static class Data {
        private String vipLevel;

        public String getVipLevel() {
            return vipLevel;
        }
    }
}
