/* Stand-in for the MSA OAID SDK's id holder: the device ids it read. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();
}
