package layaair.game.config;

/** Game engine stand-in: the engine's settings that the app reads. */
public class config {
    private static final config INSTANCE = new config();

    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return INSTANCE;
    }
}
