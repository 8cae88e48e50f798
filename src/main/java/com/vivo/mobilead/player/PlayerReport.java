package com.vivo.mobilead.player;

import com.vivo.ad.model.AdInfo;

/** What a play report tells of the ad and how its video ended. */
public class PlayerReport {
    public AdInfo adItem;
    public String source;
    public int scene;
    public String requestId;
    public int renderType;
    public int materialType;
    public String extraParam;
    public int finishState;
}
