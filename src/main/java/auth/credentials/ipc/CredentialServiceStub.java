/*
 * Server-side binder base that registers itself under a descriptor, checks that descriptor on each
 * ordinary incoming call and hands the call to dispatchRequest, which a subclass overrides; the
 * base version throws a NullPointerException.
 */
package auth.credentials.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CredentialServiceStub extends Binder implements IInterface {

    public CredentialServiceStub(String descriptor) {
        // Registering the interface lets queryLocalInterface return this object for the same
        // descriptor within the process.
        this.attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // When Binder handles the system transaction itself, it returns here; otherwise the
            // call falls through to dispatchRequest without a descriptor check.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException if the caller wrote a different interface token, so a
            // mismatched client is rejected before dispatch.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.dispatchRequest(code, data, reply);
    }

    public boolean dispatchRequest(int code, Parcel data, Parcel reply) throws RemoteException {
        throw null;
    }
}
