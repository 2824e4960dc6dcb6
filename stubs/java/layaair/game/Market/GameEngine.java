/*
 * Unlike the LayaAir engine, this stub loads and runs no game: init only builds a text view naming
 * the gameUrl option, and the lifecycle calls only log.
 */
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Game engine stand-in (the engine is a host, not rebuilt): it keeps the options the app gives it, logs the lifecycle calls
 * and shows a plain view naming the game it would load.
 */
public class GameEngine implements IPlugin {
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threads) {
        view = new TextView(context);
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText("Game: " + options.get("gameUrl"));
        Log.i("GameEngine", "init with " + options);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        Log.i("GameEngine", "paused");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i("GameEngine", "resumed");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i("GameEngine", "destroyed");
    }

    @Override
    public void game_plugin_onStop() {
        Log.i("GameEngine", "stopped");
    }
}
