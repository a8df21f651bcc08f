/*
 * Creates a multi-context RenderScript of the given type and API level with no creation flags.
 */
package app.injection;

import android.content.Context;
import android.renderscript.RenderScript;

public final class RenderScriptFactory {
    public static RenderScript createMultiContext(Context ctx, RenderScript.ContextType type, int apiLevel) {
        return RenderScript.createMultiContext(ctx, type, RenderScript.CREATE_FLAG_NONE, apiLevel);
    }
}
