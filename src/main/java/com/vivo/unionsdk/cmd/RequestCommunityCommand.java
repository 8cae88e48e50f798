/*
 * Defines command 20009, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class RequestCommunityCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20009;

    public RequestCommunityCommand() {
        super(COMMAND_KEY);
    }
}
