/*
 * A FrameLayout that also carries the S1View type and three decoded lookup strings. It adds no
 * click handling of its own.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;

public class FrameClickLayout extends FrameLayout implements S1View {

  private String primaryLookup;
  private String secondaryLookup;
  private String tertiaryLookup;

  public FrameClickLayout(@NonNull Context context) {
    this(context, null);
  }

  public FrameClickLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every other constructor ends here, so the lookups are decoded once per instance whichever
   * entry point is used. Style 0 means no default style attribute is applied.
   */
  public FrameClickLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    primaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 106);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 110);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 145);
  }
}
