/*
 * Defines command 20020, which carries a single channel param set by setParams.
 */
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20020;

    public SendChannelInfoCommand() {
        super(COMMAND_KEY);
    }

    public void setParams(String channel) {
        put("channel", channel);
    }
}
