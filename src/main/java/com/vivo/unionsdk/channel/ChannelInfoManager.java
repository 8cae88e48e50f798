/*
 * Keeps one shared channel value, stores it through FeatureFlags and answers queued callbacks
 * after checking the channel with the server. init restores a stored channel or starts
 * ChannelInfoLoader. onReadResult, fed by that loader or by NetChannelReader, stores the channel
 * and queries the server if callbacks are waiting. addCallback queues a callback and, once loaded,
 * answers at once or queries. Answers are posted to the main thread, and the queue is cleared
 * after each delivery. init must run first: without a context, loadChannel does nothing.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 渠道解析模块
 * 1、读取渠道信息
 * 2、获取到渠道信息后上报，从服务器拿到处理结果
 * 3、回调给调用方
 */
public class ChannelInfoManager implements ChannelInfoCallback {

    /**
     * 空闲状态
     */
    private static final int STATUS_IDLE = 0;
    /**
     * 进度状态
     */
    private static final int STATUS_PROCESS = 1;
    /**
     * 完成状态
     */
    private static final int STATUS_DONE = 2;
    /**
     * 是否已经读取完渠道
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * 是否在读取渠道中
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * 回调时主线程Handler
     */
    private Handler handler;
    /**
     * Application context set by init; null until then.
     */
    private Context context;
    /**
     * 当前渠道信息
     */
    private String channel;
    /**
     * 流程状态
     */
    private int status = STATUS_IDLE;

    private String pendingResult = null;

    /**
     * Vector of callbacks waiting for the next delivery; it is emptied after every post.
     */
    private List<ChannelInfoCallback> callbacks;

    private ChannelInfoManager() {
        // Bound to the main looper so every onReadResult delivered through postResultToCallbacks
        // runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        callbacks = new Vector<>();
    }

    public static ChannelInfoManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Starts a network read only when no channel is known, init has run and no read is already in
     * progress.
     */
    public void loadChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return;
        }
        if (context == null) {
            return;
        }
        //防止多次调用loadChannel
        if (loading.get()) {
            return;
        }
        // Clearing loaded makes sure onReadResult accepts the network reader's answer instead of
        // ignoring it.
        loaded.set(false);
        loading.set(true);
        NetChannelReader.getChannelInfo(context, context.getPackageName(), this);
    }

    public void init(Context context) {
        //初始化上下文
        this.context = context.getApplicationContext();
        //读取当前渠道信息
        channel = FeatureFlags.getInstance(this.context).getChannel();
        //首先判断本地是否有渠道信息，如果已经读取过，则不再读取
        if (TextUtils.isEmpty(channel)) {
            //读取渠道统一在子线程
            ChannelInfoLoader.loadAsync(this.context, this);
        } else {
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 30), StringDecoder.decrypt2(new byte[]{}, 38));
            // A stored channel counts as already loaded, and the saved status decides whether
            // addCallback can answer without a server call.
            loaded.set(true);
            status = FeatureFlags.getInstance(this.context).getChannelStatus();
        }
    }

    /**
     * 外部调用此方法，传入callbacks进行渠道查询
     *
     * @param callback 渠道查询回调
     */
    public void addCallback(ChannelInfoCallback callback) {
        callbacks.add(callback);
        // 如果已经读取渠道信息
        if (loaded.get()) {
            // In the process state the posted runnable substitutes the current channel, so the
            // argument's value does not matter here.
            if (status == STATUS_PROCESS) {
                //已经等到了请求回调了，这时立即发送回去
                postResultToCallbacks(pendingResult);
            } else {
                queryChannelFromServer();
            }
        } else {
            // Not loaded yet: the callback stays queued until onReadResult arrives and triggers
            // the query.
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 148), XorStringDecoder.decodeXor(new byte[]{}, 125));
        }
    }

    /**
     * 发送渠道信息到服务端
     */
    private void sendChannelInfoToServer() {
        // Reports the channel to the server, except when it is empty or the SDK is running in
        // dynamic-loaded mode.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        //动态加载时不上报渠道信息
        if (DynamicClient.getInstance().isDynamicLoaded()) {
            return;
        }
        SendChannelInfoCommand command = new SendChannelInfoCommand();
        command.setParams(channel);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        String msg = XorStringDecoder.decodeXor(new byte[]{}, 39) + channel;
        String tag = XorStringDecoder.decodeXor(new byte[]{}, 104);
        LOG.d(tag, msg);
    }

    private void postResultToCallbacks(final String result) {
        // With no waiting callbacks nothing is posted.
        if (callbacks.size() == 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                String callbackInfo = result;
                // A null result, for example from an empty channel, reaches callbacks as an empty
                // string.
                if (null == callbackInfo) {
                    callbackInfo = "";
                }
                if (status == STATUS_PROCESS) {
                    //这里需要取当前渠道，而不能是返回的结果
                    callbackInfo = channel;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onReadResult(callbackInfo);
                }
                // Clearing after delivery means each callback is answered once per delivery, and
                // later callers start a fresh query.
                callbacks.clear();
                LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 25), StringDecoder.decrypt2(new byte[]{}, 38) + callbackInfo);
            }
        });
    }

    private void queryChannelFromServer() {
        // 如果获取不到渠道信息，也需要回调，不过渠道信息为null
        if (TextUtils.isEmpty(channel)) {
            // Nothing can be checked without a channel, so callbacks are answered with null, which
            // becomes an empty string.
            postResultToCallbacks(null);
            return;
        }
        ChannelInfoRequester.requestChannel(context.getPackageName(), channel, new ResultCallback() {
            @Override
            public void onResult(int result, String message) {
                // Codes come from ChannelInfoRequester: 0 is done, 1 means retry, and -1 or -2 are
                // failures that reset to idle and are reported with the code. Only the process
                // state is persisted, so the next init restores it and addCallback answers at
                // once.
                switch (result) {
                    case 0:
                        status = STATUS_DONE;
                        break;
                    case 1:
                        status = STATUS_PROCESS;
                        FeatureFlags.getInstance(context).setChannelStatus(STATUS_PROCESS);
                        break;
                    default:
                        status = STATUS_IDLE;
                        ReportHelper.reportEvent(context, XorStringDecoder.decodeXor(new byte[]{}, 74),
                                new String[]{String.valueOf(result)});
                }
                postResultToCallbacks(message);
            }
        });
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first used, so getInstance always returns this same
         * object.
         */
        private static final ChannelInfoManager instance = new ChannelInfoManager();

        public static ChannelInfoManager getInstance() {
            return instance;
        }
    }

    public interface ResultCallback {
        /**
         * result is 0, 1, -1 or -2 as produced by ChannelInfoRequester; message may be null on
         * network failure.
         */
        void onResult(int result, String message);
    }

    @Override
    public void onReadResult(String channel) {
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 111), XorStringDecoder.decodeXor(new byte[]{}, 251) + callbacks.size());
        // Only the first result is accepted. Once init has loaded a channel, a later loader or
        // network result is dropped unless loadChannel has reset the flag.
        if (loaded.get()) {
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 56), StringDecoder.decrypt2(new byte[]{}, 119));
            return;
        }
        loaded.set(true);
        // An empty string is stored too, so loadChannel can still retry later because the channel
        // stays empty.
        this.channel = channel;
        FeatureFlags.getInstance(this.context).setChannel(this.channel);
        sendChannelInfoToServer();
        //如果这时候有等待的回调，则发送请求
        if (this.callbacks.size() > 0) {
            queryChannelFromServer();
        }
    }
}
