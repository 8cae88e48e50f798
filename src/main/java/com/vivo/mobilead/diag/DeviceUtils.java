/*
 * Detects the device maker by comparing Build.MANUFACTURER, Build.BRAND and, in one check,
 * Build.DISPLAY against strings returned by StringDecoder and XorStringDecoder. It also probes
 * system properties through a class and method that are looked up by reflection. Every method is
 * static and keeps no state. Property probes go through getProperty, which turns any failure into
 * an empty string, so callers only test for emptiness.
 */
package com.vivo.mobilead.diag;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class DeviceUtils {

	// Looks the key up through a reflective call; yields "" when the lookup fails
	public static String getProperty(String key, String defaultValue) {
		String value = null;
		try {
			// The class name and the method name are both produced at runtime. The method is
			// looked up with exactly two String parameters, so getMethod throws if that signature
			// is absent.
			Class mClassType = Class.forName(StringDecoder.decode(new byte[]{}, 132));
			Method getStringTypeMethod = mClassType.getMethod(StringDecoder.decode(new byte[]{}, 1), new Class[]{String.class,
					String.class});
			value = (String) getStringTypeMethod.invoke(mClassType, key, defaultValue);
		} catch (Exception e) {
			// Any exception leaves value null and is only logged, and DiagLog logs nothing unless
			// it is enabled.
			DiagLog.log(XorStringDecoder.decode(new byte[]{}, 122) + e);
		}
		// On failure the caller's defaultValue is not returned; null always becomes "", so callers
		// can rely on TextUtils.isEmpty alone.
		return value == null ? "" : value;
	}

	public static boolean isVendorOne() {
		// Either field matching is enough, and both comparisons ignore case.
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 84)) || Build.BRAND.equalsIgnoreCase(XorStringDecoder
				.decode(new byte[]{}, 141));
	}

	public static boolean hasProperty() {
		// Returns false both when the property is empty and when the reflective lookup fails,
		// because the default passed in is "".
		return !TextUtils.isEmpty(getProperty(StringDecoder.decode(new byte[]{}, 178), ""));
	}

	public static boolean isVendorTwo() {
		return Build.MANUFACTURER.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 199))
				|| Build.BRAND.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 244)) || Build.BRAND.equalsIgnoreCase(XorStringDecoder
				.decode(new byte[]{}, 153));
	}

	public static boolean isVendorThree() {
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 220)) || Build.BRAND.equalsIgnoreCase
				(XorStringDecoder.decode(new byte[]{}, 116)) || Build.BRAND.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 94));
	}

	public static boolean isVendorFour() {
		// The DISPLAY test is a substring match on the upper-cased build display string, so it can
		// match anywhere in that string. The other two tests are exact matches that ignore case.
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 127)) || Build.BRAND.equalsIgnoreCase
				(XorStringDecoder.decode(new byte[]{}, 60)) || Build.DISPLAY.toUpperCase().contains(XorStringDecoder.decode(new byte[]{}, 227));
	}

	public static boolean hasVendorProperty() {
		return !TextUtils.isEmpty(getProperty(XorStringDecoder.decode(new byte[]{}, 162), ""));
	}

	public static boolean isVendorFive() {
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 0)) || Build.BRAND.equalsIgnoreCase
				(XorStringDecoder.decode(new byte[]{}, 205));
	}

	public static boolean isVendorSix() {
		return Build.MANUFACTURER.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 194)) || Build.BRAND.equalsIgnoreCase
				(StringDecoder.decode(new byte[]{}, 173));
	}

	public static boolean isVendorSeven() {
		return Build.MANUFACTURER.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 252)) || Build.BRAND
				.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 162));
	}

	public static boolean isVendorEight() {
		// Because of short-circuit ||, the reflective property probe only runs when none of the
		// three Build comparisons matched.
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 232)) || Build.BRAND.equalsIgnoreCase
				(StringDecoder.decode(new byte[]{}, 66)) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 18))
				|| !TextUtils.isEmpty(getProperty(StringDecoder
				.decode(new byte[]{}, 237), ""));
	}

	public static boolean isVendorNine() {
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 71)) || Build.BRAND.equalsIgnoreCase
				(XorStringDecoder.decode(new byte[]{}, 53));
	}

	public static boolean isVendorPrefixed() {
		String manufacturer = Build.MANUFACTURER;
		// Returns early on an empty or null manufacturer, before toLowerCase could be called on
		// null.
		if (TextUtils.isEmpty(manufacturer)) {
			return false;
		}

		// The name is lower-cased once, so both the contains and the startsWith tests ignore the
		// device's casing. The strings it is compared with must be lower case to ever match.
		String lowerCaseName = manufacturer.toLowerCase();
		return lowerCaseName.contains(StringDecoder.decode(new byte[]{}, 22))
				|| lowerCaseName.startsWith(XorStringDecoder.decode(new byte[]{}, 180));
	}

	public static boolean isVendorTen() {
		return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 78)) || Build.BRAND.equalsIgnoreCase
				(XorStringDecoder.decode(new byte[]{}, 7)) || Build.BRAND.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 21));
	}

	public static boolean isVendorEleven() {
		return Build.MANUFACTURER.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 149)) || Build.BRAND.equalsIgnoreCase
				(StringDecoder.decode(new byte[]{}, 212));
	}

}
