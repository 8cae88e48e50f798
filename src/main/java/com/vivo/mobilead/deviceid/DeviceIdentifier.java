/*
 * Caches this device's OAID and VAID in one lazily created instance. When the manufacturer
 * matches, the values come from VendorIdHelper. Otherwise initSdk starts MdidSdkHelper, whose
 * listener callback writes both fields later. getOaid and getVaid return whatever is cached at
 * call time, so on the SDK path an early call can return null and a later call sees the callback's
 * value. Call setContext first, because every lookup passes the stored context. initStarted stops
 * a second SDK start while one is in progress.
 */
package com.vivo.mobilead.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.identifier.provider.VendorIdHelper;
import com.vivo.mobilead.diag.IdCallback;
import com.vivo.mobilead.identifier.request.ReceiverInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DeviceIdentifier {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private volatile static DeviceIdentifier instance;
    private Context context;
    /**
     * Set when an SDK start begins, and cleared when the listener fires or the start throws.
     */
    private volatile boolean initStarted = false;
    private boolean sdkLoaded;
    private String oaid;
    private String vaid;
    private IdCallback callback;
    /**
     * -1 means not computed yet. It stays -1 on non-matching vendors, so getSupportType re-checks
     * on every call there.
     */
    private int supportType = -1;


    private DeviceIdentifier() {
        // This callback goes to ReceiverInfo.register. A success stores its string as oaid and can
        // replace a value set by the SDK listener.
        callback = new IdCallback() {

            @Override
            public void onSuccess(String str) {
                sdkLoaded = true;
                oaid = str;

            }

            @Override
            public void onFailure(Exception e) {
                sdkLoaded = false;
            }
        };
    }


    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static DeviceIdentifier getInstance() {
        if (instance == null) {
            synchronized (DeviceIdentifier.class) {
                if (instance == null) {
                    instance = new DeviceIdentifier();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the given context itself, not its application context, and ignores it when no
     * application context is available.
     */
    public void setContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            this.context = context;
        }
    }

    public void initSdk(Context context) {
        if (initStarted) {
            return;
        }
        try {
            initStarted = true;
            try {
                // If any of these classes cannot be loaded, Class.forName throws, so InitSdk is
                // skipped and the catch below resets initStarted.
                Class.forName(StringDecoder.decrypt2(new byte[]{}, 102));
                Class.forName(StringDecoder.decrypt2(new byte[]{}, 235));
                Class.forName(StringDecoder.decrypt2(new byte[]{}, 231));
                // A dynamic Proxy sends every IIdentifierListener method to invoke, so the code
                // does not depend on one callback signature.
                MdidSdkHelper.InitSdk(context, true, (IIdentifierListener) Proxy.newProxyInstance(IIdentifierListener.class.getClassLoader(),
                        new Class[]{IIdentifierListener.class}, new InvocationHandler() {

                            private void handleSupplier(Object object) {
                                if (object instanceof IdSupplier) {
                                    IdSupplier idSupplier = (IdSupplier) object;
                                    // If getOAID throws, both fields keep their old values. If
                                    // only getVAID throws, oaid is already updated.
                                    try {
                                        oaid = idSupplier.getOAID();
                                        vaid = idSupplier.getVAID();
                                    } catch (Throwable ignored) {

                                    }
                                }
                            }

                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // The supplier is either the only argument or the second one of the listener callback
                                if (args != null) {
                                    if (args.length == 1) {
                                        handleSupplier(args[0]);
                                    } else if (args.length == 2) {
                                        handleSupplier(args[1]);
                                    }
                                }
                                // Any listener call reopens initSdk, so a later getter call that
                                // finds an empty value starts the SDK again.
                                initStarted = false;
                                return null;
                            }
                        })
                );
            } catch (Throwable e) {
                initStarted = false;
                app.asset.loader.Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 247),
                        StringDecoder.decrypt2(new byte[]{}, 59));
            }
            // Runs after the SDK attempt whether it succeeded or failed, on every call that gets
            // past the initStarted guard.
            ReceiverInfo.register(context, callback);
        } catch (Exception ignored) {
        }
    }

    private static boolean isSupportedVendor() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        // Matches when the lowercased manufacturer contains the first decoded string or starts
        // with the second.
        return manufacturer.toLowerCase().contains(XorStringDecoder.decodeXor(new byte[]{}, 83))
                || manufacturer.toLowerCase().startsWith(XorStringDecoder.decodeXor(new byte[]{}, 42));
    }


    /**
     * On the SDK path this returns the current cache, which may still be null until the listener
     * fires.
     */
    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            if (isSupportedVendor()) {
                oaid = VendorIdHelper.getOaid(context);
            } else {
                initSdk(context);
            }
        }
        return oaid;
    }

    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            if (isSupportedVendor()) {
                vaid = VendorIdHelper.getVaid(context);
            } else {
                initSdk(context);
            }
        }
        return vaid;
    }

    public int getSupportType() {
        if (supportType == -1) {
            if (isSupportedVendor()) {
                supportType = parseSupportType(context);
            }
        }
        return supportType;
    }

    /**
     * Maps the status string: the first decoded value gives 1, the second gives 0, and anything
     * else gives 2, including null (equals returns false) or an exception.
     */
    private int parseSupportType(Context context) {
        try {
            String support = VendorIdHelper.getSupportStatus(context);
            if (XorStringDecoder.decodeXor(new byte[]{}, 86).equals(support)) {
                return 1;
            }
            if (StringDecoder.decrypt2(new byte[]{}, 166).equals(support)) {
                return 0;
            }
            return 2;
        } catch (Exception e) {
            return 2;
        }
    }

}
