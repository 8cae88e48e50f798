package com.vivo.unionsdk.login.state;

/** Told each step of the game's state (1 started ... 4 foreground, 5 paused, 6 all gone, 7 closed). */
public interface ActivityStateListener {
    void onStateChanged(int state);
}
