/*
 * Reports a click with the native manager's jump and area values for the view. It falls back to an
 * empty AdClickInfo when that lookup fails.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.IndexedClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;

public class ContextIndexJumpClickView extends IndexedClickView implements S1View {

  private String primaryLookup;
  private String secondaryLookup;
  private String tertiaryLookup;

  public ContextIndexJumpClickView(Context context, int adIndex) {
    super(context, adIndex);
    primaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 10);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 35);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 58);
  }

  @Override
  public void onClick(View v) {
    AdClickInfo ai = new AdClickInfo();
    // Throwable is caught here, so errors as well as exceptions from the native calls fall back to
    // the blank info. handlerJump runs before getArea, and a throw from either one skips the
    // assignment.
    try {
      ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false, AdClickSource.Kind.WIDGET)
          .setJump(NativeManager.getInstance().handlerJump(v))
          .setArea(NativeManager.getInstance().getArea(v));
    } catch (Throwable e) {
      // an empty click info is reported when the native lookup fails
    }
    if (null != clickListener) {
      clickListener.onClick(v, ai);
    }
  }
}
