/*
 * Stand-in for the vendor's channel reader library. Here a channel is written into the APK either as its zip comment
 * (mode 1) or as the text of the entry META-INF/channel (mode 2).
 */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    static final String ENTRY = "META-INF/channel";

    /** 1 when the APK carries a zip comment, 2 when it carries the channel entry, 0 otherwise or on a bad file. */
    public static int getMode(File apk, String packageName) {
        try (ZipFile zip = new ZipFile(apk)) {
            if (zip.getComment() != null && !zip.getComment().isEmpty()) {
                return 1;
            }
            return zip.getEntry(ENTRY) != null ? 2 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static ChannalInfo readChannel(File apk, String packageName) {
        return getMode(apk, packageName) == 2 ? V2ChannelReader.readChannl(apk, packageName)
                : V1ChannelReader.readChannel(apk, packageName);
    }
}
