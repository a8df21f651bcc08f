// Stand-in for Play Core's OnCompleteListener (obfuscated copy).
package g3;

/** Told when a task completes. */
public interface a_2<T> {
    void b(m_2<T> task);
}
