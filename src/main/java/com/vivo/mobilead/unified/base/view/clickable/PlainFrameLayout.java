/*
 * A FrameLayout with the S9View type whose only behaviour is decoding three lookup strings when it
 * is created from code.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PlainFrameLayout extends FrameLayout implements S9View {

  private String secondaryLookup;
  private String tertiaryLookup;
  private String quaternaryLookup;

  /**
   * This is the only constructor, so the layout is built from a Context alone.
   */
  public PlainFrameLayout(@NonNull Context context) {
    super(context);
    secondaryLookup = XorStringDecoder.decodeXor(
        new byte[] { 96 }, 82);
    tertiaryLookup = XorStringDecoder.decodeXor(
        new byte[] { -66 }, 138);
    quaternaryLookup = StringDecoder.decrypt2(
        new byte[] { }, 199);
  }
}
