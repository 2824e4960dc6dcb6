/*
 * Decides from cached init data whether a verification dialog is needed and shows it on the UI
 * thread. initLoad reads the INITLOGINDATA string and parses it into an InitBean. When the
 * passport check value equals 1, it posts showVerificationView to mActivity. The listener given to
 * the constructor goes to the dialog, which reports the outcome through it.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.teldetro.gamesdk.dialog.VerificationDialog;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.sdk.NofSDK;

public class VerificationCodeManager {
    
    private final Activity mActivity;
    private final VerifyAfterListern verifyAfterListern;
    private final boolean isVerify = false;

    public VerificationCodeManager(Activity activity, VerifyAfterListern listern) {
        
        this.mActivity = activity;
        this.verifyAfterListern = listern;
    }
    
    private void showVerificationView(InitBean initBean) {
        
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        // A dialog already attached under "verificationDialog" is reused as is. The listener and
        // base text are set only on a new one, so an existing dialog keeps its earlier listener.
        VerificationDialog verificationDialog = (VerificationDialog) fragmentManager.findFragmentByTag("verificationDialog");
        if(verificationDialog == null) {
            
            verificationDialog = new VerificationDialog();
            verificationDialog.setVerifyAfterListern(verifyAfterListern);
            verificationDialog.setBaseText(initBean.getData().getUiConfig().getPassportCheckStr());
        }
        
        // Adds only when not already added, visible or being removed. Before API 24,
        // executePendingTransactions makes the add take effect at once, as
        // commitNowAllowingStateLoss does on newer versions.
        if (verificationDialog != null && !verificationDialog.isAdded() && !verificationDialog.isVisible() && !verificationDialog.isRemoving()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentManager.beginTransaction().add(verificationDialog, "verificationDialog").commitNowAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().add(verificationDialog, "verificationDialog").commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }
    
    public void initLoad() {
        
        // A null activity leaves nothing to attach a dialog to, so the call does nothing.
        if(mActivity == null) {
            
            return;
        }
        String initData = (String) NofUtils.get(NofSDK.getInstance().getApplication(), "INITLOGINDATA", "");

        if (!TextUtils.isEmpty(initData)) {
            final InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            // An empty cache string or a null parse result means no dialog is shown.
            boolean showVerifyCode = initBean != null && initBean.getData().getUiConfig().getPassportCheck() == 1;
            if (showVerifyCode) {
                
                // Fragment transactions must run on the main thread. runOnUiThread runs at once
                // when already there, and posts otherwise.
                mActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        showVerificationView(initBean);
                    }
                });
            }
        }
    }
    
    /**
     * Lets the verification dialog report whether verification passed or failed.
     */
    public interface VerifyAfterListern {
        
        public void verifySuccessfully();
        
        public void verificationFailed();
    }

}
