package com.vivo.unionsdk.dynamic.stability.record;

/** Stand-in for the vendor's start-up timing record: the three times the SDK measures. */
public class StabilityRecord {
    public long totalTime;
    public long clientLoadTime;
    public long callbackTime;

    @Override
    public String toString() {
        return "total=" + totalTime + " load=" + clientLoadTime + " callback=" + callbackTime;
    }
}
