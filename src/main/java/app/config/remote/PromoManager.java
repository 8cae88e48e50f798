package app.config.remote;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.asset.loader.DeviceInfo;
import app.bootstrap2.SdkBridge;

/**
 * What the screens read of the app's set-up: the game activity (its name and orientation), the age-rating flag and
 * page, the agreement companies and the extra note, from the launcher entry and the manifest's meta-data.
 */
public class PromoManager {
    private static final PromoManager instance = new PromoManager();

    public static PromoManager getInstance() {
        return instance;
    }

    private Context context() {
        return SdkBridge.getSharedInstance().getContext();
    }

    private String meta(String key) {
        Context context = context();
        return context == null ? null : DeviceInfo.getMetaData(context, key);
    }

    private ComponentName launcher() {
        Context context = context();
        Intent intent = context == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }

    /** The launcher activity's name as Activity.getLocalClassName gives it. */
    public String getMainActivityName() {
        ComponentName component = launcher();
        if (component == null) {
            return "";
        }
        String name = component.getClassName();
        String pkg = component.getPackageName();
        if (name.startsWith(pkg) && name.length() > pkg.length() && name.charAt(pkg.length()) == '.') {
            return name.substring(pkg.length() + 1);
        }
        return name;
    }

    /** The activity whose return to the foreground resumes the usage trackers: the game's. */
    public String clickable() {
        return getMainActivityName();
    }

    public String getClickable() {
        return clickable();
    }

    /** The game activity's declared orientation, which the app's other screens follow. */
    public int getOrientation() {
        ComponentName component = launcher();
        if (component == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        try {
            return context().getPackageManager().getActivityInfo(component, 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    public int loaded() {
        return getOrientation();
    }

    public void attach(Activity activity) {
    }

    public void attachActivity(Activity activity) {
        attach(activity);
    }

    public void prepareActivity(Activity activity) {
        attach(activity);
    }

    public PromoManager instance() {
        return this;
    }

    /** The app's own splash (its icon and name on white), shown while the splash ad loads. */
    public View createPromoViewWithDefaults(Activity activity, PromoManager config) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        view.addView(icon);
        TextView name = new TextView(activity);
        name.setTextColor(Color.BLACK);
        name.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        view.addView(name);
        return view;
    }

    /** How the ad views close (0: by their close button) and lay out, from the app's meta-data; 0 when unset. */
    public int getCloseMode() {
        try {
            return Integer.parseInt(meta("ad_close_mode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getLayoutMode() {
        try {
            return Integer.parseInt(meta("ad_layout_mode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Age-rating flag: 1, 2 or 3 picks the rating icon, anything else shows none. */
    public int getChannel() {
        try {
            return Integer.parseInt(meta("age_rating"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page the age-rating icon opens for the given rating flag. */
    public String getActionLabel(Context context, int flag) {
        String url = DeviceInfo.getMetaData(context, "age_rating_url_" + flag);
        return url == null ? DeviceInfo.getMetaData(context, "age_rating_url") : url;
    }

    public void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The companies whose agreements the consent screen names. */
    public String[] mainUrl() {
        String value = meta("agreement_companies");
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    /** The launcher activity's full class name. */
    public String getMainPackage() {
        ComponentName component = launcher();
        return component == null ? "" : component.getClassName();
    }

    /** True when the game's launcher entry is installed. */
    public boolean isInstalled() {
        return launcher() != null;
    }

    /** A meta-data value of the app; "" when it has none. */
    public String getConfigValue(String key) {
        String value = meta(key);
        return value == null ? "" : value;
    }

    /** The note of the extra (third) agreement; empty when there is none. */
    public String getExtraNote() {
        String value = meta("agreement_extra_note");
        return value == null ? "" : value;
    }
}
