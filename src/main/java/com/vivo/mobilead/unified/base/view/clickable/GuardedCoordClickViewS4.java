/*
 * Only when a listener is set, this runs prepareClick with the click extra and then reports the
 * click. The report carries offsets of -1.0, click mode 1, and native area and jump data.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S4View;

import app.crypto.StringDecoder;

public class GuardedCoordClickViewS4 extends com.vivo.mobilead.unified.base.view.BaseWidgetView implements S4View {

  private String primaryLookup;
  private String secondaryLookup;
  private String auxLookup;

  public GuardedCoordClickViewS4(Context context) {
    super(context);
    primaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 180);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 154);
    auxLookup = StringDecoder.decrypt2(
        new byte[] { }, 169);
  }

  @Override
  public void onClick(View v) {
    if (null != clickListener) {
      // Any exception from prepareClick escapes this method, since the call is not inside the try.
      prepareClick(clickExtra);
      AdClickInfo ai = new AdClickInfo();
      try {
        // Here getArea is evaluated before handlerJump. If getArea throws, handlerJump is never
        // called and the blank info is reported.
        ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, AdClickSource.Kind.WIDGET)
            .setOffsetY(-1.0).setOffsetX(-1.0).setClickMode(1)
            .setArea(NativeManager.getInstance().getArea(v)).setJump(NativeManager.getInstance().handlerJump(v));
      } catch (Throwable e) {
        // an empty click info is reported when the native lookup fails
      }
      clickListener.onClick(v, ai);
    }
  }
}
