/*
 * A styled click view that reports each click with native jump and area data for the clicked view,
 * passing true as the fifth create argument. Its one-, two- and three-argument constructors chain
 * together, so the lookup strings are decoded whichever one is used.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.StyledClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ContextJumpClickView extends StyledClickView implements S9View {

  private String secondaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  public ContextJumpClickView(Context context) {
    // Null attributes here, and style 0 via the next constructor, keep the base defaults.
    this(context, null);
  }

  @Override
  public void onClick(View v) {
    AdClickInfo ai = new AdClickInfo();
    // Only Exception is caught, so an Error thrown by the native calls still propagates and the
    // listener is not called. Any exception leaves the blank info in place.
    try {
      ai = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, AdClickSource.Kind.WIDGET)
          .setJump(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
    } catch (Exception e) {
      // an empty click info is reported when the native lookup fails
    }
    if(null != clickListener){
      clickListener.onClick(v,ai);
    }
  }

  public ContextJumpClickView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ContextJumpClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    secondaryLookup = XorStringDecoder.decodeXor(
        new byte[] { -18 }, 220);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 228);
    quaternaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 74);
  }
}
