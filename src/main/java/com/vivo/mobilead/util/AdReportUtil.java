/*
 * Every public method sends one report through send, with a fixed event name and its arguments as
 * ordered key and value strings. Each value goes through String.valueOf, so a null argument
 * reaches the server as the text "null". Where a click is taken, a null click gives empty rawX and
 * rawY. Methods that pass no ad send no adId. AdStatUtils, AppJumpUtils and ClickReportUtils build
 * their own reports with the package-level send.
 */
package com.vivo.mobilead.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.cache.AdRequestInfo;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.model.report.ReportEvent;

/**
 * The SDK's reports to the ad server: each report names its event and carries the ad's id and the report's values
 * as query parameters; {@link ReportManager} sends it, or keeps it until the network is back.
 */
public class AdReportUtil {

    /**
     * Event "report" with no ad, so the URL carries no adId; the four track values follow in the
     * order given.
     */
    public static void report(String trackUrl, String trackKey, String trackTag, String trackValue) {
        send("report", null, "trackUrl", String.valueOf(trackUrl), "trackKey", String.valueOf(trackKey), "trackTag", String.valueOf(trackTag), "trackValue", String.valueOf(trackValue));
    }

    /**
     * No ad is passed here, so the adId argument goes in as an ordinary pair under the key "adId",
     * after url.
     */
    public static void reportHttpDnsFailed(String url, String adId, String type, String extra) {
        send("reportHttpDnsFailed", null, "url", String.valueOf(url), "adId", String.valueOf(adId), "type", String.valueOf(type), "extra", String.valueOf(extra));
    }

    /**
     * The query carries the ad's id, then code, the click's raw touch point, version, autoClose as
     * "true" or "false", channelUrl and actionType.
     */
    public static void reportAdClick(AdInfo ad, int code, AdClickInfo click, String version, boolean autoClose, String channelUrl, int actionType) {
        send("reportAdClick", ad, "code", String.valueOf(code), "rawX", click == null ? "" : String.valueOf(click.rawX), "rawY", click == null ? "" : String.valueOf(click.rawY), "version", String.valueOf(version), "autoClose", String.valueOf(autoClose), "channelUrl", String.valueOf(channelUrl), "actionType", String.valueOf(actionType));
    }

    /**
     * reportAdShow and reportExpose send the same keys in the same order and differ only in the
     * event name; reportExposeStart has these keys without delay.
     */
    public static void reportAdShow(AdInfo ad, String requestId, String adToken, String version, int scene, String params, int delay) {
        send("reportAdShow", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "version", String.valueOf(version), "scene", String.valueOf(scene), "params", String.valueOf(params), "delay", String.valueOf(delay));
    }

    /**
     * All three reportClick overloads send the event name "reportClick". This one is told apart by
     * adEvents, execParams and execType.
     */
    public static void reportClick(AdInfo ad, AdClickInfo click, String adEvents, String version, String execParams, int execType, String channelUrl) {
        send("reportClick", ad, "rawX", click == null ? "" : String.valueOf(click.rawX), "rawY", click == null ? "" : String.valueOf(click.rawY), "adEvents", String.valueOf(adEvents), "version", String.valueOf(version), "execParams", String.valueOf(execParams), "execType", String.valueOf(execType), "channelUrl", String.valueOf(channelUrl));
    }

    /**
     * This overload is told apart by reportParam, source and eventName; its rawX and rawY follow
     * reportParam.
     */
    public static void reportClick(AdInfo ad, String reportParam, AdClickInfo click, String source, boolean autoClose, String eventName) {
        send("reportClick", ad, "reportParam", String.valueOf(reportParam), "rawX", click == null ? "" : String.valueOf(click.rawX), "rawY", click == null ? "" : String.valueOf(click.rawY), "source", String.valueOf(source), "autoClose", String.valueOf(autoClose), "eventName", String.valueOf(eventName));
    }

    /**
     * This overload takes no ad, so no adId goes out. The load state goes as loaded "true" or
     * "false".
     */
    public static void reportClick(String tag, String source, String requestId, int adSourceType, String positionId, int clickType, boolean autoClose, boolean loaded) {
        send("reportClick", null, "tag", String.valueOf(tag), "source", String.valueOf(source), "requestId", String.valueOf(requestId), "adSourceType", String.valueOf(adSourceType), "positionId", String.valueOf(positionId), "clickType", String.valueOf(clickType), "autoClose", String.valueOf(autoClose), "loaded", String.valueOf(loaded));
    }

    public static void reportCloseClick(AdInfo ad, String requestId) {
        send("reportCloseClick", ad, "requestId", String.valueOf(requestId));
    }

