package ad.overlay.core;

/** The ad core under the name the activity's focus step calls it by. */
public class AdController2 {
    public static AdOverlayManager getSharedInstance() {
        return AdOverlayManager.getManager();
    }
}
