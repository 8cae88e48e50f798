/*
 * A mutable holder of click data, filled by chained setters and read directly through its public
 * fields. create sets the touch coordinates, jump and kind in one step. All other fields start at
 * Java defaults, except autoOpen (true), area (-1) and kind (DEFAULT). Several setters are aliases
 * that write the same field, so the last one called wins.
 */
package com.vivo.mobilead.model;

import android.view.View;

/**
 * Where and how an ad was clicked: the touch points, the click's kind and the context the click reports carry.
 * Setters return this so callers can chain them.
 */
public class AdClickInfo {

    /**
     * The raw pair (rawX, rawY) and the local pair (localX, localY) are separate fields. setClickX
     * and setClickY write the raw pair; setX and setY write the local pair.
     */
    public int rawX;
    public int rawY;
    public int localX;
    public int localY;
    public double offsetX;
    public double offsetY;
    public double clickValue;
    public double sensorX;
    public double sensorY;
    public int orientation;
    public int triggerType;
    public String clickExtra;
    public boolean horizontal;

    public boolean jump;
    public boolean autoDownload;
    /**
     * Starts true, unlike the other booleans, so it reads true unless setAutoOpen(false) is
     * called.
     */
    public boolean autoOpen = true;
    public boolean noThirdType;
    /**
     * A strong reference to the clicked View: holding this object also keeps that view in memory.
     */
    public View view;
    /**
     * Starts at -1, so an area that was never set is told apart from any value a caller sets,
     * including 0.
     */
    public int area = -1;
    public int clickArea;
    public int clickMode;
    /**
     * Holds either a raw int or a ClickType ordinal (TOUCH 0, GESTURE 1), with -1 for a null enum;
     * both setClickType overloads write here.
     */
    public int clickType;
    public int clickScene;
    public int actionType;
    public int flag;
    public int adType;
    public int scene;
    public int sceneType;
    public int sourceType;
    public int jumpResult;
    public int clickResult;
    public String source;
    public String sourceAppend;
    public String adToken;
    public String sourceId;
    public int positionId;
    public String adId;
    public BackUrlInfo backUrlInfo;
    public AdClickSource.Trigger trigger;
    /**
     * DEFAULT also when built with new; create overwrites it with its argument, which may be null.
     */
    public AdClickSource.Kind kind = AdClickSource.Kind.DEFAULT;

    /**
     * x and y go to localX and localY, not to the raw pair; the other fields keep their defaults.
     */
    public static AdClickInfo create(int rawX, int rawY, int x, int y, boolean jump, AdClickSource.Kind kind) {
        AdClickInfo info = new AdClickInfo();
        info.rawX = rawX;
        info.rawY = rawY;
        info.localX = x;
        info.localY = y;
        info.jump = jump;
        info.kind = kind;
        return info;
    }

