package com.welvotia.common.service.update.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 更新包下载进度弹窗，进度和总量以 MB 计。
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setTitle("正在下载更新");
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setProgressNumberFormat("%1d/%2d MB");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
