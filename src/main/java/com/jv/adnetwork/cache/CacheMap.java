/*
 * Size-bounded map of cache entries that expire after a set time, keyed by string. The keys list
 * keeps insertion order, so index 0 is always the oldest entry. realSize is the sum of each
 * value's getSize plus its key's byte length, and put, remove and clear keep it in step with the
 * map. Expiry is checked lazily, only when get reads an entry.
 */
package com.jv.adnetwork.cache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CacheMap<T extends BaseCacheModel>{

    private HashMap<String,T> map;
    private List<String> keys;
    private Long expiration;
    private int reservedSize;//bytes
    private int realSize;
    
    public CacheMap(int pSize, Long pExpiration){
        reservedSize = pSize;
        expiration = pExpiration;
        map = new HashMap<String, T>();
        keys = new ArrayList<String>();
    }
    
    
    public void put(String key, T value){
        if(keys.contains(key)){
            remove(key, map.get(key));
        }
        // Eviction runs before the new entry is added, so after put realSize can exceed
        // reservedSize by up to the new entry's size; oldest keys go first.
        while(keys.size() > 0 && realSize > reservedSize){
            String tmpKey = keys.get(0);
            remove(tmpKey, map.get(tmpKey));
        }
        add(key,value);
    }
    
    private void add(String key, T value){
        Integer size = value.getSize();
        // getBytes uses the platform default charset, so multi-byte characters count more than one
        // byte each.
        int keyBytes = key.getBytes().length;
        realSize += size.intValue();
        realSize += keyBytes;
        keys.add(key);
        map.put(key, value);
    }
    
    public synchronized T get(String key){
        T val = map.get(key);
        if(val != null){
            if(!isValid(val)){
                remove(key, val);
                val = null;
            }
        }
        return val;
    }
    
    protected T remove(String key, T value){
        // The size is read from the stored entry, not from the value argument, so the key must
        // still be mapped when this is called.
        realSize -= map.get(key).getSize().intValue() +  key.getBytes().length;
        keys.remove(key);
        T tmpValue = map.remove(key);
        return tmpValue;
    }
    
    public Boolean isValid(T value){
        Date now = new Date();
        Long nowMilli = now.getTime();
        Long diff = nowMilli - value.getSaveDate(); 
        // Example: with expiration 60000, an entry saved exactly 60000 ms ago gives diff 60000,
        // which is not less, so it is invalid.
        return (diff < expiration);
    }


    public int getRealSize() {
        return realSize;
    }


    /**
     * Keeps the newest disposeSize entries and disposes the rest, taking their size off realSize.
     */
    public synchronized void clear(int disposeSize) {
        // Example: with 10 keys and disposeSize 3, the seven oldest are removed; if disposeSize
        // exceeds the key count, the difference is negative and nothing is removed.
        int size = keys.size() - disposeSize;
        for(int i=0; i < size; i++){
            String key =  keys.get(0);
            T value = remove(key, map.get(key));
            value.dispose();
        }
    }
}
