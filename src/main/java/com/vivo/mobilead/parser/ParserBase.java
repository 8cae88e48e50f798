package com.vivo.mobilead.parser;

/** Base of the SDK's response parsers. */
public class ParserBase {

    /** The SDK's constants under the parsers' name; they are {@link com.vivo.mobilead.sdk.config.AdSdkConstants}'s. */
    public static class AdSdkConstants extends com.vivo.mobilead.sdk.config.AdSdkConstants {
    }
}
