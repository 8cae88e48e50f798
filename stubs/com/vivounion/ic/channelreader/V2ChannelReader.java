/* Stand-in for the vendor's channel reader library: reads the channel from the APK's channel entry. */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class V2ChannelReader {
    public static ChannalInfo readChannl(File apk, String packageName) {
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(ChannelReaderUtil.ENTRY);
            if (entry == null) {
                return new ChannalInfo("", null);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                in.transferTo(out);
            }
            return new ChannalInfo(out.toString(StandardCharsets.UTF_8.name()).trim(), null);
        } catch (Exception e) {
            return new ChannalInfo("", e);
        }
    }
}
