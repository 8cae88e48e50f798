package com.vivo.unionsdk.open;

/**
 * Community request outcome: a success flag, a url and an info string.
 */
public interface VivoCommunityCallback {
    void onCommunityResult(boolean success, String url, String info);
}
