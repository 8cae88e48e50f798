/*
 * Maps the phone's SIM to a carrier code: 1, 2 or 3 for three groups of identifiers, and 0 when
 * nothing matches.
 */
package app.dialog;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SimCarrier {
    public static int detectCarrier(Context context) {
        // getSimOperator returns the operator code of the SIM in the device.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decrypt2(new byte[]{}, 253));
        String simOperator = telephonyManager.getSimOperator();
        // The fallback runs only when the operator is null. An empty string skips it and returns
        // 0, because "".startsWith(p) is false for any non-empty p.
        if (simOperator != null) {
            // Groups are tested in order 1, 2, 3, so an operator that matches prefixes from more
            // than one group gets the lower number.
            if (!simOperator.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 210)) && !simOperator.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 77)) && !simOperator.startsWith(StringDecoder.decrypt2(new byte[]{}, 16))) {
                if (!simOperator.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 68)) && !simOperator.startsWith(StringDecoder.decrypt2(new byte[]{}, 216)) && !simOperator.startsWith(StringDecoder.decrypt2(new byte[]{}, 70))) {
                    return !simOperator.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 73)) && !simOperator.startsWith(StringDecoder.decrypt2(new byte[]{}, 230)) && !simOperator.startsWith(XorStringDecoder.decodeXor(new byte[]{}, 9)) ? 0 : 3;
                } else {
                    return 2;
                }
            } else {
                return 1;
            }
        } else {
            // Fall back to the prefix of the SIM serial number
            String simSerialNumber = telephonyManager.getSimSerialNumber();
            // Requires more than six characters after trimming, so a trimmed serial of exactly six
            // characters returns 0. For example, "  ABCDEFG1 " trims to "ABCDEFG1", and its prefix
            // is "ABCDEF".
            if (simSerialNumber != null && simSerialNumber.trim().length() > 6) {
                String prefix = simSerialNumber.trim().substring(0, 6);
                if (prefix.equals(XorStringDecoder.decodeXor(new byte[]{}, 37))) {
                    return 1;
                } else if (prefix.equals(XorStringDecoder.decodeXor(new byte[]{}, 228))) {
                    return 2;
                } else {
                    // The prefix is compared whole with equals, not with startsWith.
                    return prefix.equals(StringDecoder.decrypt2(new byte[]{}, 214)) ? 3 : 0;
                }
            } else {
                return 0;
            }
        }
    }
}
