/*
 * Defines command 20010, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class ShowSecretaryCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20010;

    public ShowSecretaryCommand() {
        super(COMMAND_KEY);
    }
}
