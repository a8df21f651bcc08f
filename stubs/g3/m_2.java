// Stand-in for Play Core's Task (obfuscated copy).
package g3;

/** A task that has already succeeded with its result. */
public class m_2<T> {
    private final T result;

    public m_2(T result) {
        this.result = result;
    }

    /** Tells the listener at once that the task is complete. */
    public void a(a_2<T> listener) {
        listener.b(this);
    }

    public T b() {
        return result;
    }

    /** Whether the task succeeded. */
    public boolean c() {
        return true;
    }
}
