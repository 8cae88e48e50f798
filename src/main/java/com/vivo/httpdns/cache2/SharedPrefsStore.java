/*
 * Maps annotated fields of a subclass onto one SharedPreferences file through reflection. The file
 * name comes from the nearest PrefName annotation, the constructor argument, or both joined by a
 * separator. readAll builds the key table once, from each PrefKey field between the runtime class
 * and this class, and loads each stored value into its field. Strings in the encrypt group are
 * decrypted on the way in. apply and commit go through update, which reads the fields back,
 * encrypts those strings and puts everything into one editor. mKeyValues stays null until readAll
 * runs, so saving before then writes nothing, and all three entry points are serialized on mLock.
 */
package com.vivo.httpdns.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AesCipher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 通过注解来声明需要持久化的字段及其对应的SharePreferences中data的key值
 * <p>
 * 子类需要确定文件名，可以通过构造函数传入文件名称，
 * 也可以通过PrefName注解配置文件名称，两者都配置时会将两者拼接作为文件名称，比如：
 * public class A() {
 * * @PrefName("A_pref") public static class AUtils extends SharedPrefsStore {
 * * }
 * }
 * <p>
 * 使用String类型存储的field，为了符合字段的意义需要使加密，在加密后可以设置组，在调用读写的接口时，
 * 可以通过group统一将自动判别需要加密的字段，进行自动的加解密。
 *
 * PrefKey注解说明:
 * - value用于定义在持久化文件中使用的key值，不配置表示不需要对当前field注解
 * - group用于归类，不配置表示不参与特别处理（比如加解密）
 */
public abstract class SharedPrefsStore {
    public static final int GROUP_ENCRYPT = 1;
    private static final int GROUP_PRIORITY = 0;
    /**
     * Passed to update to select every key whatever its group; never used as a field's own group.
     */
    private static final int GROUP_ALL = -1;
    private static final String TAG = null;

    /**
     * Type codes produced by getClassType and switched on by read and write; getClassType throws
     * rather than return TYPE_Un_know.
     */
    private static final int TYPE_Un_know = 0;
    private static final int TYPE_String = 1;
    private static final int TYPE_boolean = 2;
    private static final int TYPE_short = 3;
    private static final int TYPE_int = 4;
    private static final int TYPE_long = 5;
    private static final int TYPE_float = 6;
    private static final int TYPE_StringSet = 7;

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefName {
        String value() default "";
    }

