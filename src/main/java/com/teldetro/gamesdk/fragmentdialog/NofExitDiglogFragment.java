/*
 * Shows a two-button exit prompt and reports its use through LogReportUtils interval codes.
 * onCreateView inflates a layout looked up by name and wires both buttons. The confirm button
 * passes code 100001 to an optional TwExitListener, and the other button opens a web page in a
 * viewing app; both then dismiss. onGlobalLayout sends a one-time shown report, and onStart sizes
 * the window relative to the screen.
 */
package com.teldetro.gamesdk.fragmentdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.teldetro.gamesdk.internal.annotation.Removal;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.utils.ShUtils;

@Deprecated
public class NofExitDiglogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private Button mBtnExitSure, mBtnExitCancel;

    /**
     * Optional; the no-arg constructor leaves it null, and the confirm handler then skips the
     * callback.
     */
    private TwExitListener mExitListener;

    public NofExitDiglogFragment() {

    }

    public NofExitDiglogFragment(TwExitListener exitListener) {
        this.mExitListener = exitListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is added to the dialog window, so
        // this precedes inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resource ids come from ShUtils.addRInfo by type and name rather than from generated R
        // constants.
        View view = inflater.inflate(ShUtils.addRInfo("layout", "nof_exit_fragment"), container);
        mBtnExitSure = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports interval code 660, then notifies the listener if one is set, then
                // dismisses.
                LogReportUtils.getDefault().onIntervalReport("660");
                if (mExitListener != null) {
                    mExitListener.exitSuccess(100001);
                }
                dismiss();
            }
        });

        mBtnExitCancel = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_exit_cencal"));
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports code 650, then launches an ACTION_VIEW intent for a fixed web page.
                LogReportUtils.getDefault().onIntervalReport("650");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.gamesite.example/wap/");
                intent.setData(content_url);
                startActivity(intent);
                dismiss();
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes before the dialog is visible are ignored; the first visible pass reports
        // code 640 and unregisters, so the report is sent once per created view.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("640");
            if (getView() != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();

        if (dialog != null) {
            // 重设Dialog的尺寸,因为基类设置默认是在Window尺寸的基础上的
            Window window = dialog.getWindow();
            window.findViewById(android.R.id.content);
            // A transparent window background removes the default dialog frame colour behind the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 80% of the screen's shorter side, because landscape uses the ShUtils
            // height; if that reports 1080, the width becomes (int)(1080 * 0.8) = 864 px, and the
            // height wraps the content.
            if (dm.widthPixels > dm.heightPixels) {
                int dialogWidth = ShUtils.getScreenHeight(getActivity());
                dialogWidth = (int) (dialogWidth * 0.8);
                getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                int dialogWidth = ShUtils.getScreenWidth(getActivity());
                dialogWidth = (int) (dialogWidth * 0.8);
                getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Removal
    @Deprecated
    public interface TwExitListener {
        @Removal
        @Deprecated
        void exitSuccess(int code);
    }
}
