/*
 * Implements the crash SDK's client hooks. Most hooks only log their arguments. onGetCallbackInfo
 * reads a log list, a callback and a Context from static fields of a class it finds by reflection,
 * then answers according to the category. One category returns the result of a reflected static
 * method that takes that Context. Another returns the callback's text, cut down to 256 bytes. The
 * remaining matched category wraps each non-null log entry into a JSON object, and any reflection
 * failure yields null.
 */
package app.crash.umeng;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.analytics.UmengReporter;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class UmengCrashClient implements ICrashClient {

	@Override
	public void onAddCrashStats(String processName, int key, int count) {
		Logger.d(XorStringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 238) + processName + StringDecoder.decode(new byte[]{}, 164) + key + StringDecoder.decode(new byte[]{}, 4) + count);
	}

	@Override
	public void onCrashRestarting(boolean isJava) {
		Logger.d(XorStringDecoder.decode(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 78) + isJava);
	}

	@Override
	public String onGetCallbackInfo(String category, boolean isJavaCrash) {
		// Declared outside the try so the JSON-building block below can still use the list after
		// the first try ends.
		ArrayList<String> logs;
		try {
			// Read the crash SDK's private state by reflection
			Class<?> CS = Class.forName(StringDecoder.decode(new byte[]{}, 219));

			Field crashLogField = CS.getDeclaredField(StringDecoder.decode(new byte[]{}, 241));
			crashLogField.setAccessible(true);
			// The fields are read with null as the receiver, so they must be static; a missing
			// field or a wrong type throws and is caught below, returning null.
			logs = (ArrayList<String>) crashLogField.get(null);

			Field crashCallbackField = CS.getDeclaredField(XorStringDecoder.decode(new byte[]{}, 146));
			crashCallbackField.setAccessible(true);
			UMCrashCallback callback = (UMCrashCallback) crashCallbackField.get(null);

			Field mContextField = CS.getDeclaredField(StringDecoder.decode(new byte[]{}, 110));
			mContextField.setAccessible(true);
			Context context = (Context) mContextField.get(null);

			Logger.d(XorStringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 43) + logs.size() +
					StringDecoder.decode(new byte[]{}, 204) + callback +
					StringDecoder.decode(new byte[]{}, 227) + context);

			// Only the category equal to this first decoded constant falls through to the JSON
			// block; every other category returns inside this branch.
			if (!XorStringDecoder.decode(new byte[]{}, 136).equals(category)) {
				if (XorStringDecoder.decode(new byte[]{}, 251).equals(category)) {
					Method getLaunchLogMethod = CS.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 173), Context.class);
					getLaunchLogMethod.setAccessible(true);
					String log = (String) getLaunchLogMethod.invoke(null, context);

					Logger.d(XorStringDecoder.decode(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 97) + log);
					return log;
				}
				if (StringDecoder.decode(new byte[]{}, 107).equals(category)) {
					if (callback != null) {
						String info = callback.onCallback();
						if (info == null) {
							return null;
						}
						// Byte length is measured on the trimmed text using the default charset,
						// but the untrimmed string is what gets split; e.g. 300 bytes of info go
						// to splitByByte with limit 256, while 200 bytes are returned unchanged.
						return info.trim().getBytes().length > 256 ? UMCrashUtils.splitByByte(info, 256) : info;
					}
					return null;
				}
				return null;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			Logger.e(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 174) + t);
			return null;
		}

		String ret;
		try {
			// A null or empty log list yields null rather than a JSON object with an empty array.
			if (logs == null || logs.size() <= 0) {
				return null;
			}
			JSONObject obj = new JSONObject();
			obj.put(XorStringDecoder.decode(new byte[]{}, 162), 0);
			obj.put(StringDecoder.decode(new byte[]{}, 143), XorStringDecoder.decode(new byte[]{}, 15));

			JSONArray jsonArray = new JSONArray();
			// Null entries are skipped, so the array can be shorter than the list; e.g. three
			// entries with one null produce two items.
			for (int i=0; i<logs.size(); i++) {
				String log = logs.get(i);
				if (log != null) {
					JSONObject item = new JSONObject();
					item.put(StringDecoder.decode(new byte[]{}, 69), log);
					jsonArray.put(item);
				}
			}

			obj.put(XorStringDecoder.decode(new byte[]{}, 87), jsonArray);
			ret = obj.toString();
		} catch (Throwable t) {
			return null;
		}

		// Logging is wrapped so that a failure in Log.i cannot lose the string already built.
		try {
			Log.i(XorStringDecoder.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 106) + ret);
			return ret;
		} catch (Throwable t) {
			return ret;
		}
	}

	@Override
	public void onLogGenerated(File file, String logType) {
		Logger.d(XorStringDecoder.decode(new byte[]{}, 8), XorStringDecoder.decode(new byte[]{}, 250) + logType + StringDecoder.decode(new byte[]{}, 192) + file.toString());
		// Only the log type is forwarded to the analytics reporter; the file itself is not
		// touched.
		UmengReporter.logMessage(logType);
	}

	@Override
	public File onBeforeUploadLog(File file) {
		// Hands back the same file, so the log goes to upload unchanged.
		return file;
	}

	@Override
	public void onClientProcessLogGenerated(String processName, File file, String logType) {
	}

}
