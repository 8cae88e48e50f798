/*
 * Static helpers shared by the resolver code: IPv4 and host-name checks, order-preserving array
 * difference and union, cache-key construction per query type, hex-encoded message digests, and
 * filtering of addresses or hosts against rule lists whose entries are either an exact value or a
 * regular expression. DnsRecord depends on buildUrl for its token and on isIpv4 for its validity,
 * while filterIps in turn calls DnsRecord.isInvalid and rewrites the record's addresses in place.
 * Many methods turn null or empty input into an empty array, an empty string or false rather than
 * throwing.
 */
package com.vivo.httpdns.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.core.QueryType;
import com.vivo.httpdns.log.HttpDnsLogger;

/**
 * Utilities tool class
 */

public class DnsUtils {
    /**
     * Used only by isIpv4, after its length check, and must match the whole string because
     * matches() is used.
     */
    private static Pattern IP_PATTERN = Pattern.compile(
        XorStringDecoder.decodeXor(new byte[]{}, 105));

    /**
     * Indexed by values 0 to 15 in toHex, so it must hold at least 16 characters.
     */
    private static final char[] HEX_DIGITS = XorStringDecoder.decodeXor(new byte[]{}, 122).toCharArray();

    private static final String DEFAULT_VALUE = StringDecoder.decrypt2(new byte[]{}, 151);

    public static final String EMPTY_MARKER = StringDecoder.decrypt2(new byte[]{}, 188);

    private static final String TAG = XorStringDecoder.decodeXor(new byte[]{}, 209);

