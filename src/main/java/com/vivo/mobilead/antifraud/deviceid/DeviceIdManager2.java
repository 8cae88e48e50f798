/*
 * Keeps one device identifier in several places at once: app-private shared preferences under
 * several names, and files at several paths under external storage. init builds one IdSource per
 * location, and each later call is null-guarded, so calls made before init return empty strings.
 * saveId writes only to the primary preferences and the file-path source. getAnyId, getPrefsId,
 * getFileId and fillInfo read back through the IdSource interface. Every source is a
 * LockedIdSource, so reads and writes on one source object are serialized by that object's own
 * read-write lock, and most failures are swallowed into an empty or null result.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.dfp.SMSDK;
import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.antifraud.util.CryptoUtil;
import com.vivo.mobilead.antifraud.util.StringCodec;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.base.common.strings.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DeviceIdManager2 {

    /**
     * 主要存储位置.shared prefs存储
     */
    private IdSource primaryPrefsSource;
    /**
     * SdCard 多个备份
     */
    private IdSource sdCardSource;
    /**
     * File 存储, 多个备份
     */
    private IdSource fileSource;
    /**
     * shared prefs存储
     */
    private IdSource prefsSource;
    /**
     * shared prefs存储, 名称由包名计算
     */
    private IdSource packagePrefsSource;

    private IdSource fixedSource;
    /**
     * Lazily created by getInstance; the synchronized block is re-checked so two racing first
     * callers still build a single object.
     */
    private static DeviceIdManager2 instance = null;

    /**
     * Returned for a source that is not built yet, a timed-out read or a failed read, so callers
     * test with TextUtils.isEmpty rather than for null.
     */
    private static String emptyValue = "";

    public static DeviceIdManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager2.class) {
                if (instance == null) {
                    instance = new DeviceIdManager2();
                }
            }
        }
        return instance;
    }

    private DeviceIdManager2() {
    }

    /**
     * Walks the sources in list order and returns the first non-empty value; a source that throws
     * is skipped rather than ending the search.
     */
    private static String firstNonEmpty(List<IdSource> sources) {
        for (IdSource source : sources) {
            try {
                String result = source.get();
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } catch (Throwable ignored) {
            }
        }
        return emptyValue;
    }

    /**
     * Reads each of the six sources separately, so the callback sees which locations hold a value,
     * plus the getAnyId fallback result; any value may be empty or null.
     */
    public final void fillInfo(DeviceInfoCallback deviceInfoCallback) {
        deviceInfoCallback.setPrefsId(primaryPrefsSource == null ? emptyValue : primaryPrefsSource.get());
        deviceInfoCallback.setFileId(fileSource == null ? emptyValue : fileSource.get());
        deviceInfoCallback.setAltPrefsId(prefsSource == null ? emptyValue : prefsSource.get());
        deviceInfoCallback.setFixedFileId(fixedSource == null ? emptyValue : fixedSource.get());
        deviceInfoCallback.setPackagePrefsId(packagePrefsSource == null ? emptyValue : packagePrefsSource.get());
        deviceInfoCallback.setSdCardId(sdCardSource == null ? emptyValue : sdCardSource.get());
        deviceInfoCallback.setAnyId(getAnyId());
    }

    /**
     * 保存 deviceId 到 Prefs 和 File
     */
    public final void saveId(String id) {
        // The fixed, alternate, package and SD-card sources are read-only from this class; only
        // these two are written here.
        if (primaryPrefsSource != null) {
            primaryPrefsSource.save(id);
        }

        if (fileSource != null) {
            fileSource.save(id);
        }
    }

    /**
     * Re-running init replaces every source with a new object, each with a fresh lock. If a
     * constructor throws an Exception, the fields after it stay as they were, and the null checks
     * elsewhere fall back to empty values.
     */
    public final synchronized void init(String hashCode, String biorhythm) {
        try {
            // 主要存储位置.shared prefs存储
            primaryPrefsSource = new HashedPrefsSource(biorhythm);
            // File 存储, 多个备份
            fileSource = new FilePathSource(biorhythm, hashCode);
            // shared prefs存储
            prefsSource = new AltPrefsSource();
            fixedSource = new FixedPathSource();
            // shared prefs存储, 名称由包名计算
            packagePrefsSource = new PackagePrefsSource();
            // 保存到SDCard
            sdCardSource = new SdCardPathSource(hashCode);

        } catch (Exception ignored) {
        }
    }

    /**
     * May return null as well as "", because FileIdSource.doRead returns null when access is not
     * allowed or there are no paths.
     */
    public final synchronized String getFileId() {
        if (fileSource == null) {
            return "";
        } else {
            return fileSource.get();
        }
    }

    /**
     * Only preference-backed sources are consulted, in the order primary, package-derived, then
     * alternate. For example, if the primary preference is empty but the package preference holds
     * a value, that value wins and the alternate preference is not read.
     */
    public final synchronized String getAnyId() {
        List<IdSource> sources = new ArrayList<>();
        if (primaryPrefsSource != null) {
            sources.add(primaryPrefsSource);
        }


        if (packagePrefsSource != null) {
            sources.add(packagePrefsSource);
        }

        if (prefsSource != null) {
            sources.add(prefsSource);
        }


        for (IdSource idSource : sources) {
            String result = idSource.get();
            if (!TextUtils.isEmpty(result)) {

                return result;
            }
        }

        return "";
    }

    public final synchronized String getPrefsId() {
        if (primaryPrefsSource == null) {
            return "";
        } else {
            return primaryPrefsSource.get();
        }
    }

    public interface IdSource {
        String get();

        void save(String id);
    }

    /**
     * Each source object owns a fair ReentrantReadWriteLock, so readers and writers on it are
     * granted in arrival order. Two different objects pointing at the same storage do not exclude
     * each other.
     */
    public abstract static class LockedIdSource implements IdSource {
        private ReadWriteLock lock = new ReentrantReadWriteLock(true);

        public abstract String doRead();

        public abstract void doSave(String id);

        @Override
        public final String get() {
            try {
                // A reader waits at most 50 ms. If a save holds the write lock longer, or the
                // thread is interrupted, get returns emptyValue instead of blocking.
                if (lock.readLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
                    try {
                        return doRead();
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            } catch (Exception ignored) {
            }
            return emptyValue;
        }

        @Override
        public void save(String id) {
            // Empty or null ids are dropped before locking, so a save can never overwrite a stored
            // value with an empty one.
            if (TextUtils.isEmpty(id)) {
                return;
            }

            try {
                // Unlike the read side, the write lock is waited on without a timeout.
                lock.writeLock().lock();
                doSave(id);
            } catch (Exception ignored) {
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * 单一固定路径的文件存储
     */
    public static final class FixedPathSource extends FileIdSource {


        /**
         * 固定路径列表
         */
        private List<String> paths = new ArrayList<>();
        /**
         * The single path is relative; FileIdSource.doSave and doRead prefix it with the
         * external-storage root.
         */
        private static final String fixedPath =
                StringCodec.decode(XorStringDecoder.decodeXor(new byte[]{}, 158));

        public FixedPathSource() {
            paths.add(fixedPath);
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }
    }

    /**
     * 在多个目录下以 前缀+hash 为文件名的文件存储
     */
    public static final class FilePathSource extends FileIdSource {

        /**
         * Prepended to the hash passed to the constructor to form the file name used under every
         * root.
         */
        private static final String fileSuffix = StringCodec.decode(StringDecoder.decode(new byte[]{}, 165));

        /**
         * One relative path is produced per entry here, so the number of backup files equals this
         * array's length.
         */
        private static final String[] roots = {};
        /**
         * The biorhythm value from init; it is mixed into every saved id, not into the paths.
         */
        private String basePath;
        private List<String> paths;

        public FilePathSource(String basePath, String hash) {
            this.basePath = basePath;
            String fileName = fileSuffix + hash;
            paths = new ArrayList<>();
            for (int i = 0; i < roots.length; i++) {
                paths.add(roots[i] + File.separator + fileName);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        /**
         * 保存前与 basePath 拼接并编码
         */
        @Override
        public final void save(String id) {
            try {
                // Stored content is basePath, a decoded separator and the id, turned into bytes
                // with the platform charset and passed through CryptoUtil.encode. doRead returns
                // whatever CryptoUtil.readFile yields from that file, so readers see the stored
                // form, not the bare id.
                byte[] bytes = ((this.basePath + XorStringDecoder.decodeXor(new byte[]{}, 13)) + id).getBytes();
                super.save(CryptoUtil.encode(bytes));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 文件 IdSource 读写
     */
    public abstract static class FileIdSource extends LockedIdSource {

        @Override
        public final void doSave(String id) {
            try {
                // Both gates run before any path is touched: a refusal from CryptoUtil.isAllowed,
                // or a matching entry in the SDK's disabled options, skips the whole write.
                if (!CryptoUtil.isAllowed(XorStringDecoder.decodeXor(new byte[]{}, 39))) {
                    return;
                }

                Set<String> disabledOptions = VivoAntiFraud.option.getDisabledOptions();
                if (disabledOptions != null && disabledOptions.contains(StringCodec.decode(XorStringDecoder.decodeXor(new byte[]{}, 17)))) {
                    return;
                }

                List<String> paths = getPaths();
                if (paths == null || paths.size() == 0) {
                    return;
                }

                String root = getExternalRoot();
                for (String path : paths) {
                    String fullPath = root + File.separator + path;
                    File target = new File(fullPath);

                    try {
                        // An existing file is left untouched, so once a path holds a value, later
                        // saves with a different id do not replace it there.
                        if (target.exists()) {
                            continue;
                        }

                        // The full path always contains a separator after the root, so the parent
                        // is non-null; the result of mkdirs is ignored and a missing directory
                        // surfaces as a write failure below.
                        File dir = target.getParentFile();
                        dir.mkdirs();

                        // 先写临时文件, 再重命名为目标文件
                        String tmpFileName =
                                target.getPath() + XorStringDecoder.decodeXor(new byte[]{}, 110);
                        File tmpFile = new File(tmpFileName);
                        if (!StringCodec.isBlank(id)) {
                            FileWriter writer = null;
                            try {
                                writer = new FileWriter(tmpFile);
                                writer.write(id);
                            } finally {
                                if (writer != null) {
                                    writer.close();
                                }
                            }
                            // Writing to a side file first means the target name appears only
                            // after the content is complete; the boolean result of renameTo is not
                            // checked.
                            tmpFile.renameTo(target);
                        }
                        else {
                            final byte[] b = {
                                    0x64, 0x42, 0x31, 0x78, 0x46, 0x44, 0x52, 0x62, 0x4b,
                                    0x51, 0x6c, 0x72, 0x45, 0x6d, 0x59, 0x44, 0x63, 0x46, 0x41, 0x31, 0x57, 0x43,
                                    0x68, 0x63, 0x4a, 0x51, 0x3d, 0x3d, 0x0a};
                            // A blank id is turned into an exception that the per-path catch
                            // absorbs, so nothing is written for that path.
                            throw new IOException(StringDecoder.decode(b, 18));
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * @return : java.lang.String
         * @desc : deviceid读取方法
         */
        @Override
        public String doRead() {
            String result = "";
            try {
                final byte[] da = {
                        53, 89, 118, 118, 110, 102, 75, 98, 47, 57, 71, 104, 120, 76, 98, 98,
                        115, 115, 71, 121, 50, 55, 84, 97, 57, 75, 98, 106, 111, 117, 97, 53,
                        47, 75, 84, 119, 116, 101, 101, 112, 54, 75, 84, 55, 113, 80, 121, 122,
                        52, 97, 68, 110, 111, 103, 61, 61, 10};
                // Return values differ by case: null when not allowed or when there are no paths,
                // "" when disabled or no file exists, otherwise the content of the first existing
                // file in getPaths order.
                if (!CryptoUtil.isAllowed(StringDecoder.decode(da, 132))) {
                    return null;
                }

                Set<String> disabledOptions = VivoAntiFraud.option.getDisabledOptions();
                if (disabledOptions != null && disabledOptions.contains(StringCodec.decode(StringDecoder.decode(new byte[]{}, 91)))) {
                    return "";
                }

                List<String> paths = getPaths();
                if (paths != null && paths.size() != 0) {
                    String root = getExternalRoot();

                    for (String path : paths) {
                        String fullPath = root + File.separator + path;
                        File target = new File(fullPath);

                        try {
                            // A path whose read throws is skipped and the next path is tried, so a
                            // later backup can still supply the value.
                            if (target.exists()) {
                                return CryptoUtil.readFile(target);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    result = null;
                }

            } catch (Exception ignored) {
            }
            return result;
        }

        public abstract List<String> getPaths();

        /**
         * Resolved on every call, so the root follows the current external storage directory.
         */
        private static String getExternalRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * SD 卡多个目录下的文件存储, 读取结果经 SMSDK 解码
     */
    public static final class SdCardPathSource extends FileIdSource {

        /**
         * Joined with the constructor argument to form the file name; that name is also the second
         * argument to SMSDK.xx6 when reading.
         */
        private static final String pathPrefix = StringCodec.decode(StringDecoder.decode(new byte[]{}, 226));

        /**
         * With the empty first entry the path becomes a separator plus the file name, and
         * java.io.File collapses the doubled separator after the root, giving a file directly in
         * the external-storage root.
         */
        private static final String[] sdDirs = {
                // 空串即外部存储根目录
                "",
                StringCodec.decode(XorStringDecoder.decodeXor(new byte[]{}, 77)),
                StringCodec.decode(StringDecoder.decode(new byte[]{}, 138)),
                StringCodec.decode(XorStringDecoder.decodeXor(new byte[]{}, 88)),
                StringCodec.decode(XorStringDecoder.decodeXor(new byte[]{}, 23))
        };

        private String fileName;
        private List<String> paths;

        public SdCardPathSource(String file) {
            fileName = pathPrefix + file;
            paths = new ArrayList<>();
            for (String dir : sdDirs) {
                paths.add(dir + File.separator + fileName);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        @Override
        public final String doRead() {
            // The raw file text is passed with fileName to SMSDK.xx6; an empty or null raw value
            // short-circuits to "".
            String device_id = super.doRead();
            if (TextUtils.isEmpty(device_id)) {
                return "";
            }
            return SMSDK.xx6(device_id, fileName);
        }
    }

    /**
     * Name and key are fixed decoded constants, so every install shares the same preference file
     * and key.
     */
    public static final class AltPrefsSource extends PrefsIdSource {

        @Override
        public final String getPrefsName() {
            return StringCodec.decode(StringDecoder.decode(new byte[]{}, 212));
        }

        @Override
        public final String getKey() {
            return StringCodec.decode(StringDecoder.decode(new byte[]{}, 239));

        }
    }

    /**
     * SharedPreferences IdSource 读写
     */
    public abstract static class PrefsIdSource extends LockedIdSource {
        public abstract String getPrefsName();

        public abstract String getKey();

        /**
         * Mode 0 is Context.MODE_PRIVATE; no context yet means no preferences, and callers treat
         * that as nothing stored.
         */
        private static SharedPreferences getPrefs(String prefsName) {
            if (AppContextHolder.context == null) {
                return null;
            }

            return AppContextHolder.context.getSharedPreferences(prefsName, 0);
        }

        @Override
        public String doRead() {
            try {
                String prefsName = getPrefsName();
                String key = getKey();
                // An empty name or key, such as HashedPrefsSource built before a context existed,
                // yields null rather than touching preferences.
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
                    return null;
                }

                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return null;
                }

                // A missing key yields "", not null.
                return prefs.getString(key, "");
            } catch (Exception ignored) {
                return emptyValue;
            }
        }

        @Override
        public final void doSave(String id) {
            try {
                String prefsName = getPrefsName();
                String key = getKey();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
                    return;
                }

                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return;
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, id);
                // apply persists asynchronously, so the value is visible in memory at once but may
                // not be on disk when doSave returns.
                editor.apply();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 名称与 key 由传入值和包名计算的 shared prefs 存储
     */
    public static final class HashedPrefsSource extends PrefsIdSource {
        /**
         * Used as both file name and key. It stays null if there was no context at construction or
         * hashing threw, leaving this source permanently empty for that object.
         */
        private String hashedValue;

        public HashedPrefsSource(String s1) {
            // The context is checked only here, so an instance built before the context is set
            // stays unusable until init runs again.
            if (AppContextHolder.context == null) {
                return;
            }
            try {
                hashedValue = CryptoUtil.hash((
                        s1 + StringDecoder.decode(new byte[]{}, 128) + AppContextHolder.context.getPackageName()));
            } catch (Exception ignored) {
            }

        }

        @Override
        public final String getPrefsName() {
            return hashedValue;
        }

        @Override
        public final String getKey() {
            return hashedValue;
        }
    }

    /**
     * 名称与 key 由包名计算的 shared prefs 存储, 读取结果经 SMSDK 解码
     */
    public static final class PackagePrefsSource extends PrefsIdSource {
        /**
         * Appended to the package name before hashing, so the preference name differs per package
         * but is stable across runs.
         */
        private static final String nameSuffix = StringCodec.decode(StringDecoder.decode(new byte[]{}, 231));

        @Override
        public final String getPrefsName() {
            if (AppContextHolder.context == null) {
                return null;
            }
            // Recomputed on each call; doRead calls it twice, once through super.doRead and once
            // to pass to SMSDK.xx6.
            return CryptoUtil.hash(AppContextHolder.context.getPackageName() + nameSuffix);
        }

        @Override
        public final String getKey() {
            // Name and key are the same hash, as in HashedPrefsSource.
            return getPrefsName();
        }

        @Override
        public final String doRead() {
            // As in SdCardPathSource, an empty stored value becomes "" without calling SMSDK.xx6.
            String device_id = super.doRead();
            if (TextUtils.isEmpty(device_id)) {
                return "";
            }
            return SMSDK.xx6(device_id, getPrefsName());
        }
    }

    /**
     * default IdSource
     */
    public static final class DefaultPrefsSource extends PrefsIdSource {
        /**
         * Both name and key are decoded once, when the class is first loaded.
         */
        private static final String prefsName =
                StringCodec.decode(StringDecoder.decode(new byte[]{}, 83));
        private static final String key =
                StringCodec.decode(XorStringDecoder.decodeXor(new byte[]{}, 22));

        @Override
        public final String getPrefsName() {
            return prefsName;
        }

        @Override
        public final String getKey() {
            return key;
        }
    }
}
