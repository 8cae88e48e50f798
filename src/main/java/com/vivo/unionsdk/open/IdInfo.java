/*
 * Exposes a device's VAID string; DeviceIdInfo is one implementation.
 */
package com.vivo.unionsdk.open;

public interface IdInfo {
    String getVaid();
}
