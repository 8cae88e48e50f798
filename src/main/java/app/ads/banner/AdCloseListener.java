package app.ads.banner;

/** Hears an ad view being closed. */
public interface AdCloseListener {
    void onClose();
}
