/*
 * Reads and deletes two one-line text files in the app's files directory. The read methods are
 * package-private and feed CommonFunctionUtils.getAgentId and getSiteId. Each delete also clears
 * those cached ids, so the packaged values take over on the next lookup. Every failure is logged
 * and becomes an empty string or a no-op rather than an exception.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * The locally saved ad slot (agent id) and channel slot (site id), kept as small files in the
 * app's files directory. Once present they take precedence over the packaged ids
 * (CommonFunctionUtils).
 */
public class FileManagerUtils {

    private static final String LOCAL_AGENT_ID = "nof_local_agent_id";
    private static final String LOCAL_SITE_ID = "nof_local_site_id";

    public static void delLocalAgentId(Context context) {
        delete(new File(context.getFilesDir(), LOCAL_AGENT_ID));
        // Without this, the cached id from the deleted file would stay in use until the process
        // ends.
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }

    public static void delLocalSiteId(Context context) {
        delete(new File(context.getFilesDir(), LOCAL_SITE_ID));
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }

    static String readLocalAgentId(Context context) {
        return read(new File(context.getFilesDir(), LOCAL_AGENT_ID));
    }

    static String readLocalSiteId(Context context) {
        return read(new File(context.getFilesDir(), LOCAL_SITE_ID));
    }

    private static void delete(File file) {
        // A file that does not exist counts as deleted; only a failed delete of an existing file
        // is logged.
        if (file.exists() && !file.delete()) {
            LogUtil.e("delete " + file + " fail");
        }
    }

    private static String read(File file) {
        // A missing path or a directory gives "" without opening anything.
        if (!file.isFile()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            // Only the first line counts, and it is trimmed; an empty file gives "".
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            LogUtil.e("read " + file + " fail: " + e.getMessage());
            return "";
        }
    }
}
