package com.vivo.unionsdk.cmd;

import android.content.Context;

/** The service side of the command channel in this process: it serves no other package. */
public class CommandServer {
    private static CommandServer instance;

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer();
        }
        return instance;
    }

    /** The app type a client package registered with; -1 when none did. */
    public int getAppType(String packageName) {
        return -1;
    }
}
