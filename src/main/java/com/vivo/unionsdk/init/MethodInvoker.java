package com.vivo.unionsdk.init;

import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * Wraps one reflected {@link Method} and its arguments and invokes it on a
 * client, reporting failures to the proxy client's crash handler.
 */
public class MethodInvoker {
    private Method method;
    private Object[] args;

    public MethodInvoker(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    /**
     * Invoke the bound method. Failures are logged and, unless the method
     * name matches the excluded name, reported as a crash.
     */
    public void invoke(Object client) {
        try {
            method.invoke(client, args);
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 45), XorStringDecoder.decodeXor(new byte[]{}, 244) + method.getName());
        } catch (Throwable t) {
            String msg = StringDecoder.decrypt2(new byte[]{}, 83) + method.getName();
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 140), msg);
            if (!XorStringDecoder.decodeXor(new byte[]{}, 243).equals(method.getName())) {
                SdkManager.getInstance().getProxyClient().onCrash(t);
            }
        }
    }
}
