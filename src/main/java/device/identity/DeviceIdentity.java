/*
 * Derives, caches and persists a device identifier, plus a label for the source it came from, on
 * one shared DeviceIdentity instance. getDeviceId reads the stored id. Once the SDK is initialized
 * and more than 1500 ms have passed since its first empty read, it calls resolveDeviceId.
 * resolveDeviceId either uses a caller-supplied value as the seed or falls through to
 * generateDeviceId, which tries device sources in a fixed order and stores the result. The fields
 * deviceId, sourceId, retryCount and lastAttemptTime carry state between these calls.
 */
package device.identity;

import android.os.Build;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;

import java.util.UUID;
import java.util.regex.Pattern;

import app.asset.loader.AdLogger;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.asset.loader.Base64Coder;
import app.asset.loader.KeyValueStore;

public class DeviceIdentity {
  public static DeviceIdentity instance;

  public String deviceId;
  public String sourceId;
  public int retryCount;
  public long lastAttemptTime;

  /**
   * Creates the shared instance on the first call and returns that same object afterwards, so its
   * fields persist between calls.
   */
  public static DeviceIdentity getInstance() {
    if (instance == null) {
      instance = new DeviceIdentity();
    }
    return instance;
  }

  public String getDeviceId() {
    deviceId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[]{}, 255), "");
    if (TextUtils.isEmpty(deviceId)) {
      if (SdkBridge.getSharedInstance().isInitialized()) {
        long previous = lastAttemptTime;
        long now = System.currentTimeMillis();
        // lastAttemptTime is set only here, on the first empty read, and never moved, so it marks
        // the start of the wait. Example: a first read at 10000 ms stores it, a read at 11000 ms
        // (1000 elapsed) does nothing, and a read at 12000 ms (2000 > 1500) resolves, as does
        // every later read.
        if (previous == 0) {
          lastAttemptTime = now;
        } else if (now - lastAttemptTime > 1500) {
          // Incrementing first makes retryCount at least 1, so resolveDeviceId skips its early
          // return even when the cached OAID is empty.
          retryCount++;
          String oaidLocal = DeviceInfoHelper.getCachedOaid();
          resolveDeviceId(oaidLocal, true);
        }
      }
    }
    // Returns the field, which resolveDeviceId may have just replaced; otherwise it is the stored
    // value, possibly empty.
    return deviceId;
  }

  public String getHashedSourceId() {
    // sourceId is loaded only while the field is empty; after that the in-memory value is reused.
    if (TextUtils.isEmpty(sourceId)) {
      sourceId = KeyValueStore.getMMKV().getString(StringDecoder.decrypt2(new byte[]{}, 94), "");
      if (TextUtils.isEmpty(sourceId)) sourceId = StringDecoder.decrypt2(new byte[]{}, 25);
    }
    // The result is Base64 of the string's bytes in the platform default charset, not a digest, so
    // it decodes back to sourceId.
    String source = Base64Coder.encode(sourceId.getBytes());
    String log = StringDecoder.decrypt2(new byte[]{}, 214) + source;
    AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 185), log);
    return source;
  }

  // Tries several device sources in turn until a valid id is derived, then persists it.
  public final void generateDeviceId() {
    // Each later stage runs only while deviceId still fails isValidId, so the first stage that
    // yields a valid id wins; this first stage applies only before Android O.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      String s = DeviceInfoHelper.getCachedDeviceKeyB() + DeviceInfoHelper.getHardware();
      // The emptiness check is on the concatenation, so the stage runs if either part is
      // non-empty.
      if (!TextUtils.isEmpty(s)) {
        sourceId = DeviceInfoHelper.getHardware() + XorStringDecoder.decodeXor(new byte[]{}, 142);
        // nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so the same input bytes
        // always give the same id across runs.
        UUID deviceUuid = UUID.nameUUIDFromBytes(s.getBytes());
        deviceId = deviceUuid.toString();
      }
      String log = XorStringDecoder.decodeXor(new byte[]{}, 219) + s;
      AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 97), log);
    }
    if (!isValidId(deviceId)) {
      String seed = DeviceInfoHelper.getCachedOaidBytes();
      if (!TextUtils.isEmpty(seed)) {
        sourceId = seed + StringDecoder.decrypt2(new byte[]{},
            209);
        UUID deviceUuid = UUID.nameUUIDFromBytes(seed.getBytes());
        deviceId = deviceUuid.toString();
      }
      String log =
          StringDecoder.decrypt2(new byte[]{},
              16) + seed;
      AdLogger.log(XorStringDecoder.decodeXor(new byte[]{},
          221), log);
    }
    if (!isValidId(deviceId)) {
      String keyAlpha = DeviceInfoHelper.getSecureSeed();
      if (!TextUtils.isEmpty(keyAlpha)) {
        String combined =
            keyAlpha + XorStringDecoder.decodeXor(new byte[]{}, 45);
        sourceId = combined;
        UUID deviceUuid = UUID.nameUUIDFromBytes(keyAlpha.getBytes());
        deviceId = deviceUuid.toString();
      }
      String log =
          StringDecoder.decrypt2(new byte[]{},
              58) + keyAlpha;
      AdLogger.log(StringDecoder.decrypt2(new byte[]{},
          92), log);
    }
    if (!isValidId(deviceId)) {
      String brandBeta = DeviceInfoHelper.getBrand();
      // The brand is lower-cased before both comparisons, so matching ignores case.
      if (!TextUtils.isEmpty(brandBeta) && (brandBeta.toLowerCase().equals(
          StringDecoder.decrypt2(new byte[]{}, 186)) || brandBeta.toLowerCase()
          .equals(XorStringDecoder.decodeXor(new byte[]{}, 233)))) {
        String keyBeta = DeviceInfoHelper.getSystemProperty("") + DeviceInfoHelper.getHardware();
        if (!TextUtils.isEmpty(keyBeta)) {
          sourceId = DeviceInfoHelper.getHardware() + XorStringDecoder.decodeXor(new byte[]{}, 111);
          UUID deviceUuid = UUID.nameUUIDFromBytes(keyBeta.getBytes());
          deviceId = deviceUuid.toString();
        }
        String log =
            StringDecoder.decrypt2(new byte[]{},
                23) + keyBeta;
        AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 226), log);
      }
    }
    // Runs only on Android O and later, and only when the serial number is non-empty and differs
    // from a decoded sentinel.
    if (!isValidId(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String keyGamma = DeviceInfoHelper.getSerialNumber();
      if (!TextUtils.isEmpty(keyGamma) && !keyGamma.equals(XorStringDecoder.decodeXor(new byte[]{}, 3))) {
        String combined = DeviceInfoHelper.getSerialNumber() + DeviceInfoHelper.getBuildId();
        if (!TextUtils.isEmpty(combined)) {
          sourceId = DeviceInfoHelper.getBuildId() + StringDecoder.decrypt2(new byte[]{}, 98);
          UUID deviceUuid = UUID.nameUUIDFromBytes(combined.getBytes());
          deviceId = deviceUuid.toString();
        }
        String log = XorStringDecoder.decodeXor(new byte[]{},
            120) + combined;
        AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 105), log);
      }
    }
    if (!isValidId(deviceId)) {
      String fallbackKey = DeviceInfoHelper.getFallbackKey();
      String log = fallbackKey + DeviceInfoHelper.getHardware();
      if (!TextUtils.isEmpty(log)) {
        sourceId = DeviceInfoHelper.getHardware() + XorStringDecoder.decodeXor(new byte[]{}, 187);
        UUID deviceUuid = UUID.nameUUIDFromBytes(log.getBytes());
        deviceId = deviceUuid.toString();
      }
      String s1 = XorStringDecoder.decodeXor(new byte[]{}, 250) + log;
      AdLogger.log(
          XorStringDecoder.decodeXor(new byte[]{},
              76), s1);
    }
    // Last resort: a decoded constant becomes deviceId, and sourceId keeps whatever an earlier
    // stage or call set.
    if (!isValidId(deviceId)) {
      AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 98),
          StringDecoder.decrypt2(new byte[]{},
              138));
      deviceId = StringDecoder.decrypt2(new byte[]{}, 12);
    }
    // A deviceId equal to the decoded comparison string is kept only in memory and not written to
    // MMKV.
    if (!deviceId.equals(XorStringDecoder.decodeXor(new byte[]{},
        9))) {
      KeyValueStore.getMMKV().putString(XorStringDecoder.decodeXor(
          new byte[]{},
          82), deviceId);
      KeyValueStore.getMMKV().putString(XorStringDecoder.decodeXor(new byte[]{},
          203), sourceId);
    }
  }

  public void resolveDeviceId(String userInput, boolean forceRefresh) {
    deviceId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[]{}, 3), "");
    if (!isValidId(deviceId)) {
      // The first call with an empty input and no prior retries only bumps retryCount and returns;
      // a second such call proceeds.
      if (retryCount <= 0 && TextUtils.isEmpty(userInput)) {
        retryCount += 1;
        return;
      }

      String log = StringDecoder.decrypt2(new byte[]{}, 219) + userInput;
      AdLogger.log(StringDecoder.decrypt2(new byte[]{},
          202), log);

      // A valid caller value is itself the seed: it is turned into a UUID and stored with a
      // decoded source label.
      if (isValidId(userInput)) {
        sourceId = XorStringDecoder.decodeXor(new byte[]{}, 176);
        UUID deviceUuid = UUID.nameUUIDFromBytes(userInput.getBytes());
        deviceId = deviceUuid.toString();
        KeyValueStore.getMMKV().putString(StringDecoder.decrypt2(new byte[]{}, 216), deviceId);
        KeyValueStore.getMMKV().putString(StringDecoder.decrypt2(new byte[]{}, 13), sourceId);
      } else {
        // Generation needs either a current activity or forceRefresh; getDeviceId passes true and
        // refreshDeviceId passes false.
        if (SdkBridge.getSharedInstance().findCurrentActivity() != null
            || forceRefresh) {
          generateDeviceId();
        }
      }
    }
  }

  /**
   * Same as resolveDeviceId without forcing, so generation happens only while an activity is
   * current.
   */
  public void refreshDeviceId(String userInput) {
    resolveDeviceId(userInput, false);
  }

  /**
   * A value is valid when it is non-empty and the whole string does not match a decoded pattern;
   * the pattern is compiled on every call.
   */
  public boolean isValidId(String value) {
    if (TextUtils.isEmpty(value)) return false;
    Pattern pattern = Pattern.compile(StringDecoder.decrypt2(new byte[]{}, 210));
    return !pattern.matcher(value).matches();
  }
}
