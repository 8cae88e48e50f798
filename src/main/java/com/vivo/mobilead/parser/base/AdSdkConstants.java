package com.vivo.mobilead.parser.base;

/** The SDK's constants under the parser's name; they are {@link com.vivo.mobilead.sdk.config.AdSdkConstants}'s. */
public class AdSdkConstants extends com.vivo.mobilead.sdk.config.AdSdkConstants {
}
