/*
 * Reaches the identifier library purely by reflection. The constructor loads its native part if
 * present; getDeviceIds registers the certificate, then starts the library with a dynamic proxy
 * standing in for its listener interface. Whatever the proxy receives is scanned for an object
 * with getOAID, and the string found, or "", goes to the AppIdsUpdater given at construction. A
 * failure before the library answers also reports "", so the updater always hears back.
 */
package com.welvotia.utils.device;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Asks the device-identifier (OAID) library for the OAID. The library is outside code that the app
 * may ship with its native part (loaded here by name); it is reached by reflection, and without it
 * the answer is "".
 */
public class OaidTempHelper {

    private static final String HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String LISTENER = "com.bun.miitmdid.interfaces.IIdentifierListener";

    private final AppIdsUpdater mListener;

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    public OaidTempHelper(AppIdsUpdater listener, String libName) {
        mListener = listener;
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError ignored) {
            // native part not shipped; the answer is then ""
        }
    }

    /** Starts the library with its certificate text cem; the OAID reaches the listener. */
    public void getDeviceIds(Context context, String cem) {
        try {
            Class<?> helper = Class.forName(HELPER);
            Class<?> listenerType = Class.forName(LISTENER);
            // The certificate is registered first; InitSdk follows with the proxy.
            helper.getMethod("InitCert", Context.class, String.class).invoke(null, context, cem);
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[]{listenerType},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // equals, hashCode and toString run on the handler itself, so the
                            // library can store or compare the listener; every other call is
                            // treated as the result.
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            mListener.onIdsValid(oaidOf(args));
                            return null;
                        }
                    });
            helper.getMethod("InitSdk", Context.class, boolean.class, listenerType).invoke(null, context, false, listener);
        } catch (Throwable e) {
            mListener.onIdsValid("");
        }
    }

    /** The OAID of the id supplier among the library's callback arguments. */
    private static String oaidOf(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                try {
                    // The first argument with a public getOAID wins; a null argument or one
                    // without the method throws, is caught, and the next one is tried.
                    Object oaid = arg.getClass().getMethod("getOAID").invoke(arg);
                    return oaid == null ? "" : oaid.toString();
                } catch (Throwable ignored) {
                    // not the supplier
                }
            }
        }
        return "";
    }
}
