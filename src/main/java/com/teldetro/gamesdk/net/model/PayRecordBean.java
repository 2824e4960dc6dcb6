/*
 * V2 answer holding a list of order records; each Item keeps money and time as strings as sent,
 * and status as an int.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * Answer of order/get_user_record: the user's orders in the asked time range.
 */
public class PayRecordBean extends BaseDataV2<PayRecordBean.Data> {

    public static class Data {
        /**
         * May be null or empty when no order falls in the range.
         */
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public static class Item {
            private String orderId;
            private String money;
            private String time;
            /**
             * An int code; this class gives its values no meaning, and an unset one reads 0.
             */
            private int status;

            public String getOrderId() {
                return orderId;
            }

            public String getMoney() {
                return money;
            }

            public String getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
