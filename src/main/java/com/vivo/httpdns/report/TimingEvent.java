/*
 * Holds one resolution result of a host for reporting. create stamps it with the host, the current
 * time in milliseconds as text and an empty tag. When create is given IP records, it also takes
 * the expiry from the first record and keeps the list. Status, source, client IP, network type and
 * carrier are set afterwards through setters. toJson writes every field, with the IP records as an
 * array of their own JSON, under keys returned by decoder calls, and toString builds a readable
 * line the same way. The trace logging in create does not change any value the record holds.
 */
package com.vivo.httpdns.report;

import java.util.List;

import com.vivo.httpdns.cache.IpRecord;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import com.vivo.httpdns.log.HttpDnsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点记录类，由一个或多个IP记录组成
 */
public class TimingEvent {
    public static final String KEY_HOST = null;
    public static final String KEY_TIMESTAMP = null;
    public static final String KEY_TAG = null;
    public static final String KEY_SOURCE = null;
    public static final String KEY_STATUS = null;
    public static final String KEY_CLIENT_IP = null;
    public static final String KEY_NET_TYPE = null;
    public static final String KEY_CARRIER = null;
    public static final String KEY_EXPIRE_TIME = null;
    public static final String KEY_IP_LIST = null;
    public static final String KEY_EXTRA = null;
    private static final String TAG = null;

    /**
     * host主机名
     */
    private String host;
    /**
     * 取自第一条IP记录的超时时间
     */
    private long expireTime;
    /**
     * 记录创建时的时间戳
     */
    private String timestamp;
    /**
     * 标签，默认为""
     */
    private String tag;
    /**
     * IP记录列表
     */
    private List<IpRecord> ipList;
    /**
     * 解析结果的来源
     */
    private String source;
    /**
     * 解析的结果状态
     */
    private int status;
    /**
     * 用于本次解析的出口ip
     */
    private String clientIp;

    private String netType;

    private String carrier;

    /**
     * Private, so within this code create is the only way to get an instance, and each one has a
     * timestamp and tag set.
     */
    private TimingEvent() {
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCarrier() {
        return carrier;
    }

    public int getStatus() {
        return status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getSource() {
        return source;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops the filling at the failing put, but the object is still returned
        // with the keys written before it, so the JSON can be partial.
        try {
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 143),
                    host);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 104),
                    timestamp);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 122),
                    tag);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 96),
                    source);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 142),
                    status);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 123),
                    clientIp);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 60),
                    netType);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 149),
                    carrier);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 144),
                    expireTime);

            JSONArray njsonArray = new JSONArray();
            // A record created without IP records has a null list; the array is then written empty
            // rather than left out.
            if (ipList != null) {
                for (IpRecord ipRecord : ipList) {
                    njsonArray.put(ipRecord.toJson());
                }
            }
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 213),
                    njsonArray
            );
        } catch (JSONException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(StringDecoder.decrypt2(new byte[]{}, 65), StringDecoder.decrypt2(new byte[]{}, 152), e);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null and calls the list's toString,
        // so each IpRecord appears in its own toString form.
        return XorStringDecoder.decodeXor(new byte[]{}, 106) +
                host + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 27) +
                timestamp + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 178) +
                tag + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 44) +
                source + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 187) +
                status +
                XorStringDecoder.decodeXor(new byte[]{}, 237) +
                clientIp + '\'' +
                StringDecoder.decrypt2(new byte[]{}, 102) +
                netType + '\'' +
                XorStringDecoder.decodeXor(new byte[]{}, 136) +
                carrier + '\'' +
                StringDecoder.decrypt2(new byte[]{}, 224) +
                expireTime +
                StringDecoder.decrypt2(new byte[]{}, 46) +
                ipList +
                '}';
    }

    public String getNetType() {
        return netType;
    }

    /**
     * @param host     请求的 host
     * @param ipRecord ip 纪录
     */
    public static TimingEvent create(String host, List<IpRecord> ipRecord) {
        TimingEvent dnsRecord = new TimingEvent();
        dnsRecord.host = host;
        // The epoch milliseconds are kept as text, e.g. 12345 becomes "12345".
        dnsRecord.timestamp = String.valueOf(System.currentTimeMillis());
        dnsRecord.tag = "";

        // With a null or empty list, expireTime stays 0 and ipList stays null.
        if (ipRecord != null && !ipRecord.isEmpty()) {
            // Only the first record's timeout becomes the expiry, even when later records carry
            // other timeouts.
            long currentExpireTime = ipRecord.get(0).getTimeout();
            String currentHostName = ipRecord.get(0).getHostName();
            if (HttpDnsLogger.traceEnabled) {
                String logMsg = XorStringDecoder.decodeXor(new byte[]{}, 92) +
                        currentHostName +
                        StringDecoder.decrypt2(new byte[]{}, 5) +
                        currentExpireTime +
                        XorStringDecoder.decodeXor(new byte[]{}, 245);
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 185), logMsg);
            }
            dnsRecord.expireTime = currentExpireTime;
            // The list is kept by reference, so later changes the caller makes to it show in this
            // record and in toJson.
            dnsRecord.ipList = ipRecord;
            // This loop exists only for logging. It finds the first record whose address equals a
            // decoded string, logs its ttl and the gap between the expiry and that ttl, then
            // stops.
            if (HttpDnsLogger.traceEnabled) {
                // 只记录第一条匹配的IP记录
                for (IpRecord item : ipRecord) {
                    if (XorStringDecoder.decodeXor(new byte[]{}, 214).equals(item.getAddress())) {
                        String logMsg = XorStringDecoder.decodeXor(new byte[]{}, 174) +
                                currentHostName + XorStringDecoder.decodeXor(new byte[]{}, 215) +
                                item.getTtl() +
                                XorStringDecoder.decodeXor(new byte[]{}, 89);
                        HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 182), logMsg);
                        // e.g. an expiry of 600 and a ttl of 60 log 540.
                        long remain_ttl = currentExpireTime - item.getTtl();
                        logMsg = XorStringDecoder.decodeXor(new byte[]{}, 105) +
                                currentHostName + XorStringDecoder.decodeXor(new byte[]{}, 245) +
                                remain_ttl +
                                StringDecoder.decrypt2(new byte[]{}, 222);
                        HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 111), logMsg);
                        break;
                    }
                }
            }
        }
        return dnsRecord;
    }

    public String getTag() {
        return tag;
    }

    public String getHost() {
        return host;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getClientIp() {
        return clientIp;
    }

}
