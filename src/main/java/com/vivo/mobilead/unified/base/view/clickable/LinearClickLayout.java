/*
 * A LinearLayout carrying the S1View type and three decoded lookup strings, with no click handling
 * of its own.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;

public class LinearClickLayout extends LinearLayout implements S1View {

  private String primaryLookup;
  private String secondaryLookup;
  private String tertiaryLookup;

  public LinearClickLayout(Context context) {
    this(context, null);
  }

  public LinearClickLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The one- and two-argument constructors both land here, filling in null attributes and style 0
   * as needed. So every instance decodes its lookups exactly once.
   */
  public LinearClickLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    primaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 134);
    secondaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 209);
    tertiaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 117);
  }
}
