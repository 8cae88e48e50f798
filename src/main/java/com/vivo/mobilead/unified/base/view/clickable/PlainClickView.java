/*
 * A touch-based click view that turns each click into a widget AdClickInfo with the base class's
 * coordinates and the clicked view. It then passes the info to the listener if there is one.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PlainClickView extends TouchClickView implements S1View {

  private String primaryLookup;
  private String secondaryLookup;
  private String tertiaryLookup;

  public PlainClickView(Context context) {
    super(context);
    primaryLookup = XorStringDecoder.decodeXor(
        new byte[] { 12 }, 61);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 134);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 164);
  }

  @Override
  public void onClick(View v) {
    // No native lookup is made and nothing is caught. The info is built even when no listener is
    // set.
    AdClickInfo ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false, AdClickSource.Kind.WIDGET).withView(v);
    if(null != clickListener){
      clickListener.onClick(v,ai);
    }
  }
}
