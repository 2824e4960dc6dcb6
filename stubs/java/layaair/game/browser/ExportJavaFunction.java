package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Game engine stand-in: keeps and logs each callback the app sends to the game's script, as "name:param". */
public class ExportJavaFunction {
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Class<?> bridge, String function, Object param) {
        Log.i("ExportJavaFunction", bridge.getSimpleName() + "." + function + "(" + param + ")");
        CALLBACKS.add(function + ":" + param);
    }
}
