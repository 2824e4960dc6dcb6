/*
 * Builds the account registration screen from the "gowan_register_account" layout, prefilling a
 * random username and, when the server config in GowanService.initResult enables it, a random
 * password. Most buttons carry an integer tag and forward their clicks to the listener passed to
 * the constructor, which decides what each tag means; only the clear icon is handled here.
 * accountRegister checks the inputs and the agreement box, shows a progress dialog, calls
 * ApiClient.register and passes the response to dealLoginOrRegisterResult. When that returns true
 * and storage write permission is granted, the whole window is saved as a PNG in DCIM, and
 * screenshotSaved decides whether a confirmation toast appears.
 */
package com.welvotia.platform.ui.stackview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.expand.PermissionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {

    /**
     * Shared click handler: it receives every tagged view below and is also handed to
     * dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;
    private CheckBox acceptAgreement;
    /**
     * Reset to false at the start of every capture and set true only after the file is written and
     * closed, so the check right after sceenshot_pic reflects that attempt alone.
     */
    private boolean screenshotSaved;

    public AccountRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_account");
        this.listener = listener;
        // initView reads contentView, so it must run after the super constructor that supplies it.
        initView(context);
    }

    private void initView(Context context) {

        userName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_password"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        //自动生成随机用户名
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);

        //判断初始化是否成功
        if (GowanService.initResult != null) {
            // The null check covers init not having finished; only the value 1 prefills the
            // password, and any other value leaves the field for the user to fill.
            if (GowanService.initResult.getRegAutoPwdCfg() == 1) {
                //根据服务器开关判断是否显示自动生成的密码
                String autoPassword = Utils.getRandomUserNameOrPassword();
                password.setText(autoPassword);
            }
        }


        TextView phoneRegister = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_phone_register"));
        if (null != GowanService.initResult) {
            //根据服务器开关判断是否显示手机注册
            if (GowanService.initResult.getPhoneLoginCfg() == 1) {
                // Nothing here hides the view, so when initResult is null or the flag is not 1 the
                // layout's own visibility applies.
                phoneRegister.setVisibility(View.VISIBLE);
            }
        }
        TextView help = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_help"));
        TextView agreement = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
        TextView secret = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));
        Button registerBtn = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_register"));
        Button loginBtn = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_login"));

        ImageView clear = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_clear"));
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.setText("");
            }
        });
        //设置手机注册
        phoneRegister.setTag(Integer.valueOf(8));
        phoneRegister.setOnClickListener(listener);

        //游戏帮助
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);


        agreement.setTag(Integer.valueOf(9));
        agreement.setOnClickListener(listener);

        secret.setTag(Integer.valueOf(91));
        secret.setOnClickListener(listener);

        //注册按钮
        registerBtn.setTag(Integer.valueOf(10));
        registerBtn.setOnClickListener(listener);

        // 返回登录
        loginBtn.setTag(Integer.valueOf(11));
        loginBtn.setOnClickListener(listener);
    }


    /*
      账号注册
     */
    public void accountRegister(final Activity context) {

        // Because of the short-circuit, the agreement check runs only after the username and
        // password pass; the mode code 1 matches the one given to dealLoginOrRegisterResult.
        if (userNameAndPasswordValidation(1, context, userName.getText().toString(), password.getText().toString()) && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    // The dialog is dismissed before the result is handled, so it closes on
                    // success and failure alike.
                    dialog.dismiss();
                    boolean issceen = dealLoginOrRegisterResult(1, context, result, userName.getText().toString(), password.getText().toString(), listener);
                    if (issceen) {
                        // Without write permission no capture is tried, so no file is saved and no
                        // toast is shown.
                        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            sceenshot_pic(context);

                            if (screenshotSaved) {
                                // The toast is posted through runOnUiThread so it is shown on the
                                // UI thread whatever thread the callback runs on.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "您的帐号密码已经成功截图保存到您的手机相册", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                        } else {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                    }
                }
            });
        }


    }


    /**
     * Captures the decor view, the whole window including the entered username and password, into
     * DCIM as a PNG; any exception is logged and swallowed, leaving screenshotSaved false.
     */
    private void sceenshot_pic(final Activity context) {
        screenshotSaved = false;
        //1.构建Bitmap
        View dView = context.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        // createBitmap copies the drawing cache into a bitmap of its own before it is compressed.
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
        if (bitmap != null) {
            try {
                //2.获取相册(DCIM)目录
                String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

                //得到图片保存路径
                String filePath = sdCardPath + "/" + UUID.randomUUID().toString().trim() + ".png";
                File file = new File(filePath);
                FLoggerUtil.d("保存路径为" + filePath);
                if (file.exists()) {
                    file.delete();
                }
                FLoggerUtil.d("开始截屏！");
                FileOutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                FLoggerUtil.d("截图已保存！");
                screenshotSaved = true;
                //让相册中显示刚刚保存的截图
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            } catch (Exception e) {
                FLoggerUtil.d(e);
            }

        }


    }


}
