/*
 * Defines command 20014, which carries one int effect id under the key effectId.
 */
package com.vivo.unionsdk.cmd;

public class GameVibrateCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20014;

    public GameVibrateCommand() {
        super(COMMAND_KEY);
    }

    public void setEffectID(int effectId) {
        put("effectId", effectId);
    }
}
