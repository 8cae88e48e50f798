package com.vivo.mobilead.unified.base;

/** What a media asks for when it loads an ad: the position and its options. */
public class AdParams {
    private final String positionId;
    private final int fetchTimeout;
    private final int splashOrientation;
    private final int nativeExpressWidth;
    private final int videoPolicy;
    private final String sourceAppend;

    private AdParams(Builder builder) {
        positionId = builder.positionId;
        fetchTimeout = builder.fetchTimeout;
        splashOrientation = builder.splashOrientation;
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

    public int getSplashOrientation() {
        return splashOrientation;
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
        private int fetchTimeout = 3000;
        private int splashOrientation = 1;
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
            this.splashOrientation = splashOrientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
