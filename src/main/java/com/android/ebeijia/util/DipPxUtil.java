/*
 * Converts dp to whole pixels with the screen density, rounding: 10dp at density 1.5 gives 15.
 */
package com.android.ebeijia.util;

import android.content.Context;

public class DipPxUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
