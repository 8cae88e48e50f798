/*
 * Defines command 20018, which carries a login's PayParams map and, optionally, a parent's map as
 * well.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.account.PayParams;

import java.util.Map;

public class RestoreLoginStateCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20018;

    public RestoreLoginStateCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandPrams(PayParams info) {
        params.putAll(info.toMap());
    }

    /**
     * Each parent key gets a prefix, so a parent key token becomes parent_token and sits beside
     * the child's own token.
     */
    public void addParentParam(PayParams parent) {
        for (Map.Entry<String, String> e : parent.toMap().entrySet()) {
            put("parent_" + e.getKey(), e.getValue());
        }
    }
}
