/*
 * Deletes the contents of the app's cache, files and other directories built from the package
 * name, plus any paths the caller passes in. Each public clear method hands its directory to
 * deleteRecursive, which walks the tree depth-first and logs each entry, and clearAll runs the
 * clears in a fixed order.
 */
package app.asset.loader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.io.File;

public class CacheCleaner {
    /**
     * The five context-based clears always run first, then each extra path; with no extra paths
     * the loop does nothing.
     */
    public static void clearAll(Context context, String... paths) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearDataDir(context);
        clearPackageDir(context);
        clearFilesDir(context);
        for (String path : paths) {
            clearPath(path);
        }
    }

    public static void clearExternalCache(Context context) {
        String state = Environment.getExternalStorageState();
        // The external cache is removed only when the storage state equals a decoded constant;
        // otherwise nothing is deleted.
        if (state.equals(XorStringDecoder.decodeXor(new byte[0], 119))) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    public static void clearDataDir(Context context) {
        // The path is a decoded prefix, then the package name, then a decoded suffix.
        deleteRecursive(new File(StringDecoder.decrypt2(new byte[0], 185) + context.getPackageName() + StringDecoder.decrypt2(new byte[0], 139)));
    }

    public static void clearPath(String path) {
        deleteRecursive(new File(path));
    }

    public static void clearCacheDir(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    public static void clearPackageDir(Context context) {
        deleteRecursive(new File(StringDecoder.decrypt2(new byte[0], 140) + context.getPackageName() + XorStringDecoder.decodeXor(new byte[0], 91)));
    }

    public static void deleteRecursive(File file) {
        // A null, missing or plain-file argument is ignored, so a single file passed to clearPath
        // is never deleted.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and then only the directory's own delete is
            // tried.
            if (children != null) {
                for (File child : children) {
                    Log.i(XorStringDecoder.decodeXor(new byte[0], 201), XorStringDecoder.decodeXor(new byte[0], 39) + child.getPath());
                    // A failure on one child is caught and logged so the remaining siblings are
                    // still processed.
                    try {
                        if (child.isDirectory()) {
                            deleteRecursive(child);
                        } else {
                            boolean deleted = child.delete();
                            String tag2 = XorStringDecoder.decodeXor(new byte[0], 248);
                            Log.i(tag2, StringDecoder.decrypt2(new byte[0], 122) + deleted);
                        }
                    } catch (Exception e) {
                        Log.i(StringDecoder.decrypt2(new byte[0], 246), XorStringDecoder.decodeXor(new byte[0], 249) + e.toString());
                    }
                }
            }
            // The directory goes last, after its children; File.delete fails on a non-empty
            // directory, so any surviving child leaves it in place with no error.
            file.delete();
        }
    }
}
