/*
 * Defines command 20023, which carries one int level param set by setLevel.
 */
package com.vivo.unionsdk.cmd;

public class ShowCoolLightCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20023;

    public ShowCoolLightCommand() {
        super(COMMAND_KEY);
    }

    public void setLevel(int level) {
        put("level", level);
    }
}
