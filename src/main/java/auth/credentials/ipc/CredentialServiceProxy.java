/*
 * Client-side binder proxy holding a remote binder and its interface descriptor; it sends a
 * caller-prepared data parcel under a transaction code and rethrows any exception the remote side
 * wrote to the reply.
 */
package auth.credentials.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CredentialServiceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public CredentialServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    // Sends the call to the remote binder; both parcels are recycled afterwards.
    public final void transactRemote(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Throws when the reply carries an exception written by the remote side, so a remote
            // failure surfaces to the caller.
            reply.readException();
        } finally {
            // The caller's data parcel is recycled here as well, so it must not be used after this
            // call.
            data.recycle();
            reply.recycle();
        }
    }
}
