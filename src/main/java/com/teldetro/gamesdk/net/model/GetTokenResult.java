/*
 * V2 answer wrapping a NofUser in data.userInfo; the session travels in the envelope's sessionId,
 * not inside NofUser.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of login_confirm and the channel login check (ly/sy_auth): the user the SDK hands to the
 * game, with the session in sessionId.
 */
public class GetTokenResult extends BaseDataV2<GetTokenResult.Data> {

    public static class Data {
        private NofUser userInfo;

        public NofUser getUserInfo() {
            return userInfo;
        }
    }
}
