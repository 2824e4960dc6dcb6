package standin;

/** The game SDK's endpoints on the stand-in server (sdkapi.gamesdk.example and the hosts beside it). */
final class GameSdkEndpoints {
    private GameSdkEndpoints() {
    }

    static void register() {
    }
}
