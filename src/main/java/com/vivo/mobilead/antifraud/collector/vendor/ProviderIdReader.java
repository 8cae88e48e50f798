/*
 * Queries a content provider with one selection argument and reads a named column from the first
 * row. A null cursor, a missing column or any Throwable yields the empty string. Once a cursor is
 * obtained, the finally block closes it.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class ProviderIdReader extends IdReader {
   private Context context;

   public ProviderIdReader(Context context) {
      this.context = context;
   }

   @Override
   public final String fetchId() {
      String result = "";

      try {
         Uri uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 191));
         ContentResolver resolver = this.context.getContentResolver();
         String[] selectionArgs = new String[]{XorStringDecoder.decodeXor(new byte[]{}, 92)};
         Cursor cursor = resolver.query(uri, (String[])null, (String)null, selectionArgs, (String)null);
         String value;
         if (cursor != null) {
            try {
               // The result of moveToFirst is not checked, so any exception from reading an empty
               // cursor reaches the outer catch and becomes "".
               cursor.moveToFirst();
               int columnIndex = cursor.getColumnIndex(XorStringDecoder.decodeXor(new byte[]{}, 103));
               // getColumnIndex returns -1 when the column is absent.
               if (columnIndex >= 0) {
                  value = cursor.getString(columnIndex);
               } else {
                  value = "";
               }

               result = value;
            } finally {
               cursor.close();
            }
         }
      } catch (Throwable e) {
         result = "";
      }

      return result;
   }
}
