package layaair.game.IMarket;

/** Game engine stand-in (the engine is a host, not rebuilt): what the app hands the engine to reach back into it. */
public interface IPluginRuntimeProxy {
}
