/*
 * Defines command 20005, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class MissOrderHandlerCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20005;

    public MissOrderHandlerCommand() {
        super(COMMAND_KEY);
    }
}
