/*
 * Defines command 20015, which carries a long delay and a reason, both set by setCommandParams.
 */
package com.vivo.unionsdk.cmd;

public class HideAssitViewCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20015;

    public HideAssitViewCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(long delay, String reason) {
        put("delay", delay);
        put("reason", reason);
    }
}
