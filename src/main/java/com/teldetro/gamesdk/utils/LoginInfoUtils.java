/*
 * Keeps a list of remembered login accounts in two copies of one file, one under the app's private
 * data directory and one under the public Downloads folder, and keeps the last used account in
 * shared preferences through ShUtils. Writes go through addLoginInfoToSDCard or
 * delAccountFormSDCard: each reads the whole file, decodes it with getLoginInfo, edits the list,
 * turns it back into text with listToJSon and rewrites the file through addStrToSDCard. The
 * private copy is always handled first, and the external copy only when
 * CheckNeedPermissionStateUtils returns false. Readers take a list from getInnerLoginInfo or
 * getLoginInfoFormSDCard and pass it to getLastLoginInfo to pick the account to prefill.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mrljdx.security.SecurityUtils;
import com.teldetro.gamesdk.net.model.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现功能描述：保存用户信息工具类
 */

public class LoginInfoUtils {

    /**
     * The key and IV go unchanged to both the writing and the reading SecurityUtils call, so
     * changing either one leaves files already on disk impossible to decode with the new values.
     */
    private static final String ENCRYPT_KEY = "oltdqerpdwjbyugibn";
    private static final String ENCRYPT_IV = "abcdefghijklmnop";
    /**
     * getLoginInfo strips exactly five characters with substring(5), so this prefix and that call
     * must keep the same length.
     */
    private static final String ENCRYPT_PREFIX = "DATA=";//加密前缀


