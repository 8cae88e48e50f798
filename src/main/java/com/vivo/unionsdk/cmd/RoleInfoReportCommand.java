/*
 * Defines command 20019, whose params are the role info's map copied in whole.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoRoleInfo;

public class RoleInfoReportCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20019;

    public RoleInfoReportCommand() {
        super(COMMAND_KEY);
    }

    public void setCommandParams(VivoRoleInfo roleInfo) {
        params.putAll(roleInfo.toMapParams());
    }
}
