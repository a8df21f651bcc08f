// Stand-in for a constant of AndroidX's ActivityCompat (obfuscated copy); PermissionActivity reads it and does not use it.
package a.h.b;

public final class c {
    public static int b;
}
