package com.vivo.mobilead.antifraud.crypto;

/** The collection's codecs under the report's name: they are {@link com.vivo.mobilead.antifraud.util.CryptoUtil}'s. */
public class CryptoUtil extends com.vivo.mobilead.antifraud.util.CryptoUtil {
}
