/*
 * Defines command 20006, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class QueryOrderCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20006;

    public QueryOrderCommand() {
        super(COMMAND_KEY);
    }
}
