/*
 * Reports a click to the listener, when one is set, as a widget AdClickInfo carrying the
 * coordinates, true as the fifth create argument, and the clicked view. It makes no native
 * lookups, so nothing here is caught.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.BaseClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S6View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class GuardedClickViewS6 extends BaseClickView implements S6View {

  private String primaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  public GuardedClickViewS6(Context context) {
    super(context);
    primaryLookup = XorStringDecoder.decodeXor(
        new byte[] { -100 }, 173);
    tertiaryLookup = XorStringDecoder.decodeXor(
        new byte[] { 24 }, 44);
    quaternaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 228);
  }

  @Override
  public void onClick(View v) {
    if (null != clickListener) {
      // This is built inside the listener check, so a click with no listener creates nothing.
      AdClickInfo ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, AdClickSource.Kind.WIDGET).withView(v);
      clickListener.onClick(v, ai);
    }
  }
}
