package com.android.google.inapp;

/** Marks the activity that in-app payment runs in. */
public interface IInApp {
}
