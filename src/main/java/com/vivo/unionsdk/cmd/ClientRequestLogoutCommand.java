/*
 * Defines command 20013, whose only param is an int code put under the key code.
 */
package com.vivo.unionsdk.cmd;

public class ClientRequestLogoutCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20013;

    public ClientRequestLogoutCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(int code) {
        put("code", code);
    }
}
