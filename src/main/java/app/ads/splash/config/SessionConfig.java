package app.ads.splash.config;

import java.util.HashMap;
import java.util.Map;

/** The frequency rules of the session ads: per source, per ad type, and the daily and total caps. */
public class SessionConfig {
    /** A source's delay range, cap and show threshold (-1: the ad type's). */
    public static class AdRule {
        public int firstValue;
        public int secondValue;
        public int cap = -1;
        public int threshold = -1;
    }

    /** A delay range. */
    public static class StatSet {
        public int firstValue;
        public int secondValue;
    }

    /** An ad type's defaults. */
    public static class AdEntry {
        public int threshold;
        public int firstValue;
        public int secondValue;
        public int cap;
        public int maxCount;
        public int defaultCap;
        public int levelOne;
        public int levelTwo;
    }

    public static class EntryTable {
        public final Map<String, AdEntry> entries = new HashMap<>();
    }

    public final Map<String, AdRule> rules = new HashMap<>();
    public StatSet primaryStats;
    public StatSet secondaryStats;
    public final EntryTable entryTable = new EntryTable();
    public int dailyCap;
    public int totalCap;

    public StatSet getPrimaryStats() {
        return primaryStats;
    }

    public StatSet getSecondaryStats() {
        return secondaryStats;
    }

    public EntryTable getEntryTable() {
        return entryTable;
    }

    public int getDailyCap() {
        return dailyCap;
    }

    public int getTotalCap() {
        return totalCap;
    }
}
