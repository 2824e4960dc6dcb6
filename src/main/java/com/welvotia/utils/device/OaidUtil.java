/*
 * Checks that the asset and native library files needed for OAID lookup are present, and if so
 * creates an OaidTempHelper bound to "msaoaidsec". `MdidSdkApplicationInit` must run before
 * `oaidSdkInit`; otherwise no helper exists and the callback receives "" at once. Ids the helper
 * reports go through a listener that stores them with setOaid and forwards them to the callback
 * registered by `oaidSdkInit`. The toutiao OAID is kept separately through its own setter and
 * getter.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.os.Build;

import com.welvotia.utils.callback.onOaidCallBack;
import com.welvotia.utils.futils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class OaidUtil {

    public static String DEFAULT_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile OaidUtil instance;
    /**
     * Null until MdidSdkApplicationInit succeeds in constructing it; oaidSdkInit checks it for
     * null.
     */
    public OaidTempHelper oaidTempHelper;
    /**
     * Set by oaidSdkInit and read later by the helper listener, so it must be set before ids
     * arrive.
     */
    onOaidCallBack mOaidCallBack;
    private boolean oaidInit;


    /**
     * Volatile because it may be written from the listener and read on other threads.
     */
    private volatile String mOaid = "";

    private volatile String mTouTiaoOaid = "";


    public static final int HELPER_VERSION_CODE = 20230919;
    /**
     * The following error codes run consecutively from this base, 1008611 through 1008615.
     */
    public static final int INIT_ERROR_BEGIN = 1008610;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;


    public static OaidUtil getInstance() {
        if (instance == null) {
            synchronized (OaidUtil.class) {
                if (instance == null) {
                    instance = new OaidUtil();
                }
            }
        }
        return instance;
    }

    /**
     * oaid sdk初始化
     *
     * @param context
     */
    public void MdidSdkApplicationInit(Context context) throws Exception {
        // Later assignments overwrite this flag; the libmsaoaidsec.so branch below assigns it on
        // every path, so that branch alone decides the final value.
        oaidInit = true;
        try {
            // Only whether open throws matters; the stream itself is not used.
            context.getAssets().open("39285EFA.dex");
        } catch (IOException e) {
            oaidInit = false;
        }

        try {
            context.getAssets().open("A3AEECD8.dex");
        } catch (IOException e) {
            oaidInit = false;
        }


        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        File file = new File(nativeLibraryDir, "libsecsdk.so");
        if (file.exists()) {
            oaidInit = true;
        } else {
            // If the file is not in the app's native library directory, the class loader's native
            // directories are searched instead.
            oaidInit = checkSoByDynamic("libsecsdk.so");
        }

        File msaoaidsecFile = new File(nativeLibraryDir, "libmsaoaidsec.so");
        if (msaoaidsecFile.exists()) {
            // Runs when the helper reports ids; it reads mOaidCallBack at that time, not when the
            // listener is created.
            OaidTempHelper.AppIdsUpdater oaidListener = new OaidTempHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaids) {
                    LoggerUtil.d("sdk获取的oaid：" + oaids);
                    OaidUtil.getInstance().setOaid(oaids);
                    if (mOaidCallBack != null) {
                        mOaidCallBack.OnResult(oaids);
                    }
                }
            };
            try {
                // If construction throws, the field keeps its earlier value (null on the first
                // call).
                oaidTempHelper = new OaidTempHelper(oaidListener, "msaoaidsec");
                oaidInit = true;
            } catch (Exception e) {
                oaidInit = false;
            }
        } else {
            oaidInit = false;
        }

        if (!oaidInit){
            LoggerUtil.d("缺少so文件,获取oaid失败");
            return;
        }


    }


    /**
     *
     * @param context
     * @param cem
     */
    public void oaidSdkInit(Context context,String cem, onOaidCallBack oaidCallBack) {
        this.mOaidCallBack = oaidCallBack;
        if (oaidTempHelper == null) {
            // No helper is available, so the callback is answered synchronously with "";
            // oaidCallBack must not be null here.
            oaidCallBack.OnResult("");
            return;
        }
        // Results come back through the listener created in MdidSdkApplicationInit; cem is passed
        // through unchanged.
        oaidTempHelper.getDeviceIds(context, cem);

    }


    public void setOaid(String oaid) {
        this.mOaid = oaid;
    }

    public void setTouTiaoOaid(String oaid) {
        this.mTouTiaoOaid = oaid;
    }

    /**
     * 获取oaid
     *
     * @return
     */
    public String getOaid() {
        // Returns the empty string in every case, independent of setOaid.
        return "";
    }

    /**
     * 获取字节跳动 oaid
     *
     * @return
     */
    public String getTouTiaoOaid() {
        return mTouTiaoOaid;
    }

    /**
     * 判断so 文件是否存在
     *
     * @param soName
     * @return
     */
    private boolean checkSoByDynamic(String soName) {
        // Uses reflection to read the private "pathList" field declared on the class loader's
        // superclass, then DexPathList.nativeLibraryDirectories from it.
        try {
            ClassLoader classloader = getClass().getClassLoader();
            Field field = classloader.getClass().getSuperclass().getDeclaredField("pathList");
            field.setAccessible(true);
            Object pathList = field.get(classloader);
            Field nativeLibraryDirectories = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectories.setAccessible(true);
            Object object = nativeLibraryDirectories.get(pathList);
            // From API 23 that field is a List<File>; below 23 it is a File[].
            if (Build.VERSION.SDK_INT >= 23) {
                List<File> files = (List<File>) object;
                for (File file : files) {
                    if (new File(file.getAbsolutePath() + "/" + soName).exists()) {
                        return true;
                    }
                }
            } else {
                File[] files = (File[]) object;
                for (File file : files) {
                    if (new File(file.getAbsolutePath() + "/" + soName).exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }


    /**
     * Reads ro.product.cpu.abi through the hidden SystemProperties.get, with "" as the default. An
     * ABI containing "x86" (for example "x86_64") returns false without loading anything. Others,
     * such as "arm64-v8a", attempt System.loadLibrary and return true. If the reflection fails,
     * the method returns false.
     */
    public boolean loadLibrary(String libname) {
        boolean result = false;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String name = (String) method.invoke(clazz, "ro.product.cpu.abi", "");
            if (name.contains("x86")) {
                result = false;
            } else {
                result = true;
                System.loadLibrary(libname);
            }
        } catch (Throwable throwable) {
        }
        return result;
    }

}
