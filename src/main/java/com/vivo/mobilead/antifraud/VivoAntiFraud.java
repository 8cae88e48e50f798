package com.vivo.mobilead.antifraud;

import android.content.Context;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.Collections;
import java.util.Set;

/** The anti-fraud collection's start: its context and the media's options. */
public class VivoAntiFraud {
    public static volatile VivoOption option = new VivoOption(null, null, Collections.<String>emptySet());

    public static void init(Context context, VivoOption vivoOption) {
        AppContextHolder.context = context.getApplicationContext();
        option = vivoOption;
    }

    /** The media and app the collection reports for, and the collections it must not make. */
    public static class VivoOption {
        private final String mediaId;
        private final String appId;
        private final Set<String> disabledOptions;

        public VivoOption(String mediaId, String appId, Set<String> disabledOptions) {
            this.mediaId = mediaId;
            this.appId = appId;
            this.disabledOptions = disabledOptions;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getAppId() {
            return appId;
        }

        public Set<String> getDisabledOptions() {
            return disabledOptions;
        }
    }
}
