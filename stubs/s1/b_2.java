// Stand-in for the billing library's shaded empty immutable list (obfuscated Guava copy).
package s1;

import java.util.Collections;
import java.util.List;

/** Holds the empty list that listeners get when there are no purchases. */
public final class b_2 {
    public static final List f = Collections.emptyList();
}
