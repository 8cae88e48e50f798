/*
 * Builds a JSON error report for a thrown exception. Device, OS, SDK and identifier fields go into
 * a ReportData together with the stack trace, and CryptoUtil serializes and encrypts it. The
 * ciphertext is then placed in an outer JSON envelope beside a few plain fields. The single
 * instance comes from the nested Holder, whose static field is created when Holder is first
 * loaded, so getInstance needs no locking. The option field copies the VivoAntiFraud.option
 * reference when that instance is built, so reassigning that static later is not seen here.
 */
package com.vivo.mobilead.antifraud.report;

import android.os.Build;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager2;
import com.vivo.mobilead.antifraud.deviceid.ReportData;
import com.vivo.mobilead.antifraud.crypto.CryptoUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public final class ErrorReporter {
    /**
     * May be null, in which case media id and app id stay unset in the report.
     */
    private VivoAntiFraud.VivoOption option = VivoAntiFraud.option;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return Holder.getInstance();
    }

    /**
     * Fills the same device, OS and identifier fields as buildErrorReport but adds no stack trace;
     * identifiers come from the DeviceIdManager2 singleton.
     */
    private ReportData buildReportInfo() {
        ReportData reportData = new ReportData();
        reportData.setReportType(StringDecoder.decrypt2(new byte[]{}, 160));
        reportData.setReportTag(StringDecoder.decrypt2(new byte[]{}, 97));
        reportData.setSdkVersion(XorStringDecoder.decodeXor(new byte[]{}, 164));
        reportData.setOsVersion(Build.VERSION.RELEASE);
        reportData.setModel(Build.MODEL);

        if (option != null) {
            reportData.setMediaId(option.getMediaId());
            reportData.setAppId(option.getAppId());
        }
        DeviceIdManager2 deviceIdManager2 = DeviceIdManager2.getInstance();
        reportData.setPrefsId(deviceIdManager2.getPrefsId());
        reportData.setFileId(deviceIdManager2.getFileId());
        reportData.setAnyId(deviceIdManager2.getAnyId());
        return reportData;
    }

    /**
     * Prints the throwable and then each cause in turn into one string. A null input, or any
     * exception while printing, gives an empty string.
     */
    private static String stackTraceToString(Throwable thr) {
        if (thr == null) {
            return "";
        }
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            do {
                thr.printStackTrace(pw);
                thr = thr.getCause();
            } while (thr != null);
            pw.close();
            String error = sw.toString();
            // Caps the length, for example a 5000-character trace keeps only characters 0 to 4095.
            if (error.length() > 4096) {
                error = error.substring(0, 4096);
            }
            return error;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the envelope as text; if any Throwable occurs, it returns that throwable's toString
     * instead, so callers always get a string and cannot tell failure apart by type.
     */
    public final String buildErrorReport(Throwable tr) {
        try {
            ReportData reportInfo = new ReportData();
            reportInfo.setReportType(XorStringDecoder.decodeXor(new byte[]{}, 184));
            reportInfo.setReportTag(XorStringDecoder.decodeXor(new byte[]{}, 63));
            reportInfo.setSdkVersion(StringDecoder.decrypt2(new byte[]{}, 226));
            reportInfo.setOsVersion(Build.VERSION.RELEASE);
            reportInfo.setModel(Build.MODEL);

            if (option != null) {
                reportInfo.setMediaId(option.getMediaId());
                reportInfo.setAppId(option.getAppId());
            }
            DeviceIdManager2 deviceIdManager2 = DeviceIdManager2.getInstance();
            reportInfo.setPrefsId(deviceIdManager2.getPrefsId());
            reportInfo.setFileId(deviceIdManager2.getFileId());
            reportInfo.setAnyId(deviceIdManager2.getAnyId());
            reportInfo.setStackTrace(stackTraceToString(tr));
            // The whole ReportData, stack trace included, is serialized, turned into bytes with
            // the platform default charset, and encrypted; only this ciphertext carries those
            // details.
            String encryptedInfo = CryptoUtil.encrypt(CryptoUtil.serialize(reportInfo).toString().getBytes());

            JSONObject jsonObject = new JSONObject();
            // The any-id is repeated in clear beside the encrypted block, so it can be read
            // without decrypting.
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 135), reportInfo.getAnyId());
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 130), StringDecoder.decrypt2(new byte[]{}, 28));
            // Without option the app id key is absent from the envelope, not present with an empty
            // value.
            if (option != null) {
                jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 76), option.getAppId());
            }
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 70), 1);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 191), encryptedInfo);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 223), "");
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 88), "");
            return jsonObject.toString();
        } catch (Throwable e) {
            return e.toString();
        }
    }

    /**
     * INSTANCE is built when this class is first loaded, which the JVM does once, giving lazy
     * one-time creation.
     */
    public static final class Holder {
        private static final ErrorReporter INSTANCE = new ErrorReporter();

        private Holder() {
        }

        public static ErrorReporter getInstance() {
            return INSTANCE;
        }
    }
}
