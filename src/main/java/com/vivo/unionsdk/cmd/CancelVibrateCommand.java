/*
 * Defines command 20001, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class CancelVibrateCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20001;

    public CancelVibrateCommand() {
        super(COMMAND_KEY);
    }
}
