package com.vivo.unionsdk;

import com.vivo.unionsdk.ui.PageActivity;

/** Tells the game's own activities from the SDK's page host, which the foreground tracking leaves out. */
public class ActivityFilter {
    public static boolean matches(String className) {
        return className != null && !className.equals(PageActivity.class.getCanonicalName());
    }
}
