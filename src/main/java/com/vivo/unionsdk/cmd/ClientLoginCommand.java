/*
 * Defines command 20012, which carries the last login string and a restored flag set by
 * setCommandParams.
 */
package com.vivo.unionsdk.cmd;

public class ClientLoginCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20012;

    public ClientLoginCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(String lastLogin, boolean restored) {
        put("lastLogin", lastLogin);
        put("restored", restored);
    }
}
