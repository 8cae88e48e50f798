/*
 * Reads the app's own installed package by reflection and copies its components into an ApkInfo.
 * loadManifestData builds a parser object from a class named by a string constant, picks a parse
 * method by API level and parses the APK at sourceDir. The helper methods then read activity,
 * receiver, service and name lists and a metadata Bundle from fields of the parsed result. Any
 * failure is logged and gives null, not a partial result.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.ApkInfo;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

/**
 * 手动加载加载清单数据
 */
public class ManifestLoader {

    /**
     * Returns null if the package is not found or if any step throws. Otherwise it fills the
     * ApkInfo in a fixed order: activities, receivers, services, names, then metadata.
     */
    public static ApkInfo loadManifestData(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info == null) {
            return null;
        }
        Object packageParser = null;
        Method parsePackageMethod = null;
        try {
            ApkInfo apkInfo = new ApkInfo();
            // Before API 21 the parser takes the archive path and a longer parse signature
            boolean requireIncludePath = Build.VERSION.SDK_INT < 21;
            Class<?>[] cl = new Class[]{String.class};
            Object[] params = new Object[]{info.sourceDir};
            // On API 21 and above, both arrays are nulled so that instantiate uses the no-argument
            // constructor.
            if (!requireIncludePath) {
                cl = null;
                params = null;
            }
            packageParser = instantiate(O0o0o0O_2.O0o0o0O(new byte[]{}, 56), cl, params);
            if (requireIncludePath) {
                parsePackageMethod = findDeclaredMethod(packageParser, O0o0o0O_2.O0o0o0O(new byte[]{}, 61), File.class, String.class,
                        DisplayMetrics.class, int.class);
            } else {
                parsePackageMethod = findDeclaredMethod(packageParser, o0OOoO_2.O0o0o0O(new byte[]{}, 240), File.class, int.class);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Object packageRecord;
            if (requireIncludePath) {
                // Flags are 0 on both paths. On API 19 the call gets the File, the same path as a
                // String, the default metrics and 0; on API 21 and above it gets just the File and
                // 0.
                packageRecord = parsePackageMethod.invoke(packageParser, new File(info.sourceDir), info.sourceDir,
                        metrics, 0);
            } else {
                packageRecord = parsePackageMethod.invoke(packageParser, new File(info.sourceDir), 0);
            }
            // The same helper reads two lists; the boolean sends each entry to activities (false)
            // or to receivers (true).
            addActivities(apkInfo, findDeclaredField(packageRecord, O0o0o0O_2.O0o0o0O(new byte[]{}, 233)).get(packageRecord), false);
            addActivities(apkInfo, findDeclaredField(packageRecord, O0o0o0O_2.O0o0o0O(new byte[]{}, 36)).get(packageRecord), true);
            addServices(apkInfo, findDeclaredField(packageRecord, O0o0o0O_2.O0o0o0O(new byte[]{}, 129)).get(packageRecord));
            addNames(apkInfo, (ArrayList<String>) findDeclaredField(packageRecord, o0OOoO_2.O0o0o0O(new byte[]{}, 238)).get(packageRecord));
            addBundle(apkInfo, (Bundle) findDeclaredField(packageRecord, o0OOoO_2.O0o0o0O(new byte[]{}, 152)).get(packageRecord));
            return apkInfo;
        } catch (Exception e) {
            LOG.e(o0OOoO_2.O0o0o0O(new byte[]{}, 164), O0o0o0O_2.O0o0o0O(new byte[]{}, 111), e);
            return null;
        }
    }

    /**
     * Uses getField, so it finds public fields, inherited ones included, but no non-public ones.
     */
    private static Field findPublicField(Object target, String fieldName) throws NoSuchFieldException {
        Field field = target.getClass().getField(fieldName);
        field.setAccessible(true);
        return field;
    }

    /**
     * Each list element is an untyped parser object. Its ActivityInfo field supplies the name and
     * theme, and its public filter list is copied one filter at a time. A null list adds nothing.
     */
    @SuppressWarnings("unchecked")
    private static void addActivities(ApkInfo apkInfo, Object target, Boolean receiver) throws IllegalAccessException,
            NoSuchFieldException {
        ArrayList<Object> actList = (ArrayList<Object>) target;
        if (actList == null) {
            return;
        }
        for (Object obj : actList) {
            // If this field holds null, reading aInfo.name throws, and loadManifestData returns
            // null for the whole load.
            ActivityInfo aInfo = (ActivityInfo) findDeclaredField(obj, o0OOoO_2.O0o0o0O(new byte[]{}, 153)).get(obj);
            ActivityRecord act = new ActivityRecord(aInfo.name);
            act.setTheme(aInfo.theme);
            ArrayList<IntentFilter> intentList = (ArrayList<IntentFilter>) findPublicField(obj, O0o0o0O_2.O0o0o0O(new byte[]{}, 128)).get(obj);
            if (intentList != null) {
                for (IntentFilter i : intentList) {
                    act.addIntentFilter(i);
                }
            }
            if (receiver) {
                apkInfo.addReceiver(act);
            } else {
                apkInfo.addActivity(act);
            }
        }
    }

    /**
     * Services keep only their name, so no theme or filters are read.
     */
    @SuppressWarnings("unchecked")
    private static void addServices(ApkInfo apkInfo, Object target) throws IllegalAccessException, NoSuchFieldException {
        ArrayList<Object> actList = (ArrayList<Object>) target;
        if (actList == null) {
            return;
        }
        for (Object obj : actList) {
            ServiceInfo sInfo = (ServiceInfo) findDeclaredField(obj, o0OOoO_2.O0o0o0O(new byte[]{}, 248)).get(obj);
            apkInfo.addService(new ComponentBase(sInfo.name));
        }
    }

    /**
     * Wraps each string as a bare ComponentBase and passes it to addName as it is; a null list
     * adds nothing.
     */
    private static void addNames(ApkInfo apkInfo, ArrayList<String> nameList) {
        if (nameList == null) {
            return;
        }
        for (String name : nameList) {
            apkInfo.addName(new ComponentBase(name));
        }
    }

    private static void addBundle(ApkInfo apkInfo, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        apkInfo.setMetaData(bundle);
    }

    /**
     * cl and params are checked separately. A null cl selects the no-argument constructor, and a
     * null params calls it with no arguments; loadManifestData nulls both together.
     */
    private static Object instantiate(String className, Class<?>[] cl, Object[] params) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor;
        if (cl == null) {
            constructor = clazz.getDeclaredConstructor();
        } else {
            constructor = clazz.getDeclaredConstructor(cl);
        }
        if (params == null) {
            return constructor.newInstance();
        }
        return constructor.newInstance(params);
    }

    /**
     * Searches only the methods declared on the object's own runtime class, not its superclasses,
     * and makes the match accessible so that private methods can be invoked.
     */
    private static Method findDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Looks up a field declared on the runtime class itself and makes it accessible so that
     * private fields can be read.
     */
    private static Field findDeclaredField(final Object target, final String fieldName) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(fieldName);
        if (field == null) {
            field = target.getClass().getField(fieldName);
        }
        field.setAccessible(true);
        return field;
    }
}
