package com.vivo.mobilead.unified.base.view.template.event;

/** Where a template was touched, in the view and on the screen. */
public class TemplateEvent {
    private final int x;
    private final int y;
    private final int rawX;
    private final int rawY;

    public TemplateEvent(int x, int y, int rawX, int rawY) {
        this.x = x;
        this.y = y;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }
}
