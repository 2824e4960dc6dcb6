/*
 * V2 answer nested two levels deep: data.eventInfo.address gives the page, and both data and
 * eventInfo may be null, so each step needs a check.
 */
package com.teldetro.gamesdk.net.model;

/**
 * A game event of the float ball: eventInfo.address is the event's page.
 */
public class GameEventBean extends BaseDataV2<GameEventBean.Data> {

    public static class Data {
        private EventInfo eventInfo;

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public static class EventInfo {
            private String address;

            public String getAddress() {
                return address;
            }
        }
    }
}
