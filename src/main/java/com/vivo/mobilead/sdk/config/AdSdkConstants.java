package com.vivo.mobilead.sdk.config;

/** The SDK's constants: its version code and the ad sources it reports. */
public class AdSdkConstants {
    public static final int VERSION = 1;
    public static final String GDT = "gdt";
    public static final String CLICK = "click";
}
