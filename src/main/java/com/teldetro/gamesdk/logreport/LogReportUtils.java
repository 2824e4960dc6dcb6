/*
 * Keeps one shared reporter: getDefault creates it lazily, initLogReport stores the Application,
 * and every report method funnels into send, which builds one encrypted V2 form and sends it.
 * Until the Application is set, send returns at once, so calls made before init leave no trace.
 * Arguments that may be null objects are turned into an empty string before their fields are read.
 */
package com.teldetro.gamesdk.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.http.PostFormV2Builder;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Sends the SDK's event reports (lifecycle, login, register, pay, role data, clicks) to the log
 * server, one request per event: "event" names it and the other fields carry its values. Reports
 * go out once initLogReport has run; earlier ones are dropped. No answer is waited for.
 */
public class LogReportUtils {
    static final String REPORT_URL = "https://sdklog.sdkvendor.example/v2022/report";

    /**
     * Lazy singleton made with double-checked locking; volatile makes the fully built instance
     * visible to other threads.
     */
    private static volatile LogReportUtils instance;
    /**
     * Null means not ready, and send checks it on every call; volatile lets a report from another
     * thread see the stored value.
     */
    private volatile Application application;

    public static LogReportUtils getDefault() {
        if (instance == null) {
            synchronized (LogReportUtils.class) {
                if (instance == null) {
                    instance = new LogReportUtils();
                }
            }
        }
        return instance;
    }

    public void initLogReport(Application application) {
        this.application = application;
    }

    /**
     * keysAndValues is read in pairs, key then value; a trailing key without a value is dropped,
     * e.g. ("a", "1", "b") sends only a=1 besides event.
     */
    private void send(String event, String... keysAndValues) {
        if (application == null) {
            return;
        }
        // postV2(false) leaves the device parameters out of the common ones, and setEncrypt(true)
        // routes the form through the encrypting client.
        PostFormV2Builder builder = NofHttpUtils.getInstance().postV2(false)
                .url(REPORT_URL)
                .setEncrypt(true)
                .addParams("event", event);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            builder.addParams(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The execute without a callback drops the answer, so a failed report is neither retried
        // nor surfaced.
        builder.build().execute();
    }

    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        // Only the activity's class name is sent; savedInstanceState is not.
        send("create", "activity", activity == null ? "" : activity.getClass().getName());
    }

    public void onRestartReport() {
        send("restart");
    }

    public void onResumeReport() {
        send("resume");
    }

    public void onPauseReport() {
        send("pause");
    }

    public void onStopReport() {
        send("stop");
    }

    public void onDestroyReport() {
        send("destroy");
    }

    public void onNewIntentReport(Intent intent) {
        send("new_intent", "action", intent == null ? "" : String.valueOf(intent.getAction()));
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        send("save_instance_state");
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        // The orientation is sent as Configuration's int value.
        send("configuration_changed", "orientation", newConfig == null ? "" : String.valueOf(newConfig.orientation));
    }

    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString renders each array as "[a, b]" and a null array as "null".
        send("permissions_result", "request_code", String.valueOf(requestCode),
                "permissions", Arrays.toString(permissions), "grant_results", Arrays.toString(grantResults));
    }

    /** A click or step of a screen, by its number. */
    public void onIntervalReport(String id) {
        send("interval", "id", id);
    }

    /** type: 1 login, 4/5 channel login, 101 init; the three strings are the failure's details. */
    public void onLoginErrorReport(int type, int errorCode, String message, String detail1, String detail2) {
        send("login_error", "type", String.valueOf(type), "error_code", String.valueOf(errorCode),
                "message", message, "detail1", detail1, "detail2", detail2);
    }

    public void onLoginResult(String userName, String uid) {
        send("login", "user_name", userName, "uid", uid);
    }

    public void onRetainedReport(String userName, String uid) {
        send("retained", "user_name", userName, "uid", uid);
    }

    public void onLogoutResult() {
        send("logout");
    }

    public void onRegisterReport(String userName, Object uid) {
        // String.valueOf lets uid be any type; a null uid is sent as the text "null".
        send("register", "user_name", userName, "uid", String.valueOf(uid));
    }

    public void onRegisterErrorReport(int errorCode, String message) {
        send("register_error", "error_code", String.valueOf(errorCode), "message", message);
    }

    public void onPayReport(NofPayParams params, String paymentChannel, boolean isSuccess) {
        // A null params sends an empty order_id; success goes out as 1 or 0.
        send("pay", "order_id", params == null ? "" : params.getOrderID(), "payment_channel", paymentChannel,
                "success", isSuccess ? "1" : "0");
    }

    public void doPayErrorReport(String step, String orderId, String message) {
        send("pay_error", "step", step, "order_id", orderId, "message", message);
    }

    public void submitExtendData(Activity activity, NofUserExtraData data) {
        // No role data means no report.
        if (data == null) {
            return;
        }
        send("role", "data_type", String.valueOf(data.getDataType()), "server_id", data.getServerID(),
                "role_id", data.getRoleID(), "role_name", data.getRoleName(), "role_level", data.getRoleLevel());
    }

    /** A named report with its values. */
    public void onReport(String name, JSONObject values) {
        // values is sent as its JSON text, or as an empty string when null.
        send("report", "name", name, "values", values == null ? "" : values.toString());
    }

    /** Asked for by hand (a hidden gesture): reports the emulator check now. */
    public void simulationReport() {
        send("simulation");
    }
}
