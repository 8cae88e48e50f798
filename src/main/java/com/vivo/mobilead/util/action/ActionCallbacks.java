package com.vivo.mobilead.util.action;

/** What the page offers the user for an ad's action. */
public interface ActionCallbacks {
}
