/*
 * Builds and sends a report of app, account and device identifiers. collectAndReport fills a
 * string map through fillParams, which adds the product name, a persistent random UUID,
 * timestamps, version data, app and account ids and, optionally, the channel. fillParams then
 * calls fillDeviceIds, which adds advertising or hardware ids depending on two early-exit checks,
 * the API level and a stored preference. The finished map goes to DataLoader.load. A lazily
 * created singleton holds the application context, the cached UUID and a Handler on a background
 * thread.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.config.ConfigStorage;
import com.vivo.unionsdk.config.DeviceIdInfo;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.account.SdkStarter;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DeviceInfoCollector {
    private static DeviceInfoCollector instance = null;
    private Context appContext = null;
    private String cachedUuid = null;
    private Handler workHandler = null;
    
    /**
     * Starts a dedicated HandlerThread whose looper backs workHandler; nothing in this class quits
     * it.
     */
    private DeviceInfoCollector(Context context) {
        appContext = context;
        HandlerThread thread = new HandlerThread(StringDecoder.decrypt2(new byte[] {}, 196));
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }
    
    public static synchronized DeviceInfoCollector getInstance(Context ctx) {
        if (instance == null) {
            // Storing the application context rather than ctx keeps the singleton from holding an
            // Activity alive.
            Context appctx = ctx.getApplicationContext();
            instance = new DeviceInfoCollector(appctx);
        }
       
        return instance;
    }
    
    public Handler getHandler() {
        return workHandler;
    }
    
    /**
     * A null data gets a fresh map; otherwise the caller's map is filled in place. The first
     * argument to DataLoader.load depends only on whether actId is 0.
     */
    public static void collectAndReport(HashMap<String, String> data, Context ctx, int actId, String appId, String packName, String signMd5, boolean reportChannelId) {
        if (data == null) {
            data = new HashMap<String, String>();
        }
        fillParams(data, ctx, actId, appId, packName, signMd5, reportChannelId);           
        
        String url = actId == 0 ? StringDecoder.decrypt2(new byte[] {}, 177) : StringDecoder.decrypt2(new byte[] {}, 166);
        
        DataLoader.load(url, data, null, null);
    }
    
    /**
     * Checks three sources in order: the in-memory cache, the value stored through FeatureFlags,
     * and finally a new random UUID. The new UUID is saved so that later runs reuse it.
     */
    public String getUuid() {
        if (TextUtils.isEmpty(cachedUuid)) {
            cachedUuid = FeatureFlags.getInstance(appContext).getStoredUuid();
            if (TextUtils.isEmpty(cachedUuid)) {
                cachedUuid = UUID.randomUUID().toString();
                
                FeatureFlags.getInstance(appContext).saveUuid(cachedUuid);
            }
        }
        
        return cachedUuid;
    }    
    
    private static void fillParams(HashMap<String, String> data, Context ctx, int actId, String appId, String packName, String signMd5, boolean reportChannelId) {
        if (data == null) {
            data = new HashMap<String, String>();
        }

        // When packName is empty, the PayParams cached for appId supply both the package name and
        // the signature hash. Without them, accountId becomes the current account and openid keeps
        // the passed signMd5.
        String accountId = packName;
        String openid = signMd5;
        if (TextUtils.isEmpty(packName)) {
            PayParams params = AccountCache.getInstance().findInfo(appId);

            if (null != params) {                
                accountId = params.getPackName();
                openid = params.getSignMd5();
            } else {
                accountId = AccountCache.getInstance().getCurrentAccount();
            }
        }
        
        String os = Device.getProductName();
        data.put( StringDecoder.decrypt2(new byte[] {}, 51), os);
        
        DeviceInfoCollector dc = DeviceInfoCollector.getInstance(ctx);
        String uuid = dc.getUuid();
        data.put(XorStringDecoder.decodeXor(new byte[] {}, 174), uuid);
        
        String systime = String.valueOf(System.currentTimeMillis());
        data.put( StringDecoder.decrypt2(new byte[] {}, 2), systime);
        
        String dateKey = StringDecoder.decrypt2(new byte[] {}, 94);
        // Only the date entry is guarded: a failure here is logged and the entry omitted, while
        // the rest of the map is still filled.
        try {
            Date date = new Date(System.currentTimeMillis());
            data.put( dateKey, String.valueOf(date) );
        } catch (Throwable t) {
            LOG.i( StringDecoder.decrypt2(new byte[] {}, 114), t.toString());
        }
         
        String name = Helpers.formatPackageVersion(ctx);
        data.put( StringDecoder.decrypt2(new byte[] {}, 233), name);
        
        String actVal = String.valueOf(actId);
        data.put(XorStringDecoder.decodeXor(new byte[] {}, 10), actVal);
        
        data.put(XorStringDecoder.decodeXor(new byte[] {}, 165), appId);  
        
        data.put(StringDecoder.decrypt2(new byte[] {}, 53), XorStringDecoder.decodeXor(new byte[] {}, 126));
        data.put(XorStringDecoder.decodeXor(new byte[] {}, 178), accountId);  
        data.put(StringDecoder.decrypt2(new byte[] {}, 233), openid);    
              
        // The app version code is added only while SdkStarter reports that it is enabled.
        if (SdkStarter.getInstance().isEnabled()) {  
            String str = "" + Helpers.getAppVersionCode(ctx, StringDecoder.decrypt2(new byte[] {}, 210));
            data.put(XorStringDecoder.decodeXor(new byte[] {}, 195), str);
        }

        String apiVersion = String.valueOf(Build.VERSION.SDK_INT);
        data.put(XorStringDecoder.decodeXor(new byte[] {}, 236), apiVersion);
        
        String dynamicClientVersion = StringDecoder.decrypt2(new byte[] {}, 231) + com.vivo.unionsdk.dynamic.client.internal.DynamicClient.getInstance().getVersion();
        data.put(StringDecoder.decrypt2(new byte[] {}, 83) , dynamicClientVersion);
        
        if (reportChannelId) {
            String channelId = ChannelInfoManager.getInstance().getChannel();
            data.put(XorStringDecoder.decodeXor(new byte[] {}, 58), channelId);
        }
        
        // Runs last because it reads entries back from data, including the channel id stored just
        // above when reportChannelId is true.
        fillDeviceIds(data, ctx);
    }

    /**
     * Twelve values. If the first value fillDeviceIds reads from the map is one of them, no device
     * ids are added. Double-brace initialisation makes this an anonymous ArrayList subclass, and
     * contains scans it linearly.
     */
    private final static List<String> blockedValues = new ArrayList<String>() {
        {
            add(XorStringDecoder.decodeXor(new byte[] {}, 185));
            add(XorStringDecoder.decodeXor(new byte[] {}, 129));
            add(XorStringDecoder.decodeXor(new byte[] {}, 155));
            add(StringDecoder.decrypt2(new byte[] {}, 205));
            add(StringDecoder.decrypt2(new byte[] {}, 5));
            add(StringDecoder.decrypt2(new byte[] {}, 243));
            add(StringDecoder.decrypt2(new byte[] {}, 182));
            add(StringDecoder.decrypt2(new byte[] {}, 65));
            add(XorStringDecoder.decodeXor(new byte[] {}, 228));
            add(XorStringDecoder.decodeXor(new byte[] {}, 113));
            add(XorStringDecoder.decodeXor(new byte[] {}, 105));
            add(XorStringDecoder.decodeXor(new byte[] {}, 149));
        }
    };

    /**
     * Public so callers can add device ids to their own map. Each early return below leaves data
     * without any id fields.
     */
    public static void fillDeviceIds(Map<String, String> data, Context ctx) {
        String androidId = data.get(XorStringDecoder.decodeXor(new byte[] {}, 188));
        // A missing or empty value skips this check.
        if (!TextUtils.isEmpty(androidId) && blockedValues.contains(androidId)) {
            LOG.i(XorStringDecoder.decodeXor(new byte[] {}, 237), XorStringDecoder.decodeXor(new byte[] {}, 123));
            return;
        }

        String channelId = data.get(XorStringDecoder.decodeXor(new byte[] {}, 58));
        // TextUtils.equals handles null, so a missing value fails both comparisons. This return
        // fires only when the channel id is also empty.
        if ((TextUtils.equals(androidId, StringDecoder.decrypt2(new byte[] {}, 229)) || TextUtils.equals(androidId, StringDecoder.decrypt2(new byte[] {}, 235)))
                && TextUtils.isEmpty(channelId)) {
            LOG.i(StringDecoder.decrypt2(new byte[] {}, 102), StringDecoder.decrypt2(new byte[] {}, 235));
            return;
        }

        int apiLevel = Build.VERSION.SDK_INT;
        // From API 28 the ids come from Device.getDeviceAvalidIds; on older levels this block adds
        // nothing.
        if (apiLevel >= 28) {
            IdInfo idInfo = Device.getDeviceAvalidIds(ctx);
            if (idInfo != null) {
                String vaid = idInfo.getVaid();
                data.put(StringDecoder.decrypt2(new byte[] {}, 197), vaid);

                String oaid = "";
                if (idInfo instanceof DeviceIdInfo) {
                    oaid = ((DeviceIdInfo) idInfo).getOaid();
                }

                // An empty oaid, including the case where idInfo is not a DeviceIdInfo, falls back
                // to the value saved in ConfigStorage, or to an empty string.
                if (TextUtils.isEmpty(oaid)) {
                    oaid = new ConfigStorage(ctx).getString(StringDecoder.decrypt2(new byte[] {}, 87), "");
                }
                data.put(XorStringDecoder.decodeXor(new byte[] {}, 34), oaid);
            } else {
                // Without an IdInfo, empty strings are written under two keys rather than leaving
                // them out.
                data.put(XorStringDecoder.decodeXor(new byte[] {}, 192), "");
                data.put(StringDecoder.decrypt2(new byte[] {}, 15), "");
            }
        }

        if (ctx != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
            // The IMEI is added only when this default-preferences flag is true (it defaults to
            // false) and the API level is below 29.
            boolean imeiEnable = settings.getBoolean(XorStringDecoder.decodeXor(new byte[] {}, 26), false);
            if (imeiEnable && apiLevel < 29) {
                String imei = Device.getImei(ctx);
                data.put(StringDecoder.decrypt2(new byte[] {}, 24), imei);
            }
        }
    }
}
