package com.vivo.ad.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** A content URI for a file the SDK shares (a downloaded APK for the installer), through the app's FileProvider. */
public class FileProviderHelper {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
