package com.zalralor.app_104895;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Holds one LruCache shared by the whole process, reached through getInstance().
 */
public class BitmapToCache {
    private static BitmapToCache instance = null;
    private LruCache<Object, Object> lru;

    private BitmapToCache() {
        super();
        // Capacity counts entries, not bytes: sizeOf is not overridden, so each entry weighs 1 and
        // up to 1024 values are kept before the least recently used one is evicted.
        lru = new LruCache<Object, Object>(1024);
    }

    public static BitmapToCache getInstance() {
        if (instance == null) {
            instance = new BitmapToCache();
        }
        return instance;
    }

    public LruCache<Object, Object> getLru() {
        return lru;
    }

    /* used for storing bitmaps inside cache */
    public void saveBitmapToCache(String bitmapKey, Bitmap bitmap) {
        try {
            getInstance().getLru().put(bitmapKey, bitmap);
        } catch (Exception ex) {
            /* unable to save bitmap to cache */
        }
    }

    /* used for retrieving bitmaps from cache */
    public Bitmap retrieveBitmapFromCache(String bitmapKey) {
        try {
            if (getInstance().getLru().get(bitmapKey) != null) {
                // A stored value that is not a Bitmap throws ClassCastException here, which the
                // catch turns into a null return.
                return (Bitmap) getInstance().getLru().get(bitmapKey);
            }
        } catch (Exception ex) {
            /* unable to retrieve bitmap */
        }

        return null;
    }

    /* used for removing bitmaps from cache */
    public void cleanBitmap(String bitmapKey) {
        try { getInstance().getLru().remove(bitmapKey); } catch (Exception ex) { }
    }

}
