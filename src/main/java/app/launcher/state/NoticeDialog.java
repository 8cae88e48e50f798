/*
 * Shows notice dialogs built from a JSON response, one at a time, in descending order of a numeric
 * value read for each entry. Each notice is limited by a display rule whose state is stored in
 * SpUtils. processResponse dismisses any open dialog and lets parseItems fill dataMap and sorted.
 * It then takes the item whose size matches the largest remaining value and posts a task that
 * checks the rule: a blocked item makes processResponse run again for the next one, otherwise
 * showDialog runs after one second. The confirm button either ends the app through exitApp or
 * calls processResponse to move on, and all progress lives in the fields of the instance returned
 * by getInstance.
 */
package app.launcher.state;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.qqkp2.jjdqq.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.asset.loader.AdTaskRunner;
import app.asset.loader.Logger;
import app.asset.loader.SpUtils;
import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.config.remote.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.ServiceRegistry;
import app.registry.components.EventReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog {

    public Dialog dialog;
    public static String TAG = StringDecoder.decrypt2(new byte[]{}, 76);
    public static NoticeDialog instance = null;

    public TextView tipView;
    public TextView titleView;
    public Button confirmBtn;

    /**
     * Set at the end of the first parseItems call even when the data was empty or not JSON, so
     * this instance never parses a later response.
     */
    public boolean parsed;
    /**
     * Values still to be shown, kept largest first; processResponse drops the first element on
     * every call that finds items.
     */
    public Integer[] sorted;
    /**
     * Filled by parseItems in JSON order, then rebuilt from sorted by processResponse before its
     * head is removed.
     */
    public List<Integer> pendingList;
    public Object[] rawData;
    /**
     * Items keyed by a string read from each entry; an entry with a key already present overwrites
     * the earlier item, while pendingList still gains a value for it.
     */
    public HashMap<String, StateInfo> dataMap = new HashMap<>();
    /**
     * Item currently being handled; the posted task and the click handler read it through
     * getCurrentItem rather than a captured copy.
     */
    public StateInfo replaceItem;

    public NoticeDialog() {
        pendingList = new ArrayList<>();
    }

    public static Dialog getDialog(NoticeDialog noticeDialog) {
        return noticeDialog.dialog;
    }

    public static StateInfo getCurrentItem(NoticeDialog noticeDialog) {
        return noticeDialog.replaceItem;
    }

    /**
     * Static bridge so the anonymous click listener can call exitApp.
     */
    public static void forceExit(NoticeDialog noticeDialog) {
        noticeDialog.exitApp();
    }

    public static String logTag() {
        return TAG;
    }

    /**
     * Each call consumes at most one item, and skipped items re-enter here, so one response walks
     * down sorted until an item is shown or nothing is left. For sizes 3, 7 and 5, sorted is
     * [7,5,3]; the first call handles the size-7 item and leaves [5,3].
     */
    public void processResponse(final String data) {
        if (this.dialog != null) {
            // Closes the previous notice before the next one is chosen, so moving on from the
            // button never leaves two dialogs open.
            this.dialog.dismiss();
        }
        parseItems(data);
        // hasPendingItems turns false once dataMap is empty, which ends the chain together with an
        // empty sorted array.
        if (hasPendingItems(data) && this.sorted.length > 0) {
            this.pendingList = new ArrayList<>(Arrays.asList(this.sorted));
            for (Map.Entry<String, StateInfo> entry : this.dataMap.entrySet()) {
                // If several items share the largest size, the last one met in HashMap iteration
                // order is kept.
                if (entry.getValue().getSize() == this.pendingList.get(0).intValue()) {
                    this.replaceItem = entry.getValue();
                }
            }
            Logger.info(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 87) + this.pendingList);
            // The value and item are removed before the rule is checked, so an item whose rule
            // blocks it is not tried again for this response.
            this.pendingList.remove(0);
            this.dataMap.remove(this.replaceItem.getTitle());
            this.sorted = toIntegerArray(this.pendingList.toArray());
            Logger.info(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 191) + this.sorted);
            if (this.replaceItem != null) {
                final StateInfo replaceTemp = this.replaceItem;
                Logger.info(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 30) + replaceTemp.getTitle() + XorStringDecoder.decodeXor(new byte[]{}, 215) + replaceTemp.getIndex());
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The index selects the display rule; any value other than the three cases
                        // matches nothing, so no dialog appears and the chain stops.
                        switch (getCurrentItem(NoticeDialog.this).getIndex()) {
                            case 1001: {
                                // Show-once rule: a stored true flag skips to the next item,
                                // otherwise the flag is written before the delayed show, so the
                                // notice appears at most once per key.
                                boolean tempState = SpUtils.getBoolean(logTag(), StringDecoder.decrypt2(new byte[]{}, 68) + getCurrentItem(NoticeDialog.this).getTitle(), false);
                                if (tempState) {
                                    processResponse(data);
                                } else {
                                    SpUtils.putBoolean(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 211) + getCurrentItem(NoticeDialog.this).getTitle(), true);
                                    AdTaskRunner.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getCurrentItem(NoticeDialog.this), data);
                                        }
                                    }, 1000L);
                                }
                                break;
                            }
                            case 1002: {
                                // Once-per-day rule keyed by day of year: with 45 stored and today
                                // 45 the item is skipped, with today 46 the value 46 is stored and
                                // the notice shows.
                                int lastDay = SpUtils.getInt(logTag(), StringDecoder.decrypt2(new byte[]{}, 160) + getCurrentItem(NoticeDialog.this).getTitle(), -1);
                                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                                if (lastDay == -1 || lastDay != day) {
                                    SpUtils.putInt(logTag(), StringDecoder.decrypt2(new byte[]{}, 95) + getCurrentItem(NoticeDialog.this).getTitle(), day);
                                    Logger.info(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 189) + SpUtils.getInt(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 193), 0));
                                    AdTaskRunner.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getCurrentItem(NoticeDialog.this), data);
                                        }
                                    }, 1000L);
                                } else {
                                    processResponse(data);
                                }
                                break;
                            }
                            case 1003: {
                                // Counted rule: the stored count is raised before each show until
                                // it reaches the item's total. With total 3, counts 0, 1 and 2
                                // show and store 1, 2 and 3, and at 3 the item is skipped.
                                int flags = SpUtils.getInt(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 72) + getCurrentItem(NoticeDialog.this).getTitle(), 0);
                                if (flags < getCurrentItem(NoticeDialog.this).getTotal()) {
                                    SpUtils.putInt(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 128) + getCurrentItem(NoticeDialog.this).getTitle(), flags + 1);
                                    Logger.info(logTag(), StringDecoder.decrypt2(new byte[]{}, 139) + SpUtils.getInt(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 230) + getCurrentItem(NoticeDialog.this).getTitle(), 0));
                                    AdTaskRunner.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getCurrentItem(NoticeDialog.this), data);
                                        }
                                    }, 1000L);
                                } else {
                                    processResponse(data);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when data parses as JSON, its text contains a marker string, and dataMap
     * still holds items; empty data logs a warning, and bad JSON prints the stack trace, both
     * returning false.
     */
    public boolean hasPendingItems(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                String content = json.toString();
                if (content.contains(StringDecoder.decrypt2(new byte[]{}, 8))) return this.dataMap.isEmpty() ? false : true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn(logTag(), StringDecoder.decrypt2(new byte[]{}, 65));
        }
        return false;
    }

    /**
     * Runs once per instance. Every numeric field is read as a string and passed to
     * Integer.parseInt, so a non-numeric value throws NumberFormatException, which the
     * JSONException handler does not catch; it reaches the caller before parsed is set.
     */
    public final void parseItems(String data) {
        if (this.parsed) return;
        if (!TextUtils.isEmpty(data)) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                String content = json.toString();
                // Without this marker in the serialized JSON nothing is read, yet parsed still
                // becomes true below.
                if (content.contains(XorStringDecoder.decodeXor(new byte[]{-58, -87, -50, -89, -55, -121, -24, -100, -11, -106, -13}, 170))) {
                    json = json.optJSONObject(XorStringDecoder.decodeXor(new byte[]{}, 109));
                    JSONArray array = json.optJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 3));
                    int len = array.length();
                    Logger.info(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 87) + len);
                    for (int i = 0; i < len; i++) {
                        StateInfo item = new StateInfo();
                        json = array.optJSONObject(i);
                        item.setTitle(json.optString(XorStringDecoder.decodeXor(new byte[]{}, 203), StringDecoder.decrypt2(new byte[]{}, 32)));
                        item.setUrl(json.optString(StringDecoder.decrypt2(new byte[]{}, 115), ""));
                        item.setLabel(json.optString(XorStringDecoder.decodeXor(new byte[]{}, 207), StringDecoder.decrypt2(new byte[]{}, 93)));
                        item.setSize(Integer.parseInt(json.optString(XorStringDecoder.decodeXor(new byte[]{}, 110), StringDecoder.decrypt2(new byte[]{}, 119))));
                        int index = Integer.parseInt(json.optString(StringDecoder.decrypt2(new byte[]{}, 133), XorStringDecoder.decodeXor(new byte[]{}, 109)));
                        item.setIndex(index);
                        // Only the counted rule needs a total; items with other indexes keep
                        // whatever total StateInfo defaults to.
                        if (index == 1003) {
                            item.setTotal(Integer.parseInt(json.optString(StringDecoder.decrypt2(new byte[]{}, 232), XorStringDecoder.decodeXor(new byte[]{}, 232))));
                        }
                        item.setCount(Integer.parseInt(json.optString(StringDecoder.decrypt2(new byte[]{}, 23), XorStringDecoder.decodeXor(new byte[]{}, 215))));
                        this.dataMap.put(json.optString(StringDecoder.decrypt2(new byte[]{}, 125), StringDecoder.decrypt2(new byte[]{}, 150)), item);
                        // The value queued here is later matched against each item's getSize in
                        // processResponse to find the item to show.
                        this.pendingList.add(Integer.valueOf(Integer.parseInt(json.optString(XorStringDecoder.decodeXor(new byte[]{}, 162), XorStringDecoder.decodeXor(new byte[]{}, 181)))));
                    }
                    this.rawData = this.pendingList.toArray();
                    this.sorted = toIntegerArray(this.rawData);
                    Logger.info(logTag(), StringDecoder.decrypt2(new byte[]{}, 201) + this.rawData.length + XorStringDecoder.decodeXor(new byte[]{}, 117) + this.sorted.length);
                    // Sort in descending order
                    for (int i = 0; i < this.sorted.length; i ++) {
                        // Each pass swaps any later, larger value into slot i, leaving the largest
                        // remaining value there. Tracing [3,7,5]: i=0 swaps 3 and 7 to give
                        // [7,3,5], and i=1 swaps 3 and 5 to give [7,5,3].
                        for (int j = i + 1; j < this.sorted.length; j++ ) {
                            if (this.sorted[i] < this.sorted[j]) {
                                int temp = this.sorted[i];
                                this.sorted[i] = this.sorted[j];
                                this.sorted[j] = temp;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.parsed = true;
    }

    /**
     * Casts each element in order; a non-Integer element throws ClassCastException, and an empty
     * array gives an empty result.
     */
    public Integer[] toIntegerArray(Object[] array) {
        Integer[] integerArray = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            integerArray[i] = (Integer) array[i];
        }
        return integerArray;
    }

    /**
     * Returns without showing anything when there is no current activity, below API 17 where
     * Activity.isDestroyed is unavailable, or when the activity is finishing or destroyed.
     * Otherwise it reports an event with the item title before building the dialog.
     */
    public void showDialog(final StateInfo item, final String data) {
        final Activity current = SdkBridge.getSharedInstance().findCurrentActivity();
        if (current == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
        if (current != null && !current.isFinishing() && !current.isDestroyed()) {
            HashMap<String, String> map = new HashMap();
            map.put(StringDecoder.decrypt2(new byte[]{}, 58), item.getTitle());
            map.put(StringDecoder.decrypt2(new byte[]{}, 134), XorStringDecoder.decodeXor(new byte[]{}, 229));
            trackEvent(current, map);
            PromoManager.getInstance().prepareActivity(current);
            this.dialog = new Dialog(current, R.style.ey7);
            // Back press and outside touches cannot close the dialog, so the confirm button is the
            // only way out.
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            RelativeLayout dialogView;
            // The layout variant depends on whether PromoManager reports a nonzero loaded value;
            // both are expected to contain the same view ids looked up below.
            if (0 != PromoManager.getInstance().loaded()) {
                dialogView = (RelativeLayout) current.getLayoutInflater().inflate(R.layout.rt3, null);
            } else {
                dialogView = (RelativeLayout) current.getLayoutInflater().inflate(R.layout.x16, null);
            }
            this.tipView = (TextView) dialogView.findViewById(R.id.login_notice_tip);
            this.titleView = (TextView) dialogView.findViewById(R.id.login_notice_title);
            this.confirmBtn = (Button) dialogView.findViewById(R.id.login_notice_confirm);
            this.tipView.setText(item.getUrl());
            this.titleView.setText(item.getLabel());
            this.tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Count 1 labels the button for exiting and count 2 for continuing; any other count
            // keeps the layout's default label, and clicking then only cancels the dialog.
            if (item.getCount() == 1) {
                this.confirmBtn.setText(R.string.zqw);
            } else if (item.getCount() == 2) {
                this.confirmBtn.setText(R.string.oy4);
            }
            this.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getCount() == 1) {
                        forceExit(NoticeDialog.this);
                    } else if (item.getCount() == 2) {
                        processResponse(data);
                    }
                    getDialog(NoticeDialog.this).cancel();
                }
            });
            // -1 is MATCH_PARENT, so the inflated layout fills the dialog window.
            this.dialog.setContentView(dialogView, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.ll_container);
            // The container takes full width (-1) and wraps its height (-2), and is centered
            // inside the root RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.height = -2;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            linearLayout.setLayoutParams(params);
            this.dialog.show();
        }
    }

    /**
     * Ends the app in three steps: on API 21 and later every app task is finished and removed, the
     * current activity is finished if still running, and System.exit(0) stops the process.
     */
    public final void exitApp() {
        final Activity current = SdkBridge.getSharedInstance().findCurrentActivity();
        ActivityManager am = (ActivityManager) current.getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 209));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
            if (appTaskList != null) {
                for (ActivityManager.AppTask appTask : appTaskList) {
                    Logger.info(logTag(), XorStringDecoder.decodeXor(new byte[]{}, 175) + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
        System.exit(0);
    }

    /**
     * Created lazily on first call, then the same instance is returned, which lets the state
     * fields carry over between calls.
     */
    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    /**
     * Reports nothing when no EventReporter is registered in ServiceRegistry.
     */
    public static void trackEvent(Context context, HashMap<String, String> params) {
        EventReporter eventReporter = ServiceRegistry.eventReporter;
        if (eventReporter != null) {
            eventReporter.report(context, StringDecoder.decrypt2(new byte[]{}, 57), params);
        }
    }
}
