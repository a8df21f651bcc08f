// Stand-in for the billing library's shaded immutable list (obfuscated Guava ImmutableList copy).
package s1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A fixed copy of a list. */
public final class i4_2<E> {
    public static final g4_2 c = new g4_2<>(Collections.emptyIterator());

    private final List<E> items;

    private i4_2(List<E> items) {
        this.items = items;
    }

    public static <E> i4_2<E> p(Collection<? extends E> items) {
        return new i4_2<>(new ArrayList<>(items));
    }

    public g4_2<E> listIterator(int index) {
        return new g4_2<>(items.listIterator(index));
    }

    public E get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
