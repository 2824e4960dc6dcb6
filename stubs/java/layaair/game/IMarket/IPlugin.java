package layaair.game.IMarket;

import android.view.View;

/** Game engine stand-in (the engine is a host, not rebuilt): the calls the app makes on the engine. */
public interface IPlugin {
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int threads);

    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onDestory();

    void game_plugin_onStop();
}
