/*
 * Lazily binds to a remote identifier service and forwards identifier requests to it through
 * IdService. getIdentifier binds on first use and waits up to three seconds for the connection
 * callback to store the proxy. queryService then sends this app's package name and a hex digest of
 * its first signing certificate along with the requested key. The package name and digest are
 * computed once and cached in fields. isServicePresent does not bind; it only checks that the
 * service's package is installed with a version code of at least 1.
 */
package oaid.sdk.internal.remote.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Binds to the device identifier service and queries identifiers from it.
 */
public class OaidClient {

    /**
     * Written by the connection callbacks and read by getIdentifier on a worker thread; it is null
     * until bound and again after a disconnect.
     */
    public IdService mService = null;
    public String mPkg = null;
    public String mSignature = null;
    /**
     * Monitor used only to wake the thread waiting in getIdentifier once onServiceConnected has
     * stored mService.
     */
    public final Object mLock = new Object();


    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService is assigned before notify, so the woken thread finds the proxy when it
            // rechecks for null.
            mService = IdService.ServiceStub.asInterface(service);
            synchronized (mLock) {
                mLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next getIdentifier call bind again.
            mService = null;
        }
    };


    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first used, and class
     * initialization makes that creation thread-safe.
     */
    public static class SingletonHolder {
        public static final OaidClient INSTANCE = new OaidClient();
    }

    private OaidClient() {}

    /**
     * Synchronized on the instance, so only one caller binds or queries at a time. It always
     * returns a string, which is empty when binding fails, times out, or the remote call throws.
     */
    public synchronized String getIdentifier(Context context, String key) {
        // The wait below would block the main thread, and connection callbacks are delivered on
        // the main thread, so the callback could not arrive in time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(XorStringDecoder.decodeXor(new byte[] {}, 143));
        } else {
            if (mService == null) {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(StringDecoder.decrypt2(new byte[] {}, 191), StringDecoder.decrypt2(new byte[] {}, 195));
                intent.setComponent(cn);
                intent.setAction(XorStringDecoder.decodeXor(new byte[] {}, 122));
                // When bindService returns false, no callback will come; the wait is skipped, and
                // the null check below returns an empty string.
                if (context.bindService(intent, mServiceConn,
                        Context.BIND_AUTO_CREATE)) {
                    synchronized (mLock) {
                        try {
                            // Waits at most 3000 ms. A timeout and a wakeup both fall through to
                            // the same null check below.
                            mLock.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (mService == null) {
                    return "";
                }
                try {
                    return queryService(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return "";
            } else {
                try {
                    return queryService(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return "";
            }
        }
    }

    public final String queryService(Context context, String key) throws RemoteException {
        // The package name and digest are cached after the first call and reused for every later
        // key.
        if (TextUtils.isEmpty(mPkg)) {
            mPkg = context.getPackageName();
        }
        if (TextUtils.isEmpty(mSignature)) {
            String pkg = mPkg;
            Signature[] allSignatures = null;
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg,
                        PackageManager.GET_SIGNATURES);
                allSignatures = pkgInfo.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first signature is hashed. With none, mSignature stays null, so the empty
            // check above recomputes it on the next call.
            if (allSignatures != null && allSignatures.length > 0) {
                Signature signature = allSignatures[0];
                String algorithm = StringDecoder.decrypt2(new byte[] {}, 211);
                byte[] signatureBytes = signature.toByteArray();
                try {
                    MessageDigest md = MessageDigest.getInstance(algorithm);
                    if (md != null) {
                        byte[] digestBytes = md.digest(signatureBytes);
                        StringBuilder sb = new StringBuilder();
                        for (byte b : digestBytes) {
                            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) yields
                            // a zero-padded pair: byte 0x0A gives "10a" and then "0a", and byte -1
                            // masks to 0xFF, giving "1ff" and then "ff".
                            sb.append(Integer.toHexString((0x000000FF & b) | 0x00000100).substring(1, 3));
                        }
                        mSignature = sb.toString();
                    } else {
                        mSignature = null;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    mSignature = null;
                }
            } else {
                mSignature = null;
            }
        }
        // mSignature may still be null here, and in that case a null string is written into the
        // request.
        String ids = ((IdService.ServiceStub.ServiceProxy) mService).getIds(mPkg, mSignature, key);
        return TextUtils.isEmpty(ids) ? "" : ids;
    }

    public boolean isServicePresent(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(StringDecoder.decrypt2(new byte[] {}, 148), 0);
            // API 28 and above read the long version code; older releases read the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return pi != null && pi.getLongVersionCode() >= 1;
            } else {
                return pi != null && pi.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
