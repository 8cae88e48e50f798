package app.registry.components;

/** Registry key that ServiceRegistry looks a service up under. */
public interface AdRequestChecker {
    boolean check(String platform, String adType, boolean a, boolean b, boolean c);
}
