/*
 * Real-name verification screen; at construction the session's realNameStatus chooses between an
 * edit form (status 0) and a success panel. Submitting validates the name and ID number, then
 * sends them with a position parsed from strPos. On success the session is marked verified, the
 * returned age is stored, the common callback is notified and the success panel is shown. The
 * success button pops the view and, when strPos is "2", finishes the activity with result 0.
 */
package com.welvotia.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener {

    private Button postView, okView;
    private TextView etRealName, etCard;
    private ScrollView okScroll, editScroll;
    private String realName, card;
    /**
     * Origin position as text. It is parsed to an int for the request (0 when null, empty or not
     * numeric) and compared with "2" when the view closes.
     */
    String strPos;
    AccountActivity accountActivity;
    /**
     * Blocks repeated submissions while a request is pending; the callback clears it whatever the
     * result.
     */
    boolean isSending;

    public RealNameView(Context context, AccountActivity accountActivity,
                        String strPos) {
        super(context);
        this.accountActivity = accountActivity;
        this.strPos = strPos;
        init(context);

    }

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public RealNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Status 0 means not yet verified; any other value goes straight to the success panel.
     */
    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_real_name", "layout", getContext().getPackageName()), this);
        if (GowanService.mSession.realNameStatus == 0) {
            initEditView();
        } else {
            initSuccessView();
        }
    }

    private void initEditView() {
        ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id", getContext().getPackageName()));
        viewStub.inflate();
        postView = (Button) findViewById(getResources().getIdentifier("gowan_btn_post", "id", getContext().getPackageName()));
        etRealName = (TextView) findViewById(getResources().getIdentifier("gowan_et_real_name", "id", getContext().getPackageName()));
        etCard = (TextView) findViewById(getResources().getIdentifier("gowan_et_card", "id", getContext().getPackageName()));
        editScroll = (ScrollView) findViewById(getResources().getIdentifier("gowan_edit_container", "id", getContext().getPackageName()));

        postView.setOnClickListener(this);
    }


    /**
     * Also called after a successful submit, when the edit stub is already inflated; hiding
     * editScroll then leaves only the success panel visible.
     */
    private void initSuccessView() {
        ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_success", "id", getContext().getPackageName()));
        viewStub.inflate();
        okView = (Button) findViewById(getResources().getIdentifier("gowan_btn_ok", "id", getContext().getPackageName()));
        okScroll = (ScrollView) findViewById(getResources().getIdentifier("gowan_ok_container", "id", getContext().getPackageName()));
        okView.setOnClickListener(this);
        if (editScroll != null) {
            editScroll.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == postView) {
            // Checks, in order: not already sending, name not empty, card number not empty, card
            // number passes Utils.idNumberValidation. The first failure shows a toast and returns.
            if (isSending) return;
            realName = etRealName.getText().toString();
            card = etCard.getText().toString();
            if (TextUtils.isEmpty(realName)) {
                ToastUtil.getToastUtil().showToast("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(card)) {
                ToastUtil.getToastUtil().showToast("身份证号不能为空");
                return;
            }
            if (!Utils.idNumberValidation(card)) {
                ToastUtil.getToastUtil().showToast("身份证号不正确");
                return;
            }
            isSending = true;
            apiRealName();
        } else if (v == okView) {
            // The view is popped first; strPos "2" also finishes the activity with result 0, and
            // other values only pop.
            accountActivity.popViewFromStack();
            if (strPos != null) {
                if (strPos.equals("2")) {
                    accountActivity.finishResult(0);

                } else if (strPos.equals("3")) {

                }
            }
        }
    }

    private void apiRealName() {
        // For example, strPos "3" gives pos 3, while "abc" leaves pos 0 because the parse
        // exception is swallowed.
        int pos = 0;
        if (strPos != null && !TextUtils.isEmpty(strPos)) {
            try {
                pos = Integer.parseInt(strPos);
            } catch (Exception e) {
            }
        }

        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();
        ApiClientAccount.getInstance(getContext()).realName(realName, card, pos, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (loadDialog != null) loadDialog.dismiss();
                isSending = false;
                if (result == null) {
                    showRealNameErr();
                } else {
                    try {
                        if (result.code != 0) {
                            ToastUtil.getToastUtil().showToast(result.msg);
                        } else {
                            // Status is set to 1 before parsing. If the data is not valid JSON,
                            // the session stays marked verified, but the callback and the success
                            // panel are skipped.
                            if (GowanService.mSession != null) {
                                GowanService.mSession.realNameStatus = 1;
                                JSONObject jsonData = new JSONObject(result.data);
                                // Age is overwritten only when the response carries it; otherwise
                                // the callback receives the previous session age.
                                if (jsonData.has("age")) {
                                    GowanService.mSession.age = jsonData.getInt("age");
                                }
                                if (GowanService.commonCallBack != null) {
                                    GowanService.commonCallBack.realNameOnFinish(GowanService.mSession.age);
                                }
                            }
                            initSuccessView();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


}
