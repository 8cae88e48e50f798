/*
 * Routes in-app payments through pluggable PayChannel classes and relays their results to the
 * game. At application attach, initPayData reads XML channel descriptors through ConfigLoader into
 * class-name lists and a name-to-pay-type map, and picks a market pay type from that map. On first
 * activity create, init loads those classes by reflection and initialises them. Orders from
 * orderPay or payOrder are checked against a DailyLimit and handed to the matching channel on
 * AdTaskRunner. Results return through dispatchPayResult or deliverPayResult, and deliverPayResult
 * queues them until a finish listener attaches. initPayData must run before init, because init
 * reads the lists that loadPayConfig fills.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.google.inapp.IInApp;
import com.config.ConfigStore;
import com.device.DeviceInfoHelper;
import com.pay.base.channel.PayChannel;
import com.sdk.init.base.SdkInitializer;
import com.stats.StatsHelper;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.asset.loader.AdTaskRunner;
import app.asset.loader.ConfigLoader;
import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.asset.loader.SpUtils;
import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.config.AppConfig;
import app.config.remote.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.http.RequestInfo;
import app.http.ResponseInfo;
import app.asset.executor.BackgroundExecutor;
import app.util.DensityUtil2;
import app.registry.ServiceRegistry;
import app.registry2.InstanceRegistry;
import app.stats.DeviceInfo;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class HookDetector extends InstanceRegistry {

    /**
     * SdkInitializer class names read from the descriptors. The list is static, so it is shared by
     * every instance; loadPayConfig clears and refills it.
     */
    public static final List<String> extraChannelClassNames = new ArrayList<>();
    /**
     * PayChannel class names, deduplicated on insert and instantiated in this order by init.
     */
    public static final List<String> channelClassNames = new ArrayList<>();
    /**
     * Maps the name read from each descriptor to its pay type. updateMarketType derives marketType
     * from these values.
     */
    public final HashMap<String, Integer> payTypeByName = new HashMap<>();
    public ProgressDialog loadingDialog;
    public Runnable openExitGameCallback;
    public Runnable certificationCallback;
    public Runnable certificationRunnable;
    /**
     * Pay type picked from payTypeByName by updateMarketType; 0 means no usable type.
     */
    public int marketType;
    /**
     * Consulted before every order in payOrder and told of every result in dispatchPayResult.
     */
    public DailyLimit payEventTracker;
    public String downloadUrl;
    public boolean extraChannelsLoaded;
    /**
     * Channel instances created by init, in the same order as channelClassNames.
     */
    public final List<PayChannel> channels;
    /**
     * Extra SDK instances; tryInitChannel removes each one once it reports itself initialised.
     */
    public final List<SdkInitializer> extraChannels;
    /**
     * Results that arrived before any PayFinishListener was attached; attachPayFinishListener
     * drains them.
     */
    public final List<PayParams> pendingOrders;
    public int defaultPayType;
    public boolean payDataLoaded;
    public String mLogTag;
    /**
     * Cached stored pay type; 0 means not read yet, so loadSavedPayType reads the store again.
     */
    public int savedPayType;
    /**
     * Starts at -1, so the first setRequestedPayType call with any value counts as a change.
     */
    public int requestedPayType;
    public PayAgentListener payAgentListener;
    public PayFinishListener payFinishListener;
    /**
     * Any value above 0 counts as passed; once it reaches 2, setCertificationState ignores further
     * changes.
     */
    public int certificationState;
    public Runnable moreGameCallback;
    public boolean initialized;
    public Runnable vivoPrivilegeCallback;
    public Runnable vivoLogoutCallback;
    public Runnable pendingPrivilegeCallback;
    public Runnable fallbackCallback;
    public PayRequester payRequester;
    /**
     * The raw parameter map from the most recent orderPay call.
     */
    public HashMap<String, String> orderTempInfo;

    /**
     * Sets every field to its inactive default. A fresh instance has no channels until initPayData
     * and init have both run.
     */
    public HookDetector() {
        this.marketType = 0;
        this.channels = new ArrayList<>();
        this.extraChannels = new ArrayList<>();
        this.pendingOrders = new ArrayList<>();
        this.certificationRunnable = null;
        this.openExitGameCallback = null;
        this.moreGameCallback = null;
        this.certificationCallback = null;
        this.fallbackCallback = null;
        this.defaultPayType = 0;
        this.requestedPayType = -1;
        this.downloadUrl = "";
        this.initialized = false;
        this.payDataLoaded = false;
        this.extraChannelsLoaded = false;
        this.payAgentListener = null;
        this.payFinishListener = null;
        this.certificationState = 0;
        this.mLogTag = StringDecoder.decode(new byte[]{}, 97);
        // Retry path used by dispatchPayResult: it resends the order through the pay-type-13
        // channel, only when that channel is loaded and initialised, and otherwise drops it.
        this.payRequester = new PayRequester() {
            @Override
            public void execute(PayParams payParams) {
                PayChannel findChannel = HookDetector.this.findChannel(13);
                if (findChannel != null && findChannel.isInited()) {
                    Logger.d(HookDetector.this.mLogTag, StringDecoder.decode(new byte[]{}, 130));
                    findChannel.pay(SdkBridge.getSharedInstance().getTopActivity(), payParams);
                }
            }
        };
        this.payEventTracker = new DailyLimit();
        this.loadingDialog = null;
    }


    /**
     * Replays every queued result to the new listener in arrival order, then clears the queue so
     * none is delivered twice. The listener must not be null while results are queued, because
     * each one is passed to it directly.
     */
    public void attachPayFinishListener(PayFinishListener payFinishListener) {
        this.payFinishListener = payFinishListener;
        if (this.pendingOrders != null && this.pendingOrders.size() > 0) {
            for (PayParams payParams : this.pendingOrders) {
                this.payFinishListener.onFinish(payParams);
            }
            this.pendingOrders.clear();
        }
    }

    /** The state is locked once it has reached 2. */
    public void setCertificationState(int certificationState) {
        if (this.certificationState == 2) {
            return;
        }
        this.certificationState = certificationState;
    }


    /**
     * Only results with error code 0 are reported to DeviceInfo. The pay status is passed both as
     * a count and divided by 100 as an amount, e.g. 600 becomes 6.0. Any exception from reporting
     * is printed and swallowed, so the result still reaches the listeners.
     */
    public void processOrder(final PayParams payParams) {
        Logger.i(this.mLogTag, StringDecoder.decode(new byte[]{}, 19) + payParams.getErrorCode());
        if (payParams.getErrorCode() == 0) {
            try {
                DeviceInfo.getInstance().pay(((float) payParams.getPayStatus()) / 100.0f, payParams.getOrderTitle(), 1, payParams.getPayStatus(), payParams.getPayType());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Returns true for a channel that is already initialised, reporting its fee info only once
     * init has finished. Otherwise it scans the extra SDKs, removing finished ones so later scans
     * are shorter. An unfinished SDK with the same pay type makes this return false without
     * touching the channel. Only when no such blocker exists does the channel's own init run with
     * the shared context.
     */
    public final boolean tryInitChannel(PayChannel payChannel) {
        if (payChannel.isInited()) {
            if (payChannel.isInitFinished()) {
                StatsHelper.reportChannelInit(payChannel.getPayType(), payChannel.getFeeInfoString());
            } else {
                StatsHelper.reportChannelInit(payChannel.getPayType(), "");
            }
            return true;
        }
        // An extra SDK of the same pay type that is not ready yet blocks the init
        Iterator<SdkInitializer> it = this.extraChannels.iterator();
        while (it.hasNext()) {
            SdkInitializer sdkInitializer = it.next();
            if (sdkInitializer.isInited()) {
                it.remove();
            } else if (sdkInitializer.getPayType() == payChannel.getPayType()) {
                return false;
            }
        }
        return payChannel.init(SdkBridge.getSharedInstance().getContext());
    }

    /**
     * Uses the first loaded channel with that pay type. Before init has filled channels this
     * returns false for every type.
     */
    public boolean initChannelByType(int type) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.getPayType() == type) {
                return tryInitChannel(payChannel);
            }
        }
        return false;
    }

    /**
     * Bitmap icons are returned directly; any other drawable is rendered into a new bitmap by
     * drawableToBitmap.
     */
    public final Bitmap getAppIconBitmap() {
        Drawable icon = getApplication().getPackageManager().getApplicationIcon(getApplication().getApplicationInfo());
        Logger.d(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 201) + icon.getClass().getName());
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : drawableToBitmap(icon);
    }

    /**
     * Dismissal runs through AdTaskRunner, and the field is cleared afterwards so
     * showLoadingDialog will create a new dialog.
     */
    public void hideLoadingDialog() {
        if (this.loadingDialog == null || this.loadingDialog.isShowing()) {
            Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 245));
            AdTaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog dialog = HookDetector.this.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    HookDetector.this.loadingDialog = null;
                }
            });
        }
    }

    /**
     * Forwards the role and server details to each initialised channel; channels that are not
     * initialised miss the report.
     */
    public void reportGameInfo(String roleId, String roleName, int level, String serverId, String serverName, String
            serverGroup, int vipLevel, int vipSurplusAmount, String extraParam) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.reportUserGameInfo(roleId, roleName, level, serverId, serverName, serverGroup, vipLevel, vipSurplusAmount, extraParam);
            }
        }
    }

    /** Maps a requested pay type to the channel type that could be initialised, 0 if none. */
    public int resolvePayType(int payType) {
        // Each branch tries one channel type and returns it only if that type initialises. For
        // example, 4 tries type 5 and returns 5 on success, and 8 tries type 2. A failure in types
        // 2 to 11 falls through to 0, while 12 and 13 fall back to the market type. A request of
        // 14 returns 10 without initialising anything, and any unlisted request such as 7 or 9
        // returns 0.
        if (payType == 0 || 1 == payType) {
            return getFallbackPayType();
        } else if (2 == payType) {
            if (initChannelByType(1)) {
                return 1;
            }
        } else if (3 == payType) {
            if (initChannelByType(3)) {
                return 3;
            }
        } else if (4 == payType) {
            if (initChannelByType(5)) {
                return 5;
            }
        } else if (5 == payType) {
            if (initChannelByType(6)) {
                return 6;
            }
        } else if (6 == payType) {
            if (initChannelByType(7)) {
                return 7;
            }
        } else if (8 == payType) {
            if (initChannelByType(2)) {
                return 2;
            }
        } else if (10 == payType) {
            if (initChannelByType(10)) {
                return 10;
            }
        } else if (11 == payType) {
            if (initChannelByType(11)) {
                return 11;
            }
        } else if (12 == payType) {
            if (initChannelByType(marketType)) {
                return marketType;
            }
            return getFallbackPayType();
        } else if (13 == payType) {
            if (initChannelByType(13)) {
                return 13;
            }
            return getFallbackPayType();
        } else if (14 == payType) {
            return 10;
        }
        return 0;
    }

    /**
     * Replays already-initialised channels to the new listener, so a listener registered after
     * init still hears about every ready channel.
     */
    public void setPayAgentListener(PayAgentListener payAgentListener) {
        this.payAgentListener = payAgentListener;
        if (payAgentListener != null) {
            for (PayChannel payChannel : this.channels) {
                if (payChannel != null && payChannel.isInited()) {
                    this.payAgentListener.onInitPayAgentFinish(payChannel);
                }
            }
        }
    }


    /**
     * Rebuilds the static lists and the map from scratch, so a second call never keeps entries
     * from an earlier run. Each loaded entry is a whole XML document held as a string.
     */
    public final void loadPayConfig(Context context) {
        channelClassNames.clear();
        extraChannelClassNames.clear();
        this.payTypeByName.clear();
        try {
            List<String> loadFiles = ConfigLoader.loadFiles(context, AppConfig.shared().getRaw(XorStringDecoder.decode(new byte[]{}, 129)));
            if (loadFiles == null || loadFiles.size() == 0) {
                Logger.d(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 148));
                return;
            }
            Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 6) + loadFiles.size());
            for (String str : loadFiles) {
                // A new factory is made for each document, with external entity features turned
                // off. Parsers that reject these features are used unchanged.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // not every parser supports these features
                }
                // Parses the string's bytes in the platform default charset.
                Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes())).getDocumentElement();
                if (documentElement != null) {
                    // Only the first element with each tag is read; any later elements with the
                    // same tag are ignored.
                    Element element = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 52)).item(0);
                    if (element != null && !channelClassNames.contains(element.getTextContent())) {
                        channelClassNames.add(element.getTextContent());
                    }
                    Element element2 = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 63)).item(0);
                    if (element2 != null && !extraChannelClassNames.contains(element2.getTextContent())) {
                        extraChannelClassNames.add(element2.getTextContent());
                    }
                    Element element3 = (Element) documentElement.getElementsByTagName(XorStringDecoder.decode(new byte[]{}, 226)).item(0);
                    // An empty name means the entry adds nothing to payTypeByName.
                    String str2 = "";
                    if (element3 != null) {
                        str2 = element3.getTextContent();
                    }
                    // The pay type defaults to 1 when its element is missing or its text is empty.
                    int i = 1;
                    Element element4 = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 63)).item(0);
                    if (element4 != null && element4.getTextContent() != null && element4.getTextContent().length() > 0) {
                        i = Integer.parseInt(element4.getTextContent());
                    }
                    // A repeated name overwrites the earlier pay type, so the last document wins.
                    if (str2.length() > 0) {
                        this.payTypeByName.put(str2, Integer.valueOf(i));
                    }
                }
            }
        } catch (IOException e) {
            Logger.e(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 34) + e.getMessage());
        } catch (ParserConfigurationException e2) {
            Logger.e(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 143) + e2.getMessage());
        } catch (SAXException e3) {
            Logger.e(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 137) + e3.getMessage());
        }
        logChannelClasses();
    }

    /**
     * Forwards activity results to each initialised channel, so a channel's own payment screens
     * can report back.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * When an IInApp activity is recreated after init, its launch intent is first passed to the
     * channels as a new intent. The following init call then does nothing because of its once-only
     * flag.
     */
    public void activityOnCreate(Activity activity) {
        if (this.initialized && activity.getIntent() != null && (activity instanceof IInApp)) {
            activityOnNewIntent(activity.getIntent());
        }
        init(activity);
    }

    public void activityOnDestroy(Activity activity) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.onDestroy(activity);
            }
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.onNewIntent(intent);
            }
        }
    }

    /**
     * After pausing the channels, notifies RequestManager through onInit.
     */
    public void activityOnPause(Activity activity) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.onPause(activity);
            }
        }
        RequestManager.getInstance().onInit();
    }

    /**
     * After resuming the channels, asks RequestManager for a single retry.
     */
    public void activityOnResume(Activity activity) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.onResume(activity);
            }
        }
        RequestManager.getInstance().retryOnce();
    }

    public void activityOnStart(Activity activity) {
        for (PayChannel payChannel : this.channels) {
            if (payChannel.isInited()) {
                payChannel.onStart(activity);
            }
        }
    }

    /**
     * Order matters: pay data must be loaded before the extra SDKs are instantiated, because
     * loadExtraChannels reads extraChannelClassNames. Only then does each SDK receive
     * attachBaseContext.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        initPayData(application);
        loadExtraChannels();
        for (SdkInitializer sdkInitializer : this.extraChannels) {
            sdkInitializer.attachBaseContext(application, context);
        }
    }

    /**
     * Reaches the extra SDKs only if applicationAttachBaseContext already filled extraChannels;
     * otherwise the list is empty and nothing runs.
     */
    public void applicationOnCreate(Application application) {
        for (SdkInitializer sdkInitializer : this.extraChannels) {
            sdkInitializer.onCreate(application);
        }
    }


    /**
     * Reports the result first, then routes it by channel. For channel 1 it notifies the agent
     * listener and, when certification has passed and a failed order has pay attribute 1, retries
     * it through payRequester. For channel 2 it only notifies the agent listener. Results from any
     * other channel reach only the limit tracker.
     */
    public void dispatchPayResult(final PayParams payParams) {
        Logger.i(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 122));
        processOrder(payParams);
        if (payParams.getChannel() == 1) {
            AdTaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (getPayAgentListener(HookDetector.this) != null) {
                        getPayAgentListener(HookDetector.this).onPayFinish(payParams);
                    }
                    if (HookDetector.this.isCertificationPassed() && payParams.getErrorCode() != 0 && payParams.getPayAttribute() == 1) {
                        getPayRequester(HookDetector.this).execute(payParams);
                    }
                }
            });
        } else if (payParams.getChannel() == 2) {
            AdTaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (getPayAgentListener(HookDetector.this) != null) {
                        getPayAgentListener(HookDetector.this).onPayFinish(payParams);
                    }
                }
            });
        }
        if (this.payEventTracker != null) {
            this.payEventTracker.handleResult(payParams);
        }
    }

    /**
     * The file name defaults to the URL text after the last separator. If a response header is
     * present and its pattern matches, the first captured group replaces that name. Any exception
     * ends the download silently, and a partly written file may remain on disk.
     */
    public void downloadFile(String savePath, String fileUrl) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            URLConnection openConnection = new URL(fileUrl).openConnection();
            openConnection.connect();
            openConnection.setConnectTimeout(15000);
            String substring = fileUrl.substring(fileUrl.lastIndexOf(XorStringDecoder.decode(new byte[]{}, 23)) + 1);
            String headerField = openConnection.getHeaderField(StringDecoder.decode(new byte[]{}, 167));
            if (headerField != null) {
                Matcher matcher = Pattern.compile(XorStringDecoder.decode(new byte[]{}, 7)).matcher(headerField);
                if (matcher.find()) {
                    substring = matcher.group(1);
                }
            }
            InputStream inputStream = openConnection.getInputStream();
            if (openConnection.getContentLength() <= 0 && inputStream == null) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, 33));
            }
            // The target folder is created when missing, with any parent folders.
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File target = new File(savePath + StringDecoder.decode(new byte[]{}, 111) + substring);
            // After canonicalisation, a name that resolves outside the folder, such as one with
            // parent-directory segments, stops the download before anything is written.
            if (!isInsideFolder(file, target)) {
                inputStream.close();
                return;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(target);
            // Copies the stream in 1 KB chunks until read returns -1, then closes both streams.
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr);
                if (read != -1) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    inputStream.close();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends a separator to the base path before comparing, so /data/files2/x does not count as
     * inside /data/files.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public void setFallbackCallback(Runnable runnable) {
        this.fallbackCallback = runnable;
    }

    /** Hands the result to the finish listener, or queues it until one is attached. */
    public void deliverPayResult(final PayParams payParams) {
        Logger.i(this.mLogTag, StringDecoder.decode(new byte[]{}, 79));
        // processOrder runs 4 seconds later on ThreadUtils, separately from the listener delivery
        // below.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                HookDetector.this.processOrder(payParams);
            }
        }, 4000L);
        // The result goes to the finish listener if one is attached, otherwise into pendingOrders.
        // The pay result is reported to StatsHelper in both cases.
        AdTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (getPayFinishListener(HookDetector.this) != null) {
                    getPayFinishListener(HookDetector.this).onFinish(payParams);
                } else {
                    getPendingOrders(HookDetector.this).add(payParams);
                }
                StatsHelper.reportPayResult(PayParams.toMap(payParams));
            }
        });
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so a drawable with no intrinsic size (-1)
     * makes createBitmap throw.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Logs each configured channel and extra SDK class name, or a single line when a list is
     * empty.
     */
    public final void logChannelClasses() {
        if (channelClassNames.isEmpty()) {
            Logger.d(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 75));
        } else {
            for (String str : channelClassNames) {
                Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 47) + str);
            }
        }
        if (extraChannelClassNames.isEmpty()) {
            Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 172));
            return;
        }
        for (String str2 : extraChannelClassNames) {
            Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 208) + str2);
        }
    }


    public void runVivoPrivilegeCallback() {
        if (this.vivoPrivilegeCallback != null) {
            this.vivoPrivilegeCallback.run();
        }
    }

    public void setDefaultPayType(int payType) {
        this.defaultPayType = payType;
    }

    /** Picks the first configured type other than 10, 11 and 13; otherwise derives one from those. */
    public final void updateMarketType() {
        // Any value other than 10, 11 and 13 wins at once. Which one wins among several depends on
        // HashMap iteration order. Examples: {a:10, b:11} gives 13, {a:10} gives 10, {a:5, b:10}
        // gives 5, and an empty map gives 0.
        boolean z = false;
        if (this.payTypeByName.isEmpty()) {
            this.marketType = 0;
            return;
        }
        for (String str : this.payTypeByName.keySet()) {
            Integer num = this.payTypeByName.get(str);
            if (!(num.intValue() == 13 || num.intValue() == 11 || num.intValue() == 10)) {
                this.marketType = num.intValue();
                return;
            }
        }
        if (this.payTypeByName.containsValue(Integer.valueOf(10)) && this.payTypeByName.containsValue(Integer.valueOf(11))) {
            z = true;
        }
        if (z) {
            this.marketType = 13;
        } else if (this.payTypeByName.containsValue(Integer.valueOf(11))) {
            this.marketType = 11;
        } else if (this.payTypeByName.containsValue(Integer.valueOf(10))) {
            this.marketType = 10;
        } else {
            this.marketType = 0;
        }
    }

    /**
     * Pay types 104, 106, 107 and 113 count as special. init passes the result to
     * ServiceRegistry.channelCallback.
     */
    public final boolean hasSpecialChannel(List<PayChannel> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            int payType = list.get(i).getPayType();
            if (payType == 104 || payType == 106 || payType == 107 || payType == 113) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match, or null if no channel with that type is loaded, which is the case
     * for every type before init.
     */
    public PayChannel findChannel(int payType) {
        for (PayChannel payChannel : channels) {
            if (payChannel.getPayType() == payType) {
                return payChannel;
            }
        }
        return null;
    }


    /**
     * Returns true when the OAID contains a fixed marker string, or when an exit callback or
     * certification runnable is registered.
     */
    public boolean isExitGame() {
        if (DeviceInfoHelper.getOaid().contains(XorStringDecoder.decode(new byte[]{}, 233))) {
            return true;
        }
        return (this.openExitGameCallback != null || this.certificationRunnable != null || this.openExitGameCallback != null) ? true : false;
    }


    public boolean isMoreGame() {
        return this.moreGameCallback != null;
    }

    public boolean isCertificationPassed() {
        return this.certificationState > 0;
    }

    /**
     * True when no certification callback is registered.
     */
    public boolean isCertificationed() {
        return this.certificationCallback == null;
    }

    /**
     * The shared instance is looked up in InstanceRegistry by this class.
     */
    public static HookDetector getPaymentManager() {
        return (HookDetector) getInstance(HookDetector.class);
    }

    public Application getApplication() {
        return SdkBridge.getSharedInstance().getApplication();
    }


    public Context getContext() {
        return SdkBridge.getSharedInstance().getContext();
    }

    /**
     * The first time the default is 0 and a type was requested, it resolves and stores that type.
     * A non-zero market type then overrides defaults below 10. Examples: default 3 with market 5
     * gives 5; default 11 gives 11; market 0 gives the default.
     */
    public int getDefaultPayType() {
        if (this.defaultPayType == 0 && this.requestedPayType > 0) {
            setDefaultPayType(resolvePayType(this.requestedPayType));
        }
        if (getMarketType() == 0 || this.defaultPayType >= 10) {
            return this.defaultPayType;
        }
        return getMarketType();
    }


    public int getMarketType() {
        return this.marketType;
    }

    /**
     * Only the market type is tried; 0 when it is unset or its channel cannot initialise.
     */
    public final int getFallbackPayType() {
        if (initChannelByType(marketType)) {
            return marketType;
        }
        return 0;
    }

    public void init(Context context) {
        // The lock and flag make this body run once, even when several activities call it.
        synchronized (this) {
            if (!this.initialized) {
                this.initialized = true;
                // Restores the limit tracker's saved state under a fixed key before any order can
                // be checked.
                this.payEventTracker.load(XorStringDecoder.decode(new byte[]{71, 51, 73, 86, 100, 66, 108, 56, 73, 49, 77, 121, 83,
                        120, 82, 109, 65, 50, 65, 80, 102, 82, 107, 61, 10}, 109));
                for (String str : channelClassNames) {
                    PayChannel payChannel;
                    // Classes that fail to load or instantiate, or do not implement PayChannel,
                    // are skipped without a log.
                    ClassLoader classLoader = getClass().getClassLoader();
                    try {
                        Class<PayChannel> channelType = PayChannel.class;
                        Class loadClass = classLoader.loadClass(str);
                        if (channelType.isAssignableFrom(loadClass)) {
                            payChannel = (PayChannel) loadClass.newInstance();
                            this.channels.add(payChannel);
                        }
                    } catch (Exception e) {
                    }
                }
                Iterator<PayChannel> it = this.channels.iterator();
                int found = 0;
                while (it.hasNext()) {
                    PayChannel payChannel2 = it.next();
                    // Channels with pay attribute 1 are not initialised here; they wait until
                    // initChannelByType asks for them.
                    if (payChannel2.getPayAttribute() != 1) {
                        tryInitChannel(payChannel2);
                    } else if (found == 0) {
                        found = 1;
                    }
                }
                // RequestManager and SpUtils are set up only after the channels exist.
                RequestManager.getInstance().init(context);
                SpUtils.init(getContext());
                if (ServiceRegistry.channelCallback != null) {
                    boolean z = hasSpecialChannel(this.channels);
                    ServiceRegistry.channelCallback.onSpecialChannelChecked(z);
                }
            }
        }
    }


    /**
     * Same once-only, lock-guarded pattern as init, applied to extraChannelClassNames and
     * SdkInitializer.
     */
    public void loadExtraChannels() {
        synchronized (this) {
            if (!this.extraChannelsLoaded) {
                this.extraChannelsLoaded = true;
                for (String str : extraChannelClassNames) {
                    SdkInitializer sdkInitializer;
                    ClassLoader classLoader = getClass().getClassLoader();
                    try {
                        Class<SdkInitializer> initializerType = SdkInitializer.class;
                        Class loadClass = classLoader.loadClass(str);
                        if (initializerType.isAssignableFrom(loadClass)) {
                            sdkInitializer = (SdkInitializer) loadClass.newInstance();
                            this.extraChannels.add(sdkInitializer);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Runs once. updateMarketType must follow loadPayConfig, because it reads the map that
     * loadPayConfig rebuilds.
     */
    public void initPayData(Context context) {
        synchronized (this) {
            if (!this.payDataLoaded) {
                this.payDataLoaded = true;
                loadPayConfig(context);
                updateMarketType();
                Logger.d(this.mLogTag, XorStringDecoder.decode(new byte[]{}, 238) + this.marketType);
            }
        }
    }

    public int loadSavedPayType() {
        // A stored value of 0 is not cached, so every call reads the store again until a non-zero
        // type exists.
        if (this.savedPayType == 0) {
            this.savedPayType = KeyValueStore.getInt(XorStringDecoder.decode(new byte[]{}, 137), 0);
        }
        return this.savedPayType;
    }


    /**
     * Opens the market page for this app's own package.
     */
    public boolean openAppraise() {
        return openMarket(DeviceInfoHelper.getPackageName());
    }


    /**
     * The certification callback, if registered, runs later on AdTaskRunner; the listener itself
     * does not drive that call.
     */
    public void openCertification(final CertificationListener certificationListener) {
        setCCertificationListener(certificationListener);
        AdTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (getCertificationCallback(HookDetector.this) != null) {
                    getCertificationCallback(HookDetector.this).run();
                }
            }
        });
    }


    /**
     * Tries in order: the exit callback, then the certification runnable, then the built-in exit
     * dialog.
     */
    public void openExitGame() {
        AdTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (getExitGameCallback(HookDetector.this) != null) {
                    getExitGameCallback(HookDetector.this).run();
                    return;
                }
                if (getCertificationRunnable(HookDetector.this) != null) {
                    getCertificationRunnable(HookDetector.this).run();
                } else {
                    HookDetector.this.showExitDialog();
                }
            }
        });
    }

    public boolean openMarket(String packageName) {
        return DeviceInfoHelper.openMarketIntent(SdkBridge.getSharedInstance().getTopActivity(), packageName);
    }

    public void openMoreGame() {
        AdTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (getMoreGameCallback(HookDetector.this) != null) {
                    getMoreGameCallback(HookDetector.this).run();
                }
            }
        });
    }

    /** An order from its parameter map; the map is kept as the order's temporary info. */
    public void orderPay(HashMap<String, String> params) {
        this.orderTempInfo = params;
        payOrder(new PayParams(params));
    }

    public HashMap<String, String> getOrderTempInfo() {
        return this.orderTempInfo;
    }

    /**
     * The pay type is saved before any check, so even a rejected order updates the stored type.
     * Three rejections each dispatch error code 1: the daily limit is hit, the pay status is 0 or
     * below, or no channel matches or its type is 0.
     */
    public void payOrder(final PayParams payParams) {
        AdTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                int payStatus = payParams.getPayStatus();
                int payType = payParams.getPayType();
                HookDetector.this.saveSavedPayType(payType);
                DailyLimit payEventTracker = HookDetector.this.payEventTracker;
                if (payEventTracker != null && payEventTracker.checkAndShowLimit(payStatus)) {
                    Logger.d(getLogTag(HookDetector.this), StringDecoder.decode(new byte[]{}, 94) + payStatus);
                    payParams.setErrorCode(1);
                    payParams.setErrorMessage(XorStringDecoder.decode(new byte[]{}, 231));
                    HookDetector.this.dispatchPayResult(payParams);
                } else if (payStatus <= 0) {
                    Logger.d(getLogTag(HookDetector.this), StringDecoder.decode(new byte[]{}, 208) + payStatus);
                    payParams.setErrorCode(1);
                    payParams.setErrorMessage(XorStringDecoder.decode(new byte[]{}, 153));
                    HookDetector.this.dispatchPayResult(payParams);
                } else {
                    PayChannel findChannel = HookDetector.this.findChannel(payType);
                    if (findChannel == null || findChannel.getPayType() == 0) {
                        Logger.d(getLogTag(HookDetector.this), XorStringDecoder.decode(new byte[]{}, 21)
                                + (findChannel != null ? "" + findChannel.getPayType() : ""));
                        payParams.setErrorCode(1);
                        payParams.setErrorMessage(XorStringDecoder.decode(new byte[]{}, 227));
                        HookDetector.this.dispatchPayResult(payParams);
                        return;
                    }
                    // Records the chosen channel on the order before paying or failing.
                    payParams.setPayInfo(findChannel);
                    if (findChannel.isInited()) {
                        Logger.d(getLogTag(HookDetector.this), StringDecoder.decode(new byte[]{}, 37) + payParams.getOrderTitle());
                        Logger.d(getLogTag(HookDetector.this), StringDecoder.decode(new byte[]{}, 73) + findChannel.getPayType());
                        findChannel.pay(SdkBridge.getSharedInstance().getTopActivity(), payParams);
                        return;
                    }
                    // An uninitialised channel starts its init, but this order still fails with
                    // error code 1. The caller must resubmit after init completes.
                    Logger.d(getLogTag(HookDetector.this), XorStringDecoder.decode(new byte[]{}, 86));
                    findChannel.init(SdkBridge.getSharedInstance().getContext());
                    payParams.setErrorCode(1);
                    payParams.setErrorMessage(StringDecoder.decode(new byte[]{}, 16));
                    HookDetector.this.dispatchPayResult(payParams);
                }
            }
        });
    }

    /** Reads a meta-data value and drops its three-character prefix. */
    public String readConfigValue(String key) {
        // Example: "abcXYZ" gives "XYZ". Values of three characters or fewer, including null or
        // empty ones, are returned unchanged.
        String metaData = app.asset.loader.DeviceInfo.getMetaData(SdkBridge.getSharedInstance().getContext(), key);
        return (TextUtils.isEmpty(metaData) || metaData.length() <= 3) ? metaData : metaData.substring(3);
    }


    /**
     * Storing the callback immediately runs any pending privilege callback. The pending one is not
     * cleared, so it runs again on every later call.
     */
    public void setvivoPrivilegeGame(Runnable runnable) {
        this.vivoPrivilegeCallback = runnable;
        if (this.pendingPrivilegeCallback != null) {
            this.pendingPrivilegeCallback.run();
        }
    }

    public void setPendingPrivilegeCallback(Runnable runnable) {
        this.pendingPrivilegeCallback = runnable;
    }

    public void showExitDialog() {
        // Builds the exit dialog from a layout, using the shared context rather than the top
        // activity.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(SdkBridge.getSharedInstance().getContext()).inflate(R.layout.dialog_exit_game, null);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.iv_icon);
        TextView textView = (TextView) linearLayout.findViewById(R.id.tv_tittle);
        TextView textView2 = (TextView) linearLayout.findViewById(R.id.tv_desc);
        TextView textView3 = (TextView) linearLayout.findViewById(R.id.tv_left_btn);
        TextView textView4 = (TextView) linearLayout.findViewById(R.id.tv_right_btn);
        final Dialog dialog = new Dialog(SdkBridge.getSharedInstance().getContext());
        dialog.requestWindowFeature(1);
        // The dialog cannot be dismissed with back or an outside touch; only its buttons close or
        // act on it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.systemUiVisibility = 4098;
        dialog.getWindow().setAttributes(attributes);
        // The width is 300 dp, capped at 90% of the screen when wider. For example, 900 px on a
        // 720 px-wide screen becomes 648 px.
        int dialogWidth = DensityUtil2.dpToPx(SdkBridge.getSharedInstance().getContext(), 300.0f);
        if (dialog.getWindow() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            if (dialogWidth > displayMetrics.widthPixels) {
                dialogWidth = (displayMetrics.widthPixels * 9) / 10;
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, -2);
        layoutParams.gravity = 17;
        dialog.setContentView(linearLayout, layoutParams);
        Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 89));
        // The icon is hidden when a promo config value matches a fixed string; otherwise the app
        // icon is shown.
        if (PromoManager.getInstance().getConfigValue(StringDecoder.decode(new byte[]{}, 254)).equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 231))) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setImageBitmap(getAppIconBitmap());
        }
        textView.setText(XorStringDecoder.decode(new byte[]{}, 135));
        textView2.setText(XorStringDecoder.decode(new byte[]{}, 24));
        textView3.setText(StringDecoder.decode(new byte[]{}, 194));
        textView4.setText(XorStringDecoder.decode(new byte[]{}, 200));
        // In a Chinese locale, all four texts are replaced with their second set.
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            textView.setText(XorStringDecoder.decode(new byte[]{}, 45));
            textView2.setText(StringDecoder.decode(new byte[]{}, 25));
            textView3.setText(StringDecoder.decode(new byte[]{}, 121));
            textView4.setText(XorStringDecoder.decode(new byte[]{}, 67));
        }
        // The left button runs the logout callback, or the fallback callback if that is absent,
        // and leaves the dialog open.
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVivoLogoutCallback(HookDetector.this) != null) {
                    getVivoLogoutCallback(HookDetector.this).run();
                } else if (getFallbackCallback(HookDetector.this) != null) {
                    getFallbackCallback(HookDetector.this).run();
                }
            }
        });
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // An extra button appears only when the OAID contains a marker string; tapping it shows
        // the splash.
        if (DeviceInfoHelper.getOaid().contains(StringDecoder.decode(new byte[]{}, 180))) {
            TextView textView5 = (TextView) linearLayout.findViewById(R.id.tv_logout);
            textView5.setVisibility(View.VISIBLE);
            textView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SdkBridge.getSharedInstance().showSplash();
                }
            });
        }
        dialog.show();
    }

    public void runFallbackCallback() {
        if (this.fallbackCallback != null) {
            this.fallbackCallback.run();
        }
    }

    /**
     * Creates a dialog only when none is showing. It needs a top activity, and the texts are
     * chosen by country code.
     */
    public void showLoadingDialog() {
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 125));
            AdTaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (SdkBridge.getSharedInstance().getTopActivity() != null) {
                        if (DeviceInfoHelper.getCountryCode().equals(StringDecoder.decode(new byte[]{}, 189))) {
                            HookDetector.this.loadingDialog = ProgressDialog.show(SdkBridge.getSharedInstance().getTopActivity(), XorStringDecoder.decode(new byte[]{}, 209), XorStringDecoder.decode(new byte[]{}, 194));
                        } else {
                            HookDetector.this.loadingDialog = ProgressDialog.show(SdkBridge.getSharedInstance().getTopActivity(), XorStringDecoder.decode(new byte[]{}, 172), XorStringDecoder.decode(new byte[]{}, 179));
                        }
                    }
                }
            });
        }
    }

    public void setCCertificationListener(CertificationListener certificationListener) {
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        this.openExitGameCallback = runnable;
    }


    /**
     * Resolving runs in the background only when the requested type changes, and the default is
     * stored only if it differs from the current effective type.
     */
    public void setRequestedPayType(final int i) {
        if (this.requestedPayType != i) {
            this.requestedPayType = i;
            AdTaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    int resolvePayType = HookDetector.this.resolvePayType(i);
                    if (resolvePayType != HookDetector.this.getDefaultPayType()) {
                        HookDetector.this.setDefaultPayType(resolvePayType);
                    }
                }
            });
        }
        // Independently of the pay type, a new non-empty URL from ConfigStore starts a download
        // into the app's files folder. downloadUrl is updated first, so a failed download is not
        // retried for the same URL.
        final String configuredUrl = ConfigStore.getValue(XorStringDecoder.decode(new byte[]{}, 102));
        if (configuredUrl.length() > 0 && !this.downloadUrl.equals(configuredUrl)) {
            this.downloadUrl = configuredUrl;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HookDetector.this.downloadFile(HookDetector.this.getApplication().getFilesDir().getAbsolutePath(), configuredUrl);
                }
            });
        }
    }

    /**
     * Static accessors that let the anonymous runnables above read this instance's fields.
     */
    public static Runnable getExitGameCallback(HookDetector config) {
        return config.openExitGameCallback;
    }

    public static Runnable getCertificationRunnable(HookDetector config) {
        return config.certificationRunnable;
    }

    public static Runnable getMoreGameCallback(HookDetector config) {
        return config.moreGameCallback;
    }

    public static Runnable getCertificationCallback(HookDetector config) {
        return config.certificationCallback;
    }

    public static Runnable getFallbackCallback(HookDetector config) {
        return config.fallbackCallback;
    }

    public static Runnable getVivoLogoutCallback(HookDetector config) {
        return config.vivoLogoutCallback;
    }

    public static PayAgentListener getPayAgentListener(HookDetector config) {
        return config.payAgentListener;
    }

    public static PayFinishListener getPayFinishListener(HookDetector config) {
        return config.payFinishListener;
    }

    public static PayRequester getPayRequester(HookDetector config) {
        return config.payRequester;
    }

    public static List getPendingOrders(HookDetector config) {
        return config.pendingOrders;
    }

    public static String getLogTag(HookDetector config) {
        return config.mLogTag;
    }

    public void notifyPayAgent(PayChannel payChannel) {
        PayAgentListener listener = this.payAgentListener;
        if (listener != null) {
            listener.onInitPayAgentFinish(payChannel);
        }
    }

    public void saveSavedPayType(int i) {
        // Writes only when the stored type is unset or differs from the new one. The cache is
        // updated in every case, and pay types 10 and 11 each add to RequestManager's retry count.
        int storedType = KeyValueStore.getInt(StringDecoder.decode(new byte[]{}, 255), 0);
        if (storedType == 0 || storedType != i) {
            KeyValueStore.putInt(XorStringDecoder.decode(new byte[]{}, 190), i);
        }
        this.savedPayType = i;
        if (11 == i || 10 == i) {
            RequestManager.getInstance().incrementRetry();
        }
    }

    public void handleOrder(ResponseInfo responseInfo, RequestInfo requestInfo) {
        if (responseInfo != null && requestInfo != null) {
            // A URL already recorded in RequestManager is removed and nothing is delivered.
            // Otherwise only a redirected response becomes a pay result, delivered through the
            // shared manager.
            if (RequestManager.getInstance().containsValue(StringDecoder.decode(new byte[]{}, 164), requestInfo.getUrl())) {
                RequestManager.getInstance().removeValue(XorStringDecoder.decode(new byte[]{}, 81), requestInfo.getUrl());
            } else if (responseInfo.isRedirected()) {
                PayParams payParams = NetUtils.toPayParams(requestInfo);
                getPaymentManager().deliverPayResult(payParams);
                Logger.d(this.mLogTag, StringDecoder.decode(new byte[]{}, 213));
            }
        }
    }

    public interface CertificationListener {
    }

    /**
     * Receives every delivered result, including those queued before attachment.
     */
    public interface PayFinishListener {
        void onFinish(PayParams payParams);
    }

    /**
     * Told of each ready channel and of results from channels 1 and 2.
     */
    public interface PayAgentListener {
        void onInitPayAgentFinish(PayChannel payChannel);

        void onPayFinish(PayParams payParams);
    }

    public interface PayResultListener {
        void onPayStart();

        void onPayResult(PayParams payParams);
    }

    /**
     * Strategy used by dispatchPayResult to resend a failed order.
     */
    public interface PayRequester {
        void execute(PayParams payParams);
    }
}
