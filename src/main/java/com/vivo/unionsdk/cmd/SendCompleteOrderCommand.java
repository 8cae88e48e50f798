/*
 * Defines command 20021, which carries the completed order numbers as one transNos string.
 */
package com.vivo.unionsdk.cmd;

public class SendCompleteOrderCommand extends BaseCommand {
    public static final int COMMAND_KEY = 20021;

    public SendCompleteOrderCommand() {
        super(COMMAND_KEY);
    }

    public void setParams(String transNos) {
        put("transNos", transNos);
    }
}
