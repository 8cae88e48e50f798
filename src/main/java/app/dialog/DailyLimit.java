/*
 * Tracks a running spend total in SharedPreferences, resets it when the calendar month changes,
 * and refuses amounts that would exceed tier-based caps by showing a tip dialog. load must run
 * before any other method, because every other path reads or edits prefs. handleResult adds
 * completed payments to the total. checkAndShowLimit compares a pending amount against the cap
 * chosen by limitLevel. When a registered usage counter exists, its value overrides the local
 * count in both paths.
 */
package app.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ConfigStore;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import app.asset.loader.AdTaskRunner;
import app.asset.loader.DisplayHelper;
import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.config.remote.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.ServiceRegistry;

public class DailyLimit {
    /**
     * Running total for the current month, in the same units as the amounts passed in; the
     * existing comment treats them as cents.
     */
    public int count = 0;
    /**
     * -1 means the tier has not been read yet; checkAndShowLimit fills it once and keeps it for
     * later calls.
     */
    public int limitLevel = -1;
    public SharedPreferences prefs = null;

    public int getCount() {
        return this.count;
    }

    public void load(String str) {
        // Opens the named preference file in private mode; later methods assume prefs is non-null,
        // so they throw if load was never called.
        this.prefs = HookDetector.getPaymentManager().getApplication().getApplicationContext().getSharedPreferences(str, 0);
        this.count = this.prefs.getInt(XorStringDecoder.decodeXor(new byte[]{}, 37), 0);
        resetIfNewMonth();
    }

    public void resetIfNewMonth() {
        Calendar instance = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        instance.setTimeInMillis(currentTimeMillis);
        // Calendar field 2 is MONTH; only the month number is compared, so the same month in
        // another year does not trigger a reset.
        int i = instance.get(2);
        // If no timestamp is stored, the default is the current time, so the months match and
        // nothing is reset.
        instance.setTimeInMillis(this.prefs.getLong(XorStringDecoder.decodeXor(new byte[]{}, 255), currentTimeMillis));
        if (i != instance.get(2)) {
            this.prefs.edit().putInt(StringDecoder.decrypt2(new byte[]{}, 245), 0).apply();
            this.count = 0;
        }
    }

    /** Adds a paid order's price (payStatus, in cents) to the month's total. */
    public void handleResult(PayParams requestResult) {
        // Resets before adding, so a payment in a new month starts from zero rather than last
        // month's total.
        resetIfNewMonth();
        if (requestResult.getErrorCode() == 0) {
            addCount(requestResult.getPayStatus());
            this.prefs.edit().putLong(XorStringDecoder.decodeXor(new byte[]{}, 2), System.currentTimeMillis()).apply();
            try {
                // When a shared counter is registered, it records the amount and its total
                // replaces the local one; any failure there is swallowed and the local total is
                // kept.
                if (ServiceRegistry.usageCounter != null) {
                    ServiceRegistry.usageCounter.recordAmount(requestResult.getPayStatus());
                    this.count = ServiceRegistry.usageCounter.getCount();
                }
            } catch (Throwable th) {
            }
        }
    }

