/*
 * Builds the account-center page from the shared GowanService.mSession: account name, ID, a masked
 * phone row and a four-entry grid fed through AccountCenterAdapter. Long presses copy the user
 * name or session id to the clipboard, or toast a line of diagnostic ids. The goto methods build
 * each sub-view lazily, once, and push it onto the owning AccountActivity's view stack.
 * refreshView re-reads the session phone after it changes. setActivity must be called before a
 * long press on the account or ID rows and before any goto method, because those read
 * accountActivity and the constructors never assign it.
 */
package com.welvotia.platform.ui.accountview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.adapter.AccountCenterAdapter;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.platform.ui.RechargeLimitView;
import com.welvotia.platform.ui.UserInfoUpdateView;
import com.welvotia.utils.RefInvoke;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountPageView extends BaseAccountView implements View.OnClickListener {
    private AccountActivity accountActivity;
    private PasswordAmendView passwordView;

    private RealNameView realNameView;

    public AccountCenterAdapter accountCenterAdapter;
    public UserInfoUpdateView infoUpdateView;
    public RechargeLimitView rechargeLimitView;
    /**
     * Parallel arrays filled by initItemsData: entry i of itemNames is shown with the icon
     * resource named at entry i of itemIcons.
     */
    private String[] itemNames = null;
    private String[] itemIcons = null;
    private Map<Integer, TextView> mapItemName = null;
    /**
     * Backing list for the grid adapter; each map holds exactly one name-to-icon pair, in grid
     * order.
     */
    private List<Map<String, String>> adapterList = new ArrayList<>();
    private TextView gowan_tv_phone;
    public boolean isSubView;



    /**
     * All three constructors differ only in the superclass constructor they call; each then runs
     * init with the same arguments.
     */
    public AccountPageView(Context context, AttributeSet attrs, int defStyleAttr, AccountActivity activity) {
        super(context, attrs, defStyleAttr);
        init(context, activity);
    }

    public AccountPageView(Context context, AttributeSet attrs, AccountActivity activity) {
        super(context, attrs);
        init(context, activity);
    }

    public AccountPageView(Context context, AccountActivity activity) {
        super(context);
        init(context, activity);
    }

    private void init(Context context, AccountActivity activity) {
        // Layouts and ids are looked up by name in the host package with getIdentifier, which
        // returns 0 for a missing name, so these resource names must exist exactly as spelled.
        LayoutInflater.from(context).inflate(getResources().getIdentifier("gowan_account_page", "layout", context.getPackageName()), this);
        TextView tv_gowan_account = (TextView) findViewById(getResources().getIdentifier("gowan_tv_account", "id", context.getPackageName()));
        gowan_tv_phone = (TextView) findViewById(getResources().getIdentifier("gowan_tv_phone", "id", context.getPackageName()));
        TextView tv_gowan_id = (TextView) findViewById(getResources().getIdentifier("gowan_tv_id", "id", context.getPackageName()));
        ImageView iv_pic = (ImageView) findViewById(getResources().getIdentifier("gowan_cat", "id", context.getPackageName()));
        // 获取页面的列表
        final GridView gridView = (GridView) findViewById(getResources().getIdentifier("gowan_item_layout", "id", context.getPackageName()));
        iv_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dynamic id is read by reflection through RefInvoke with a Context argument,
                // and the fixed id through ReadFromIdApi. The line also carries the utma value and
                // the OAID stored in SpUtils. Returning false leaves the long press unconsumed,
                // unlike the copy listeners below, which return true.
                String advertStr = "utma："  + DeviceUtils.getUtma(context);
                String content = "当前账号绑定的动态融合包id为：" + RefInvoke.invokeStaticMethod("com.welvotia.common.api.module.fromid.ReadFromIdApi", "getRealFromId",
                        Context.class, context) +" 固定包id：" +ReadFromIdApi.getConfigFromId(context) +" "+ advertStr + " " + SpUtils.getStringValue(context,SpUtils.KEY_OAID) ;
                ToastUtil.getToastUtil().showToast(content);
                return false;
            }
        });

        tv_gowan_account.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the raw session user name, without the display prefix, under the clip
                // label "label".
                String text = GowanService.mSession.userName;
                ClipboardManager clipboard = (ClipboardManager) accountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
                ToastUtil.getToastUtil().showToast("已复制到剪贴板");
                return true;
            }
        });
        tv_gowan_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Concatenating with "" turns the session id into a String whatever its declared
                // type.
                String text = GowanService.mSession.sessionId + "";
                ClipboardManager clipboard = (ClipboardManager) accountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
                ToastUtil.getToastUtil().showToast("已复制到剪贴板");
                return true;
            }
        });
        // 设置手机号
        if (TextUtils.isEmpty(GowanService.mSession.phone)) {
            gowan_tv_phone.setVisibility(View.GONE);
        } else {
            String phone = GowanService.mSession.phone;
            if (phone == null || phone.length() != 11) {
                gowan_tv_phone.setVisibility(View.GONE);
            } else {
                String firstPart = phone.substring(0, 3);
                String lastPart = phone.substring(7);
                String maskedPhone = firstPart + "****" + lastPart;
                gowan_tv_phone.setText("认证手机：" + maskedPhone);
            }
        }

        // 设置账号和id
        tv_gowan_account.setText("账号：" + GowanService.mSession.userName);
        tv_gowan_id.setText("ID：" + GowanService.mSession.sessionId);

        //初始化列表数据
        initItemsData();
        //初始化gridview
        for(int i = 0; i < itemNames.length; i++){
            Map<String, String> adapterMap = new HashMap<>();
            adapterMap.put(itemNames[i], itemIcons[i]);
            adapterList.add(adapterMap);
            accountCenterAdapter = new AccountCenterAdapter(context, adapterList, activity);
            gridView.setAdapter(accountCenterAdapter);
        }
    }

    /**
     * Unlike init, this sets the row back to VISIBLE, so a phone bound after the page was built
     * appears here. It then redraws the grid through the adapter that init always creates.
     */
    @Override
    public void refreshView(){
        // 设置手机号
        if (TextUtils.isEmpty(GowanService.mSession.phone)) {
            gowan_tv_phone.setVisibility(View.GONE);
        } else {
            String phone = GowanService.mSession.phone;
            if (phone == null || phone.length() != 11) {
                gowan_tv_phone.setVisibility(View.GONE);
            } else {
                String firstPart = phone.substring(0, 3);
                String lastPart = phone.substring(7);
                String maskedPhone = firstPart + "****" + lastPart;
                gowan_tv_phone.setVisibility(View.VISIBLE);
                gowan_tv_phone.setText("认证手机：" + maskedPhone);
            }
        }
        accountCenterAdapter.notifyDataSetChanged();
    }

    // 初始化每一个子条目数据
    private void initItemsData() {
        //条目名字
        itemNames = new String[]{"修改密码", "绑定手机", "实名认证", "客服中心"};
        //条目对应的图标名字
        itemIcons = new String[]{"gowan_icon_updatepwd", "gowan_icon_bind_phone", "gowan_icon_real_name", "gowan_icon_service"};
    }

    /**
     * Reuses the first PasswordAmendView on every later call, so its state carries over between
     * visits.
     */
    private View initPasswordCheckPhoneView(){
        if(passwordView == null){
            passwordView = new PasswordAmendView(getContext());
        }
        return passwordView;
    }

    /**
     * The extend argument only takes effect when the view is first built. Later calls return the
     * existing RealNameView unchanged, whatever extend they pass.
     */
    private View initRealNameView(String extend){
        if(realNameView == null){
            realNameView = new RealNameView(getContext(), accountActivity, extend);
        }
        return realNameView;
    }

    private View initRechargeLimitView(){
        if(rechargeLimitView == null){
            rechargeLimitView = new RechargeLimitView(getContext());
        }
        return rechargeLimitView;
    }

    public void gotoRealNameView(String extend){
        accountActivity.pushView2Stack(initRealNameView(extend));
    }

    public void gotoRechargeLimitView(){
        // A chargeLimitViewCfg of 0 makes this call do nothing; any other value pushes the view.
        if (GowanService.mSession.chargeLimitViewCfg != 0){
            accountActivity.pushView2Stack(initRechargeLimitView());
        }
    }

    public void gotoUpdatePWD(){
        accountActivity.pushView2Stack(initPasswordCheckPhoneView());
    }

    /**
     * Supplies the activity whose clipboard service and view stack the listeners and goto methods
     * use.
     */
    @Override
    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    @Override
    public void onClick(View v) {

    }
}
