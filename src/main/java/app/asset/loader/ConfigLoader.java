/*
 * Reads configuration text for a key from the app's assets, choosing a source on the first lookup
 * and keeping that choice in the static mode field for every later call. If an asset named by
 * resolveFileName exists, extractAsset decrypts it with javax.crypto, cuts off a length-tagged
 * tail and writes the result as a zip file, which readContent and loadFromZip then search (mode
 * 2). Otherwise entries are read straight from asset folders, named either by a ConfigManager
 * mapping (mode 1) or by the key itself (mode 3). Every path derives its file name from
 * resolveFileName, so the probed asset, the written file and the opened zip all match. initialized
 * tells the zip readers whether extraction still has to run.
 */
package app.asset.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigLoader {
    /**
     * Set true only after extractAsset has written the decrypted zip; the zip readers check it so
     * extraction runs once per process, and again on a later call if it failed.
     */
    public static boolean initialized;
    // 模式，0：初始化，1：加载assets(映射)，2：从解密文件读取，3：直接加载assets
    public static int mode;

    static {
        ByteBuffer.allocate(8);
    }

    // 按当前模式读取key目录下的所有内容
    public static List<String> loadFiles(Context context, String keyword) {
        // Used only to probe the assets for the encrypted file and for logging.
        String filename = resolveFileName(context);
        Logger.log(StringDecoder.decode(new byte[]{}, 20),
                XorStringDecoder.decode(new byte[]{}, 40) + mode + XorStringDecoder.decode(new byte[]{}, 41) + filename
                        + XorStringDecoder.decode(new byte[]{}, 7) + keyword);

        if (mode == 0) {
            try {
                // 首先尝试这个读取文件是否成功，如果成功进入2模式
                AssetManager assets = context.getAssets();
                // Works only as an existence test: if the hashed asset opens, the encrypted-zip
                // route is taken. Its contents are read later by extractAsset.
                InputStream open = assets.open(filename);
                mode = 2;
            } catch (Exception e) {
                String valById = XorStringDecoder.decode(new byte[]{}, 210)
                        + ConfigManager.getInstance(context).getValueOrKey(keyword);
                Logger.log(XorStringDecoder.decode(new byte[]{}, 214), valById);
                // The choice between 1 and 3 depends on whether ConfigManager has loaded;
                // loadEntries makes the same choice by comparing a key with its mapped value
                // instead.
                if (ConfigManager.getInstance(context).isLoaded()) {
                    // 这是使用配置文件，和映射读取文件的方法
                    mode = 1;
                } else {
                    // 这是直接从assets依次读取文件
                    mode = 3;
                }
            }
        }

        if (mode == 2) {
            // The separator is appended because loadFromZip matches by substring, so "rules"
            // becomes "rules/" and matches entries inside that folder.
            return loadFromZip(context, keyword + File.separator, "");
        } else if (mode == 1) {
            return loadAssets(context, ConfigManager.getInstance(context).getValueOrKey(keyword), "");
        } else if (mode == 3) {
            return loadAssets(context, keyword, "");
        }
        // A mode-0 call always moves mode to 1, 2 or 3, so this is reached only if mode was set to
        // some other value from outside.
        return null;
    }

    public static List<String> loadEntries(Context context, String currentFileNeedKey, String filenameNeedKey) {
        String filename = resolveFileName(context);
        Logger.log(XorStringDecoder.decode(new byte[]{}, 221),
                StringDecoder.decode(new byte[]{}, 69) + mode + XorStringDecoder.decode(new byte[]{}, 229) + filename
                        + XorStringDecoder.decode(new byte[]{}, 130) + currentFileNeedKey);

        if (mode == 0) {
            try {
                // 首先尝试这个读取文件是否成功，如果成功进入2模式
                AssetManager assets = context.getAssets();
                InputStream open = assets.open(filename);
                mode = 2;
            } catch (Exception e) {
                String valById = StringDecoder.decode(new byte[]{}, 228)
                        + ConfigManager.getInstance(context).getValueOrKey(currentFileNeedKey);
                Logger.log(StringDecoder.decode(new byte[]{}, 161), valById);
                // A key that maps to itself has no mapping, so its folder is read under its own
                // name.
                if (TextUtils.equals(currentFileNeedKey, ConfigManager.getInstance(context).getValueOrKey(currentFileNeedKey))) {
                    // 这是直接从assets依次读取文件
                    mode = 3;
                } else {
                    // 这是使用配置文件，和映射读取文件的方法
                    mode = 1;
                }
            }
        }

        if (mode == 2) {
            // 从解密文件读取
            List<String> content = new ArrayList<>();
            // For example, key "rules" and file "a.json" give "rules/a.json"; an empty key leaves
            // just "a.json".
            String path = currentFileNeedKey + File.separator + filenameNeedKey;
            if (TextUtils.isEmpty(currentFileNeedKey)) {
                path = filenameNeedKey;
            }
            // readContent joins everything it finds into one string, so this list holds at most
            // one element.
            String text = readContent(context, path);
            if (!TextUtils.isEmpty(text)) {
                content.add(text);
            }
            Logger.log(XorStringDecoder.decode(new byte[]{}, 145),
                    StringDecoder.decode(new byte[]{}, 50) + path + StringDecoder.decode(new byte[]{}, 79) + content.size());
            return content;
        } else if (mode == 1) {
            // 直接读取文件
            // 但是key会变化
            return loadAssets(context, ConfigManager.getInstance(context).getValueOrKey(currentFileNeedKey), filenameNeedKey);
        } else if (mode == 3) {
            return loadAssets(context, currentFileNeedKey, filenameNeedKey);
        }
        return null;
    }

    // 加载assets,利用key读取的内容进行加载文件
    public static List<String> loadAssets(Context context, String keyValue, String filename) {
        // 使用文件名分批解析文件
        List<String> configs = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(keyValue)) {
                // 所有的文件
                String[] fileNames = context.getAssets().list(keyValue);
                if (fileNames != null && fileNames.length > 0) {
                    // list() gives names relative to keyValue; an empty filename accepts every one
                    // of them.
                    for (String fileName : fileNames) {
                        // 读取文件路径指定的文件
                        if (TextUtils.isEmpty(filename) || fileName.equals(filename)) {
                            String assetssString = AssetExtractor.extract(keyValue + File.separator + fileName, context);
                            if (!TextUtils.isEmpty(assetssString)) {
                                configs.add(assetssString);
                            }
                        }
                    }
                }
            } else {
                // With no folder key, filename is treated as a path from the assets root.
                String assetssString = AssetExtractor.extract(filename, context);
                if (!TextUtils.isEmpty(assetssString)) {
                    configs.add(assetssString);
                }
            }
        } catch (Exception e) {
            // Errors are swallowed, so the caller gets whatever was collected before the failure,
            // possibly an empty list, never null.
            e.printStackTrace();
        }
        Logger.log(XorStringDecoder.decode(new byte[]{}, 92),
                StringDecoder.decode(new byte[]{}, 235) + keyValue + XorStringDecoder.decode(new byte[]{}, 201) + configs);
        return configs;
    }

    /**
     * Builds a big-endian int from the first four bytes; masking with 0xFF stops negative bytes
     * from sign-extending. For example, {0, 0, 1, 4} gives 1 << 8 + 4 = 260. The array must hold
     * at least four bytes.
     */
    public static int readInt(byte[] bytes) {
        int b = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            b += (bytes[i] & 0x000000FF) << shift;
        }
        return b;
    }

    /**
     * Returns the text of the zip entries named filePath or its alternate spelling, falling back
     * to the plain asset at that path, and returns an empty string when neither yields anything.
     * It is synchronized on the class, so only one thread at a time reads this way.
     */
    public static synchronized String readContent(Context context, String filePath) {
        String zipName = resolveFileName(context);
        if (TextUtils.isEmpty(zipName)) {
            Logger.log(StringDecoder.decode(new byte[]{}, 224), XorStringDecoder.decode(new byte[]{}, 103));
        }

        // Builds a second candidate entry name by regex replacement; an entry that matches either
        // spelling is accepted.
        String path2 = filePath.replaceAll(XorStringDecoder.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 252));

        Logger.log(StringDecoder.decode(new byte[]{}, 170),
                XorStringDecoder.decode(new byte[]{}, 217) + filePath + StringDecoder.decode(new byte[]{}, 146) + path2);
        // 如果没初始化就释放
        if (!initialized) extractAsset(context);

        StringBuilder content = new StringBuilder();
        try {
            String basePath = context.getFilesDir().getAbsolutePath();
            String assetspath = basePath + zipName;
            ZipFile zipFile = new ZipFile(assetspath);
            Enumeration<? extends ZipEntry> zipEntryEnumeration = zipFile.entries();

            while (zipEntryEnumeration.hasMoreElements()) {
                ZipEntry entry = zipEntryEnumeration.nextElement();
                if (entry.getName().equals(filePath) || entry.getName().equals(path2)) {
                    // filePath takes the name found in the zip so that the asset fallback below
                    // opens the same path if the entry turned out empty.
                    filePath = entry.getName();
                    Scanner scanner = new Scanner(zipFile.getInputStream(entry));
                    while (scanner.hasNextLine()) {
                        // nextLine drops line breaks, so "a\nb" becomes "ab", and text from every
                        // matching entry is appended into one string.
                        content.append(scanner.nextLine());
                    }
                    scanner.close();
                }
            }
            // 关闭zip文件
            zipFile.close();
            if (!TextUtils.isEmpty(content.toString())) {
                return content.toString();
            }

            // Reached when no matching entry had content; the same relative path is then tried as
            // an ordinary asset.
            AssetManager assets1 = context.getAssets();
            StringBuilder content1 = new StringBuilder();
            String assetsEntry1 = "";
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets1.open(filePath)));
                while (bufferedReader.ready()) {
                    content1.append(bufferedReader.readLine());
                }
                assetsEntry1 = content1.toString();
                bufferedReader.close();
            } catch (IOException e) {
            }
            return assetsEntry1;

        } catch (Exception e) {
            e.printStackTrace();

            AssetManager assets1 = context.getAssets();
            StringBuilder content1 = new StringBuilder();
            String assetsEntry1 = "";
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets1.open(filePath)));
                while (bufferedReader.ready()) {
                    content1.append(bufferedReader.readLine());
                }
                assetsEntry1 = content1.toString();
                bufferedReader.close();
            } catch (IOException e2) {
            }
            return assetsEntry1;

        }
    }

    /**
     * Collects the text of each non-directory entry whose full name contains keyValue. The match
     * is by substring, so "rules/" also matches "old_rules/x". Unlike loadAssets, it returns null
     * when the zip cannot be read.
     */
    public static List<String> loadFromZip(Context context, String keyValue, String filename) {
        String zipName = resolveFileName(context);
        // 如果没初始化就释放
        if (!initialized) extractAsset(context);
        String basePath = context.getFilesDir().getAbsolutePath();
        String assetspath = basePath + zipName;
        Logger.log(XorStringDecoder.decode(new byte[]{}, 80),
                StringDecoder.decode(new byte[]{}, 220) + zipName + XorStringDecoder.decode(new byte[]{}, 44) + assetspath);
        List<String> configs = new ArrayList<>();
        try {
            // 打开zip
            ZipFile zipFile = new ZipFile(assetspath);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry assetsEntry = (ZipEntry) entries.nextElement();
                // 过滤没用的内容
                if (assetsEntry.isDirectory()) {
                    continue;
                }
                String name = assetsEntry.getName();
                // 读取文件路径指定的文件
                if (!TextUtils.isEmpty(filename)) {
                    // A non-empty filename must equal the whole entry name, folder included.
                    if (!name.equals(filename)) continue;
                }
                // 判断这个文件是否是属于这个key目录的
                if (name.contains(keyValue)) {
                    Scanner scanner = new Scanner(zipFile.getInputStream(assetsEntry));
                    StringBuilder stringBuilder = new StringBuilder();

                    while (scanner.hasNextLine()) {
                        stringBuilder.append(scanner.nextLine());
                    }
                    scanner.close();

                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        configs.add(stringBuilder.toString());
                    }
                }
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A failure while logging also turns the result into null, even though the entries were
        // already read.
        String name = StringDecoder.decode(new byte[]{}, 97);
        try {
            Logger.log(name, StringDecoder.decode(new byte[]{}, 30) + configs);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
        return configs;
    }

    // 由渠道串计算出的文件名：渠道串的哈希截取前若干位，长度取决于首位与末三位数字之和(5~32)
    public static String resolveFileName(Context context) {
        String channelName = ChannelUtils.getChannel(context);
        String substring = channelName.substring(0, 1);
        String substring2 = channelName.substring(channelName.length() - 3, channelName.length());
        int parseInt = Integer.valueOf(substring);
        Integer.valueOf(substring2).intValue();
        for (int i = 0; i < substring2.length(); i++) {
            parseInt += Integer.valueOf(substring2.substring(i, i + 1)).intValue();
        }
        if (parseInt < 5) {
            parseInt = 5;
        }
        if (parseInt > 32) {
            parseInt = 32;
        }
        return HashUtils.digestString(channelName).substring(0, parseInt);
    }

    // 解密assets中的文件并写入到files目录，返回解密后的数据
    public static byte[] extractAsset(Context context) {
        String zipName = resolveFileName(context);
        if (TextUtils.isEmpty(zipName)) {
            Logger.log(XorStringDecoder.decode(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 176));
        }

        byte[] zips = null;
        try {
            AssetManager assets = context.getAssets();
            InputStream open = assets.open(zipName);
            zips = new byte[open.available()];
            open.read(zips);

            zips = decrypt(zips, XorStringDecoder.decode(new byte[]{}, 223));

            byte[] versionBytes1 = new byte[4];
            for (int i = 0; i < 4; i++) {
                // The last four bytes hold a big-endian length N. For example, 1000 decrypted
                // bytes ending in N = 16 give len = 1000 - 4 - 16 = 980, so only the first 980
                // bytes are written.
                versionBytes1[i] = zips[zips.length - 4 + i];
            }
            int versionCode = readInt(versionBytes1);
            // 去掉末尾的4字节及其数值所指长度的尾部数据
            int len = zips.length - 4 - versionCode;
            byte[] outDatas = new byte[len];
            for (int i = 0; i < len; i++) {
                outDatas[i] = zips[i];
            }
            // The name is appended to the files-directory path with no separator added; the zip
            // readers build the path the same way, so they open this file.
            String path = context.getFilesDir().getAbsolutePath() + zipName;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened with append set to false, so a repeated extraction replaces the earlier file.
            FileOutputStream out = new FileOutputStream(path, false);
            out.write(outDatas, 0, outDatas.length);
            out.flush();
            out.close();
            initialized = true;
        } catch (Exception e) {
            zips = null;
            return zips;
        }
        return zips;
    }

    /**
     * A null input comes back as null, and a failed decryption also yields null.
     */
    public static byte[] decrypt(byte[] dataBytes, String seed) {
        if (dataBytes != null) {
            dataBytes = aesDecrypt(dataBytes, seed);
            if (dataBytes != null) {
                new String(dataBytes);
            }
        }
        return dataBytes;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * The 16-byte key from makeKey16 also serves as the IV. Any Throwable, including a null key
     * from makeKey16, is caught and turned into null.
     */
    public static byte[] aesDecrypt(byte[] dataBytes, String seed) {
        try {
            byte[] raw = makeKey16(seed);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, 131));

            // 创建密码器
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 116));
            IvParameterSpec iv = new IvParameterSpec(raw);

            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // 解密操作
            return cipher.doFinal(dataBytes);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the first 16 bytes of the string's default-charset encoding and pads a shorter key
     * with ASCII '0', so "abc" becomes "abc0000000000000". A null key throws inside the try and
     * returns null.
     */
    public static byte[] makeKey16(String key) {
        try {
            byte[] sourceBytes = key.getBytes();
            byte[] abyte = new byte[16];
            for (int i = 0; i < 16; ++i) {
                if (sourceBytes.length > i) {
                    abyte[i] = sourceBytes[i];
                } else {
                    abyte[i] = '0';
                }
            }
            return abyte;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