    /**
     * Every setter assigns, returns this so calls chain, and validates nothing.
     */
    public AdClickInfo setRawX(int rawX) { this.rawX = rawX; return this; }
    public AdClickInfo setRawY(int rawY) { this.rawY = rawY; return this; }
    public AdClickInfo setLocalX(int localX) { this.localX = localX; return this; }
    public AdClickInfo setLocalY(int localY) { this.localY = localY; return this; }
    /**
     * Example: setClickX(120).setX(30) leaves rawX at 120 and localX at 30, because each alias
     * writes only its own pair.
     */
    public AdClickInfo setX(int x) { return setLocalX(x); }
    public AdClickInfo setY(int y) { return setLocalY(y); }
    public AdClickInfo setClickX(int x) { return setRawX(x); }
    public AdClickInfo setClickY(int y) { return setRawY(y); }
    public AdClickInfo setOffsetX(double offsetX) { this.offsetX = offsetX; return this; }
    public AdClickInfo setOffsetY(double offsetY) { this.offsetY = offsetY; return this; }
    public AdClickInfo setClickValue(double clickValue) { this.clickValue = clickValue; return this; }
    public AdClickInfo setSensorX(double sensorX) { this.sensorX = sensorX; return this; }
    public AdClickInfo setSensorY(double sensorY) { this.sensorY = sensorY; return this; }
    public AdClickInfo setHorizontal(boolean horizontal) { this.horizontal = horizontal; return this; }
    public AdClickInfo setArea(int area) { this.area = area; return this; }
    public AdClickInfo setClickArea(int clickArea) { this.clickArea = clickArea; return this; }
    public AdClickInfo setJump(boolean jump) { this.jump = jump; return this; }
    /**
     * Alias of setJump; both write the same field.
     */
    public AdClickInfo setHandlerJump(boolean jump) { return setJump(jump); }
    public AdClickInfo setView(View view) { this.view = view; return this; }
    /**
     * setClickView and withView both delegate to setView, so all three store the same reference.
     */
    public AdClickInfo setClickView(View view) { return setView(view); }
    public AdClickInfo withView(View view) { return setView(view); }
    public AdClickInfo setClickMode(int clickMode) { this.clickMode = clickMode; return this; }
    public AdClickInfo setClickType(int clickType) { this.clickType = clickType; return this; }
    /**
     * Stores the enum's ordinal, so reordering ClickType changes the numbers stored: TOUCH gives
     * 0, GESTURE 1, null gives -1.
     */
    public AdClickInfo setClickType(AdClickSource.ClickType clickType) {
        this.clickType = clickType == null ? -1 : clickType.ordinal();
        return this;
    }
    public AdClickInfo setClickScene(int clickScene) { this.clickScene = clickScene; return this; }
    public AdClickInfo setActionType(int actionType) { this.actionType = actionType; return this; }
    public AdClickInfo setTrigger(AdClickSource.Trigger trigger) { this.trigger = trigger; return this; }
    public AdClickInfo setSource(String source) { this.source = source; return this; }
    public AdClickInfo setFlag(int flag) { this.flag = flag; return this; }
    /**
     * true becomes 1 and false 0, replacing any value set through setFlag(int).
     */
    public AdClickInfo setFlag(boolean flag) { return setFlag(flag ? 1 : 0); }
    /**
     * This overload sets kind, not the source string that setSource(String) writes. A bare null
     * argument matches both overloads and needs a cast to compile.
     */
    public AdClickInfo setSource(AdClickSource.Kind kind) { this.kind = kind; return this; }
    public AdClickInfo setAdType(int adType) { this.adType = adType; return this; }
    public AdClickInfo setSourceAppend(String sourceAppend) { this.sourceAppend = sourceAppend; return this; }
    public AdClickInfo setAdToken(String adToken) { this.adToken = adToken; return this; }
    public AdClickInfo setBackUrlInfo(BackUrlInfo backUrlInfo) { this.backUrlInfo = backUrlInfo; return this; }
    public AdClickInfo setScene(int scene) { this.scene = scene; return this; }
    public AdClickInfo setSceneType(int sceneType) { this.sceneType = sceneType; return this; }
    public AdClickInfo setSourceType(int sourceType) { this.sourceType = sourceType; return this; }
    public AdClickInfo setSourceId(String sourceId) { this.sourceId = sourceId; return this; }
    /**
     * The position is an int here, while AdLoadManager.load takes it as a String; any conversion
     * is left to the caller.
     */
    public AdClickInfo setPositionId(int positionId) { this.positionId = positionId; return this; }
    public AdClickInfo setAdId(String adId) { this.adId = adId; return this; }
    public AdClickInfo setJumpResult(int jumpResult) { this.jumpResult = jumpResult; return this; }
    public AdClickInfo setClickResult(int clickResult) { this.clickResult = clickResult; return this; }
    public AdClickInfo setAutoDownload(boolean autoDownload) { this.autoDownload = autoDownload; return this; }
    public AdClickInfo setAutoOpen(boolean autoOpen) { this.autoOpen = autoOpen; return this; }
    public AdClickInfo setNoThirdType(boolean noThirdType) { this.noThirdType = noThirdType; return this; }
}
