// Stand-in for the billing library's shaded null check (obfuscated Guava Preconditions copy).
package s1;

/** Null check with a message. */
public final class c4_2 {
    public static void c(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
