/*
 * Shows an anti-addiction notice that cannot be cancelled, with text from the caller. show returns
 * early if the activity is null or finishing, or if a dialog is already attached under TAG.
 * Otherwise it stores the message in the fragment arguments, and initView reads it back and wires
 * the OK button as the only exit.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 防沉迷提示：显示服务器给出的限制说明，只能点按钮关闭。
 */
public class NofAntiOauthNoticeDialog extends BaseDialogFragment {

    private static final String MSG = "msg";
    private static final String TAG = "NofAntiOauthNoticeDialog";

    private TextView mTextViewContent;
    private Button mButtonOk;

    /**
     * @param antiOauthContent 防沉迷内容，可能为 null
     * @param msg              提示文字
     */
    public static void show(Activity activity, AntiOauthContent antiOauthContent, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The lookup by TAG keeps at most one notice attached, so a second call while one is
        // showing is dropped and its newer message is never displayed.
        if (activity.getFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        NofAntiOauthNoticeDialog dialog = new NofAntiOauthNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(MSG, msg);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_anti_oauth_notice";
    }

    @Override
    public void initView(View view) {
        // With cancelling disabled, the back key and outside taps do nothing, which leaves the OK
        // button as the only way to close the notice.
        setCancelable(false);
        mTextViewContent = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_content"));
        mButtonOk = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_ok"));
        String msg = getArguments() != null ? getArguments().getString(MSG) : null;
        // When the message is null or empty, the layout's own default text stays in place.
        if (!TextUtils.isEmpty(msg)) {
            mTextViewContent.setText(msg);
        }
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
