/*
 * Defines command 20003, which adds no params beyond its key.
 */
package com.vivo.unionsdk.cmd;

public class ConfigurationChangedCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20003;

    public ConfigurationChangedCommand() {
        super(COMMAND_KEY);
    }
}
