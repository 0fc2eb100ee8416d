/*
 * Decodes a stream into a Bitmap in the requested config and resizes it to a target width.
 */
package com.android.ebeijia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

    /** Decodes the image and scales it to the given width, keeping its proportions. */
    public static Bitmap decodeResForWidth(InputStream is, int width, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) return bitmap;
        // Height keeps the aspect ratio in integer math: a 1000x600 image at width 500 gives
        // 600*500/1000 = 300. max keeps the height at least 1 for very flat images.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
