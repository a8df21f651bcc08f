// Stand-in for the billing library's one-item collection (obfuscated copy).
package h3;

import java.util.ArrayList;

/** A collection holding one item. */
public final class n_2<E> extends ArrayList<E> {
    public n_2(E item) {
        add(item);
    }
}
