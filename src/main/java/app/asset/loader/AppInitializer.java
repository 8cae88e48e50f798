package app.asset.loader;

/**
 * Runs once the key-value store is ready (KeyValueStore.init calls it last): from then on the store may be read.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init() {
    }
}
