package com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.vivo.ad.file.FileProviderHelper;

import java.io.File;

import app.crypto.XorStringDecoder;
import app.notification.NotificationHelper;

/**
 * Receives the tap on a download notification: once the download has finished, opens its file (a content URI of the
 * app's FileProvider, as a file URI may not leave the app) and removes the notification.
 */
public class FileActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper helper = NotificationHelper.getInstance(context);
        // the extra NotificationHelper puts the download's key under
        String key = intent.getStringExtra(XorStringDecoder.decode(new byte[]{}, 205));
        File file = helper.getFile(key);
        if (file != null && file.exists()) {
            helper.cancelByKey(key);
            Intent view = new Intent(Intent.ACTION_VIEW);
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            view.setDataAndType(FileProviderHelper.getUriForFile(context, context.getPackageName() + ".mobilead.fileprovider", file),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(view);
        }
    }
}
