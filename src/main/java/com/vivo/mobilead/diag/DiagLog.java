/*
 * Sends a diagnostic object to Logger under a fixed tag, but only when the static enabled flag is
 * set. A null object is first replaced by a fixed string.
 */
package com.vivo.mobilead.diag;

import app.crypto.StringDecoder;

public final class DiagLog {
	
	private static boolean enabled = false;
	
	public static void log(Object obj) {
		if (!enabled) {
			return;
		}
		
		if (obj == null) {
			obj = StringDecoder.decode(new byte[]{}, 90);
		}
		
		String log = obj.toString();
		app.asset.loader.Logger.log(StringDecoder.decode(new byte[]{}, 153), log);
	}

}