    /**
     * scene and sceneType are separate ints. The url is one more value that Uri.Builder
     * percent-encodes inside the report URL.
     */
    public static void reportDeeplink(AdInfo ad, int status, int errorCode, String errorMsg, String sourceId, int scene, int sceneType, String url) {
        send("reportDeeplink", ad, "status", String.valueOf(status), "errorCode", String.valueOf(errorCode), "errorMsg", String.valueOf(errorMsg), "sourceId", String.valueOf(sourceId), "scene", String.valueOf(scene), "sceneType", String.valueOf(sceneType), "url", String.valueOf(url));
    }

    public static void reportDownloadStart(AdInfo ad, String sourceId, int sceneType) {
        send("reportDownloadStart", ad, "sourceId", String.valueOf(sourceId), "sceneType", String.valueOf(sceneType));
    }

    /**
     * Both reportEvent overloads use event "reportEvent" with the event under "type"; here the
     * type is the string as given.
     */
    public static void reportEvent(AdInfo ad, String event, String requestId, String params) {
        send("reportEvent", ad, "type", String.valueOf(event), "requestId", String.valueOf(requestId), "params", String.valueOf(params));
    }

    /**
     * Here "type" is the ReportEvent's string form, and extra takes the place of requestId and
     * params.
     */
    public static void reportEvent(AdInfo ad, ReportEvent event, String extra) {
        send("reportEvent", ad, "type", String.valueOf(event), "extra", String.valueOf(extra));
    }

    public static void reportExpose(AdInfo ad, String requestId, String adToken, String version, int scene, String params, int delay) {
        send("reportExpose", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "version", String.valueOf(version), "scene", String.valueOf(scene), "params", String.valueOf(params), "delay", String.valueOf(delay));
    }

    public static void reportExposeStart(AdInfo ad, String requestId, String adToken, String version, int scene, String params) {
        send("reportExposeStart", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "version", String.valueOf(version), "scene", String.valueOf(scene), "params", String.valueOf(params));
    }

    public static void reportExposure(AdInfo ad, int eventType, int mode, String sessionId) {
        send("reportExposure", ad, "eventType", String.valueOf(eventType), "mode", String.valueOf(mode), "sessionId", String.valueOf(sessionId));
    }

    /**
     * The doubles go out as Java prints them: 0.5 becomes "0.5" and 1 becomes "1.0".
     */
    public static void reportExposureArea(AdInfo ad, String requestId, double actual, double dynamicArea, double staticArea) {
        send("reportExposureArea", ad, "requestId", String.valueOf(requestId), "actual", String.valueOf(actual), "dynamicArea", String.valueOf(dynamicArea), "staticArea", String.valueOf(staticArea));
    }

    /**
     * The report has only the event name and, for a non-null ad, its adId.
     */
    public static void reportInstall(AdInfo ad) {
        send("reportInstall", ad);
    }

    public static void reportInstallResult(AdInfo ad, int result) {
        send("reportInstallResult", ad, "result", String.valueOf(result));
    }

    /**
     * The keys are the same as the first reportEvent's, minus requestId, under the event
     * "reportJsEvent".
     */
    public static void reportJsEvent(AdInfo ad, String event, String params) {
        send("reportJsEvent", ad, "type", String.valueOf(event), "params", String.valueOf(params));
    }

    /**
     * reportLoadStart and reportLoadResult take no ad. Both name the slot by positionId,
     * adSourceType and tag. The result report adds requestId, result, code and msg in place of
     * count and materialType.
     */
    public static void reportLoadStart(String positionId, int adSourceType, String tag, int count, int renderType, int step, String source, int materialType, boolean loaded) {
        send("reportLoadStart", null, "positionId", String.valueOf(positionId), "adSourceType", String.valueOf(adSourceType), "tag", String.valueOf(tag), "count", String.valueOf(count), "renderType", String.valueOf(renderType), "step", String.valueOf(step), "source", String.valueOf(source), "materialType", String.valueOf(materialType), "loaded", String.valueOf(loaded));
    }

    public static void reportLoadResult(String positionId, int adSourceType, String tag, String requestId, int renderType, int step, int result, int code, String msg, String source, boolean loaded) {
        send("reportLoadResult", null, "positionId", String.valueOf(positionId), "adSourceType", String.valueOf(adSourceType), "tag", String.valueOf(tag), "requestId", String.valueOf(requestId), "renderType", String.valueOf(renderType), "step", String.valueOf(step), "result", String.valueOf(result), "code", String.valueOf(code), "msg", String.valueOf(msg), "source", String.valueOf(source), "loaded", String.valueOf(loaded));
    }

    /**
     * reportResume, reportStage and reportStatus all end with sessionId.
     */
    public static void reportResume(AdInfo ad, int eventType, String sessionId) {
        send("reportResume", ad, "eventType", String.valueOf(eventType), "sessionId", String.valueOf(sessionId));
    }

