package app.ads;

/** What a shown ad tells its views. */
public class AdDisplayData {
    public interface Callback {
    }
}
