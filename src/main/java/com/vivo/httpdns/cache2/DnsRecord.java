/*
 * Holds one IPv4 resolution result for a host: its addresses, CNAME, TTL, the second-based time it
 * was stored, and the status bits callers read back. Every create overload funnels into the
 * four-argument one, which fixes the query type to IPv4 and derives the cache token from the host
 * through DnsUtils.buildUrl. The token is not recomputed by setHost, so it only follows a new host
 * when setToken is also called. Validity rests on DnsUtils.isIpv4 applied to the first address,
 * while freshness is measured against nowSeconds, so any timestamp passed in must also be in
 * seconds.
 */
package com.vivo.httpdns.cache2;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.QueryType;
import com.vivo.httpdns.util.DnsUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * HTTPDNS get result model
 */

public class DnsRecord {
    /**
     * 缓存键，由域名和查询类型生成
     */
    private String token;

    /**
     * 域名
     */
    private String host;

    /**
     * 请求的网络栈信息
     */
    private int type;

    /**
     * 解析到A记录
     */
    private String[] ips;

    /**
     * cname记录
     */
    private String cname;

    /**
     * 有效期
     */
    private int ttl;

    /**
     * 缓存中的更新时间
     */
    private long timestamp;

    /**
     * 默认200
     */
    private int maxSize = 200;

    /**
     * 记录ID，默认-1
     */
    private long recordId = -1;

    /**
     * 当前数据是否来自本地缓存
     */
    private boolean fromCache = false;

    /**
     * 当前数据的错误状态
     */
    private int status = 0;

    /**
     * 请求的标志位
     */
    private int flags = 0;
    private int cacheHit;
    private String[] excludedIps;


    /**
     * 构造方法，仅包含域名
     *
     * @param host host to get
     * @return DNS Record Model
     */
    public static DnsRecord create(String host) {
        // Uses an empty address array, TTL 0 and the current time, so the new record reports
        // isInvalid true until addresses are set.
        return create(host, new String[]{}, 0, nowSeconds());
    }

    /**
     * 构造方法，ttl为0
     *
     * @param host host to parse
     * @param aRecords  a records
     * @return new record
     */
    public static DnsRecord create(String host, String[] aRecords) {
        // With TTL 0, isStale turns true once one whole second has passed since creation.
        return create(host, aRecords, 0);
    }

    /**
     * 构造方法，使用当前时间
     *
     * @param host host to get
     * @param aRecords  a records
     * @param ttl ttl
     * @return new record
     */
    public static DnsRecord create(String host, String[] aRecords, int ttl) {
        return create(host, aRecords, ttl, nowSeconds());
    }

    /**
     * 构造方法，正常调用
     *
     * @param host host to get
     * @param aRecords  a records
     * @param ttl ttl
     * @param timeStamp timestamp
     * @return new record
     */
    public static DnsRecord create(String host, String[] aRecords, int ttl, long timeStamp) {
        DnsRecord record = new DnsRecord();
        record.host = host;
        // Stored as the enum ordinal, so reordering QueryType constants changes what type means
        // for records already built.
        record.type = QueryType.IPV4.ordinal();
        // The caller's array is kept as is, so later writes to it show through in this record.
        record.ips = aRecords;
        record.ttl = ttl;
        record.timestamp = timeStamp;
        record.token = DnsUtils.buildUrl(host, QueryType.IPV4);

        return record;
    }

    /**
     * 设置状态并记录标志位
     *
     * @param status the status of current record
     */
    public void setState(int status) {
        setStatus(status);
        addFlag(status);
    }

    public void addFlag(int flag) {
        // Only 2 and 4 are recorded as bits; any other status, such as 8 tested by isFallback,
        // changes status but leaves flags alone. Bits accumulate: setState(2) then setState(4)
        // leaves flags at 6 and status at 4.
        if (flag == 2 || flag == 4) {
            this.flags |= flag;
        }
    }

    /**
     * 是否无效
     * 只要IP同时满足 合法和存在，就算有效
     *
     * @return true - 无效
     */
    public boolean isInvalid() {
        // 在所有情况下，当前返回的IP数组是空就算失败了
        if (this.ips == null) {
            return true;
        } else if (this.ips.length == 0) {
            return true;
        }

        // 验证第一个IP的合法性
        return !DnsUtils.isIpv4(this.ips[0]);
    }

    /**
     * 是否已超过TTL
     *
     * @return true - stale
     */
    public boolean isStale() {
        // Strict comparison in seconds: with timestamp 1000 and ttl 60, the record is fresh at
        // 1060 and stale from 1061.
        return nowSeconds() - timestamp > ttl;
    }

    /**
     * Check whether the cache time of this model has expired
     * @param config cache config
     * @return true if cache time is not positive or has passed
     */
    public boolean isCacheExpired(Config config) {
        // 缓存时间，单位秒
        long period = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1);
        // A cache time of zero or less makes every record expired; otherwise, with cache time 300
        // and timestamp 1000, expiry starts at 1301 because the comparison is strict.
        return period <= 0 || (nowSeconds() - timestamp > period);
    }

    /**
     * Same answer as isInvalid: null, empty, or a malformed first address all give true.
     */
    public boolean isEmpty() {
        return isInvalid();
    }

    /**
     * Uses the config's cache time through isCacheExpired, not this record's own TTL.
     */
    public boolean isExpired(Config config) {
        return isCacheExpired(config);
    }

    public int getCacheHit() {
        return cacheHit;
    }

    public void setCacheHit(int cacheHit) {
        this.cacheHit = cacheHit;
    }

    /** The IPs dropped from the record because this device cannot use them. */
    public void setExcludedIps(String[] excludedIps) {
        this.excludedIps = excludedIps;
    }

    public static long nowSeconds() {
        // Integer division truncates, so calls within the same second return equal values.
        return System.currentTimeMillis() / 1000;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public String[] getIps() {
        return ips;
    }

    public void setIps(final String[] ips) {
        this.ips = ips;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(final int ttl) {
        this.ttl = ttl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isFallback() {
        return status == 8;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // plain DnsRecord.
        if (o == null || DnsRecord.class != o.getClass()) return false;

        DnsRecord record = (DnsRecord) o;

        // cname, status, flags, fromCache, cacheHit and excludedIps are not compared, so records
        // differing only there are equal.
        if (recordId != record.recordId) return false;
        if (type != record.type) return false;
        if (ttl != record.ttl) return false;
        if (timestamp != record.timestamp) return false;
        if (!isEqual(host, record.host)) return false;
        // Compares contents in order, so two distinct arrays with the same addresses in the same
        // order match, while a reordered array does not.
        if (!Arrays.equals(ips, record.ips)) return false;
        return isEqual(token, record.token);
    }

    private boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping the equals/hashCode contract; ips is
        // hashed by content for the same reason.
        int result = Arrays.hashCode(new Object[]{recordId, host, type, ttl, timestamp, token});
        result = 31 * result + Arrays.hashCode(ips);
        return result;
    }

    @Override
    public String toString() {
        return StringDecoder.decrypt2(new byte[]{}, 133) + recordId +
                StringDecoder.decrypt2(new byte[]{}, 22) + host + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 241) + Arrays.toString(ips) +
                XorStringDecoder.decodeXor(new byte[]{}, 18) + type +
                XorStringDecoder.decodeXor(new byte[]{}, 153) + ttl +
                StringDecoder.decrypt2(new byte[]{}, 57) + timestamp +
                XorStringDecoder.decodeXor(new byte[]{}, 202) + token + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 79) + fromCache +
                '}';
    }

}
