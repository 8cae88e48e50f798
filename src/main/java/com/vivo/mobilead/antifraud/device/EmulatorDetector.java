/*
 * Builds an emulator report by appending seven text flags from boolToText in a fixed order:
 * whether any listed binary path exists, whether a keyword appears in one file's contents, whether
 * any listed file path exists, a constant false, whether simState matches a known name, whether
 * any Build field matches, and whether networkOperator matches. Each check catches its own
 * exceptions and reports false, so a missing or unreadable file never breaks the report. The
 * helpers share only the static path, keyword and name arrays.
 */
package com.vivo.mobilead.antifraud.device;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import com.vivo.mobilead.antifraud.util.CryptoUtil;

/**
 * Collects emulator indicators and encodes each one as a text flag.
 */
public final class EmulatorDetector {

	private static String cachedValue = "";

	private static final String binaryPaths[] = {};

	private static final String keywords[] = {};

	private static final String filePaths[] = {};

	private static final String knownNames[] = {};

	/**
	 * A flag's meaning comes from its position, so the order of the appends below must stay as it
	 * is.
	 */
	public static String getEmulatorInfo(String simState, String networkOperator) {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(boolToText(hasBinaryPaths()));
		stringBuilder.append(boolToText(fileContainsKeyword()));
		stringBuilder.append(boolToText(hasFilePaths()));
		// The fourth slot always holds the false flag, which keeps the later flags at fixed
		// positions.
		stringBuilder.append(boolToText(false));
		stringBuilder.append(boolToText(matchesKnownName(simState)));
		String BOARD = Build.BOARD, BOOTLOADER = Build.BOOTLOADER, BRAND = Build.BRAND,
				DEVICE = Build.DEVICE, HARDWARE = Build.HARDWARE, MODEL = Build.MODEL, PRODUCT = Build.PRODUCT;

		// True when any of seven Build fields equals its reference text; the || chain stops at the
		// first match.
		stringBuilder.append(boolToText(
				XorStringDecoder.decode(new byte[]{}, 185).equals(BOARD)||
						StringDecoder.decode(new byte[]{}, 19).equals(BOOTLOADER)||
						StringDecoder.decode(new byte[]{}, 56).equals(BRAND)||
						XorStringDecoder.decode(new byte[]{}, 42).equals(DEVICE)||
						XorStringDecoder.decode(new byte[]{}, 181).equals(MODEL)||
						StringDecoder.decode(new byte[]{}, 146).equals(PRODUCT)||
						XorStringDecoder.decode(new byte[]{}, 65).equals(HARDWARE)
		));
		stringBuilder.append(boolToText(
			stringEquals(networkOperator)
		));
		return stringBuilder.toString();
	}

	/**
	 * Maps true and false to two texts; every flag in the report comes from here.
	 */
	private static String boolToText(boolean result) {
		return result ? StringDecoder.decode(new byte[]{}, 129) :
				XorStringDecoder.decode(new byte[]{}, 170);
	}

	/**
	 * Returns true at the first path in binaryPaths that exists, and false if none does or File
	 * throws.
	 */
	private static boolean hasBinaryPaths() {
		try {
			for (String path : binaryPaths) {
				if (new File(path).exists())
					return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	private static boolean hasFilePaths() {
		try {
			for (String path : filePaths) {
				if (new File(path).exists())
					return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	private static boolean matchesKnownName(String networkOperatorName) {
		try {
			for (String name : knownNames) {
				// A null argument never matches, because equalsIgnoreCase returns false for null.
				if (name.equalsIgnoreCase(networkOperatorName))
					return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	private static boolean isUnsupported() {
		return false;
	}

	private static boolean fileContainsKeyword() {
		try {
			File file = new File(XorStringDecoder.decode(new byte[]{}, 228));
			if ((file != null) && file.exists() && file.canRead()) {
				// The buffer matches the file length, but one read call may fill less, which
				// leaves trailing zero bytes.
				byte[] bytes = new byte[(int) file.length()];

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					fis.read(bytes);
					// Bytes are decoded with the platform default charset.
					String content = new String(bytes);
					for (String tmp : keywords) {
						if (content.contains(tmp))
							return true;
					}
				} catch (Exception ignored) {
				} finally {
					// The finally block closes the stream whether a keyword matched, none did, or
					// reading threw.
					CryptoUtil.closeQuietly(fis);
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}

	private static boolean stringEquals(String tmp) {
		try {
			// A null tmp throws on toLowerCase, and the catch below turns that into false.
			return tmp.toLowerCase().equals(StringDecoder.decode(new byte[]{}, 74));
		} catch (Exception e) {

		}
		return false;
	}

	private static boolean hasEmulatorBuildProps() {
		String BOARD = Build.BOARD, BOOTLOADER = Build.BOOTLOADER, BRAND = Build.BRAND,
				DEVICE = Build.DEVICE, HARDWARE = Build.HARDWARE, MODEL = Build.MODEL, PRODUCT = Build.PRODUCT;
		// Uses the same pattern as the Build check in getEmulatorInfo, with different decoder
		// keys.
		return StringDecoder.decode(new byte[]{}, 13).equals(BOARD) ||
				StringDecoder.decode(new byte[]{}, 77).equals(BOOTLOADER) ||
				XorStringDecoder.decode(new byte[]{}, 96).equals(BRAND) ||
				XorStringDecoder.decode(new byte[]{}, 154).equals(DEVICE) ||
				XorStringDecoder.decode(new byte[]{}, 169).equals(MODEL) ||
				StringDecoder.decode(new byte[]{}, 95).equals(PRODUCT) ||
						StringDecoder.decode(new byte[]{}, 50).equals(HARDWARE);
	}

}
