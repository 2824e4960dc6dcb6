/*
 * Shows a user name and password for a new registration in a dialog that cannot be closed with
 * back or an outside touch, and hands both values back on confirm. The constructor inflates the
 * layout and fills each field with the supplied value or a random one from
 * Utils.getRandomUserNameOrPassword. It also wires the action and cancel controls. Each control
 * closes the dialog first and then calls the listener stored by setOnConfirmListener or
 * setOnCancelListener. A private helper can save a PNG screenshot of an activity to the device's
 * camera folder.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterDialog extends Dialog {

    private TextView accountAgreement;
    private TextView accountSecret;
    private TextView registerAccountUsername;
    private TextView registerAccountPassword;
    private TextView content;
    private TextView title;

    private TextView action;
    private ImageView close;
    private ImageView cancel;
    private TipsActionListener actionListener;
    private TipsCancelListener cancelListener;
    private TipsCloseListener closeListener;

    /**
     * The confirm listener receives these two fields, not text read back from the views.
     */
    String autoUserName;
    String autoPassword;

    static private final String CUSTOM_DIALOG_STYLE = "gowanDialog";

    public RegisterDialog(final Activity context, Boolean isShowBtn, Boolean isCancelBtn, String username, String password) {
        super(context, ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View customerView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_dialog_register"), null);
        setContentView(customerView);


        action = (TextView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_action"));
        cancel = (ImageView) findViewById(ResUtils.getResId(context, "id", "gowan_dialog_cancel"));

        registerAccountUsername = (TextView)findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        registerAccountPassword = (TextView)findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));

        // Only a generated name gets AllCapTransformationMethod. A transformation method changes
        // how the text is displayed, not autoUserName itself.
        if(!TextUtils.isEmpty(username)) {
            autoUserName = username;
            registerAccountUsername.setText(autoUserName);
        }else {
            registerAccountUsername.setTransformationMethod(new AllCapTransformationMethod());
            autoUserName = Utils.getRandomUserNameOrPassword();
            registerAccountUsername.setText(autoUserName);
        }

        if(!TextUtils.isEmpty(password)){
            autoPassword = password;
            registerAccountPassword.setText(autoPassword);
        }else {
            autoPassword = Utils.getRandomUserNameOrPassword();
            registerAccountPassword.setText(autoPassword);
        }

        // Passing false hides the cancel image, which leaves the action button as the dialog's own
        // way to close.
        if (!isCancelBtn){
            cancel.setVisibility(View.GONE);
        }

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses cancel() rather than dismiss(), so any DialogInterface cancel callback on
                // the dialog also runs before the listener is told.
                if (RegisterDialog.this.isShowing()) {
                    RegisterDialog.this.cancel();
                }

                if (actionListener != null) {
                    actionListener.onConfirm(autoUserName, autoPassword);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegisterDialog.this.isShowing()) {
                    RegisterDialog.this.cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }




    public void setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
        }

    }

    /**
     * Empty or null text keeps the label from the layout.
     */
    public void setActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText)) {
            action.setText(actionText);
        }
    }



    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }


    /**
     * Overloads Dialog.setOnCancelListener by parameter type. It only stores the listener that the
     * cancel image calls, not the dialog's own cancel callback.
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }


    public interface TipsActionListener {
        void onConfirm(String userName, String password);
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back key event is consumed, so back never closes this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //截屏方法
    private void sceenshot_pic(Activity activity) {
        // Copies the decor view's drawing cache into a new bitmap. It writes that bitmap as a PNG
        // to the public camera folder, then asks the media scanner to index the file so gallery
        // apps list it. Any exception is only logged.
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
        if (bitmap != null) {
            try {
                // 获取相册目录路径
                String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

                // A random UUID file name makes each capture a new file rather than overwriting an
                // earlier one.
                String filePath = sdCardPath + "/"+ UUID.randomUUID().toString().trim() +".png" ;
                File file  = new File(filePath) ;
                FLoggerUtil.d("保存路径为" + filePath );
                if (file.exists()) {
                    file.delete();
                }
                FLoggerUtil.d("开始截屏！" );
                FileOutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                FLoggerUtil.d("截图已保存！" );
                //通知刷新相册
                MediaScannerConnection.scanFile(activity, new String[] { filePath }, null, null);
            } catch (Exception e) {
                FLoggerUtil.d(e);
            }
        }
    }
}
