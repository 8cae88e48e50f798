package com.vivo.mobilead.cache;

/** One record of the key/data cache: its key, when it was made, its data and when it was last read. */
public class AdCacheEntry {
    public String key;
    public long createTime;
    public String data;
    public long accessTime;

    public AdCacheEntry(String key, long createTime, String data, long accessTime) {
        this.key = key;
        this.createTime = createTime;
        this.data = data;
        this.accessTime = accessTime;
    }
}
