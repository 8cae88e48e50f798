/*
 * Holds the settings of one ad request as read-only values, set only through the nested Builder:
 * the builder is made with a position ID, takes optional setters that return it for chaining, and
 * build() copies its fields into a new AdParams.
 */
package com.vivo.mobilead.unified.base;

/** What a media asks for when it loads an ad: the position and its options. */
public class AdParams {
    private final String positionId;
    private final int fetchTimeout;
    private final int nativeExpressWidth;
    private final int videoPolicy;
    private final String sourceAppend;

    /**
     * Copies each builder field once, so later builder calls don't change an AdParams already
     * built.
     */
    private AdParams(Builder builder) {
        positionId = builder.positionId;
        fetchTimeout = builder.fetchTimeout;
        nativeExpressWidth = builder.nativeExpressWidth;
        videoPolicy = builder.videoPolicy;
        sourceAppend = builder.sourceAppend;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public int getVideoPolicy() {
        return videoPolicy;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public static class Builder {
        private final String positionId;
        /**
         * Defaults to 3000 when setFetchTimeout is never called.
         */
        private int fetchTimeout = 3000;
        private int nativeExpressWidth = -1;
        private int videoPolicy;
        private String sourceAppend;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
