/*
 * Shows a tip panel whose one button opens a customer-service web page. At construction it
 * inflates its layout by resource name and reads the cached JSON stored under "INITLOGINDATA". It
 * parses that JSON into an InitBean and keeps the value of getOnkf() from its customer data as the
 * page URL. A click with no URL shows a toast; otherwise it starts NofCommonWebActivity with that
 * URL as the "url" extra.
 */
package com.teldetro.gamesdk.internal.user.view.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;

public class ForgetPasswordServiceTipsView extends FrameLayout implements View.OnClickListener {
    private Button mButtonService;

    /**
     * Set once in initView; stays null when nothing is cached, the JSON does not parse, or a step
     * of the getData().getCustomer() chain is missing.
     */
    private String mServiceUrl;

    public ForgetPasswordServiceTipsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View mView = inflate(context, ShUtils.addRInfo(context, "layout", "nof_view_forget_password_sevice_tip"), this);
        mButtonService = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_btn_service"));
        mButtonService.setOnClickListener(this);

        // Any exception here, including a NullPointerException from a null getData() or
        // getCustomer(), is caught and printed, so construction still finishes and clicks fall
        // back to the toast.
        try {
            String json = (String) NofUtils.get(context, "INITLOGINDATA", "");
            LogUtil.e("init json = " + json);
            InitBean initBean = (InitBean) JsonUtils.fromJson(json, InitBean.class);
            if (initBean != null) {
                mServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonService) {
            // A null or empty URL ends the click with the "no customer-service link configured"
            // toast, so the web activity is started only with a non-empty url.
            if (TextUtils.isEmpty(mServiceUrl)) {
                ToastUtils.toastShow(getContext(), "没配置客服链接");
                return;
            }
            Intent intent = new Intent(getContext(), NofCommonWebActivity.class);
            intent.putExtra("url", mServiceUrl);
            getContext().startActivity(intent);
        }
    }
}
