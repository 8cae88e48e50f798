/*
 * Reads an identifier string from a content provider. It calls a provider method and takes a
 * string from the returned Bundle, but only when that Bundle reports a status of zero. A missing
 * provider, a null Bundle, a nonzero or absent status, or any exception all leave the empty-string
 * default.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class BundleIdReader extends IdReader {
   private final Context context;

   public BundleIdReader(Context context) {
      this.context = context;
   }

   @Override
   public final String fetchId() {
      String result = "";
      Uri uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 15));

      try {
         Bundle bundle = null;
         // Above API 17 the call goes through a ContentProviderClient, which is closed on API 24
         // and later and released on older levels. Otherwise ContentResolver.call is used
         // directly.
         if (Build.VERSION.SDK_INT > 17) {
            ContentResolver resolver = this.context.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient(uri);
            // A null client means no provider matched the URI, so the Bundle stays null and the
            // status becomes -1.
            if (client != null) {
               bundle = client.call(XorStringDecoder.decodeXor(new byte[]{}, 145), (String)null, (Bundle)null);
               if (Build.VERSION.SDK_INT >= 24) {
                  client.close();
               } else {
                  client.release();
               }
            }
         } else {
            ContentResolver resolver = this.context.getContentResolver();
            bundle = resolver.call(uri, XorStringDecoder.decodeXor(new byte[]{}, 149), (String)null, (Bundle)null);
         }

         int status;
         if (bundle != null) {
            // A missing key defaults to -1, so only an explicit zero status is accepted.
            status = bundle.getInt(StringDecoder.decrypt2(new byte[]{}, 135), -1);
         } else {
            status = -1;
         }

         if (status == 0) {
            // getString returns null if the key is absent, so the result can be null here rather
            // than the empty default.
            result = bundle.getString(StringDecoder.decrypt2(new byte[]{}, 27));
         }
      } catch (Exception e) {
      }

      return result;
   }
}
