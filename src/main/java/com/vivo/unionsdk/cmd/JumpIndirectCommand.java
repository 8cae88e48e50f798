/*
 * Defines command 20016, whose jumpType param is the enum constant's name, for example SECRETARY
 * or FORUM, not its ordinal.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

public class JumpIndirectCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20016;

    public JumpIndirectCommand() {
        super(COMMAND_KEY);
    }

    public void setParams(VivoConstants.JumpType type) {
        put("jumpType", type.name());
    }
}
