/*
 * Holds one resolved address entry as a mutable object. It is created with a weight and an
 * address, filled in through setters that return the same instance so calls can be chained, and
 * read back through getters. toJson turns it into a JSONObject and toString into a single line of
 * text. The extended, preferred and ipv6 flags decide which optional entries toJson writes, so
 * they must be set before it is called. The creation time is fixed when the object is built and
 * never changes.
 */
package com.vivo.httpdns.cache;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP记录类
 */
public class IpRecord {

    public static final String KEY_IP = null;
    public static final String KEY_SECURE = null;
    public static final String KEY_FROM_CACHE = null;
    public static final String KEY_HOST_NAME = null;
    public static final String KEY_TTL = null;
    public static final String KEY_WEIGHT = null;
    public static final String KEY_SERVER_NAME = null;
    public static final String KEY_DOMAIN = null;
    public static final String KEY_PORT = null;
    public static final String KEY_REGION = null;
    public static final String KEY_PROTOCOL = null;
    public static final String KEY_PRIORITY = null;
    public static final String KEY_PREFERRED = null;
    public static final String KEY_IPV6 = null;

    /**
     * ip地址
     */
    private String ip;
    /**
     * 是否安全连接
     */
    private boolean secure;
    /**
     * 端口
     */
    private int port;

    /**
     * 是否 ipv6 的 ip，false：ipv4，true：ipv6
     */
    private boolean ipv6;

    /**
     * Taken once from the wall clock, in milliseconds, when the object is constructed. There is no
     * setter, so it records when this instance was built, not when any of its fields were later
     * set.
     */
    private final long createdAt = System.currentTimeMillis();

    /**
     * 是否来自缓存
     */
    private boolean fromCache;

    /**
     * ip 地址上的ttl
     */
    private long ttl;

    /**
     * 超时时间
     */
    private long timeout;

    /**
     * 主机节点名
     */
    private String hostName;

    /**
     * 所在地域
     */
    private String region;

    /**
     * 域名
     */
    private String domain;

    /**
     * 权重
     */
    private int weight;

    /**
     * 服务器名
     */
    private String serverName;

    /**
     * 协议
     */
    private String protocol;
    /**
     * 优先使用的服务
     */
    private boolean preferred;
    /**
     * 优先级
     */
    private int priority;

    /**
     * 为 true 时 toJson 额外输出 region、protocol、priority
     */
    private boolean extended;

    /**
     * Only the constructor sets this, and getAddress only reads it. It is separate from ip, and
     * neither toJson nor toString includes it.
     */
    private String address;

    /**
     * Only weight and address are set here. Every other field keeps its Java default (null, false
     * or 0) until its setter runs, and ip is not taken from address.
     */
    public IpRecord(int weight, String address) {
        this.address = address;
        this.weight = weight;
    }


    /**
     * Each setter returning IpRecord hands back this for chaining, for example new IpRecord(10,
     * a).setIp(x).setPort(443).setSecure(true).
     */
    public IpRecord setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public IpRecord setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * Replaces the weight passed to the constructor. A later call overwrites an earlier one.
     */
    public IpRecord setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public IpRecord setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    public IpRecord setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public IpRecord setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isSecure() {
        return secure;
    }

    public int getPort() {
        return port;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getDomain() {
        return domain;
    }

    public String getAddress() {
        return address;
    }

    public int getWeight() {
        return weight;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isIpv6() {
        return ipv6;
    }


    /**
     * Builds a new JSONObject on every call, and each key comes from a decoder call at the point
     * of its put. With org.json, putting a null value removes that key, so an unset ip, hostName,
     * serverName or domain is left out. Primitive fields are always written, even when they are 0
     * or false.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 241),
                    ip);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 121),
                    secure);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 132),
                    fromCache);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 181),
                    hostName);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 13),
                    ttl);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 31),
                    weight);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 106),
                    serverName);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 33),
                    domain);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 10),
                    port);

            // Region, protocol and priority are written only when setExtended(true) was called
            // before this. Otherwise they are left out even when set.
            if (extended) {
                jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 90),
                        region);
                jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 22),
                        protocol);
                jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 235),
                        priority);
            }

            // A false preferred flag writes no entry at all rather than a false value. The ipv6
            // check below works the same way.
            if (preferred) {
                jsonObject.put(
                        StringDecoder.decrypt2(new byte[]{}, 152),
                        true);
            }

            if (ipv6) {
                jsonObject.put(
                        StringDecoder.decrypt2(new byte[]{}, 242),
                        true);
            }
        } catch (JSONException e) {
            // The exception is printed and not rethrown, so the caller gets back whatever entries
            // were put before the failing call.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Joins decoder-produced labels with field values, closing string fields with a quote and
        // the whole text with a closing brace. Null fields come out as "null". Region, protocol
        // and priority appear whatever extended is, while address, timeout and createdAt never
        // appear.
        return StringDecoder.decrypt2(new byte[]{}, 225) +
                ip + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 97) +
                secure +
                StringDecoder.decrypt2(new byte[]{}, 71) +
                fromCache +
                StringDecoder.decrypt2(new byte[]{}, 187) +
                hostName + '\'' +
                StringDecoder.decrypt2(new byte[]{}, 84) +
                ttl +
                StringDecoder.decrypt2(new byte[]{}, 150) +
                region + '\'' +
                StringDecoder.decrypt2(new byte[]{}, 24) +
                domain + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 1) +
                weight +
                StringDecoder.decrypt2(new byte[]{}, 40) +
                serverName + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 32) +
                protocol + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 126) +
                priority +
                StringDecoder.decrypt2(new byte[]{}, 50) +
                port
                + XorStringDecoder.decodeXor(new byte[]{}, 245) +
                preferred +
                XorStringDecoder.decodeXor(new byte[]{}, 212) +
                ipv6 + '}';
    }

    public IpRecord setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public IpRecord setPort(int mPort) {
        this.port = mPort;
        return this;
    }

    public IpRecord setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public IpRecord setRegion(String region) {
        this.region = region;
        return this;
    }

    /**
     * Setting true makes toJson add its ipv6 entry. False leaves the entry out.
     */
    public IpRecord setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public IpRecord setTtl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    /**
     * Timeout is only stored and returned by getTimeout. Neither toJson nor toString includes it.
     */
    public IpRecord setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Affects toJson only when true. toString prints the flag either way.
     */
    public IpRecord setPreferred(boolean preferred) {
        this.preferred = preferred;
        return this;
    }


    public int getPriority() {
        return priority;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain and needs its
     * own statement before toJson.
     */
    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Priority reaches toJson only when extended is true, but toString always prints it.
     */
    public IpRecord setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public long getTtl() {
        return ttl;
    }
}
