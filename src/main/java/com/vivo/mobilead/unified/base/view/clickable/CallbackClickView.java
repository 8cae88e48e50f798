/*
 * Reports each click on this view as an AdClickInfo to the inherited click listener. The info is
 * built from the raw and view-relative click coordinates that the base class holds, and is tagged
 * as a widget click.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;

public class CallbackClickView extends ClickView implements S1View{

  private String primaryLookup;
  private String secondaryLookup;
  private String tertiaryLookup;

  /**
   * Decodes the three lookup strings once, right after the base view is set up.
   */
  public CallbackClickView(Context context) {
    super(context);
    primaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 152);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 144);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 25);

  }

  @Override
  public void onClick(View v) {
    AdClickInfo ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false, AdClickSource.Kind.WIDGET).withView(v);
    if(null != clickListener) {
      clickListener.onClick(v, ai);
    }
  }
}
