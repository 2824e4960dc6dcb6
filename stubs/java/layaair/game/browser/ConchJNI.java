package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Game engine stand-in: keeps and logs each script the app asks the engine to run. */
public class ConchJNI {
    public static final List<String> RUN_SCRIPTS = new CopyOnWriteArrayList<>();

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
        RUN_SCRIPTS.add(script);
    }
}
