/*
 * Explains password recovery through customer service, using the cached INITLOGINDATA JSON. The
 * phone line appears only when a number is present. The online-service button appears only when a
 * service URL is present, and it opens that URL in NofCommonWebActivity.
 */
package com.teldetro.gamesdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 忘记密码：提示联系客服找回，显示客服电话并可打开在线客服（来自缓存的 INITLOGINDATA）。
 */
public class NofForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mImageViewClose;
    private TextView mTextViewServicePhone;
    private Button mButtonOnlineService;
    /**
     * Set only from the cached init data. It stays null when the cache is empty or has no customer
     * info, and that also hides the button.
     */
    private String mServiceOnline;

    @Override
    public String getLayoutId() {
        return "nof_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mTextViewServicePhone = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_service_phone"));
        mButtonOnlineService = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_online_service"));
        mImageViewClose.setOnClickListener(this);
        mButtonOnlineService.setOnClickListener(this);

        // An empty default means nothing is cached; neither view is filled and the button ends up
        // hidden.
        String initData = (String) NofUtils.get(mContext, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean initBean = (InitBean) JsonUtils.fromJson(initData, InitBean.class);
            // Each level of the parsed bean is checked, because a partial or unparsable cache can
            // leave any of them null.
            if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
                mServiceOnline = initBean.getData().getCustomer().getOnkf();
                String phone = initBean.getData().getCustomer().getKft();
                if (!TextUtils.isEmpty(phone)) {
                    mTextViewServicePhone.setText("客服电话：" + phone);
                    // The phone view is only ever made visible here, so when there is no number
                    // the layout's default visibility decides what shows.
                    mTextViewServicePhone.setVisibility(View.VISIBLE);
                }
            }
        }
        // Visibility is decided after parsing, so the button cannot be tapped while the URL is
        // empty.
        mButtonOnlineService.setVisibility(TextUtils.isEmpty(mServiceOnline) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            dismiss();
        } else if (v == mButtonOnlineService) {
            startActivity(new Intent(getActivity(), NofCommonWebActivity.class).putExtra("url", mServiceOnline));
        }
    }
}
