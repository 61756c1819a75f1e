/*
 * Cache entry wrapping a Bitmap, whose size estimate adds four bytes per pixel to the base six
 * bytes.
 */
package com.jv.adnetwork.cache;

import android.graphics.Bitmap;

public class CacheImage extends BaseCacheModel {
    
    private static final int SIZE_IN_BYTE_FOR_ONE_PICSEL = 4;
    
    private Bitmap bitmap;

    public CacheImage(Bitmap pBitmap) {
        bitmap = pBitmap;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    
    private int calculateSize(){
        // Example: a 100x50 bitmap gives 100*50*4 = 20000, so getSize returns 20006.
        return bitmap.getWidth()*bitmap.getHeight() * SIZE_IN_BYTE_FOR_ONE_PICSEL;
    }
    
    @Override
    public Integer getSize() {
        return super.getSize() + calculateSize();
    }

    @Override
    public void dispose() {
        super.dispose();
        // After dispose the bitmap reference is gone, so getSize can no longer be computed for
        // this entry.
        bitmap = null;
    }
}
