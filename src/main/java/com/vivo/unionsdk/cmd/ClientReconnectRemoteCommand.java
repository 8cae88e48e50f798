/*
 * Defines command 20002, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class ClientReconnectRemoteCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20002;

    public ClientReconnectRemoteCommand() {
        super(COMMAND_KEY);
    }
}
