// Stand-in for a shaded collection helper's constant of the billing library (obfuscated copy).
package h3;

/** Holds a constant the billing flow reads. */
public final class j_2 {
    public static final int c = 0;
}
