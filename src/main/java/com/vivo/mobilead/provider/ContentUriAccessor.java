/*
 * Reads from and writes to content providers through the ContentResolver. A numeric type selects a
 * decoded base URI, and some types append the caller's key to it. insertBatch handles types 6 and
 * 7 and reports whether bulkInsert added rows. queryValue handles types 0 to 5 and returns one
 * named column from the first row. An unknown type and a caught exception both give false or null,
 * so callers cannot tell them apart from an empty result.
 */
package com.vivo.mobilead.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ContentUriAccessor {

    private Context context;

    public ContentUriAccessor(Context context) {
        this.context = context;
    }

    /**
     * The key is appended to the base string as given. Any type other than 6 or 7 returns false
     * before the resolver is used.
     */
    public boolean insertBatch(int typeUri, String key, ContentValues[] values) {
        Uri uri = null;
        switch (typeUri) {
            case 6:
                uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 111) + key);
                break;
            case 7:
                uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 222) + key);
                break;
        }
        if (uri == null) {
            return false;
        }
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            int result = contentResolver.bulkInsert(uri, values);
            String tag = StringDecoder.decrypt2(new byte[]{}, 56);
            DebugLog.debug(tag, XorStringDecoder.decodeXor(new byte[]{}, 0) + result);
            // A count of 0 counts as failure. For example, three values and three inserted rows
            // give true.
            if (result == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decrypt2(new byte[]{}, 199), XorStringDecoder.decodeXor(new byte[]{}, 131));
            return false;
        }
    }

    /**
     * Types 1, 2 and 4 append str to the base URI. Types 0, 3 and 5 ignore it.
     */
    public String queryValue(int i, String str) {
        Cursor cursor = null;
        Uri uri = null;
        switch (i) {
            case 0:
                uri = Uri.parse(XorStringDecoder.decodeXor(new byte[]{}, 252));
                break;
            case 1:
                uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 36) + str);
                break;
            case 2:
                uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 82) + str);
                break;
            case 3:
                uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 13));
                break;
            case 4:
                uri = Uri.parse(XorStringDecoder.decodeXor(new byte[]{}, 38) + str);
                break;
            case 5:
                uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 55));
                break;
        }
        if (uri == null) {
            return null;
        }
        String value = null;
        try {
            cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read, and any further rows are ignored.
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(XorStringDecoder.decodeXor(new byte[]{}, 177)));
                }
            } else {
                DebugLog.debug(StringDecoder.decrypt2(new byte[]{}, 146), XorStringDecoder.decodeXor(new byte[]{}, 206));
            }
        } catch (Exception e) {
            DebugLog.error(XorStringDecoder.decodeXor(new byte[]{}, 192), StringDecoder.decrypt2(new byte[]{}, 67));
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }
}
