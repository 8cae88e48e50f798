/*
 * Hashes a file's contents or a byte array with a MessageDigest algorithm whose name comes from a
 * decoded string, and renders the digest as uppercase hex through toHex. It also splits the class
 * loader's string form into a path list and offers null-or-empty checks for byte arrays and
 * strings. The two digest methods log failures through Logger and return an empty string instead
 * of throwing checked exceptions. No state is shared, so the methods can be called in any order.
 */
package com.vivo.secboxsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class Digests {

    /**
     * 得到ClassLoad加载的地址
     *
     * @return 路径列表
     */
    public static String[] getClassLoaderPaths() {
        // A null class loader returns null before toString is called, so callers must handle null
        // both here and when the tag is missing.
        ClassLoader cl = Digests.class.getClassLoader();
        if(cl == null) {
            return null;
        }
        String path = cl.toString();
        String tag = XorStringDecoder.decode(new byte[]{}, 189);
        String separator = XorStringDecoder.decode(new byte[]{}, 119);
        // Despite its name, this holds the index where the tag starts; the substring below keeps
        // the text from the tag onward.
        int tagLength = path.indexOf(tag);
        if (tagLength != -1) {
            path = path.substring(tagLength);
            String re = StringDecoder.decode(new byte[]{}, 121);
            // replace removes literal occurrences, while replaceAll on the next line treats its
            // decoded argument as a regular expression.
            path = path.replace(re, "");
            path = path.replaceAll(XorStringDecoder.decode(new byte[]{}, 107), "");
            // split also treats the separator as a regular expression.
            return path.split(separator);
        }
        return null;
    }

    /**
     * 内容是否为空
     */
    public static boolean isEmptyBytes(byte[] in) {
        return in == null || in.length == 0;
    }

    /**
     * 将文件或文本摘要为十六进制
     */
    private static String toHex(byte[] messageDigest) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking turns a signed byte such as -1 into 255, so toHexString yields "ff" rather
            // than "ffffffff".
            int value = 0xFF & messageDigest[i];
            String hex = Integer.toHexString(value);
            // Values below 16, for example 10 giving "a", produce one character and get the
            // decoded prefix appended before them.
            if (hex.length() == 1) {
                hexString.append(XorStringDecoder.decode(new byte[]{}, 44));
            }
            hexString.append(hex);
        }
        return hexString.toString().toUpperCase();
    }

    /**
     * 获取一个文件的摘要
     */
    public static String fileDigest(File file) {
        // A missing path or a directory returns an empty string without opening anything.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest;
        FileInputStream in = null;
        // Reading in 20480-byte chunks keeps memory use flat regardless of file size.
        byte[] buffer = new byte[2048 * 10];
        int len;
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 166));
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            // An unknown algorithm or any open or read failure is logged, the stream is closed and
            // an empty string is returned, so callers cannot tell failure apart from a non-file.
            Logger.logErrorWithCause(StringDecoder.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 50) + e.getMessage(), e);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    Logger.logErrorWithCause(XorStringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 252) + closeError.getMessage(), closeError);
                }
            }
            return "";
        } catch (Throwable t) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    Logger.logErrorWithCause(XorStringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 66) + closeError.getMessage(), closeError);
                }
            }
            // Only Errors reach this handler; the stream is closed before they are rethrown
            // unchanged.
            throw t;
        }
        // On success the stream is closed here; a close failure is only logged and the digest is
        // still returned.
        try {
            in.close();
        } catch (IOException e) {
            Logger.logErrorWithCause(XorStringDecoder.decode(new byte[]{}, 243), XorStringDecoder.decode(new byte[]{}, 236) + e.getMessage(), e);
        }
        return toHex(digest.digest());
    }

    /**
     * 获取字节内容的摘要
     */
    public static String bytesDigest(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoder.decode(new byte[]{}, 116));
            digest.update(bytes);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm and any other failure are logged separately, and both fall
            // through to the empty string below.
            Logger.logErrorWithCause(StringDecoder.decode(new byte[]{}, 221), XorStringDecoder.decode(new byte[]{}, 8) + e.getMessage(), e);
        } catch (Exception e) {
            Logger.logErrorWithCause(XorStringDecoder.decode(new byte[]{}, 36), XorStringDecoder.decode(new byte[]{}, 130) + e.getMessage(), e);
        }

        return "";
    }

    /**
     * 字符串是否为空
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
