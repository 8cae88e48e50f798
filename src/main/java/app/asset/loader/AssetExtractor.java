/*
 * Copies the asset's bytes into memory in 8 KB chunks and decodes them as UTF-8 text. It returns
 * null when the asset cannot be opened or read.
 */
package app.asset.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a file of the app's assets as text. */
public class AssetExtractor {
    public static String extract(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read reports end of stream with -1; try-with-resources then
            // closes the asset.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
