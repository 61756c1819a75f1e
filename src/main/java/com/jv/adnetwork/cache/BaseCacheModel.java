/*
 * Base cache entry that records its creation time in epoch milliseconds and reports a fixed
 * six-byte size, which subclasses add their own payload size to.
 */
package com.jv.adnetwork.cache;

import java.util.Date;

public class BaseCacheModel {
    private static final int SIZE_IN_BYTE_FOR_DATE = 6;
    private Long saveDate;
    
    public BaseCacheModel(){
        saveDate = new Date().getTime();
    }

    public Long getSaveDate() {
        return saveDate;
    }
    
    public Integer getSize(){
        return SIZE_IN_BYTE_FOR_DATE;
    }
    
    public void dispose(){
        
    }
}
