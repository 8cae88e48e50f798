package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.ui.PageActivity;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

/** Opens the SDK's own pages (in {@link PageActivity}) or another app's. */
public class JumpUtils {
    /** The param naming the page {@link PageActivity} shows. */
    public static final String KEY_ROUTE = "route";

    /** Opens the SDK's page host in the given package, with the params as extras and the url as data. */
    public static void jumpToClientActivity(Activity activity, String url, String packageName, Map<String, String> params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, PageActivity.class.getName());
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        start(activity, intent);
    }

    /** Opens a page of the SDK's host by its route number. */
    public static void jumpTo(Activity activity, int route, String packageName, Map<String, String> params) {
        params.put(KEY_ROUTE, String.valueOf(route));
        jumpToClientActivity(activity, null, packageName, params);
    }

    /** Opens a link in whichever app handles it. */
    public static void jumpTo(Activity activity, String url, String packageName, Map<String, String> params) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelpers.appendParams(url, params))));
    }

    public static void jumpToGameCenter(Activity activity, String url, String packageName, Map<String, String> params) {
        jumpTo(activity, url, packageName, params);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.e("JumpUtils", "cannot open " + intent, e);
        }
    }
}
