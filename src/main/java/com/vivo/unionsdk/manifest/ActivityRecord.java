/*
 * Holds one parsed activity or receiver entry: the name kept by the base class, its theme resource
 * id and its intent filters, filled in by the manifest loader.
 */
package com.vivo.unionsdk.manifest;

import android.content.IntentFilter;

import java.util.ArrayList;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

/**
 * 四大组建中Activity或Receiver的记录
 */
public class ActivityRecord extends ComponentBase {

    /**
     * Filled only through addIntentFilter, which skips nulls; getIntentFilters returns this same
     * list, so callers can change it.
     */
    private ArrayList<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
    private int theme;

    public ActivityRecord(String name) {
        super(name);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public int getTheme() {
        return theme;
    }

    @Override
    public String toString() {
        return O0o0o0O_2.O0o0o0O(new byte[]{}, 137) + getName() + o0OOoO_2.O0o0o0O(new byte[]{}, 123) + intentFilters + O0o0o0O_2.O0o0o0O(new byte[]{}, 190);
    }

    public void addIntentFilter(IntentFilter f) {
        if (f != null) {
            this.intentFilters.add(f);
        }
    }
}
