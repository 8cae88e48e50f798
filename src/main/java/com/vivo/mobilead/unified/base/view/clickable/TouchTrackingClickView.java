/*
 * An interstitial view that records where the finger was lifted. On the click that follows, it
 * reports those coordinates with native area and jump data to an ADWidgetClickListener. It
 * registers itself as its own click listener, so a tap goes from onTouchEvent, which stores the
 * position, through the base touch handling to onClick.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.interstitial.widget.InterstitialView;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class TouchTrackingClickView extends InterstitialView implements View.OnClickListener, S1View {

  private ADWidgetClickListener onADWidgetClickListener;

  /**
   * These start at 0, so a click without a prior ACTION_UP, such as one fired by performClick,
   * reports 0 for all four values.
   */
  private int touchX = 0;
  private int touchY = 0;
  private int rawTouchX = 0;
  private int rawTouchY = 0;
  private String primaryLookup;
  private String secondaryLookup;
  private String tertiaryLookup;

  public TouchTrackingClickView(Context context) {
    super(context);
    primaryLookup = XorStringDecoder.decodeXor(
        new byte[] { -57 }, 246);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 96);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 155);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    AdClickInfo ai = new AdClickInfo();
    try {
      ai = AdClickInfo.create(rawTouchX, rawTouchY, touchX, touchY, false, AdClickSource.Kind.WIDGET)
          .setArea(NativeManager.getInstance().getArea(v)).setJump(NativeManager.getInstance().handlerJump(v));
    } catch (Exception e) {
      // an empty click info is reported when the native lookup fails
    }
    // With no listener set, the click is dropped after the native lookups have already run.
    if (null != onADWidgetClickListener) {
      onADWidgetClickListener.onClick(v, ai);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // remember where the finger was lifted for the click report
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // These are stored before super.onTouchEvent, which is where a standard View dispatches the
      // click, so onClick sees this lift's position. The cast truncates, so 123.7 becomes 123.
      rawTouchX = (int) event.getRawX();
      rawTouchY = (int) event.getRawY();
      touchX = (int) event.getX();
      touchY = (int) event.getY();
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void setOnADWidgetClickListener(ADWidgetClickListener c) {
    onADWidgetClickListener = c;
  }
}
