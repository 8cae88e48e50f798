package app.dialog;

import android.net.Uri;

import java.util.HashMap;

import app.http.RequestInfo;

/** Turns a pay page's redirected request into the order it reports: its query parameters, read as PayParams. */
public class NetUtils {
    public static PayParams toPayParams(RequestInfo requestInfo) {
        HashMap<String, String> params = new HashMap<>();
        String url = requestInfo.getUrl();
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        }
        return new PayParams(params);
    }
}
