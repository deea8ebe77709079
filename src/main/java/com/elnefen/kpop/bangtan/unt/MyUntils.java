/*
 * Static view helpers: setView disables and dims a row in one step, and convertDpToPixel scales dp
 * by the display density, so 16 dp at density 2.0 gives 32 pixels.
 */
package com.elnefen.kpop.bangtan.unt;

import android.content.Context;
import android.widget.TextView;

public class MyUntils {

    /**
     * A disabled row ignores taps and is dimmed.
     */
    public static void setView(TextView v, boolean enable) {
        v.setEnabled(enable);
        v.setAlpha(enable ? 1f : 0.4f);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
