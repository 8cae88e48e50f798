package com.vivo.sdkplugin.command;

import com.vivo.sdkplugin.pay.PayInfoCallback2;
import com.vivo.unionsdk.cmd.BaseCommand;

/** Asks the service app for the order to pay; {@link PayInfoCallback2} carries the answer back. */
public class PayRequest extends BaseCommand {
    public PayRequest() {
        super(50203);
    }
}
