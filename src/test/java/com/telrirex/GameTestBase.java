package com.telrirex;

import static com.teldetro.gamesdk.StandInTests.registerOnServer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import standin.StandInServer;

/**
 * Starts the program as its host does: the stand-in server before the application, then
 * MainActivity, whose agreement is accepted as a player would, until the SDK's init has set the
 * engine view. Tests then drive the bridge calls the game's script makes.
 */
public abstract class GameTestBase {
    /**
     * Subclasses use the controller to pause, resume and stop the game activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void startGame() {
        // The callback and script lists are static, so they would otherwise carry one test's calls
        // into the next test in the same JVM.
        ExportJavaFunction.CALLBACKS.clear();
        ConchJNI.RUN_SCRIPTS.clear();
        // setup() takes the activity through create, start and resume before the agreement dialog
        // is looked for.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> clickInDialog("同意"));
        waitFor(() -> activity.isLoad);
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /** Registers the account on the server, then logs in with it from the script's OpenLogin, as a player types it. */
    protected void login(String account, String password) {
        // The account is made on the server first, so the login screen only has to log in with it.
        registerOnServer(account, password);
        JSBridge.OpenLogin("");
        waitFor(() -> clickInDialog("账号登录"));
        loginOnScreen(account, password);
    }

    /** Types the account and password into the account login screen that shows, and logs in. */
    protected void loginOnScreen(String account, String password) {
        // Throws unless a dialog holding the account field is showing, so a missing screen fails
        // here and not on a null.
        View screen = showingDialogWith(R.id.tanwan_account_login_ev);
        ((EditText) screen.findViewById(R.id.tanwan_account_login_ev)).setText(account);
        ((EditText) screen.findViewById(R.id.tanwan_account_login_ev_pwd)).setText(password);
        ((CheckBox) screen.findViewById(R.id.tanwan_cb_accept_agreement)).setChecked(true);
        screen.findViewById(R.id.tanwan_phone_login_btn).performClick();
        // The OpenLogin callback reaching the script is the sign that the login finished.
        waitFor(() -> callback("OpenLogin") != null);
    }

    /** The parameter of the last callback of that name the script received, or null. */
    protected static String callback(String name) {
        // The loop goes through every entry, so the last matching callback wins. The ":" after the
        // name keeps OpenLogin from matching a callback named OpenLoginX. For example,
        // "OpenLogin:{...}" yields "{...}".
        String found = null;
        for (String call : ExportJavaFunction.CALLBACKS) {
            if (call.startsWith(name + ":")) {
                found = call.substring(name.length() + 1);
            }
        }
        return found;
    }

    /** Whether a showing dialog holds a shown view with that id. */
    protected static boolean dialogHas(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.getWindow().getDecorView().findViewById(id);
            // The view counts only if its dialog is still showing and the view is shown all the
            // way up its parents.
            if (dialog.isShowing() && view != null && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The decor view of the showing dialog that holds the view with that id. */
    protected static View showingDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewById(id) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        // Throws instead of returning null, so callers can chain findViewById directly.
        throw new AssertionError("no dialog shows " + id);
    }

    /** Clicks the view with that text in the dialogs that show. */
    protected static boolean clickInDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Stops at the first showing dialog where the click landed. Dialogs that have been
            // shown but are now dismissed are skipped.
            if (dialog.isShowing() && click(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the first visible view under root whose text is the given one, or the view around it that takes the click. */
    protected static boolean click(View root, String text) {
        // An invisible subtree is skipped whole. Because the recursion checks every level, any
        // hidden ancestor hides the target.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The text must match exactly, unlike shows, which accepts a contained substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // Walks up from the text to the nearest view with a click listener. The walk stops
            // when the parent is no longer a View.
            for (Object view = root; view instanceof View; view = ((View) view).getParent()) {
                if (((View) view).hasOnClickListeners()) {
                    return ((View) view).performClick();
                }
            }
            // Once the text is found but nothing above it takes clicks, the search ends without
            // trying siblings.
            return false;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a visible view under root shows that text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A substring is enough, so a longer message containing the text counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a showing dialog shows that text. */
    protected static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, and lets the network threads answer, until the condition holds (80 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // 400 polls, each idling 200 ms of looper time, give 80 s of simulated time. Each poll
        // also sleeps 100 ms of real time.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(200);
        }
        // Passing null lists only the dialogs' texts in the failure.
        throw new AssertionError("timed out; dialogs show: " + visibleTexts(null));
    }

    /** The texts a player sees: the showing dialogs', then the activity's (when one is given). */
    protected static String visibleTexts(android.app.Activity shown) {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.append("[dialog]");
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        if (shown != null) {
            texts.append("[").append(shown.getClass().getSimpleName()).append("]");
            collectTexts(shown.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collectTexts(View root, StringBuilder texts) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so the failure message lists only what a player would read.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.append(" '").append(((TextView) root).getText()).append('\'');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collectTexts(((ViewGroup) root).getChildAt(i), texts);
            }
        }
    }

    protected static void idle(long millis) {
        // idleFor moves the looper clock ahead and runs the tasks that fall due. The real sleep
        // for half that time lets network threads answer. The final idle runs what those answers
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis / 2);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
