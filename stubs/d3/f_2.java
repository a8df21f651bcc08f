// Stand-in for Play Core's in-app review service connection (obfuscated copy).
package d3;

import android.content.Context;

/** Connection to the review service; the stand-in needs nothing from the context. */
public class f_2 {
    public f_2(Context context) {
    }
}
