/*
 * Defines command 20017, which carries account, token, tel and extra, each put under its own name
 * by setCommandParams.
 */
package com.vivo.unionsdk.cmd;

public class RegisterLoginCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20017;

    public RegisterLoginCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(String account, String token, String tel, String extra) {
        put("account", account);
        put("token", token);
        put("tel", tel);
        put("extra", extra);
    }
}
