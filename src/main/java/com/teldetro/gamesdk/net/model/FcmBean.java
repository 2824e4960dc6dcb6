/*
 * V2 answer whose only payload is data.age, an int that reads 0 when unset.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of user_fcm (real-name check): the age read from the id card.
 */
public class FcmBean extends BaseDataV2<FcmBean.Data> {

    public static class Data {
        private int age;

        public int getAge() {
            return age;
        }
    }
}
