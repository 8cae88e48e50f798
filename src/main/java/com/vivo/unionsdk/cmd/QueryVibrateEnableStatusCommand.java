/*
 * Defines command 20007, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class QueryVibrateEnableStatusCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20007;

    public QueryVibrateEnableStatusCommand() {
        super(COMMAND_KEY);
    }
}
