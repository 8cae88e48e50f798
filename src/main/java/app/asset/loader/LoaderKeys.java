package app.asset.loader;

/** KeyValueStore keys of the three attribution ids: the attribution tracker writes them, the event cache reads them. */
public final class LoaderKeys {
    public static final String KEY_FIRST = "attr_id_first";
    public static final String KEY_SECOND = "attr_id_second";
    public static final String KEY_THIRD = "attr_id_third";
}
