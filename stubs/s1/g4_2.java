// Stand-in for the billing library's shaded read-only list iterator (obfuscated Guava copy).
package s1;

import java.util.Iterator;

/** Read-only iterator over an immutable list. */
public final class g4_2<E> {
    private final Iterator<E> items;

    public g4_2(Iterator<E> items) {
        this.items = items;
    }

    public boolean hasNext() {
        return items.hasNext();
    }

    public E next() {
        return items.next();
    }
}
