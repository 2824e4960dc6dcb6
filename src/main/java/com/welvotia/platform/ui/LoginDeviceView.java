/*
 * Shows the current device's model with an Apple or Android icon, then lists login devices below
 * it. An AsyncTask parses the device list off the UI thread with pareJson. On the UI thread it
 * inflates one row per device, with name, time and icon, into the container. When parsing gives
 * null or an empty list, the "more" section and its divider line are hidden instead. Every layout,
 * id and drawable is looked up by name with getIdentifier.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.utils.device.PhoneInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

    TextView currentDeviceView;
    //登录设备列表的容器
    private LinearLayout layout;

    /**
     * Loaded once in init and reused for the current-device icon and every list row.
     */
    private Drawable drApple;
    private Drawable drAndroid;

    private LinearLayout llMore;
    /**
     * Kept as a field because the AsyncTask reuses it to inflate each row.
     */
    LayoutInflater layoutInflater;
    int color = 0;

    public LoginDeviceView(Context context) {
        super(context);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(
                getResources().getIdentifier("gowan_login_device", "layout", getContext().getPackageName()),
                this);


        currentDeviceView = (TextView) findViewById(getResources().getIdentifier("gowan_current_device", "id", getContext().getPackageName()));
        layout = (LinearLayout) findViewById(getResources().getIdentifier("gowan_parent", "id", getContext().getPackageName()));
        llMore = (LinearLayout) findViewById(getResources().getIdentifier("gowan_ll_more", "id", getContext().getPackageName()));
        drApple = context.getResources().getDrawable(
                getResources().getIdentifier("gowan_login_device_iphone", "drawable", getContext().getPackageName()));
        drAndroid = context.getResources().getDrawable(
                getResources().getIdentifier("gowan_login_device_android", "drawable", getContext().getPackageName()));


        ImageView drviceIcon = (ImageView) findViewById(getResources().getIdentifier("gowan_drvice_icon", "id", getContext().getPackageName()));

        // The same model string picks the icon and is shown as the current device's name.
        String phoneModel = PhoneInfoManager.getPhoneType();


        if (isAppleDevice(phoneModel)) {
            drviceIcon.setImageDrawable(drApple);
        } else {
            drviceIcon.setImageDrawable(drAndroid);
        }
        currentDeviceView.setText(phoneModel);


        // onPostExecute runs on the UI thread, so it can add rows to the layout directly.
        new LoadLoginDeviceData().execute();
    }


    /**
     * 异步加载登录设备 信息
     */
    class LoadLoginDeviceData extends AsyncTask<Void, Void, List<MyDevice>> {

        @Override
        protected List<MyDevice> doInBackground(Void... params) {
            return pareJson("");
        }

        @Override
        protected void onPostExecute(List<MyDevice> result) {
            // A null result means parsing failed and an empty one means no devices; both hide the
            // "more" block.
            if (result == null || result.isEmpty()) {
                llMore.setVisibility(GONE);
                findViewById(getResources().getIdentifier("gowan_line_more", "id", getContext().getPackageName())).setVisibility(GONE);
                return;
            }


            for (int i = 0; i < result.size(); i++) {
                // Rows are inflated without a parent and appended in list order by addView.
                View view = layoutInflater.inflate(
                        getResources().getIdentifier(
                                "gowan_login_device_item", "layout", getContext().getPackageName()), null);


                TextView hintDevice = (TextView) view.findViewById(
                        getResources().getIdentifier("gowan_hint_device", "id", getContext().getPackageName()));
                TextView hintDeviceTime = (TextView) view.findViewById(getResources().getIdentifier("gowan_hint_time", "id", getContext().getPackageName()));
                ImageView icon = (ImageView) view.findViewById(getResources().getIdentifier("gowan_icon", "id", getContext().getPackageName()));

                hintDevice.setText(result.get(i).name);
                hintDeviceTime.setText(result.get(i).time);

                // Each row uses the same case-sensitive iphone/iPhone test as the current device.
                if(isAppleDevice(result.get(i).name)){
                    icon.setImageDrawable(drApple);
                }else{
                    icon.setImageDrawable(drAndroid);
                }
                layout.addView(view);
            }
        }
    }

    /**
     * 解析登录设备列表，解析失败返回 null
     */
    public List<MyDevice> pareJson(String json) {
        // Returns null for null input or any failure, including malformed JSON and an entry
        // missing "name" or "time", which discards entries already parsed. For example,
        // [{"name":"iPhone X","time":"10:00"}] gives one device.
        if (json == null)
            return null;
        List<MyDevice> list = null;
        try {
            list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                MyDevice bean = new MyDevice();
                bean.name = data.getString("name");
                bean.time = data.getString("time");
                list.add(bean);
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 判断是否为Apple 手机
     */
    private boolean isAppleDevice(String device) {
        // Only the substrings "iphone" and "iPhone" match, so "IPHONE" counts as Android; a null
        // device throws NullPointerException.
        return device.contains("iphone") || device.contains("iPhone");
    }

    /**
     * Plain holder for one parsed entry; both fields are copied straight from the JSON strings.
     */
    class MyDevice {
        String name;
        String time;
    }

}
