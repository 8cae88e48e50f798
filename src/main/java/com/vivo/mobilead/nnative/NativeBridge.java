package com.vivo.mobilead.nnative;

/** Counts the ads shown. */
public class NativeBridge {
    private static int shownCount;

    public static void notifyShown() {
        shownCount++;
    }
}
