/*
 * Holds one process-wide OneLoginManager that owns the login helper. init loads the implementation
 * class by name through reflection, and getHelper returns it. If nothing was loaded, getHelper
 * returns a do-nothing anonymous subclass instead, so callers never get null from it.
 */
package com.teldetro.gamesdk.onelogin;

/**
 * 一键登陆管理
 *
 */
public class OneLoginManager {


    private static volatile OneLoginManager sOneLoginManager;
    private AbstractOneLoginHelper mAbstractOneLoginHelper;

    public static OneLoginManager getInstance() {
        // Double-checked locking: volatile on the field makes the second check see a fully built
        // instance.
        if (sOneLoginManager == null) {
            synchronized (OneLoginManager.class) {
                if (sOneLoginManager == null) {
                    sOneLoginManager = new OneLoginManager();
                }
            }
        }
        return sOneLoginManager;
    }

    public AbstractOneLoginHelper getHelper() {
        if (mAbstractOneLoginHelper == null) {
            mAbstractOneLoginHelper = new AbstractOneLoginHelper() {

            };
        }
        return mAbstractOneLoginHelper;
    }

    public void init() {
        try {
            //反射方式创建!
            Class<?> fulleOneLoginHelperClass = Class.forName("com.teldetro.onelogin.ShOneLoginHelper");
            mAbstractOneLoginHelper = (AbstractOneLoginHelper) fulleOneLoginHelperClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
