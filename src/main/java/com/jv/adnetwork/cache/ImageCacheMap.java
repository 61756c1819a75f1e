package com.jv.adnetwork.cache;

public class ImageCacheMap extends CacheMap<CacheImage> {
    /**
     * Class name used as the log tag.
     */
    public static final String TAG = ImageCacheMap.class.getName();
    
    public ImageCacheMap(int pSize, Long pExpiration) {
        super(pSize, pExpiration);

    }

    /**
     * Synchronizes put and remove on this map, the lock that get and clear in the base class take.
     */
    @Override
    public final synchronized void put(String key, CacheImage value) {
        super.put(key, value);
    }

    @Override
    protected final synchronized CacheImage remove(String key, CacheImage value) {
        CacheImage tmpValue = super.remove(key, value);
        return tmpValue;
    }

}
