/*
 * Defines command 20011, which carries a channel and a version under those key names.
 */
package com.vivo.unionsdk.cmd;

public class ClientLaunchCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20011;

    public ClientLaunchCommand() {
        super(COMMAND_KEY);
    }

    public void setParams(String channel, String version) {
        put("channel", channel);
        put("version", version);
    }
}
