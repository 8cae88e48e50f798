package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/** Asks the service app to open one of its pages (login, pay, exit, ...) over the game's activity. */
public class JumpCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20025;
    public static final String KEY_JUMP_TYPE = "jumpType";

    public JumpCommand(Activity activity, int jumpType, Map<String, String> map) {
        super(COMMAND_KEY);
        setParams(map);
        put(KEY_JUMP_TYPE, jumpType);
        put("orientation", activity.getResources().getConfiguration().orientation);
    }
}
