// Stand-in for the VirtualView template engine (com.vivo.advv): a node of a template's virtual view tree,
// found by its name, with a visibility (0 invisible, 1 visible, 2 gone), an action and an optional native view.
package com.vivo.advv.vaf.virtualview.core;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

public class ViewBase {
    protected final VafContext context;
    protected final String name;
    protected View nativeView;
    private final List<ViewBase> children = new ArrayList<>();
    private int visibility = 1;
    private String action;
    private String actionParam;
    private boolean autoDL;
    private boolean clickable;
    private ViewBase parent;

    public ViewBase(VafContext context, String name) {
        this.context = context;
        this.name = name;
    }

    public ViewBase addChild(ViewBase child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public List<ViewBase> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    /** The first node below this one, depth first, that has the name. */
    public ViewBase findViewBaseByName(String name) {
        for (ViewBase child : children) {
            if (child.name != null && child.name.equals(name)) {
                return child;
            }
            ViewBase found = child.findViewBaseByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (nativeView != null) {
            nativeView.setVisibility(visibility == 1 ? View.VISIBLE : visibility == 2 ? View.GONE : View.INVISIBLE);
        }
    }

    /** Visible only when this node and all above it are visible. */
    public int decideFinalVisibility() {
        if (visibility != 1 || parent == null) {
            return visibility;
        }
        return parent.decideFinalVisibility();
    }

    public void setAction(String action, String actionParam, boolean autoDL) {
        this.action = action;
        this.actionParam = actionParam;
        this.autoDL = autoDL;
        this.clickable = action != null;
    }

    public String getAction() {
        return action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public boolean isAutoDL() {
        return autoDL;
    }

    public boolean isClickable() {
        return clickable;
    }

    public View getNativeView() {
        return nativeView;
    }

    public void setBackgroundImg(Bitmap bitmap) {
        if (nativeView != null) {
            nativeView.setBackground(new BitmapDrawable(nativeView.getResources(), bitmap));
        }
    }

    public void setShaderPaint(Paint paint) {
        if (nativeView != null) {
            ShapeDrawable drawable = new ShapeDrawable();
            drawable.getPaint().set(paint);
            nativeView.setBackground(drawable);
        }
    }
}
