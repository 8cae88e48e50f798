/*
 * Wraps the root view an ad is bound to. The nested holder adds the resource ids of the title,
 * call-to-action, media, button row, logo, icon, description and ad view inside that root. Each
 * setter stores one id and returns the holder so calls can be chained. Several aliases write the
 * same field, so the last call wins.
 */
package app.ads.core.loader;

import android.view.View;

/** The root view an ad is bound to. */
public class AdManager {
    /**
     * Final and public, so it is set once by the constructor and never replaced. The constructor
     * does no null check.
     */
    public final View containerView;

    public AdManager(View containerView) {
        this.containerView = containerView;
    }

    public View getContainerView() {
        return containerView;
    }

    /** The root view of a shown ad and the ids of its parts. */
    public static class AdViewHolder extends AdManager {
        /**
         * Every id stays 0 until its setter runs, and 0 is not a valid Android resource id.
         */
        public int titleId;
        public int ctaId;
        public int mediaId;
        public int buttonContainerId;
        public int logoContainerId;
        public int iconId;
        public int descriptionId;
        public int adViewId;

        public AdViewHolder(View root) {
            super(root);
        }

        /**
         * Both accessors return the holder itself, typed as its AdManager base, so callers reach
         * the root view through getContainerView.
         */
        public AdManager getTrackingEvent() {
            return this;
        }

        public AdManager getInspector() {
            return this;
        }

        public AdViewHolder setTitleId(int id) {
            titleId = id;
            return this;
        }

        public AdViewHolder setTitleViewId(int id) {
            return setTitleId(id);
        }

        /**
         * setCtaId, setCallToActionViewId and setButtonViewId all land here, so calling
         * setCtaId(5) and then setButtonViewId(7) leaves ctaId at 7.
         */
        public AdViewHolder setActionId(int id) {
            ctaId = id;
            return this;
        }

        public AdViewHolder setCtaId(int id) {
            return setActionId(id);
        }

        public AdViewHolder setCallToActionViewId(int id) {
            return setActionId(id);
        }

        public AdViewHolder setButtonViewId(int id) {
            return setActionId(id);
        }

        public AdViewHolder setMediaId(int id) {
            mediaId = id;
            return this;
        }

        public AdViewHolder setMediaViewId(int id) {
            return setMediaId(id);
        }

        public AdViewHolder setMediaContainerId(int id) {
            return setMediaId(id);
        }

        public AdViewHolder setButtonContainerId(int id) {
            buttonContainerId = id;
            return this;
        }

        public AdViewHolder setButtonRowId(int id) {
            return setButtonContainerId(id);
        }

        public AdViewHolder setLogoContainerId(int id) {
            logoContainerId = id;
            return this;
        }

        public AdViewHolder setIconId(int id) {
            iconId = id;
            return this;
        }

        public AdViewHolder setIconViewId(int id) {
            return setIconId(id);
        }

        public AdViewHolder setSubtitleId(int id) {
            descriptionId = id;
            return this;
        }

        public AdViewHolder setDescriptionViewId(int id) {
            return setSubtitleId(id);
        }

        public AdViewHolder setAdViewId(int id) {
            adViewId = id;
            return this;
        }
    }
}
