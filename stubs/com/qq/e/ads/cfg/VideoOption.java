// Stand-in for the GDT ad SDK (com.qq.e): video options of an express ad.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final boolean userControl;
    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;

    private VideoOption(Builder b) {
        userControl = b.userControl;
        autoPlayPolicy = b.autoPlayPolicy;
        autoPlayMuted = b.autoPlayMuted;
    }

    public static class Builder {
        private boolean userControl;
        private int autoPlayPolicy;
        private boolean autoPlayMuted = true;

        public Builder setEnableUserControl(boolean enable) {
            userControl = enable;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
