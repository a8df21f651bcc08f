/*
 * Checks an in-process round trip from CredentialServiceClient to a CredentialServiceStub.
 * transactRemote hands a parcel and a code to the stub, whose dispatchRequest override records the
 * code and string it got, then writes either an exception or no exception into the reply. The
 * three tests cover delivery with the right interface token, refusal of a foreign token before
 * dispatch, and rethrowing of an exception written into the reply.
 */
package auth.credentials.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialServiceTest {
    private static final String DESCRIPTOR = "auth.credentials.ipc.ICredentialService";

    private final StringBuilder received = new StringBuilder();

    private final CredentialServiceStub stub = new CredentialServiceStub(DESCRIPTOR) {
        @Override
        public boolean dispatchRequest(int code, Parcel data, Parcel reply) {
            String text = data.readString();
            received.append(code).append(':').append(text);
            if ("fail".equals(text)) {
                reply.writeException(new IllegalStateException("refused by service"));
            } else {
                reply.writeNoException();
            }
            return true;
        }
    };

    private final CredentialServiceClient client = new CredentialServiceClient(stub, DESCRIPTOR);

    /**
     * Writes the interface token first and the payload string after it. dispatchRequest reads the
     * string as its first item, so the token must already be consumed before dispatch.
     */
    private Parcel call(String token, String text) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        data.writeString(text);
        return data;
    }

    @Test
    public void callReachesDispatchRequestWithItsData() throws Exception {
        client.transactRemote(call(DESCRIPTOR, "hello"), 3);

        assertEquals("3:hello", received.toString());
    }

    @Test
    public void callWithAnotherInterfaceTokenIsRefused() {
        assertThrows(SecurityException.class, () -> client.transactRemote(call("other.Interface", "hello"), 3));
        assertEquals("", received.toString());
    }

    @Test
    public void exceptionWrittenIntoTheReplyIsRethrownToTheCaller() {
        IllegalStateException thrown = assertThrows(IllegalStateException.class,
                () -> client.transactRemote(call(DESCRIPTOR, "fail"), 4));
        assertEquals("refused by service", thrown.getMessage());
    }
}
