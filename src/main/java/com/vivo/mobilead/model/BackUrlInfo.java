package com.vivo.mobilead.model;

/** Where a deep link returns to after the advertised app opened. */
public class BackUrlInfo {
    public String backUrl;
    public String btnName;

    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }
}