    /**
     * Join Strings group with separator
     *
     * @param value String Value
     * @return String
     */
    public static String join(String[] value) {
        // Null passes through as null, whereas an empty array gives an empty string; the separator
        // goes only between elements, never before the first or after the last.
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            if (i != 0) {
                builder.append(StringDecoder.decrypt2(new byte[]{}, 166));
            }
            builder.append(value[i]);
        }
        return builder.toString();
    }

    public static boolean isIpv4(String ipStr) {
        if (ipStr != null && ipStr.length() >= 7 && ipStr.length() <= 15 && !ipStr.equals("") && IP_PATTERN.matcher(ipStr).matches())
            return true;
        else
            return false;
    }

    /**
     * 去除字符串两边的空白
     *
     * @param str
     *            字符串
     * @return 去除空白后的字符串，为空时返回""
     */
    public static String trimToEmpty(String str) {
        // TextUtils.isEmpty treats null and the empty string alike, so both give an empty string;
        // a string of only spaces also trims down to empty.
        return TextUtils.isEmpty(str) ? "" : str.trim();
    }
    
    private boolean isReachable2(String ip) {
        try {
            long start = System.currentTimeMillis();
            InetAddress inet = InetAddress.getByName(ip);
            boolean isReachable = inet.isReachable(1000);
            long diff = System.currentTimeMillis() - start;
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 124), XorStringDecoder.decodeXor(new byte[]{}, 169) + diff);
            }
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * 从第一个数组中去除第二个数组中已有的元素
     *
     * @param first 源数组
     * @param second 需要去除的元素
     * @return 去除后的数组，第一个数组为空时返回空数组
     */
    public static String[] excludeAll(String[] first, String[] second) {
        // Keeps the order of first and any duplicates in it, comparing with equals: first {a, b,
        // b, c} with second {b} gives {a, c}.
        if (first != null && first.length > 0) {
            String[] result = null;
            if (second != null && second.length > 0) {
                List<String> temSecond = Arrays.asList(second);
                List<String> temFirst = new ArrayList<String>();
                int length = first.length;
                for (int i = 0; i < length; i++) {
                    String item = first[i];
                    if (!temSecond.contains(item)) {
                        temFirst.add(item);
                    }
                }
                result = temFirst.toArray(new String[0]);
            } else {
                // No copy is made, so the caller receives the very array it passed and writes to
                // the result change first too.
                result = first;
            }
            return result;
        } else {
            return new String[0];
        }
    }

    /**
     * 合并两个数组，并输出不重复的的数组
     *
     * @param first 第一个数组
     * @param second 第二个数组，其元素排在前面
     * @return 合并后的数组，第一个数组为空时返回空数组
     */
    public static String[] excludeAll2(String[] first, String[] second) {
        // A null or empty first yields an empty array even when second has elements.
        if (first != null && first.length > 0) {
            String[] result;
            String[] newSecond = second;
            if (newSecond != null && newSecond.length > 0) {
                List<String> temSecond = Arrays.asList(second);
                List<String> temFirst = new ArrayList<String>();
                // All of second goes in first, duplicates included, then only the entries of first
                // not in second follow: first {a, b} with second {b, c} gives {b, c, a}.
                temFirst.addAll(temSecond);
                int length = first.length;
                for (int i = 0; i < length; i++) {
                    String item = first[i];
                    if (!temSecond.contains(item)) {
                        temFirst.add(item);
                    }
                }
                result = temFirst.toArray(new String[0]);
            } else {
                // As in excludeAll, first itself is returned, not a copy.
                result = first;
            }
            return result;
        } else {
            return new String[0];
        }
    }

    /**
     * 根据域名和查询类型生成缓存键
     *
     * @param host 域名
     * @param queryType 查询类型
     * @return 缓存键
     */
    public static String buildUrl(String host, QueryType queryType) {
        // BOTH has no single key, so it is rejected before anything is built; a null queryType
        // fails at the switch with a NullPointerException.
        if (queryType == QueryType.BOTH) {
            throw new IllegalArgumentException(XorStringDecoder.decodeXor(new byte[]{}, 16));
        }
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        // Each family appends its own two segments after the host, so one host yields different
        // keys for IPV4 and IPV6; any other constant except BOTH shares the default segments.
        switch (queryType) {
            case IPV4:
                builder.append(XorStringDecoder.decodeXor(new byte[]{}, 188));
                builder.append(XorStringDecoder.decodeXor(new byte[]{}, 138));
                break;
            case IPV6:
                builder.append(StringDecoder.decrypt2(new byte[]{}, 83));
                builder.append(XorStringDecoder.decodeXor(new byte[]{}, 37));
                break;
            default:
                builder.append(StringDecoder.decrypt2(new byte[]{}, 174));
                builder.append(StringDecoder.decrypt2(new byte[]{}, 10));
                break;
        }
        // The CacheKeyUtils prefix comes first, so every key changes whenever that prefix changes.
        return CacheKeyUtils.getKeyPrefix() + StringDecoder.decrypt2(new byte[]{}, 127) + builder.toString();
    }

    /**
     * 将域名转化字符串
     *
     * @param domain
     *            域名
     * @return 摘要的十六进制字符串，失败时返回""
     */
    public static String digest(String domain) {
        MessageDigest dist = null;
        try {
            // A missing algorithm is logged and turned into an empty result instead of an
            // exception; domain must not be null, since it is dereferenced right after.
            dist = MessageDigest.getInstance(StringDecoder.decrypt2(new byte[]{}, 50));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(StringDecoder.decrypt2(new byte[]{}, 4), XorStringDecoder.decodeXor(new byte[]{}, 90), e);
            }
        }
        if (dist == null) {
            return "";
        }
        dist.update(domain.getBytes(), 0, domain.length());
        return toHex(dist.digest());
    }

    public static String[] splitHosts(String host) {
        if (TextUtils.isEmpty(host)) {
            return new String[0];
        }
        // String.split takes a regular expression and drops trailing empty strings; null or empty
        // input yields an empty array.
        return host.split(StringDecoder.decrypt2(new byte[]{}, 193));
    }

    public static String fingerprint(String content) {
        // 当MessageDigest.getInstance方法的传入值非标准摘要算法时，会抛出一个NoSuchAlgorithmException异常
        MessageDigest dist = null;
        try {
            // Same flow as digest with its own algorithm name, hashing every byte of content in
            // the platform default charset; content must not be null.
            dist = MessageDigest.getInstance(XorStringDecoder.decodeXor(new byte[]{}, 90));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger
                        .errorWithThrowable(
                                XorStringDecoder.decodeXor(new byte[]{}, 224),
                                StringDecoder.decrypt2(new byte[]{}, 68), e);
            }
        }
        if (dist == null) {
            return "";
        }
        dist.update(content.getBytes());
        return toHex(dist.digest());
    }

    private static String toHex(byte data[]) {
        // Two hex characters per byte, high nibble first: byte 0xAB becomes 171, giving indices 10
        // and 11; masking with 0xFF keeps negative bytes from producing a negative index.
        char[] result = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            int cByte = data[i] & 0xFF;
            result[j++] = HEX_DIGITS[cByte >>> 4];
            result[j++] = HEX_DIGITS[cByte & 0xF];
        }
        return new String(result);
    }


    /**
     * 判断域名合法的
     *
     * @param hostName
     *            域名
     * @return true - 合法
     */
    public static boolean isValidHost(String hostName) {
        try {
            if (!TextUtils.isEmpty(hostName)) {
                char[] chars = hostName.toCharArray();
                // Accepts 1 to 255 characters, each an ASCII letter, digit, hyphen (45) or dot
                // (46); underscores, spaces and non-ASCII letters fail. Only the characters and
                // the length are checked, not label layout.
                if (chars.length > 0 && chars.length <= 255) {
                    boolean isValid = true;
                    for (char c : chars) {
                        if (!(isLetter(c) || c == 45 || c == 46)) {
                            isValid = false;
                            break;
                        }
                    }
                    return isValid;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 字母或数字
    private static boolean isLetter(char c) {
        // ASCII only, so accented and other Unicode letters are rejected, unlike
        // Character.isLetterOrDigit.
        return ((c >= 97 && c <= 122) || (c >= 65 && c <= 90) || (c >= 48 && c <= 57));
    }

    /**
     * 把源DnsRecord中的IP进行一次过滤，过滤掉匹配规则的IP
     *
     * @param record
     *            当前的请求结果Record
     * @param filterIps
     *            表示需要过滤掉的IP段列表
     *
     * @return 表示过滤后是否仍有可用IP
     */
    public static boolean filterIps(DnsRecord record, String[] filterIps) {
        // 如果当前的record为null，直接返回false
        if (record == null || record.isInvalid()) {
            // An invalid record, with no addresses or a malformed first address, also gives false
            // and is left unchanged.
            return false;
        }

        // 如果过滤的IP是空，则返回true
        if (filterIps == null || filterIps.length == 0) {
            // No rules means the record passes unchanged.
            return true;
        }

        List<String> destIps = new ArrayList<String>();

        // 保留未被过滤的IP
        for (String sip : record.getIps()) {
            // Empty entries are skipped, so they are dropped from the result even when no rule
            // matches them.
            if (TextUtils.isEmpty(sip)) {
                continue;
            }

            // 遍历过滤规则，寻找能匹配的规则
            boolean isFiltered = false;
            for (String internalIp : filterIps) {
                if (TextUtils.isEmpty(internalIp)) {
                    continue;
                }

                // Rules starting with a given prefix get another string put in front before
                // matching; only the loop variable is rewritten, so the filterIps array keeps its
                // original entries.
                if (internalIp.startsWith(StringDecoder.decrypt2(new byte[]{}, 154))) {
                    internalIp = StringDecoder.decrypt2(new byte[]{}, 28) + internalIp;
                }

                // Exact equality is tried first, so a plain address rule works without regex
                // escaping; a rule that is not a valid regular expression throws
                // PatternSyntaxException unless it equals the address.
                if (internalIp.equals(sip) || sip.matches(internalIp)) {
                    isFiltered = true;
                    break;
                }
            }

            if (!isFiltered) {
                destIps.add(sip);
            }
        }

        // 全部被过滤则失败
        if (destIps.isEmpty()) {
            // When every address is filtered, false is returned before setIps, so the record keeps
            // its original addresses.
            return false;
        }

        int length = destIps.size();
        String[] finalIps = new String[length];
        for (int i = 0; i < length; i++) {
            finalIps[i] = destIps.get(i);
        }

        // 设置destIps为新的IP
        record.setIps(finalIps);

        return true;
    }

    /**
     * 验证域名是否被允许，当前模型：
     * 1. 为空不允许
     * 2. 精确黑名单
     * 3. 正则匹配
     * 4. 其余全部允许
     *
     * @param host
     *            域名
     * @param filterList
     *            过滤列表
     * @return true - 允许
     */
    public static boolean isAllowed(String host, String[] filterList) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        // 过滤列表为null时允许
        if (filterList == null) {
            return true;
        }

        // 如果过滤列表中某一个表达式和host匹配，则不允许
        for (String configHost : filterList) {
            // An empty list, or one holding only empty entries, allows every non-empty host, just
            // like null.
            if (TextUtils.isEmpty(configHost)) {
                continue;
            }

            // 完全相等则不允许
            if (configHost.equals(host)) {
                return false;
            }

            // As in filterIps, rules with a given start get a fixed string prepended before regex
            // use; the exact-match test above runs on the rule before this rewrite.
            if (configHost.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 20))) {
                configHost = XorStringDecoder.decodeXor(new byte[]{}, 198) + configHost;
            }

            // matches() needs the whole host to match the pattern, not just a part of it; an
            // invalid pattern throws PatternSyntaxException.
            if (host.matches(configHost)) {
                return false;
            }
        }

        return true;
    }

    public static String md5(String content) {
        // Only forwards to digest, so it shares the empty-string result when the algorithm is
        // missing.
        return digest(content);
    }

    public static String sha1(String content) {
        // Only forwards to fingerprint, with the same empty-string result on a missing algorithm.
        return fingerprint(content);
    }

    public static boolean isAllowedIp(String ip, String[] filterList) {
        // Applies the host rules unchanged to an IP string, so both exact entries and regex
        // entries apply.
        return isAllowed(ip, filterList);
    }

    public static boolean isAllowed(DnsRecord record, String[] filterIps) {
        // Returns the filterIps result and carries its side effect: the record's addresses may be
        // replaced by the survivors.
        return filterIps(record, filterIps);
    }

    public static String[] difference(String[] first, String[] second) {
        // Same result as excludeAll, including returning first itself when second is empty.
        return excludeAll(first, second);
    }

    /** A list of server addresses, separated by commas. */
    public static String[] parseIpList(String ips) {
        // Splits on commas only, trims each piece and drops blank ones, so " a, ,b " gives {a, b};
        // null or empty input gives an empty array.
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(ips)) {
            for (String ip : ips.split(",")) {
                if (!TextUtils.isEmpty(ip.trim())) {
                    list.add(ip.trim());
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /** The IPs of the family asked for. */
    public static String[] filterAvailable(String[] ips, QueryType ipType) {
        List<String> list = new ArrayList<String>();
        if (ips != null) {
            for (String ip : ips) {
                // A colon marks IPv6; a null entry is not IPv6 and fails isIpv4, so it survives
                // only under BOTH.
                boolean v6 = ip != null && ip.contains(":");
                if (ipType == QueryType.BOTH || ((ipType == QueryType.IPV6 || ipType == QueryType.AAAA) ? v6 : isIpv4(ip))) {
                    list.add(ip);
                }
            }
        }
        return list.toArray(new String[0]);
    }
}
