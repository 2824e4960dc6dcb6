/*
 * Hosts the web view of a CustomerServiceView inside a DialogFragment and asks for confirmation
 * before the user leaves it. Callers set the context, size and orientation before showing.
 * onCreate builds the CustomerServiceView from those values, restoring the three numbers from the
 * saved bundle after recreation. onCreateDialog wraps the view's web view in an AlertDialog, and
 * onCreateView then routes the back key and the back image to a confirmation alert. Only that
 * alert's neutral button dismisses the fragment.
 */
package com.welvotia.platform.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotia.platform.ui.CustomerServiceView;
import com.welvotia.utils.futils.LoggerUtil;

/**
 * 客服页面dialog
 */
@Deprecated
public class CustomerServiceDialog extends DialogFragment {
    /**
     * Falls back to the hosting activity in onCreate when setContext was never called, for example
     * after the system recreates the fragment.
     */
    Context mContext;
    CustomerServiceView customerServiceView;
    View customerView;
    private int screenHeight;
    private int screenWidth;
    private boolean isLanscp;
    /**
     * These setters only matter before show, because onCreate reads the fields once to configure
     * the CustomerServiceView.
     */
    public void setWidth(int width) {
        this.screenWidth = width;
    }

    public void setHeight(int height) {
        this.screenHeight = height;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }
    public void setLanscp(boolean isLanscp){
        this.isLanscp = isLanscp;
    }

    Dialog dialog;
    AlertDialog exitDialog ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
        // Each read defaults to the current field value, so a missing key keeps whatever the
        // setter stored.
        if (savedInstanceState != null) {
            screenWidth = savedInstanceState.getInt("screenWidth", screenWidth);
            screenHeight = savedInstanceState.getInt("screenHeight", screenHeight);
            isLanscp = savedInstanceState.getBoolean("isLanscp", isLanscp);
        }
        customerServiceView = new CustomerServiceView(mContext);
        customerServiceView.setWidth(screenWidth);
        customerServiceView.setHeight(screenHeight);
        customerServiceView.setLanscp(isLanscp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so customerView has already
        // been assigned here.
        getDialog().setCanceledOnTouchOutside(false);
        dialog = getDialog();
        LoggerUtil.d("dialog","dialog==="+dialog);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        customerView.setFocusable(true);
        customerView.setFocusableInTouchMode(true);
        clickListener();
        // Returns the superclass result, so the dialog's content stays the web view set through
        // the builder in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate reads back, so width, height and orientation survive
        // recreation.
        outState.putInt("screenWidth", screenWidth);
        outState.putInt("screenHeight", screenHeight);
        outState.putBoolean("isLanscp", isLanscp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoggerUtil.d("dialog","onActivityCreated");
    }

    private void clickListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matches only ACTION_DOWN, so one back press opens one confirmation. The key-up
                // event and all other keys fall through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    createExitDialog();
                    return true;
                }
                return false;
            }
        });
        customerServiceView.backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createExitDialog();
            }
        });

    }
    /**
     * Picks the Material alert theme on API 21 and above and the Holo light theme below. The alert
     * cannot be cancelled, so the user has to press a button: the positive button only clears the
     * exitDialog reference and keeps the chat open, and the neutral button closes the whole
     * fragment.
     */
    private void createExitDialog() {
        AlertDialog.Builder exit;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exit = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            exit = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        }
        exit.setMessage("确定退出联系客服?");
        exit.setCancelable(false);
        exit.setPositiveButton("继续聊天", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                exitDialog = null;
            }
        });
        exit.setNeutralButton("退出联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });
        exitDialog = exit.create();
        exitDialog.show();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoggerUtil.d("dialog","onCreateDialog");
        // Builds the dialog with mContext and keeps the web view in customerView, so onCreateView
        // can make it focusable.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        customerView = customerServiceView.getprogressWebView();
        builder.setView(customerView);
        return builder.create();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        LoggerUtil.d("dialog","show dialog");
    }

    //判断软件盘是否弹出
    private boolean isSoftShowing() {

        //获取当前屏幕的大小
        int screenHeight = dialog.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        // Treats the keyboard as shown when the visible bottom lies above two-thirds of the decor
        // height: with a height of 1800 the threshold is 1200, so a bottom of 1000 returns true.
        // It needs the dialog field that onCreateView assigns.
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // 判断 screenHeight - rect.bottom 是否大于一个全屏的1/3
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
