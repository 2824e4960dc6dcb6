/*
 * Process-wide handler for uncaught exceptions that turns a crash into a text report of app
 * version, Build fields and stack trace. It uploads the report on a separate thread and waits a
 * few seconds. If the upload fails or does not answer with 200, it writes the report to
 * crash_log.ini, then ends the process. init must run first, since it installs the handler and
 * supplies the Context used by every later step.
 */
package com.teldetro.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class NofCrashHandler implements Thread.UncaughtExceptionHandler {
  /**
   * 程序的Context对象
   */
  private Context mContext;
  /**
   * 系统默认的UncaughtException处理类
   */
  private Thread.UncaughtExceptionHandler mDefaultHandler;
  /**
   * CrashHandler实例
   */
  private static final NofCrashHandler INSTANCE = new NofCrashHandler();

  public static final String TAG = "CrashHandler";

  // 用来存储设备信息和异常信息
  private static final Map<String, String> infos = new HashMap<String, String>();

  // 日期格式
  private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

  /**
   * 保证只有一个CrashHandler实例
   */
  private NofCrashHandler() {
  }

  /**
   * 获取CrashHandler实例 ,单例模式
   */
  public static NofCrashHandler getInstance() {
    return INSTANCE;
  }

  /**
   * 初始化
   */
  public void init(Context context) {
    mContext = context;
    // The previous default is kept so it can take over when handleException declines.
    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * 当UncaughtException发生时会转入该重写的方法来处理
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // handleException returns false only for a null throwable, so for any real crash the process
    // is killed here and the previous default handler is not called.
    if (!handleException(ex) && mDefaultHandler != null) {
      //如果用户没有处理则让系统默认的异常处理器来处理
      mDefaultHandler.uncaughtException(thread, ex);
    } else {
      //如果自己处理了异常，则不会弹出错误对话框，则需要手动退出app
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    }
  }

  /**
   * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
   *
   * @param ex 异常信息
   * @return true:如果处理了该异常信息;否则返回false.
   */
  private boolean handleException(Throwable ex) {
    if (ex == null) {
      return false;
    }

    long time = System.currentTimeMillis();
    // The crash time in milliseconds is stored through NofUtils under ERRORLOGTIME before the
    // report is built.
    NofUtils.put(mContext, "ERRORLOGTIME", "" + time);
    // 异常信息
    collectDeviceInfo(mContext);
    final String errorReport = join(infos, ex);

    int sleepTime = 0;
    FutureTask<Integer> task = new FutureTask<>(new Callable<Integer>() {
      @Override public Integer call() throws Exception {
        return SystemService.getInstance().syncUpErrorToServer(TAG, errorReport);
      }
    });
    Thread thread = new Thread(task);
    thread.start();
    try {
      // Polls every 500 ms, and the loop exits once sleepTime passes 3000, which happens after the
      // seventh sleep at 3500 ms. task.get can then block up to three more seconds, so an upload
      // that never answers holds the crashing thread for about 6.5 s.
      while (!task.isDone()) {
        Thread.sleep(500);
        sleepTime += 500;
        if (sleepTime > 3000) {
          break;
        }
      }
      int  res = task.get(3, TimeUnit.SECONDS);
      // Any status other than 200, a timeout or an exception from the upload falls back to a local
      // file; the method still returns true.
      if (res != 200) {
        //不成功就保存在 本地
        saveCrashInfo(join(infos, ex));
      }
      Log.i(TAG, res + "");
    } catch (Exception e) {
      Log.e(TAG, "error : ", e);
      //不成功就保存在 本地
      saveCrashInfo(join(infos, ex));

    }
    return true;
  }


  /**
   * 收集设备参数信息
   *
   * @param context 上下文
   */
  public static Map<String, String> collectDeviceInfo(Context context) {
    // Fills the static infos map, which is never cleared, so each call overwrites the same keys
    // and keeps any others. It adds the version name (the text "null" when absent) and version
    // code, then every declared Build field by name.
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      if (pi != null) {
        String versionName = pi.versionName == null ? "null" : pi.versionName;
        String versionCode = pi.versionCode + "";
        infos.put("versionName", versionName);
        infos.put("versionCode", versionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    Field[] fields = Build.class.getDeclaredFields();
    for (Field field : fields) {
      try {
        field.setAccessible(true);
        // Static fields are read with a null target; a field whose value is null throws on
        // toString and is skipped by the empty catch.
        infos.put(field.getName(), field.get(null).toString());
      } catch (Exception e) {
      }
    }
    return infos;
  }

  // 根据系统版本和存储权限选择日志保存位置
  public void saveCrashInfo(String errorReport) {
    String state = Environment.getExternalStorageState();
    // Nothing is written unless external storage reports MEDIA_MOUNTED, even when the app-specific
    // folder would be used.
    if (!state.equals(Environment.MEDIA_MOUNTED)) {
      return;
    }
    // The shared storage root is used only on devices up to Q, for apps targeting below Q, when
    // checkNeedStoragePermissionState returns false; all other cases go to the app-specific
    // folder.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q && !CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(mContext)) {
      saveCrash2ExternalStorage(errorReport, "crash_log.ini");
    } else {
      saveCrash2InternalStorage(errorReport, "crash_log.ini");
    }
  }

  /**
   * 将log保存在本地 无权限
   *
   * @param errorReport log内容
   * @param filename 文件名
   */
  private void saveCrash2InternalStorage(String errorReport, String filename) {
    File filedir;
    // 4.4及以上使用应用专属外部存储目录
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      filedir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    } else {
      filedir = mContext.getFilesDir();
    }
    File crashFile = new File(filedir.getPath() + "/" + filename);
    saveCrash2File(errorReport, filedir, crashFile);
  }

  /**
   * 将log保存在本地 有权限
   *
   * @param errorReport log内容
   * @param filename 文件名
   */
  private void saveCrash2ExternalStorage(String errorReport, String filename) {
    // The folder is named after the package, at the root of shared external storage.
    String hostfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getPackageName();
    File filedir = new File(hostfilepath);
    File crashFile = new File(hostfilepath + "/" + filename);
    saveCrash2File(errorReport, filedir, crashFile);
  }

  /**
   * 保存错误信息到文件中
   */
  private void saveCrash2File(String errorReport, File filedir, File crashFile) {

    if (!filedir.exists()) {
      filedir.mkdirs();
    }
    try {
      crashFile.createNewFile();
      // FileOutputStream without append replaces the file, so only the latest saved crash is kept;
      // the bytes use the platform default charset.
      FileOutputStream fos = new FileOutputStream(crashFile);
      fos.write(errorReport.getBytes());
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static String join(Map<String, String> infos, Throwable ex) {
    StringBuffer sb = new StringBuffer();

    formatter.format(new Date());
    // One key=value line is written per entry, in HashMap order, which is unspecified.
    for (Map.Entry<String, String> entry : infos.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      sb.append(key + "=" + value + "\n");
    }

    if (ex != null) {
      // 导出异常信息
      StringWriter writer = new StringWriter();
      PrintWriter pw = new PrintWriter(writer);
      // Writes the trace of ex, then walks getCause() and prints each cause in turn.
      ex.printStackTrace(pw);
      Throwable cause = ex.getCause();
      while (cause != null) {
        cause.printStackTrace(pw);
        cause = cause.getCause();
      }
      pw.close();
      sb.append(writer.toString());
    }

    return sb.toString();
  }
}
