/*
 * Stand-in for the device's identifier (OAID) service, the other side of oaid/sdk's IdService: a plain Binder that
 * answers the client's one call (package, signature, id name) with an id made at random for that caller and kept.
 */
package deviceservice.oaid;

import android.os.Binder;
import android.os.Parcel;

import java.util.HashMap;
import java.util.UUID;

public class IdentifierBinder extends Binder {
    private final String descriptor;
    private final HashMap<String, String> ids = new HashMap<>();

    public IdentifierBinder(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != FIRST_CALL_TRANSACTION) {
            return false;
        }
        data.enforceInterface(descriptor);
        String caller = data.readString() + "/" + data.readString() + "/" + data.readString();
        String id;
        synchronized (ids) {
            id = ids.computeIfAbsent(caller, k -> UUID.randomUUID().toString());
        }
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