    public boolean checkAndShowLimit(int i) {
        String configValue = ConfigStore.getConfigValue(StringDecoder.decrypt2(new byte[0], 74));
        int remaining = 0;
        // Returns early, allowing the amount, unless the config value is present and differs from
        // the compared string, or PromoManager reports installed.
        if (!((configValue != null && !configValue.equalsIgnoreCase(StringDecoder.decrypt2(new byte[0], 234)))
                || PromoManager.getInstance().isInstalled())) {
            return false;
        }
        try {
            if (ServiceRegistry.usageCounter != null) {
                this.count = ServiceRegistry.usageCounter.getCount();
            }
        } catch (Throwable th) {
        }
        if (this.limitLevel == -1) {
            String levelKey;
            String levelDefault;
            if (TextUtils.isEmpty(KeyValueStore.getString(StringDecoder.decrypt2(new byte[0], 49), ""))) {
                levelKey = XorStringDecoder.decodeXor(new byte[0], 232);
                levelDefault = XorStringDecoder.decodeXor(new byte[0], 61);
            } else {
                levelKey = StringDecoder.decrypt2(new byte[0], 228);
                levelDefault = XorStringDecoder.decodeXor(new byte[0], 27);
            }
            // The chosen key and default depend on whether another stored string is empty; a
            // non-numeric stored value makes parseInt throw NumberFormatException.
            this.limitLevel = Integer.parseInt(KeyValueStore.getString(levelKey, levelDefault));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decrypt2(new byte[0], 202));
        sb.append(this.count);
        sb.append(StringDecoder.decrypt2(new byte[0], 66));
        sb.append(this.limitLevel);
        sb.append(StringDecoder.decrypt2(new byte[0], 71));
        sb.append(this.count + i);
        Logger.log(XorStringDecoder.decodeXor(new byte[0], 121), sb.toString());
        int level = this.limitLevel;
        String message;
        // Negative and 0..7 levels always show a fixed message and refuse the amount, without any
        // arithmetic.
        if (level < 0) {
            message = XorStringDecoder.decodeXor(new byte[0], 158);
        } else if (level < 8) {
            message = XorStringDecoder.decodeXor(new byte[0], 83);
        } else if (level < 16) {
            // Levels 8..15: single amount above 5000 or total above 20000 is refused
            if (i <= 5000 && this.count + i <= 20000) {
                return false;
            }
            // Example: count 18000 and i 3000 give 21000 > 20000, so the amount is refused and
            // left is 2000; a count already above 20000 makes left negative, and remaining stays
            // 0.
            int left = 20000 - this.count;
            if (left >= 0) {
                remaining = left;
            }
            // Converts cents to units for display, so 2000 is formatted as 20 using the decoded
            // pattern.
            String amount = new DecimalFormat(StringDecoder.decrypt2(new byte[0], 148)).format(((float) remaining) / 100.0f);
            message = new StringBuilder().append(StringDecoder.decrypt2(new byte[0], 19)).append(amount).append(XorStringDecoder.decodeXor(new byte[0], 224)).toString();
        } else {
            // Levels 16..17: single amount above 10000 or total above 40000 is refused; 18 and up are unlimited
            if (level >= 18 || (i <= 10000 && this.count + i <= 40000)) {
                return false;
            }
            int left = 40000 - this.count;
            if (left >= 0) {
                remaining = left;
            }
            String amount = new DecimalFormat(XorStringDecoder.decodeXor(new byte[0], 30)).format(((float) remaining) / 100.0f);
            message = new StringBuilder().append(StringDecoder.decrypt2(new byte[0], 93)).append(amount).append(XorStringDecoder.decodeXor(new byte[0], 15)).toString();
        }
        // Returning true tells the caller the amount is blocked; the dialog is posted
        // asynchronously, so it may appear after this returns.
        showDialog(message);
        return true;
    }

    public void addCount(int i) {
        this.count += i;
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(XorStringDecoder.decodeXor(new byte[0], 211), getCount() + i).apply();
        SharedPreferences.Editor edit2 = this.prefs.edit();
        edit2.putInt(StringDecoder.decrypt2(new byte[0], 80), getSavedCount() + i).apply();
    }

    /**
     * Reads a second stored total that addCount also updates, separate from count.
     */
    public int getSavedCount() {
        return this.prefs.getInt(XorStringDecoder.decodeXor(new byte[0], 150), 0);
    }

    public final void showDialog(final String str) {
        // Posts the dialog build through AdTaskRunner rather than creating it on the calling
        // thread.
        AdTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(SdkBridge.getSharedInstance().getContext(), R.style.TipDialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, so the window sizes
                        // to its content and is centred.
                        attributes.height = -2;
                        attributes.width = -2;
                        attributes.gravity = 17;
                    }
                    window.setAttributes(attributes);
                }
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(SdkBridge.getSharedInstance().getContext()).inflate(R.layout.dialog_limit_tip, null);
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_content);
                TextView textView2 = (TextView) linearLayout.findViewById(R.id.tv_OK);
                // The content is 4/5 of the display width, for example 864 px on a 1080 px
                // display, with wrap-content height.
                dialog.setContentView(linearLayout, new LinearLayout.LayoutParams((DisplayHelper.getDisplayInfo(SdkBridge.getSharedInstance().getContext()).getWidth() * 4) / 5, -2));
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the OK view or the back key closes the dialog, because touches
                        // outside it are ignored.
                        dialog.cancel();
                    }
                });
                textView.setText(str);
                dialog.show();
            }
        });
    }
}
