/*
 * Lazily created singleton that loads a QR scan helper by class name through reflection and
 * forwards scan requests to it. When that class is missing or cannot be built, the helper stays
 * null and startScan does nothing.
 */
package com.teldetro.gamesdk.zxing;

public class ZxingManager {

    private static volatile ZxingManager instance;

    private AbstractZxingHelper zxingHelper = null;

    public static ZxingManager getInstance() {
        if (instance == null) {
            synchronized (ZxingManager.class) {
                if (instance == null) {
                    instance = new ZxingManager();
                }
            }
        }
        return instance;
    }

    public ZxingManager() {
        try {
            Class<?> aClass = Class.forName("com.journeyapps.barcodescanner.custom.ShZxingHelper");
            zxingHelper = (AbstractZxingHelper) aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startScan(IQRScanLoginSuccessListener zxingCallback) {
        if (zxingHelper != null) {
            zxingHelper.startQRScan(zxingCallback);
        }
    }

}
