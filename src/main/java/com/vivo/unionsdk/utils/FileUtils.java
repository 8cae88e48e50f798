/*
 * Small file helpers: a recursive delete, a streamed hex digest, a stream-to-file copy, and a
 * close that swallows errors. The digest and copy close their streams in finally through
 * closeQuietly, and they report failure by return value rather than by throwing.
 */
package com.vivo.unionsdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so the same path deletes both files and directories,
        // children first so each directory is empty when it is removed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Hex digest of the file with the named algorithm, or null when it can't be made. */
    public static String digest(File file, String algorithm) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x keeps leading zeros, so byte 0x0a becomes "0a" and a SHA-256 digest comes
                // out as 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LOG.e("FileUtils", "digest failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes the stream to the file; closes the stream when asked. */
    public static boolean copyToFile(InputStream in, File file, boolean closeInput) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            // mkdirs creates missing parents; its result is not checked, so a failure shows up
            // when the output stream opens and is caught below.
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            LOG.e("FileUtils", "copy failed", e);
            return false;
        } finally {
            closeQuietly(out);
            // The output is always closed, but the input only when closeInput is set, so a stream
            // the caller owns stays open.
            if (closeInput) {
                closeQuietly(in);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
