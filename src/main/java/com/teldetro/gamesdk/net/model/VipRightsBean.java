/*
 * Holds the data part of a BaseDataV2 answer, whose only field is the rights text as one string.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of vip_desc: the VIP rights as an HTML text.
 */
public class VipRightsBean extends BaseDataV2<VipRightsBean.Data> {

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
