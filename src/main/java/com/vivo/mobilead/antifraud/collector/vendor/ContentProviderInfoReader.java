/*
 * Reads one string from a content provider by querying a decoded URI through the context's
 * ContentResolver and taking a named column from the first row; an empty string stands for a
 * missing resolver or a null cursor.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import obfuscation.strings.runtime.codec.impl.PrimaryStringDecoder;

public final class ContentProviderInfoReader extends IdSource {
    private Context context;

    public ContentProviderInfoReader(Context context) {
        this.context = context;
    }

    @Override
    public final String getVendorInfo() {
        Uri uri = Uri.parse(PrimaryStringDecoder.decode(new byte[]{}, 241));
        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            return "";
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String value = "";
        if (cursor != null) {
            // A single moveToNext call positions the cursor on the first row, so only that row's
            // value is read before the cursor is closed.
            cursor.moveToNext();
            value = cursor.getString(cursor.getColumnIndex(PrimaryStringDecoder.decode(new byte[]{}, 123)));
            cursor.close();
        }
        return value;
    }
}
