/*
 * Builds a click report field by field with setters rather than the create factory. It sets both
 * coordinate pairs, a true flag, the widget source and the clicked view, then hands the report to
 * the listener if one is set.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.SimpleClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SizedClickView extends SimpleClickView implements S9View {

  private String secondaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  public SizedClickView(Context context) {
    super(context);
    secondaryLookup = XorStringDecoder.decodeXor(
        new byte[] { 78 }, 124);
    tertiaryLookup = XorStringDecoder.decodeXor(
        new byte[] { 43 }, 31);
    quaternaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 101);
  }

  @Override
  public void onClick(View v) {
    // No native lookup is made, so this path has no try and never falls back to a blank info.
    AdClickInfo ai = new AdClickInfo()
          .setRawX(rawClickX)
          .setRawY(rawClickY)
          .setX(clickX)
          .setY(clickY)
          .setFlag(true)
          .setSource(AdClickSource.Kind.WIDGET)
          .withView(v);
    if(null != clickListener) {
      clickListener.onClick(v, ai);
    }
  }
}
