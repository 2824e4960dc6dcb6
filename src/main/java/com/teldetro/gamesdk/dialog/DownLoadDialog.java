/*
 * Shows a non-cancelable update dialog that tracks an APK download and offers installation once it
 * finishes. Progress arrives as DownLoadBean events on the default EventBus, which the dialog
 * subscribes to in initView and leaves in onDestroy; each event updates the bar, the percent text
 * and the size text. When the download completes, the progress area is hidden and the confirm
 * button appears, and tapping it asks DownloadManagerUtils to install the APK. setTextHint must be
 * called before the view is built, since the hint is applied only in initView.
 */
package com.teldetro.gamesdk.dialog;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.eventbus.DownLoadBean;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.versionupdates.DownloadManagerUtils;
import com.teldetro.gamesdk.widget.LoadingProgress;
import de.greenrobot.event.EventBus;

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout tanwan_ll_progress;
    private LoadingProgress tanwan_progress;
    private TextView tanwan_tv_confirm;
    private TextView tanwan_tv_hint;
    private String textHint;//提示文字
    private TextView tanwan_tv_percent;
    private TextView tanwan_zise;


    @Override
    public String getLayoutId() {
        return "nof_dialog_download_update";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        tanwan_ll_progress = view.findViewById(ShUtils.addRInfo("id", "tanwan_ll_progress"));
        tanwan_progress = view.findViewById(ShUtils.addRInfo("id", "tanwan_progress"));
        tanwan_tv_confirm = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_confirm"));
        tanwan_tv_hint = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_hint"));
        tanwan_tv_percent = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_percent"));
        tanwan_zise = view.findViewById(ShUtils.addRInfo("id", "tanwan_zise"));

        tanwan_tv_hint.setText(textHint);
        tanwan_tv_confirm.setOnClickListener(DownLoadDialog.this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tanwan_tv_confirm) {
            DownloadManagerUtils.getInstance().installApk();
        }
    }

    public void onEventMainThread(DownLoadBean data) {
        // tanwan_progress stays null until initView runs, so events arriving before the view
        // exists are dropped.
        if (tanwan_progress != null && data != null) {
            tanwan_progress.setProgress(data.getUpdateProgress());
            tanwan_tv_percent.setText(data.getUpdateProgress() + "%");
            // downloaded size in MB, truncated to two decimals
            float dbytes = data.getDownloadBytes() * 100L / 1024 / 1024 / 100.0f;
            // Total size is truncated to whole MB, so 10,747,904 bytes gives 10.
            int tbytes = (int) (data.getTotalBytes() / 1024 / 1024);
            float tbytesF = tbytes;
            // Downloaded size is capped at the truncated total so the text never reads more than
            // the total; with 10.2 MB done of 10.25 MB it shows 10.0M/10M.
            String txt = (dbytes > tbytesF ? tbytesF : dbytes) + "M/" + tbytes + "M";

            tanwan_zise.setText(txt);
            // Either a successful status or 100 percent is enough to swap the progress views for
            // the install button.
            if (data.getStatus() == DownloadManager.STATUS_SUCCESSFUL || data.getUpdateProgress() == 100) {
                tanwan_progress.setVisibility(View.GONE);
                tanwan_ll_progress.setVisibility(View.GONE);
                tanwan_tv_confirm.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTextHint(String hint) {
        textHint = hint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
