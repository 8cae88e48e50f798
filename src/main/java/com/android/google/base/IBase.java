package com.android.google.base;

/** Marks the game's main activity. */
public interface IBase {
}
