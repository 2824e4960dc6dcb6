/*
 * V2 answer with one boolean in data; a missing value reads false, which looks the same as an
 * unpaid order.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the order query: success is true once the order is paid.
 */
public class QueryOrderResultBean extends BaseDataV2<QueryOrderResultBean.Data> {

    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
