/*
 * Defines command 20008, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class RegisterSecretaryCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20008;

    public RegisterSecretaryCommand() {
        super(COMMAND_KEY);
    }
}
