package com.jv.adnetwork.content;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jv.adnetwork.data.ContextHolder;

/**
 * The nine-patch frames of full and custom banners, from the drawables jv_border (up to high
 * density) and jv_border_hdpi (above it).
 */
public class FileContent {

    public static Bitmap getBorderBitmap() {
        return decode("jv_border");
    }

    public static Bitmap getBorderHdpiBitmap() {
        return decode("jv_border_hdpi");
    }

    private static Bitmap decode(String name) {
        // The held context must be set first; drawable names resolve in the host's package.
        Context context = ContextHolder.getInstance().getContext();
        Resources resources = context.getResources();
        return BitmapFactory.decodeResource(resources,
                resources.getIdentifier(name, "drawable", context.getPackageName()));
    }
}
