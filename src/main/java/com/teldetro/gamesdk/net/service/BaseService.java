/*
 * Holds fixed endpoint strings and a process-wide map from a host name to its backup base urls.
 * putBackupUrls writes the map, and getUrlList reads it by the host of any full url, so callers
 * can look up backups without pulling out the host themselves. Both methods work on their own
 * copies of the list, so a later change to the caller's list or to a returned list never reaches
 * the map.
 */
package com.teldetro.gamesdk.net.service;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's fixed addresses, and the backup domains the DomainInterceptor switches to when a host
 * does not answer for the request it was sent.
 */
public class BaseService {
    /** Account endpoint of the older interface. */
    public static final String BASE_URL = "https://apisdk.gamesdk.example/api/user.php";
    /** Data (gift) endpoint of the older interface. */
    public static final String DATAS_URL = "https://apisdk.gamesdk.example/api/datas.php";
    /** The user agreement page. */
    public static String XIEYIHTML = "https://sdkapi.gamesdk.example/agreement.html";

    // host -> backup base urls ("scheme://host") for it, in the order they are tried
    private static final Map<String, List<String>> BACKUP_URLS = new ConcurrentHashMap<>();

    /** Sets the backup base urls of one host, replacing those it had. */
    public static void putBackupUrls(String host, List<String> urls) {
        // A null host is ignored, because ConcurrentHashMap refuses null keys.
        if (host == null) {
            return;
        }
        // A null or empty list removes the host, so getUrlList then yields a new empty list rather
        // than a stored empty one.
        if (urls == null || urls.isEmpty()) {
            BACKUP_URLS.remove(host);
        } else {
            BACKUP_URLS.put(host, new ArrayList<>(urls));
        }
    }

    /** The backup base urls for the host of url, in order; empty when it has none. */
    public static List<String> getUrlList(String url) {
        String host = null;
        try {
            // A parse failure is only printed; host stays null and the method falls through to the
            // empty list.
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> urls = host == null ? null : BACKUP_URLS.get(host);
        // Example: with backups stored for a host, any url on that host returns a fresh copy of
        // them in order; an unknown host returns a new empty list, never null.
        return urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
    }
}
