/*
 * Holds a device's OAID and VAID as fixed strings set in the constructor; only the VAID getter
 * belongs to IdInfo.
 */
package com.vivo.unionsdk.config;

import com.vivo.unionsdk.open.IdInfo;

/** The device's advertising ids: OAID beside VAID. */
public class DeviceIdInfo implements IdInfo {
    private final String oaid;
    private final String vaid;

    public DeviceIdInfo(String oaid, String vaid) {
        this.oaid = oaid;
        this.vaid = vaid;
    }

    public String getOaid() {
        return oaid;
    }

    @Override
    public String getVaid() {
        return vaid;
    }
}
