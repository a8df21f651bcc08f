// Stand-in for the billing library's logging and response-bundle helpers (obfuscated copy).
package s1;

import android.os.Bundle;
import android.util.Log;

/** Reads a store response bundle and writes billing warnings to the log. */
public final class u {
    /** Response code of a store response (0 = OK). */
    public static int a(Bundle response, String tag) {
        return response.getInt("RESPONSE_CODE");
    }

    /** Debug message of a store response. */
    public static String c(Bundle response, String tag) {
        return response.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
