/*
 * Checks at runtime that the app's manifest registers the SDK's file provider as expected, and
 * that its paths XML resource still has the expected structure. getProviderReg reads the
 * provider's ProviderInfo and compares the exported flag, authority, class name,
 * grantUriPermissions and the meta-data paths resource id against fixed expectations, then calls
 * xmlParser. xmlParser walks the compiled nof_paths XML, flattens its tags and selected attributes
 * into a list of strings, and compares that list with a fixed one. Each mismatch is reported
 * through commonDialg, and no check stops the flow.
 */
package com.teldetro.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.gamesdk.service.NofFileProvider;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.ArrayList;
import java.util.List;

public class ProviderUtils {
    private static final String TAG = "nof";

    //记录资源文件检测到的错误
    public static void commonDialg(Context context, String tip, String message, boolean finishApp) {
        // Only writes one error-level log line combining tip and message, so callers carry on
        // after every report.
        Log.e(TAG, "资源文件监测到错误:" + tip + "(" + message + ")");
    }

    public static void getProviderReg(Context activity) {
        PackageManager packageManager = activity.getPackageManager();
        // The component must be the NofFileProvider class registered under the host app's own
        // package. If the manifest has no such provider, getProviderInfo throws
        // NameNotFoundException, and the catch below logs one generic message and skips every
        // other check.
        ComponentName componentName = new ComponentName(activity.getPackageName(), NofFileProvider.class.getName());
        try {
            ProviderInfo info = packageManager.getProviderInfo(componentName, 0);
            boolean is_exported = info.exported;
            String authority = info.authority;
            String provider_name = info.name;
            boolean grantUriPermissions = info.grantUriPermissions;

            //provider的meta-data在ProviderInfo中
            Bundle bundle = packageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA).metaData;
            int provider_paths_xml = 0;
            if (bundle != null) {
                // A result of 0 is treated as the nof_paths XML being absent from the app's
                // resources.
                provider_paths_xml = ShUtils.addRInfo("xml", "nof_paths");
                if (provider_paths_xml == 0) {
                    commonDialg(activity, "xml文件被删除", "xml/tanwan_path.xml文件被删除，请恢复", true);
                }
                // Bundle.getInt returns 0 when the key is absent. So if the XML is also missing,
                // both values are 0 and only the earlier report is made.
                int act_paths_xml = bundle.getInt("android.support.FILE_PROVIDER_PATHS");
                if (act_paths_xml != provider_paths_xml) {
                    commonDialg(activity, "属性被更改", "android.support.FILE_PROVIDER_PATHS" + "或其值被更改，请恢复", true);
                }
            }
            if (!provider_name.equals("com.teldetro.gamesdk.service.NofFileProvider")) {
                commonDialg(activity, "provide尚未注册", "provider全路径未在Manifest.xml注册", true);
            }
            //File Provider 配置错误  Provider的authority字段错误	需要将authority的值修改为 provider的authoritiest属性
            if (!authority.equals(activity.getPackageName() + ".tanwan.FileProvider")) {
                Log.e(TAG, authority);
                commonDialg(activity, "FileProvider配置错误", "FileProvider的authority值错误，应为provider的authority", true);
            }
            if (is_exported) {
                commonDialg(activity, "exported值错误", "FileProvider的exported值应为false", true);
            }
            if (!grantUriPermissions) {
                commonDialg(activity, "grantUriPermissions值错误", "FileProvider的grantUriPermissions值应为true", true);
            }

            // Runs whenever the lookups above succeed; mismatches reported above do not prevent
            // it.
            xmlParser(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Provider注册信息有误，请按照文档要求进行注册");
        }
    }

    public static void xmlParser(Context context) {
        //期望的xml/nof_paths.xml内容
        List<String> xml_list = new ArrayList<>();
        xml_list.add("resource");
        xml_list.add("paths");
        xml_list.add("external-path");
        xml_list.add("name");
        xml_list.add("TwDownload");
        xml_list.add("path");
        xml_list.add("TwDownload/");

        List<String> new_xml_list = new ArrayList<>();
        // This lookup sits before the try, so a failure to resolve or open the XML propagates to
        // the caller; from getProviderReg it is caught there.
        XmlResourceParser xmlResourceParser = context.getResources().getXml(ShUtils.addRInfo("xml", "nof_paths"));
        try {
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_DOCUMENT:
                        Log.i(TAG, "xml解析开始");
                        break;
                    // Every start tag contributes its name. Only external-path also contributes
                    // its first attribute's name and value, its second attribute's name, and the
                    // value of the attribute named path, so any extra element or attribute changes
                    // the list length.
                    case XmlResourceParser.START_TAG:
                        String name = xmlResourceParser.getName();
                        Log.i(TAG, "当前标签为：" + name);
                        new_xml_list.add(xmlResourceParser.getName());
                        if (xmlResourceParser.getName().equals("external-path")) {
                            new_xml_list.add(xmlResourceParser.getAttributeName(0));
                            new_xml_list.add(xmlResourceParser.getAttributeValue(0));
                            new_xml_list.add(xmlResourceParser.getAttributeName(1));
                            new_xml_list.add(xmlResourceParser.getAttributeValue(null, "path"));
                        }
                        break;
                }
                eventType = xmlResourceParser.next();
            }
            // A size mismatch is reported; otherwise the lists are compared entry by entry and
            // the first differing entry is reported once.
            if (xml_list.size() != new_xml_list.size()) {
                commonDialg(context, "xml文件被更改1", "xml/nof_paths.xml文件被更改", true);
            } else {
                for (int i = 0; i < new_xml_list.size(); i++) {
                    if (!new_xml_list.get(i).equals(xml_list.get(i))) {
                        commonDialg(context, "xml文件被更改1", "xml/nof_paths.xml文件被更改", true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised while walking the parser or reading attributes is reported
            // here, with the exception text appended.
            commonDialg(context, "xml文件被更改2", "xml/nof_paths.xml文件被更改 " + e.toString(), true);
        }
    }
}
