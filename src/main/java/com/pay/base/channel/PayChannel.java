/*
 * Holds the state every pay channel shares and the steps around a payment, while subclasses supply
 * init, pay and the fee list's asset name. A channel marks itself ready through onInitFinish, and
 * initFeeInfo reads the asset named by getFeeInfoFileName into mFeeInfoString and parses it into
 * mFeeInfo. When a payment ends, the subclass calls onPayFinish, which tells the listener set
 * through setOnBasePayFinish first and the HookDetector payment manager second. The activity and
 * game-info hooks do nothing here, so a subclass overrides only the ones it needs.
 */
package com.pay.base.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.core.pay.order.FeeInfo;
import app.dialog.HookDetector;
import app.dialog.PayParams;

/**
 * Base of the pay channels: init state, the channel's fee list (an asset named by getFeeInfoFileName), the finish
 * listener, and the activity events the pay manager hands on.
 */
public abstract class PayChannel {
    /**
     * Both flags start false, and onInitFinish is the only code in this class that sets them,
     * always to true together.
     */
    public boolean mIsInited = false;
    public boolean mInitFinished = false;
    /**
     * These two keep their empty defaults until initFeeInfo succeeds. If FeeInfo.parse throws,
     * mFeeInfoString already holds the new text while mFeeInfo keeps its old value.
     */
    public FeeInfo mFeeInfo = new FeeInfo();
    public String mFeeInfoString = "";
    public OnPayFinishListener mOnPayFinish;

    public abstract boolean init(Context context);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public abstract void pay(Activity activity, PayParams payParams);

    public final boolean isInited() {
        return mIsInited;
    }

    public final boolean isInitFinished() {
        return mInitFinished;
    }

    public final void onInitFinish() {
        mIsInited = true;
        mInitFinished = true;
    }

    public String getFeeInfoString() {
        return mFeeInfoString;
    }

    /** Reads the channel's fee list from its asset; false when it cannot be read. */
    public boolean initFeeInfo(Context context) {
        // The try-with-resources closes the asset stream on every path, including the failing
        // ones.
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A read may return fewer than 4096 bytes, so only the first n bytes of the buffer are
            // copied each time, until read returns -1 at the end.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after the whole file is read, so a multi-byte UTF-8 character
            // split across two chunks still decodes correctly.
            mFeeInfoString = out.toString("UTF-8");
            mFeeInfo = FeeInfo.parse(mFeeInfoString);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public void setOnBasePayFinish(OnPayFinishListener listener) {
        mOnPayFinish = listener;
    }

    /** The result goes to the channel's own listener, then to the pay manager. */
    public void onPayFinish(PayParams payParams) {
        if (mOnPayFinish != null) {
            mOnPayFinish.onPayFinish(payParams);
        }
        // The manager gets the result even when no listener was set.
        HookDetector.getPaymentManager().dispatchPayResult(payParams);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void reportUserGameInfo(String roleId, String roleName, int level, String serverId, String serverName,
                                   String serverGroup, int vipLevel, int vipSurplusAmount, String extraParam) {
    }

    public interface OnPayFinishListener {
        void onPayFinish(PayParams payParams);
    }
}
