/*
 * Gathers device details: CPU core count, maximum frequency and name, the hardware string, storage
 * and memory sizes, screen resolution and whether the screen has a cutout. Sizes are returned as
 * decimal strings divided once by unit_size. Most probes catch their own failures and return 0, ""
 * or false instead. isBangScreen chains several vendor-specific probes that use reflection,
 * framework resources or package features, and stops at the first one that reports true.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MobileInfoUtil {
    /**
     * The divisor is 1024 up to API 24 and 1000 above it, e.g. 2,000,000 bytes reads as 1953 on
     * API 24 and 2000 on API 26.
     */
    private static final int unit_size = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;

    /**
     * 获取cpu核心数
     */
    public static int getCpuCores() {
        // Filter to list only CPU devices in the directory
        FileFilter CPU_FILTER = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        };

        try {
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null when the directory cannot be listed; the resulting exception
            // is caught and 0 is returned.
            File[] files = dir.listFiles(CPU_FILTER);

            return files.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取主频
     */
    public static String getCpuMaxFrep() {
        String result = "";
        try {
            // 定义命令
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            String[] args = cmd.split(" ");
            ProcessBuilder builder = new ProcessBuilder(args);

            InputStream stdout = builder.start().getInputStream();
            byte[] buffer = new byte[24];
            String out = "";
            while (stdout.read(buffer) != -1) {
                String str = new String(buffer);
                out += str;
            }
            // 关闭流
            stdout.close();
            if (!TextUtils.isEmpty(out)) {
                out = String.valueOf((int) (Double.parseDouble(out) / 1000));
            }
            result = out;
        } catch (Exception e) {
        }
        return result.trim();
    }

    /**
     * 获取硬件名称
     */
    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    /**
     * 获取CPU名字
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                // Splits at the first colon followed by whitespace and returns the value of the
                // first line whose key is one of the three listed, e.g. "Hardware : X" gives "X";
                // only the key is trimmed.
                String[] array = text.split(":\\s+", 2);
                if (array.length == 2) {
                    String key = array[0].trim();
                    if (key.equals("Processor") || key.equals("model name") || key.equals("Hardware")) {
                        return array[1];
                    }
                }
            }
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * 获取ROM总内存
     */
    public static String getRomTotalMemory() {
        // Total bytes of the data partition are block size times block count; this method has no
        // try, so StatFs errors reach the caller.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return String.valueOf((blockSize * totalBlocks) / unit_size);
    }

    /**
     * 获取ROM可用内存
     */
    public static String getRomAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = 0;
        // The long variant is used from API 18 on.
        if (Build.VERSION.SDK_INT >= 18) {
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            availableBlocks = stat.getAvailableBlocks();
        }
        return String.valueOf((blockSize * availableBlocks) / unit_size);
    }

    /**
     * 获取RAM总内存
     */
    public static String getRamTotalMemory() {
        long result = 0;
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo is read as "MemTotal: N kB", so the second token
            // times 1024 gives bytes, e.g. 3900000 kB becomes 3,993,600,000 bytes, or "3993600"
            // with the 1000 divisor.
            String[] arrayOfString = br.readLine().split("\\s+");
            for (String num : arrayOfString) {
            }
            result = Long.valueOf(arrayOfString[1]).longValue() * 1024;

            br.close();
        } catch (Exception e) {
        }
        return String.valueOf(result / unit_size);
    }

    /**
     * 获取RAM可用内存
     */
    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // When the service is missing, mi keeps its zero values and the result is "0".
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        //mi.availMem; 当前系统的可用内存
        return String.valueOf(mi.availMem / unit_size);
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives width then height in pixels as the current resources report them, e.g.
        // "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }


    /**
     * 判断是否异型屏
     */
    public static boolean isBangScreen(Context context) {

        // The probes are tried in this order and the chain stops at the first true.
        return checkHuaWei(context) || checkVivo(context) || checkMiUI(context) || checkOppo(context) || checkSamSung(context) || checkLenovo(context) || checkFlyme() || checkP(context);
    }

    /**
     * P适配判断
     */
    private static boolean checkP(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // The cast needs an Activity; any other context throws, and the exception is
                // caught and reported as false. The insets are null before the decor view is
                // attached.
                WindowInsets windowInsets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets == null) {
                    return false;
                }
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() != 0) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    /**
     * 魅族手机
     */
    private static boolean checkFlyme() {
        try {
            // Reads a static boolean through reflection; when the class or field is absent, the
            // exception is caught and the result is false.
            final Class<?> cls = Class.forName("flyme.config.FlymeFeature");
            final Field fFringeDevice = cls.getDeclaredField("IS_FRINGE_DEVICE");
            return (Boolean) fFringeDevice.get(null);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    /**
     * 华为手机适配
     */
    private static boolean checkHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Calls a static method on a vendor class loaded by name; any failure leaves the
            // result false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 联想手机适配
     */
    private static boolean checkLenovo(Context context) {
        boolean ret = false;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource does not exist, hence the check for a
            // positive id.
            int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
            if (resourceId > 0) {
                ret = resources.getBoolean(resourceId);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        return ret;
    }

    /**
     * 三星手机适配
     */

    private static boolean checkSamSung(Context context) {
        boolean ret = false;
        try {
            Resources resources = context.getResources();
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String result = null;
            if (resId > 0) {
                result = resources.getString(resId);
            }
            // Any non-empty value in the cutout configuration string counts as a cutout.
            if (result != null && !TextUtils.isEmpty(result)) {
                ret = true;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        return ret;
    }

    /**
     * OPPO 手机适配
     */

    private static boolean checkOppo(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * vivo 手机适配
     */

    private static boolean checkVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport");
            // The constant is passed unchanged to the reflected method, and any failure leaves the
            // result false.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * MiUI 手机适配
     */

    private static boolean checkMiUI(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            // Reads an integer system property with default 0; only the value 1 counts as true.
            ret = (int) get.invoke(SystemProperties, valueArgs) == 1;
        } catch (Exception e) {
        }
        return ret;
    }
}
