// Stand-in for the VirtualView template engine (com.vivo.advv): a native view the engine measures and lays out.
package com.vivo.advv.vaf.virtualview.core;

public interface IView {
    void comLayout(int l, int t, int r, int b);

    int getComMeasuredWidth();

    int getComMeasuredHeight();

    void onComMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void measureComponent(int widthMeasureSpec, int heightMeasureSpec);

    void onComLayout(boolean changed, int l, int t, int r, int b);
}
