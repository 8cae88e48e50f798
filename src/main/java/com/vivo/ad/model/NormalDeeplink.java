package com.vivo.ad.model;

/** An ad's deep link: its address and whether it is on (status 1). */
public class NormalDeeplink {
    private final int status;
    private final String url;

    public NormalDeeplink(int status, String url) {
        this.status = status;
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
