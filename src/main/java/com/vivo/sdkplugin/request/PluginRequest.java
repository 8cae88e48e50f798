package com.vivo.sdkplugin.request;

import com.vivo.sdkplugin.pay.ResultCallback2;
import com.vivo.unionsdk.cmd.BaseCommand;

/** Asks the service app to verify the plugin's params; {@link ResultCallback2} carries the verdict back. */
public class PluginRequest extends BaseCommand {
    public PluginRequest() {
        super(50202);
    }
}
