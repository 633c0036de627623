// Stand-in for the MSA OAID SDK (com.bun.miitmdid): hears whether the device supports OAID.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