    /**
     * 上次登录信息保存到缓存文件和SDCard中
     */
    public static void addLoginInfoToSDCard(Context context, String un, String pw, boolean issave) {
        // Compares the new values with the ones stored last time; un and pw must be non-null
        // because equals is called on them, while a missing stored value simply fails the
        // comparison.
        String lastAccount = ShUtils.getStringKeyForValue(context, "nof_account");
        String lastPassword = ShUtils.getStringKeyForValue(context, "nof_password");
        boolean lastIsSave = ShUtils.getStringKeyForBoolValue(context, "nof_issave");
        // This early return also skips both file rewrites, so logging in again with identical
        // values leaves the files exactly as they are.
        if (un.equals(lastAccount) && pw.equals(lastPassword) && (issave == lastIsSave)) {    //上次记录保存的账号,密码,自动登陆一样,不保存,减少IO操作
            return;
        }
        ShUtils.setSharePreferences(context, "nof_account", un);
        ShUtils.setSharePreferences(context, "nof_password", pw);
        ShUtils.setSharePreferences(context, "nof_issave", issave);
        Log.e("nof", "保存账号密码");

        // The private copy is written unconditionally and before the permission check, so it is
        // never behind the external one.
        addLoginInfoToSDCardSecond(context, true, un, pw, issave);    //保存uid和pwd到内部存储
        // A true result skips the external write, which leaves the Downloads copy one save behind
        // the private copy until a later save passes this check.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {  //运行时权限判断
            return;
        }
        Log.e("nof", "本地保存账号密码");
        addLoginInfoToSDCardSecond(context, false, un, pw, issave);    //保存uid和pwd到sdcard
    }


    /**
     * @param context
     * @param isInner 是否存在 data data = true
     *                是否存在 sdcard = false
     * @param un
     * @param pw
     * @param issave
     */
    private static void addLoginInfoToSDCardSecond(Context context, boolean isInner, String un, String pw, boolean issave) {


        // readFileToString returns "" rather than null for a missing file, so the first branch is
        // taken; getLoginInfo("") then hits a JSONException and returns an empty list, which makes
        // the first save start from nothing.
        String str = getStrFormSDCard(context, isInner);    //读取已保存的所有用户信息
        List<LoginInfo> allLoginInfo;
        if (str != null) {
            allLoginInfo = getLoginInfo(str);
        } else {
            allLoginInfo = new ArrayList<LoginInfo>();
        }
        List<LoginInfo> tempInfo = new ArrayList<LoginInfo>();
        // The S flag is set here but listToJSon writes only account and password, so it is not
        // kept on disk.
        LoginInfo loginInfo = new LoginInfo(); //添加当前账号密码进临时队列
        loginInfo.setU(un);
        loginInfo.setS(issave);
        // With issave false only the account name is remembered, stored with an empty password.
        if (issave) {
            loginInfo.setP(pw);
        } else {
            loginInfo.setP("");
        }


        tempInfo.add(loginInfo);

        // Stepping i back after remove(i) re-checks the element that shifted into slot i, so every
        // earlier entry with the same name is dropped, not just the first.
        for (int i = 0; i < allLoginInfo.size(); i++) {    //遍历所有用户信息查找是否存在相同用户名
            LoginInfo temp = allLoginInfo.get(i);
            if (temp.getU().equals(un)) {    //包含相同用户名,则删除
                allLoginInfo.remove(i);
                i--;
            }
        }
        // The current account always ends up last, e.g. a file holding [a, b] and a save of a
        // gives [b, a].
        allLoginInfo.addAll(tempInfo);    //加入添加的用户信息
        str = listToJSon(allLoginInfo);
        addStrToSDCard(context, str, isInner);

    }

    /**
     * @param context
     * @param str     要保存到sdcard上的字符串的信息
     * @param isInner true 内部存储 false sdcard
     */
    private static void addStrToSDCard(Context context, String str, boolean isInner) {
        String path;
        String fileName;
        try {
            if (isInner) {
                // The private path sits beside the files directory, under its parent;
                // getStrFormSDCard and getInnerLoginInfo build the same path and must stay in step
                // with it.
                path = context.getFilesDir().getParent() + "/tanwan/logininfo";
                fileName = path + "/logininfo.ini";
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "tanwan" + "/logininfo";
                fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "tanwan" + "/logininfo" + "/logininfo.ini";
            }
            // The JSON is passed with mode 0 here and read back with mode 1 in getLoginInfo, using
            // the same key and IV.
            String enStr = ENCRYPT_PREFIX + SecurityUtils.nativeAesStandard(str, ENCRYPT_KEY, ENCRYPT_IV, 0);
            File file = new File(path);
            File loginInfoFile = new File(fileName);
            LogUtil.e("nof", "-----------------路径 = " + fileName);
            // The directory is created first because opening a FileOutputStream fails when the
            // parent directory is missing; any such exception is caught and logged and the file is
            // not rewritten.
            if (!file.exists()) {
                file.mkdirs();
            }
            // The stream replaces the whole file, so the list given here becomes the complete
            // stored content.
            FileOutputStream out = new FileOutputStream(loginInfoFile);
            // getBytes and the FileReader in readFileToString both use the platform default
            // charset, so writes and reads agree.
            byte[] bytes = enStr.getBytes();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            Log.e("nof", e.getMessage() + "");
            e.printStackTrace();
        }
    }

    /**
     * 删除SDCard中的账号数据
     */
    public static void delAccountFormSDCard(Context context, String account) {
        // Same order as when saving: the private copy first, the external copy only when the
        // permission check returns false.
        delAccountFormSDCardHandle(context, account, true);    //处理内部存储中的数据
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {    //运行时权限判断
            return;
        }
        delAccountFormSDCardHandle(context, account, false);    //处理SDCARD中的数据
    }

    /**
     * @param context
     * @param account
     * @param isInner true 处理内部存储的数据
     *                false 处理sdcard的数据
     */
    private static void delAccountFormSDCardHandle(Context context, String account, boolean isInner) {
        Log.e("nof", "删除 account : " + account);
        List<LoginInfo> infos;
        String str = getStrFormSDCard(context, isInner);

        // An empty or missing file yields an empty list, and the rewrite below still stores an
        // encoded empty array.
        if (!TextUtils.isEmpty(str)) {
            infos = getLoginInfo(str);
        } else {
            infos = new ArrayList<>();
        }

        // Only the first matching entry is removed, then the loop stops; a later duplicate of the
        // same name stays in the file.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getU().equals(account)) {
                Log.i("nof", "for account : " + account);
                // Run once per copy that holds the account, so it can run twice per delete, which
                // has no further effect on the preferences.
                deleLastAccount(account);
                infos.remove(i);
                break;
            }
        }
        String listToStr = listToJSon(infos);
        addStrToSDCard(context, listToStr, isInner);
    }

    /**
     * Takes its context from ContextHolder, not from the caller; it clears the stored account and
     * password but leaves nof_issave, so getLastLoginInfo then falls back to the first list entry.
     */
    private static void deleLastAccount(String name) {
        Context context = ContextHolder.getContext();
        String account = ShUtils.getStringKeyForValue(context, "nof_account");
        if (name.equals(account)) {
            Log.i("nof", "account.equals(TANWAN_ACCOUNT)");
            ShUtils.setSharePreferences(context, "nof_account", "");
            ShUtils.setSharePreferences(context, "nof_password", "");
        }
    }

    /**
     * Each entry becomes a one-key object mapping account to password, e.g.
     * [{"u1":"p1"},{"u2":""}]; if put fails, the error is logged and an empty object is still
     * added.
     */
    private static String listToJSon(List<LoginInfo> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject infomap = new JSONObject();
            try {
                infomap.put(list.get(i).getU(), list.get(i).getP());
            } catch (JSONException e) {
                Log.e("nof", e.getMessage() + "");
                e.printStackTrace();
            }
            array.put(infomap);
        }
        return array.toString();
    }

    /**
     * 获取内置存储器中所有账号信息
     */
    public static List<LoginInfo> getInnerLoginInfo(Context context) {
        // Creates the directory as a side effect even when only reading; a missing file gives an
        // empty list.
        String path = context.getFilesDir().getParent() + "/tanwan/logininfo";
        File dir = new File(path);
        String fileName = path + "/logininfo.ini";
        File loginInfoFile = new File(fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileContext = readFileToString(loginInfoFile);
        if (!TextUtils.isEmpty(fileContext)) {
            return getLoginInfo(fileContext);
        } else {
            return new ArrayList<LoginInfo>();
        }
    }

    /**
     * 得到上次登录的用户信息
     *
     * @param context
     * @param allLoginInfo
     * @return
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> allLoginInfo) {
        // If either stored value is empty, the first list entry itself is returned (the list's own
        // object), or a blank LoginInfo when the list is null or empty.
        LoginInfo loginInfo = new LoginInfo();
        String uid = ShUtils.getStringKeyForValue(context, "nof_account");
        String pwd = ShUtils.getStringKeyForValue(context, "nof_password");
        boolean issave = ShUtils.getStringKeyForBoolValue(context, "nof_issave");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pwd)) {    //上次使用的账号密码为空,就默认使用登陆列表第一个
            if (allLoginInfo != null && allLoginInfo.size() > 0) {
                loginInfo = allLoginInfo.get(0);
            }
        } else {
            loginInfo.setU(uid);
            if(issave){
                loginInfo.setP(pwd);
            }else{
                loginInfo.setP("");
            }

            // A password found in the list replaces the one from preferences, e.g. stored uid "a"
            // with issave false and a list holding a:"x" gives password "x".
            if (allLoginInfo != null) {
                for (int i = 0; i < allLoginInfo.size(); i++) {//查找上次使用的账号在列表中保存的密码
                    LoginInfo tloginInfo = allLoginInfo.get(i);
                    if (tloginInfo.getU().equals(uid)) {
                        loginInfo.setP(tloginInfo.getP());
                        break;
                    }
                }
            }
        }
        return loginInfo;
    }

    /**
     * 解析保存的字符串,得到其中所有账号密码
     */
    private static List<LoginInfo> getLoginInfo(String str) {
        List<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
        String json = "";
        try {
            // Text holding the prefix anywhere is decoded after its first five characters;
            // anything else is parsed as plain JSON, so unencoded files are still read.
            if (str.contains(ENCRYPT_PREFIX)) {
                json = SecurityUtils.nativeAesStandard(str.substring(5), ENCRYPT_KEY, ENCRYPT_IV, 1);
            } else {
                // 返回明文
                json = str;
            }

            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // One object may carry several names, and each becomes its own entry; the S flag
                // is left at its default.
                JSONArray names = entry.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        LoginInfo loginInfo = new LoginInfo();
                        String userName = names.getString(j);
                        String userPass = entry.getString(userName);
                        loginInfo.setU(userName);
                        loginInfo.setP(userPass);
                        loginInfos.add(loginInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("nof", e.getMessage() + "");
            Log.e("nof", "get infomap exception , e : " + e);
        }
        return loginInfos;
    }

    /**
     * 读取SDCard中保存的所有账号密码
     *
     * @return 返回账号
     */
    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        // Returns an empty list whenever the permission check returns true, without touching
        // external storage.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {    //运行时权限判断
            return new ArrayList<LoginInfo>();
        }


        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "tanwan" + "/logininfo";
        File dir = new File(path);
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "tanwan" + "/logininfo" + "/logininfo.ini";
        File loginInfoFile = new File(fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An older file sits directly under the external root, without the Downloads folder.
        String innerFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "tanwan" + "/logininfo" + "/logininfo.ini";    //旧路径数据
        File innerFile = new File(innerFilePath);
        List<LoginInfo> infos = new ArrayList<>();
        // A missing older file reads as "", which getLoginInfo turns into an empty list.
        infos = LoginInfoUtils.getLoginInfo(readFileToString(innerFile));
        String fileContext = readFileToString(loginInfoFile);

        List<LoginInfo> savedInfos;
        if (!TextUtils.isEmpty(fileContext)) {
            savedInfos = LoginInfoUtils.getLoginInfo(fileContext);
        } else {
            savedInfos = new ArrayList<LoginInfo>();
        }
        // Entries from the older file are appended after those of the current file, unless
        // contains already finds them there.
        for (int i = 0; i < infos.size(); i++) {
            if (!savedInfos.contains(infos.get(i))) {
                savedInfos.add(infos.get(i));
            }
        }
        return savedInfos;
    }

    /**
     * 得到SDCard中以包名命名的目录下的登录信息
     *
     * @param context
     * @return
     */
    @Deprecated
    public static List<LoginInfo> getPackageLoginInfoFormSDCard(Context context) {
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return new ArrayList<LoginInfo>();
        }
        // This path is built from the package name; the file is parsed the same way as the other
        // copies.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationInfo().packageName + "/logininfo";
        File dir = new File(path);
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationInfo().packageName + "/logininfo" + "/logininfo.ini";
        File loginInfoFile = new File(fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileContext = readFileToString(loginInfoFile);

        List<LoginInfo> infos;
        if (!TextUtils.isEmpty(fileContext)) {
            infos = LoginInfoUtils.getLoginInfo(fileContext);
        } else {
            infos = new ArrayList<LoginInfo>();
        }
        return infos;
    }

    /**
     * @param context
     * @param isInner true 数据在内部存储
     *                false 数据在sdcard
     * @return
     */
    private static String getStrFormSDCard(Context context, boolean isInner) {
        // These paths must match the ones addStrToSDCard writes to, or reads and writes would use
        // different files.
        String path = "";
        if (isInner) {
            path = context.getFilesDir().getParent() + "/tanwan/logininfo/logininfo.ini";
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "tanwan" + "/logininfo/logininfo.ini";
        }
        File file = new File(path);
        return readFileToString(file);
    }

    /**
     * 判断账号是否存在
     *
     * @param context
     * @param account
     * @return
     */
    public static boolean isHaveAccountFormSDCard(Context context, String account) {
        Log.i("nof", "account : " + account);
        // Looks only at the private copy, never at the external one.
        String str = LoginInfoUtils.getStrFormSDCard(context, true);
        if (!TextUtils.isEmpty(str)) {
            List<LoginInfo> infos = LoginInfoUtils.getLoginInfo(str);
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).getU().equals(account)) {
                    Log.i("nof", "for account : " + account);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将旧的账号信息迁移到新路径
     *
     * @param context
     */
    public static void moveOldLoginInfoToNewPath(Context context) {
        FileOutputStream fos = null;
        String fileContext = null;
        try {
            // The older file sits inside the files directory, while the current one sits under the
            // directory's parent.
            String oldFileName = context.getFilesDir().getAbsolutePath() + "/logininfo/logininfo.ini";
            File oldFile = new File(oldFileName);
            if (oldFile.exists()) {
                String path = context.getFilesDir().getParent() + "/tanwan/logininfo";
                String fileName = context.getFilesDir().getParent() + "/tanwan/logininfo/logininfo.ini";
                File dir = new File(path);
                File newFile = new File(fileName);
                // The file is copied only when no current file exists, and only then is the old
                // file deleted; otherwise the old file is left in place.
                if(!newFile.exists()){
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The content is copied as read, so line breaks in the old file are not
                    // carried over.
                    fileContext = readFileToString(oldFile);
                    fos = new FileOutputStream(newFile);
                    fos.write(fileContext.getBytes());
                    fos.flush();
                    fos.close();
                    oldFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取文件返回字符串
     *
     * @param file 文件
     * @return
     */
    public static String readFileToString(File file) {
        // Returns "" for a null, missing or unreadable file, so callers never get null; lines are
        // joined without separators, e.g. "ab\ncd" becomes "abcd".
        String str = "";
        if (file != null && file.exists()) {
            try {
                FileReader fileReader = new FileReader(file);
                BufferedReader reader = new BufferedReader(fileReader);
                String line = "";
                StringBuffer inwhole = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    inwhole.append(line);
                }
                str = inwhole.toString();
                reader.close();
            } catch (Exception e) {
                Log.e("nof","readFileToString = "+ file.getAbsolutePath()+"  "+e.getMessage());
                return "";
            }
        }
        return str;
    }


    /**
     * 去除登陆列表重复的账号
     *
     * @param list
     */
    public static List<LoginInfo> removeRepartLoginInfo(List<LoginInfo> list) {
        //按账号排序去重
        Set<LoginInfo> sortedSet = new TreeSet<LoginInfo>(new Comparator<LoginInfo>() {

            // The TreeSet keeps the first entry seen for each account name and orders the result
            // by name, e.g. [b1, a, b2] by account gives [a, b1]; a null account name would throw
            // in compareTo.
            @Override
            public int compare(LoginInfo o1, LoginInfo o2) {
                return o1.getU().compareTo(o2.getU());
            }
        });
        sortedSet.addAll(list);
        List<LoginInfo> newList = new ArrayList<LoginInfo>(sortedSet);
        return newList;
    }


    /**
     * Edits the caller's list in place, keeping the first entry per account and the original
     * order, e.g. [a, b, a, c] gives [a, b, c]; lists shorter than two come back as the same
     * object, while longer ones come back as a new copy.
     */
    public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> list) {
        if (list.size() < 2) return list;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    if (list.get(i).getU().equals(list.get(j).getU())) {
                        list.remove(j);
                        j--;
                    }
                }
            }
            List<LoginInfo> newList = new ArrayList<LoginInfo>(list);
            return newList;
        }
        return list;
    }

}
