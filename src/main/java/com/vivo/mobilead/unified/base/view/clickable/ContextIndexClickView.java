/*
 * Reports clicks on an indexed ad view and adds the jump and area values that the native manager
 * resolves for the clicked view. If resolving them fails, the listener is still called, but with a
 * blank AdClickInfo instead.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.IndexedClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ContextIndexClickView extends IndexedClickView implements S9View {

  private String secondaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  /**
   * The ad index goes straight to the base class, and this constructor only adds the decoded
   * lookup strings.
   */
  public ContextIndexClickView(Context context, int adIndex) {
    super(context, adIndex);
    secondaryLookup = XorStringDecoder.decodeXor(
        new byte[] { -25 }, 213);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 126);
    quaternaryLookup = XorStringDecoder.decodeXor(
        new byte[] { -81 }, 154);

  }

  @Override
  public void onClick(View v) {
    // This default is kept if anything in the chain below throws. The assignment happens only
    // after the whole chain returns, so a failure in getArea also discards the coordinates and
    // jump already set.
    AdClickInfo ai = new AdClickInfo();
    try {
      ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false, AdClickSource.Kind.WIDGET)
          .setJump(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
    } catch (Exception e) {
      // an empty click info is reported when the native lookup fails
    }
    if (null != clickListener) {
      clickListener.onClick(v, ai);
    }

  }
}
