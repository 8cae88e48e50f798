package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import app.config.remote.XmlValueReader;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppHelper {

    public static int readIntConfig(String key) {
        XmlValueReader config = SdkBridge.getSharedInstance().getUserConfig();
        if (config == null) {
            // Fall back to the config stored in the local XML file
            String s = readXmlValue(XorStringDecoder.decodeXor(new byte[]{}, 123));
            if (s != null && s.length() > 0) {
                config = XmlValueReader.parse(s);
            }
        }
        if (config != null) {
            String prop = config.getValue(key, "");
            Logger.logDebug(XorStringDecoder.decodeXor(new byte[]{}, 59),
                    XorStringDecoder.decodeXor(new byte[]{}, 132) + key + XorStringDecoder.decodeXor(new byte[]{}, 54) + prop);
            if (TextUtils.isEmpty(prop)) {
                return -1;
            }
            try {
                return Integer.parseInt(prop);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static String readXmlValue(String key) {
        String file = SdkBridge.getSharedInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separator + XorStringDecoder.decodeXor(new byte[]{}, 35);
        File f = new File(file);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String value = null;
        try {
            FileInputStream fis = new FileInputStream(f);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(fis);
            Element root = doc.getDocumentElement();
            Element node = (Element) root.getElementsByTagName(key).item(0);
            if (node != null) {
                value = node.getTextContent();
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    public static boolean isFlagEnabled() {
        boolean enabled = isConfigEnabled(XorStringDecoder.decodeXor(new byte[]{}, 117));
        Logger.logDebug(XorStringDecoder.decodeXor(new byte[]{}, 122),
                XorStringDecoder.decodeXor(new byte[]{}, 156) + enabled);
        return enabled;
    }

    public static void sleepQuietly(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAltFlagEnabled() {
        boolean enabled = isConfigEnabled(XorStringDecoder.decodeXor(new byte[]{}, 66));
        Logger.logDebug(XorStringDecoder.decodeXor(new byte[]{}, 152),
                StringDecoder.decrypt2(new byte[]{}, 162) + enabled);
        return enabled;
    }

    public static boolean isConfigEnabled(String key) {
        return readIntConfig(key) != 0;
    }

    public static void killAllAppProcesses(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(StringDecoder.decrypt2(new byte[]{}, 53));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    Logger.logInfo(XorStringDecoder.decodeXor(new byte[]{}, 135),
                            XorStringDecoder.decodeXor(new byte[]{}, 68) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 133),
                    StringDecoder.decrypt2(new byte[]{}, 157) + process.processName);
            if (process.pid != Process.myPid()) {
                Logger.logDebug(XorStringDecoder.decodeXor(new byte[]{}, 157),
                        XorStringDecoder.decodeXor(new byte[]{}, 59) + process.processName);
                Process.killProcess(process.pid);
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
