/*
 * Holds four mutable float margins: left, top, right and bottom. Each is zero until its setter is
 * called, and each getter returns the last value set.
 */
package com.vivo.ad.model;

/** A template view's margins. */
public class Margins {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public float getLeft() { return left; }
    public float getTop() { return top; }
    public float getRight() { return right; }
    public float getBottom() { return bottom; }
    public void setLeft(float left) { this.left = left; }
    public void setTop(float top) { this.top = top; }
    public void setRight(float right) { this.right = right; }
    public void setBottom(float bottom) { this.bottom = bottom; }
}
