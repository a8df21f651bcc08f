/*
 * Concrete proxy adding nothing to its parent's binder and descriptor handling.
 */
package auth.credentials.ipc;

import android.os.IBinder;

public final class CredentialServiceClient extends CredentialServiceProxy {
    public CredentialServiceClient(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }
}