    /**
     * 表示当前个ffield具备持久化能力
     * 他的值表示在持久化文件中对应字段名称
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefKey {
        String value() default "";

        /**
         * With the default group 0 a field is stored as is; only group GROUP_ENCRYPT on a String
         * field triggers encryption.
         */
        int group() default GROUP_PRIORITY;
    }

    /**
     * Per-key metadata: the reflected field, its type code, its group and the value used as the
     * read default.
     */
    public static class KeyParam {
        private final int group;
        private final int type;
        private final Field field;
        private Object defaultValue;

        private KeyParam(int group, Field f, int type, Object defaultValue) {
            this.group = group;
            this.field = f;
            this.type = type;
            this.defaultValue = defaultValue;
        }

        /**
         * Returns the value just assigned.
         */
        public static Object setDefaultValue(KeyParam kv, Object defaultValue) {
            return kv.defaultValue = defaultValue;
        }

        public static Object getDefaultValue(KeyParam kv) {
            return kv.defaultValue;
        }

        public static Field getField(KeyParam kv) {
            return kv.field;
        }

        public static int getType(KeyParam kv) {
            return kv.type;
        }

        public static int getGroup(KeyParam kv) {
            return kv.group;
        }
    }

    /**
     * Null until the first readAll; update and toStringInner treat null as "nothing to do".
     */
    private Map<String, KeyParam> mKeyValues;
    private String mFileName;
    private SharedPreferences mPreference;
    public Context mContext;
    private final Object mLock = new Object();
    /**
     * Becomes true after the first full load; later readAll calls return without touching the
     * fields.
     */
    private boolean mFetchDefaultValue;

    /**
     * Leaves context, file name and preferences unset.
     */
    public SharedPrefsStore() {
    }

    public SharedPrefsStore(Context ctx, String fileName) {
        // Fetch flag starts false so the first readAll loads from the file.
        mContext = ctx;
        mFetchDefaultValue = false;
        String aFileName = getEntryName();
        // Example: PrefName "A_pref" with fileName "x" gives "A_pref", then the separator, then
        // "x"; with only one of them, that one is used alone.
        if (!TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(aFileName)) {
                mFileName = aFileName + XorStringDecoder.decodeXor(new byte[]{}, 21) + fileName;
            } else {
                mFileName = fileName;
            }
        } else {
            mFileName = aFileName;
        }

        // Both sources empty leaves no file name, and construction fails with IllegalAccessError.
        if (TextUtils.isEmpty(mFileName)) {
            throw new IllegalAccessError(StringDecoder.decrypt2(new byte[]{}, 160));
        }

        mPreference = ctx.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    /**
     * Any reflection failure is swallowed and yields null.
     */
    private Object get(Field f) {
        Object val = null;
        try {
            f.setAccessible(true);
            val = f.get(this);
        } catch (Throwable ignored) {
        }
        return val;
    }

    /**
     *
     * 根据继承关系，查找子类声明的PrefName注解
     *
     */
    private String getEntryName() {
        // Starts at the runtime class and walks up, stopping before SharedPrefsStore; the nearest
        // annotated class wins, and "" is returned if none has PrefName.
        String ret = "";
        Class cls = getClass();
        do {
            boolean any = cls.isAnnotationPresent(PrefName.class);

            if (!any) {
                cls = cls.getSuperclass();
                continue;
            }
            PrefName exist = (PrefName) cls.getAnnotation(PrefName.class);
            if (exist != null) {
                ret = exist.value();
                break;
            }
            cls = cls.getSuperclass();
        } while (cls != null && cls != SharedPrefsStore.class);

        return ret;
    }

    /**
     * 基于类型返回从头文件中定义的数值型
     */
    private int getClassType(Class cls) {
        // Matches by exact class: boxed types such as Integer, and a field declared as HashSet
        // instead of Set, all throw IllegalArgumentException.
        if (cls == String.class) {
            return TYPE_String;
        } else if (cls == boolean.class) {
            return TYPE_boolean;
        } else if (cls == short.class) {
            return TYPE_short;
        } else if (cls == int.class) {
            return TYPE_int;
        } else if (cls == long.class) {
            return TYPE_long;
        } else if (cls == float.class) {
            return TYPE_float;
        } else if (cls == Set.class) {
            return TYPE_StringSet;
        } else {
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 224) + cls.getName());
        }
    }

    /**
     * 批量初始化配置参数，用于配置文件的生成，解析等。
     */
    private Map<String, KeyParam> initKeyParams() {
        // Subclass fields are visited first, then each superclass up to but excluding
        // SharedPrefsStore.
        Class cls = getClass();
        /**
         * 从本类开始，遍历父类，直到遇到SharedPrefsStore为止
         */
        Map<String, KeyParam> keys = new HashMap<String, KeyParam>();
        do {
            for (Field f : cls.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrefKey.class)) {
                    PrefKey ak = f.getAnnotation(PrefKey.class);
                    String key = ak.value();
                    int group = ak.group();
                    // Fields whose annotation has an empty key are skipped.
                    if (!TextUtils.isEmpty(key)) {
                        if (!keys.containsKey(key)) {
                            int t = getClassType(f.getType());
                            // The default is the field's value at this moment, i.e. its
                            // initializer, unless readAll(true) replaces it later.
                            keys.put(key, new KeyParam(group, f, t, get(f)));
                        } else {
                            // The same key on two fields anywhere in the hierarchy is rejected
                            // instead of letting one override the other.
                            throw new IllegalArgumentException(XorStringDecoder.decodeXor(new byte[]{}, 254) + key + XorStringDecoder.decodeXor(new byte[]{}, 236));
                        }
                    }
                }
            }
            cls = cls.getSuperclass();
        } while (cls != null && cls != SharedPrefsStore.class);

        return keys;
    }

    /**
     * The default is cast to the boxed type for each code; an unmatched code returns null.
     */
    private Object read(String k, int type, Object defaultValue) {
        Object ret = null;
        switch (type) {
            case TYPE_String:
                ret = mPreference.getString(k, (String) defaultValue);
                break;
            case TYPE_boolean:
                ret = mPreference.getBoolean(k, (Boolean) defaultValue);
                break;
            case TYPE_short:
                // Shorts are stored as ints and narrowed on read, e.g. a stored 70000 becomes
                // 4464.
                ret = (short) mPreference.getInt(k, (Short) defaultValue);
                break;
            case TYPE_int:
                try {
                    ret = mPreference.getInt(k, (Integer) defaultValue);
                } catch (ClassCastException cce) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        String msg = StringDecoder.decrypt2(new byte[]{}, 193) + k + StringDecoder.decrypt2(new byte[]{}, 252) + type;
                        HttpDnsLogger.infoWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 42), msg, cce);
                    }
                    long d = 0;
                    if (defaultValue instanceof Integer) {
                        d = ((Integer) defaultValue).longValue();
                    } else if (defaultValue instanceof Long) {
                        d = (Long) defaultValue;
                    }
                    ret = mPreference.getLong(k, d);
                }
                break;
            case TYPE_long:
                try {
                    ret = mPreference.getLong(k, (Long) defaultValue);
                } catch (ClassCastException cce) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        String msg = StringDecoder.decrypt2(new byte[]{}, 41) + k + XorStringDecoder.decodeXor(new byte[]{}, 164) + type;
                        HttpDnsLogger.infoWithThrowable(StringDecoder.decrypt2(new byte[]{}, 242), msg, cce);
                    }
                    int d = 0;
                    if (defaultValue instanceof Long) {
                        d = ((Long) defaultValue).intValue();
                    } else if (defaultValue instanceof Integer) {
                        d = (Integer) defaultValue;
                    }
                    ret = mPreference.getInt(k, d);
                }
                break;
            case TYPE_float:
                ret = mPreference.getFloat(k, (Float) defaultValue);
                break;
            case TYPE_StringSet:
                ret = mPreference.getStringSet(k, (Set<String>) defaultValue);
                break;
        }
        return ret;
    }

    /**
     * Reflection failures are swallowed, leaving the field unchanged.
     */
    private void set(Field f, Object val) {
        try {
            f.setAccessible(true);
            f.set(this, val);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when readAll has never built the key table. Otherwise it collects the selected
     * keys into one editor without saving it.
     */
    private SharedPreferences.Editor update(int group) {
        if (mKeyValues == null) {
            return null;
        }
        SharedPreferences.Editor e = mPreference.edit();
        for (Map.Entry<String, KeyParam> en : mKeyValues.entrySet()) {
            String key = en.getKey();
            KeyParam kv = en.getValue();
            // Keys outside the requested group are skipped unless GROUP_ALL is given.
            if (group != GROUP_ALL && KeyParam.getGroup(kv) != group) {
                continue;
            }

            Object val = get(KeyParam.getField(kv));
            if (val != null && KeyParam.getGroup(kv) == GROUP_ENCRYPT && KeyParam.getType(kv) == TYPE_String) {
                // An empty encrypt-group string is not written at all, so the stored value
                // remains; a null one falls to the plain write below.
                if (!TextUtils.isEmpty((String) val)) {
                    try {
                        String encrypt = AesCipher.encrypt((String) val,
                                XorStringDecoder.decodeXor(new byte[]{}, 252), StringDecoder.decrypt2(new byte[]{}, 249));
                        write(e, key, KeyParam.getType(kv), encrypt);
                    } catch (Exception ee) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            String msg = StringDecoder.decrypt2(new byte[]{}, 59) + KeyParam.getField(kv).getName();
                            HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 254), msg, ee);
                        }
                    }
                }
            } else {
                // A null String or Set here is put as null, which SharedPreferences treats as
                // removing the key.
                write(e, key, KeyParam.getType(kv), val);
            }
        }

        return e;
    }

    private void write(SharedPreferences.Editor e, String key, int type, Object val) {
        switch (type) {
            case TYPE_String:
                e.putString(key, (String) val);
                break;
            case TYPE_boolean:
                e.putBoolean(key, (Boolean) val);
                break;
            case TYPE_short:
                // The Short is unboxed and widened to int, matching how read narrows it back.
                e.putInt(key, (Short) val);
                break;
            case TYPE_int:
                e.putInt(key, (Integer) val);
                break;
            case TYPE_long:
                e.putLong(key, (Long) val);
                break;
            case TYPE_float:
                e.putFloat(key, (Float) val);
                break;
            case TYPE_StringSet:
                e.putStringSet(key, (Set<String>) val);
                break;
        }
        return;
    }

    /**
     * 完整的保存
     */
    public void apply() {
        // apply saves asynchronously; commit below saves synchronously and reports success.
        apply(GROUP_ALL);
    }

    public boolean commit() {
        return commit(GROUP_ALL);
    }

    public SharedPrefsStore readAll() {
        return readAll(false);
    }

    /**
     * reflect get string
     */
    public String toSimpleString() {
        return toStringInner(true);
    }

    @Override
    public String toString() {
        return toStringInner(false);
    }

    private String toStringInner(boolean simple) {
        // Each field prints as its name, plus the key when not simple, then its value; HashMap
        // order makes the sequence unspecified.
        StringBuilder sb = new StringBuilder(StringDecoder.decrypt2(new byte[]{}, 185));
        if (mKeyValues != null) {
            for (Map.Entry<String, KeyParam> en : mKeyValues.entrySet()) {
                String key = en.getKey();
                KeyParam kv = en.getValue();
                sb.append(KeyParam.getField(kv).getName());
                if (!simple) {
                    sb.append(XorStringDecoder.decodeXor(new byte[]{}, 19));
                    sb.append(key);
                }
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 2));
                Object val = get(KeyParam.getField(kv));
                if (!(val instanceof Set<?>)) {
                    sb.append(val);
                } else {
                    sb.append(val.toString());
                }
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 33));
            }
        }
        sb.append(XorStringDecoder.decodeXor(new byte[]{}, 126));
        // The full form also appends the file name.
        if (!simple) {
            sb.append(XorStringDecoder.decodeXor(new byte[]{}, 34));
            sb.append(mFileName);
            sb.append(XorStringDecoder.decodeXor(new byte[]{}, 5));
        }
        return sb.toString();
    }

    public void apply(int group) {
        // Holding mLock means field values are not snapshotted while readAll is rewriting them.
        synchronized (mLock) {
            SharedPreferences.Editor e = update(group);
            if (e != null) {
                e.apply();
            }
        }
    }

    public boolean commit(int group) {
        synchronized (mLock) {
            SharedPreferences.Editor e = update(group);
            if (e != null) {
                return e.commit();
            }
        }
        // Also reached when readAll has never run, so nothing was saved.
        return false;
    }

    /**
     * 通过反射解析保存的数据，用于后期的更新，默认值一旦确定，不能修改
     */
    public SharedPrefsStore readAll(boolean update) {
        // The key table is built once and reused by every later call.
        synchronized (mLock) {
            if (mKeyValues == null) {
                mKeyValues = initKeyParams();
            }
            if (!mFetchDefaultValue) {
                for (Map.Entry<String, KeyParam> en : mKeyValues.entrySet()) {
                    String key = en.getKey();
                    KeyParam kv = en.getValue();
                    // With update true the default is re-captured from the field's current value
                    // before reading, but only on the first load.
                    if (update) {
                        KeyParam.setDefaultValue(kv, get(KeyParam.getField(kv)));
                    }
                    Object val = read(key, KeyParam.getType(kv), KeyParam.getDefaultValue(kv));
                    // Decryption runs only when the read returned something other than the default
                    // object itself, i.e. the key was present. A missing key leaves the plain
                    // default in place.
                    if (val != null && val != KeyParam.getDefaultValue(kv) &&
                            KeyParam.getGroup(kv) == GROUP_ENCRYPT && KeyParam.getType(kv) == TYPE_String) {
                        try {
                            String raw = AesCipher.decrypt((String) val,
                                    XorStringDecoder.decodeXor(new byte[]{}, 83), XorStringDecoder.decodeXor(new byte[]{}, 113));
                            set(KeyParam.getField(kv), raw);
                        } catch (Exception ee) {
                            // On decryption failure the field keeps its current value.
                            if (HttpDnsLogger.internalLogEnabled) {
                                String msg = StringDecoder.decrypt2(new byte[]{}, 151) + KeyParam.getField(kv).getName();
                                HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 42), msg, ee);
                            }
                        }
                    } else {
                        set(KeyParam.getField(kv), val);
                    }
                }
                // Set even when some fields failed to load, so those fields are not retried.
                mFetchDefaultValue = true;
            }
        }
        return this;
    }
}
