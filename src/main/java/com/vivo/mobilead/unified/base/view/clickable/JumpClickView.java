/*
 * A styled click view that reports each click with the jump and area the native manager gives for
 * the view. If that lookup throws an exception, it reports a blank AdClickInfo instead.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.StyledClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

import app.crypto.StringDecoder;

public class JumpClickView extends StyledClickView implements S2View {

  private String primaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  public JumpClickView(Context context) {
    super(context);
    primaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 116);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 123);
    quaternaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 123);
  }

  @Override
  public void onClick(View v) {
    AdClickInfo ai = new AdClickInfo();
    try {
      // handlerJump runs first. If either native call throws an Exception, the assignment is
      // skipped. An Error is not caught, so it leaves the method before the listener is reached.
      ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, AdClickSource.Kind.WIDGET)
              .setJump(NativeManager.getInstance().handlerJump(v))
              .setArea(NativeManager.getInstance().getArea(v));
    } catch (Exception e) {
      // an empty click info is reported when the native lookup fails
    }
    if(null != clickListener){
      clickListener.onClick(v,ai);
    }
  }
}
