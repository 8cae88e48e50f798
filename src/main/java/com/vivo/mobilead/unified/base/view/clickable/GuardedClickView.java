/*
 * A click view that reports a click only when a listener is set. It marks the info with offsets of
 * -1.0 and adds the native jump and area for the view.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.BaseClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;

public class GuardedClickView extends BaseClickView implements S9View {

  private String secondaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  public GuardedClickView(Context context) {
    super(context);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 244);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 136);
    quaternaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 53);

  }

  @Override
  public void onClick(View v) {
    // Checking the listener first skips the native lookups altogether when no one would receive
    // the result.
    if (null != clickListener) {
      AdClickInfo ai = new AdClickInfo();
      try {
        // On any Throwable from this chain, the blank info from the line above is sent instead.
        ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, AdClickSource.Kind.WIDGET).setOffsetX(-1.0)
            .setOffsetY(-1.0).setJump(NativeManager.getInstance().handlerJump(v))
            .setArea(NativeManager.getInstance().getArea(v));
      } catch (Throwable e) {
        // an empty click info is reported when the native lookup fails
      }
      clickListener.onClick(v, ai);
    }
  }
}
