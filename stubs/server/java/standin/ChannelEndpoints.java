package standin;

/** The channel SDK's endpoints on the stand-in server (sdkapi.sdkvendor.example and the hosts beside it). */
final class ChannelEndpoints {
    private ChannelEndpoints() {
    }

    static void register() {
    }
}