    /**
     * showTime is a long and goes out as its decimal digits.
     */
    public static void reportShow(String tag, String source, String requestId, int adSourceType, String positionId, long showTime, int scene, boolean loaded) {
        send("reportShow", null, "tag", String.valueOf(tag), "source", String.valueOf(source), "requestId", String.valueOf(requestId), "adSourceType", String.valueOf(adSourceType), "positionId", String.valueOf(positionId), "showTime", String.valueOf(showTime), "scene", String.valueOf(scene), "loaded", String.valueOf(loaded));
    }

    public static void reportSkip(AdInfo ad, String requestId) {
        send("reportSkip", ad, "requestId", String.valueOf(requestId));
    }

    public static void reportStage(AdInfo ad, int stage, int step, String sessionId) {
        send("reportStage", ad, "stage", String.valueOf(stage), "step", String.valueOf(step), "sessionId", String.valueOf(sessionId));
    }

    public static void reportStatus(AdInfo ad, String sessionId) {
        send("reportStatus", ad, "sessionId", String.valueOf(sessionId));
    }

    /**
     * reportVideoClose sends progress, duration and reason. reportVideoCloseWithReason drops
     * duration and adds type, from, position and extra.
     */
    public static void reportVideoClose(AdInfo ad, String requestId, String adToken, int progress, int duration, int reason) {
        send("reportVideoClose", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "progress", String.valueOf(progress), "duration", String.valueOf(duration), "reason", String.valueOf(reason));
    }

    public static void reportVideoCloseWithReason(AdInfo ad, String requestId, String adToken, int type, int progress, int reason, String from, int position, String extra) {
        send("reportVideoCloseWithReason", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "type", String.valueOf(type), "progress", String.valueOf(progress), "reason", String.valueOf(reason), "from", String.valueOf(from), "position", String.valueOf(position), "extra", String.valueOf(extra));
    }

    /**
     * The key order here starts with progress, duration and status and ends with requestId and
     * adToken, unlike the other video reports.
     */
    public static void reportVideoComplete(AdInfo ad, int progress, int duration, int status, String requestId, String adToken) {
        send("reportVideoComplete", ad, "progress", String.valueOf(progress), "duration", String.valueOf(duration), "status", String.valueOf(status), "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken));
    }

    public static void reportVideoError(AdInfo ad, int code, String msg, String requestId) {
        send("reportVideoError", ad, "code", String.valueOf(code), "msg", String.valueOf(msg), "requestId", String.valueOf(requestId));
    }

    /**
     * loadTime is a long and goes out as its decimal digits.
     */
    public static void reportVideoLoad(AdInfo ad, String requestId, String adToken, String version, long loadTime, String params) {
        send("reportVideoLoad", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "version", String.valueOf(version), "loadTime", String.valueOf(loadTime), "params", String.valueOf(params));
    }

    /**
     * There is no adToken or version here. The play is described by source, scene, status,
     * renderType and materialType.
     */
    public static void reportVideoPlay(AdInfo ad, String source, int scene, String requestId, int status, int renderType, int materialType, String extra, String params) {
        send("reportVideoPlay", ad, "source", String.valueOf(source), "scene", String.valueOf(scene), "requestId", String.valueOf(requestId), "status", String.valueOf(status), "renderType", String.valueOf(renderType), "materialType", String.valueOf(materialType), "extra", String.valueOf(extra), "params", String.valueOf(params));
    }

    public static void reportVideoStart(AdInfo ad, String requestId, String adToken, String version) {
        send("reportVideoStart", ad, "requestId", String.valueOf(requestId), "adToken", String.valueOf(adToken), "version", String.valueOf(version));
    }

    public static void reportWebError(AdInfo ad, String channel, int code) {
        send("reportWebError", ad, "channel", String.valueOf(channel), "code", String.valueOf(code));
    }

    static void send(String event, AdInfo ad, String... pairs) {
        // With no report URL set, the report is dropped at once: nothing is built or queued.
        if (TextUtils.isEmpty(AdClickSource.REPORT_URL)) {
            return;
        }
        // The event comes first in the query, then adId, then the pairs; for reportSkip that is
        // event=reportSkip, adId, requestId. Uri.Builder percent-encodes each key and value.
        Uri.Builder builder = Uri.parse(AdClickSource.REPORT_URL).buildUpon().appendQueryParameter("event", event);
        if (ad != null) {
            builder.appendQueryParameter("adId", ad.getAdId());
        }
        // Keys and values alternate. The test i + 1 < length skips a key left without a value, so
        // pairs ("a", "1", "b") add only a=1, and no pairs add nothing.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            builder.appendQueryParameter(pairs[i], pairs[i + 1]);
        }
        AdRequestInfo info = new AdRequestInfo("", builder.build().toString());
        // The adId is also set on the request itself, apart from the URL, whenever an ad is given.
        if (ad != null) {
            info.setAdId(ad.getAdId());
        }
        ReportManager.getInstance().report(info);
    }
}
