/*
 * Defines command 20004, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class GetRealNameInfoCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20004;

    public GetRealNameInfoCommand() {
        super(COMMAND_KEY);
    }
}
