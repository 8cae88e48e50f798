/*
 * Defines command 20022, which carries an x and y position, a full-screen flag and a reason, all
 * set at once by setCommandParams.
 */
package com.vivo.unionsdk.cmd;

public class ShowAssitViewCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20022;

    public ShowAssitViewCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(int x, int y, boolean fullScreen, String reason) {
        put("x", x);
        put("y", y);
        put("fullScreen", fullScreen);
        put("reason", reason);
    }
}
