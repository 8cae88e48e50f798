/* Stand-in for the MSA OAID SDK's callback: told whether the device gives ids, and the ids. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onIdsReady(boolean supported, IdSupplier supplier);
}
