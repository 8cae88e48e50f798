/*
 * Defines command 20024, which carries a key and a value; the value is stored under the name
 * params, not value.
 */
package com.vivo.unionsdk.cmd;

public class VivoUnionCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20024;

    public VivoUnionCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(String key, String value) {
        put("key", key);
        put("params", value);
    }
}
