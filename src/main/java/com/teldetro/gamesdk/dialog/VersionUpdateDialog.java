/*
 * Reads the update tip, download path, update type and download type from the arguments. Update
 * then either opens the path in a browser or starts NofDownLoadService and hands progress display
 * to a new DownLoadDialog. Forced mode hides cancel, blocks dismissal and, in browser mode, keeps
 * the dialog up after the browser opens.
 */
package com.teldetro.gamesdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.service.NofDownLoadService;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 版本更新提示。UpdateType 为 "2" 时强制更新（不可关闭），"3" 时可稍后再说。
 * 更新时按 DOWNLOADTYPE：为 "2" 用浏览器打开下载地址，否则由 NofDownLoadService 下载并用 DownLoadDialog 显示进度。
 */
public class VersionUpdateDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String DOWNLOADTYPE = "DownloadType";
    /**
     * Only "2" means forced. Any other value, including null from missing arguments, allows
     * cancelling.
     */
    public static final String UPDATE_TYPE_FORCE = "2";
    /**
     * Shares the value "2" with UPDATE_TYPE_FORCE but is compared against the separate
     * download-type argument.
     */
    public static final String DOWNLOAD_TYPE_BROWSER = "2";

    private TextView mTextViewVersionName;
    private TextView mTextViewUpdateTip;
    private Button mButtonUpdate;
    private Button mButtonCancel;
    private String mUpdateTip;
    private String mDownloadPath;
    private String mUpdateType;
    private String mDownloadType;

    @Override
    public String getLayoutId() {
        return "nof_dialog_version_update";
    }

    @Override
    public void initView(View view) {
        mTextViewVersionName = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_version_name"));
        mTextViewUpdateTip = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_update_tip"));
        mButtonUpdate = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_update"));
        mButtonCancel = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_cancel"));
        mButtonUpdate.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Without arguments every field stays null: the dialog can be cancelled, and update only
        // shows the empty-path toast.
        if (bundle != null) {
            mUpdateTip = bundle.getString("UpdateTip");
            mDownloadPath = bundle.getString("downloadPath");
            mUpdateType = bundle.getString("UpdateType");
            mDownloadType = bundle.getString(DOWNLOADTYPE);
            // A missing versionName leaves just the label prefix.
            mTextViewVersionName.setText("新版本：" + bundle.getString("versionName", ""));
            mTextViewUpdateTip.setText(mUpdateTip);
        }
        boolean force = UPDATE_TYPE_FORCE.equals(mUpdateType);
        // Forced mode blocks the back key and outside taps, and the next line also hides the
        // cancel button.
        setCancelable(!force);
        mButtonCancel.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonCancel) {
            dismiss();
        } else if (v == mButtonUpdate) {
            // Checked first, so neither a browser nor the service is ever started with an empty
            // path.
            if (TextUtils.isEmpty(mDownloadPath)) {
                ToastUtils.toastShow(getActivity(), "下载地址为空");
                return;
            }
            if (DOWNLOAD_TYPE_BROWSER.equals(mDownloadType)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadPath)));
                // In forced mode the dialog stays up after the browser opens, so it is still there
                // when the user returns.
                if (!UPDATE_TYPE_FORCE.equals(mUpdateType)) {
                    dismiss();
                }
                return;
            }
            Intent intent = new Intent(getActivity(), NofDownLoadService.class);
            // The path travels under downloadTaskId and the update type under downloadTaskType.
            intent.putExtra("downloadTaskId", mDownloadPath);
            intent.putExtra("downloadTaskType", mUpdateType);
            getActivity().startService(intent);
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(mUpdateTip);
            // DownLoadDialog is shown before this dialog is dismissed, and that happens in forced
            // mode too.
            downLoadDialog.show(getFragmentManager(), "twDownLoadDialog");
            dismiss();
        }
    }
}
