/*
 * Shared helpers for the Robolectric tests. waitFor and await drive the main looper while the
 * SDK's requests finish on other threads. webView, loadingShows and find search a shown screen's
 * views. logIn, registerOnServer and bindPhoneOnServer set accounts up through AccessRepository.
 * Each server helper blocks in waitFor until its success callback fires, and a failure callback
 * fails the test at once.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.RegisterBean;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.telrirex.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What the screen and request tests share: an account on the stand-in server, waiting on its answers, and finding a screen's views. */
public final class StandInTests {
    private StandInTests() {
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 s budget starts at the first check. A condition that is already true returns at
        // once without touching the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Callbacks that network threads post to the main looper run only when the test idles
            // it; without this step such a condition would not turn true.
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep gives the pool threads time while they still wait on the
                // network.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a callback has set the result, and returns it. */
    public static <T> T await(AtomicReference<T> result) {
        // null stands for "not yet set", so a callback that sets null leaves this waiting until
        // the timeout.
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The first web view under root, or null when there is none. */
    public static WebView webView(View root) {
        // Searches depth-first in child order, and the root itself counts.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the SDK's shared loading dialog is showing. */
    public static boolean loadingShows() {
        // ShadowDialog lists every dialog shown during the test, including dismissed ones, hence
        // the isShowing check. The loading dialog is told apart by its message view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_loadview_msg) != null) {
                return true;
            }
        }
        return false;
    }

    /** The view with that id under root; fails naming the id when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        // The failure message gives the id's resource entry name instead of a bare number.
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        return (T) view;
    }

    /**
     * Registers the account (password "secret88") on the stand-in server and logs in: the login's
     * answer becomes the SDK's session, which the requests then carry among their common parameters
     * (with a fresh request id each), as after a player's login.
     */
    public static void logIn(Context context, String account) {
        registerOnServer(account, "secret88");
        // An array slot lets the anonymous callback store a result that the lambda passed to
        // waitFor can read.
        Object[] answer = new Object[1];
        AccessRepository.provide().loginByAccount(account, "secret88", new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                answer[0] = loginInfoBean;
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                fail("login failed: " + errorMessage);
            }
        });
        waitFor(() -> answer[0] != null);
        // Stores the login's answer as the session; getSessionid below reads it back from there.
        NofBaseInfo.gSessionObj.setInfoBean(context, (LoginInfoBean) answer[0]);
        // The listener runs for each request, so each request gets a new UUID and the sessionid
        // current at that moment. Map.of rejects null values, so a session without an id throws
        // here.
        NofHttpUtils.getInstance().setOnCommonParamsListener(extra -> Map.of("sessionid", NofBaseInfo.gSessionObj.getSessionid(),
                "request_id", UUID.randomUUID().toString()));
    }

    /** Registers the account on the stand-in server, as the SDK's register request does. */
    public static void registerOnServer(String account, String password) {
        // Set only by onRegistered; a failed registration has already failed the test through its
        // callback.
        boolean[] done = new boolean[1];
        AccessRepository.provide().register(account, password, new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean registerBean) {
                done[0] = true;
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                fail("register failed: " + errorCode + " " + errorMessage);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Binds the phone to the account on the stand-in server, as the SDK's bind request does. */
    public static void bindPhoneOnServer(String account, String phone) {
        // Set only by onBindPhoneSuccess, so waitFor returns only after the server has accepted
        // the binding.
        boolean[] bound = new boolean[1];
        AccessRepository.provide().bingPhone(account, phone, new Contract.OnBindPhoneCallback() {
            @Override
            public void onBindPhoneSuccess(BaseDataV2 data) {
                bound[0] = true;
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                fail("bind failed: " + errorMessage);
            }
        });
        waitFor(() -> bound[0]);
    }
}
