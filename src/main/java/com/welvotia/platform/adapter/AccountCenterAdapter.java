/*
 * Backs the account-center list. Each row's label and icon come from a map of label to drawable
 * name, and a tap anywhere on the row opens the matching sub-page. Clicks go through ItemClick,
 * which sets the title on the AccountActivity and pushes a view onto its stack. Most sub-views are
 * built on the first tap and reused after that; the password view is rebuilt on every tap.
 */
package com.welvotia.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.ui.BindPhoneView;
import com.welvotia.platform.ui.GameCenterView;
import com.welvotia.platform.ui.LoginDeviceView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.platform.ui.RechargeLimitView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.List;
import java.util.Map;

/**
 * 账户界面上用户点击时候的内容
 */
public class AccountCenterAdapter extends BaseAdapter {

    /**
     * Rows in display order. Each map's key is the row label and its value is a drawable resource
     * name, looked up by name at bind time. The order matters, since ItemClick picks the page by
     * row index.
     */
    List<Map<String, String>> data;
    LayoutInflater layoutInflater;
    Context mContext;
    private CustomerView customerView;
    private RealNameView realNameView;
    private PasswordAmendView passwordView;
    private BindPhoneView bindPhoneView;
    private LoginDeviceView deviceView;
    private GameCenterView gameCenterView;
    public RechargeLimitView rechargeLimitView;
    public boolean isShowEmailView;
    private AccountActivity mAccountActivity;

    /**
     * The inflater is created once here from the given context and reused by every getView call.
     */
    public AccountCenterAdapter(Context mContext, List<Map<String, String>> data, AccountActivity mAccountActivity) {
        this.mContext = mContext;
        this.data = data;
        layoutInflater = LayoutInflater.from(this.mContext);
        this.mAccountActivity = mAccountActivity;
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Item item;
        // Read before the recycle check, so the row data is known whether the view is new or
        // recycled.
        final Map<String, String> map = data.get(position);
        if (contentView == null) {
            item = new Item();
            // The layout and view ids are resolved by name at runtime through getIdentifier with
            // the host package name. The resources must exist under these exact names in the app
            // package.
            contentView = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_account_page_item", "layout", mContext.getPackageName()), null);
            item.itemNameView = (TextView) contentView.findViewById(mContext.getResources().getIdentifier("gowan_tv_item_name", "id", mContext.getPackageName()));
            item.iconView = (ImageView) contentView.findViewById(mContext.getResources().getIdentifier("gowan_icon", "id", mContext.getPackageName()));
            item.itemParent = (LinearLayout) contentView.findViewById(mContext.getResources().getIdentifier("gowan_item_parent", "id", mContext.getPackageName()));
            // The holder is stored as the tag, so a recycled contentView skips the three
            // findViewById lookups on its next bind.
            contentView.setTag(item);
        } else {
            item = (Item) contentView.getTag();
        }

        // Each entry overwrites the label and icon, so if a map held several entries, the last one
        // iterated is what shows.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            item.itemNameView.setText(entry.getKey());
            item.iconView.setImageResource(mContext.getResources().getIdentifier(entry.getValue(), "drawable", mContext.getPackageName()));
            // Row index 1 is the phone row, and its label from the map is replaced. An empty
            // session phone shows "绑定手机"; a non-empty one shows "解绑手机".
            if (position == 1) {
                //手机是否已经绑定，看GowanService.mSession.phone是否有值
                if (TextUtils.isEmpty(GowanService.mSession.phone)) {
                    item.itemNameView.setText("绑定手机");
                } else {
                    item.itemNameView.setText("解绑手机");
                }
            }

            // All three views get a listener for the same position, so a tap anywhere on the row
            // leads to the same page. The listeners are replaced on each bind, which keeps
            // recycled rows tied to their current position.
            item.itemNameView.setOnClickListener(new ItemClick(position));
            item.iconView.setOnClickListener(new ItemClick(position));
            item.itemParent.setOnClickListener(new ItemClick(position));
        }
        return contentView;
    }


    /**
     * 更换绑定手机的view
     */
    private void gotoBindPhone() {
        //手机是否已经绑定，看GowanService.mSession.phone是否有值
        if (TextUtils.isEmpty(GowanService.mSession.phone)) {
            mAccountActivity.accountTitle.setText("绑定手机");
        } else {
            mAccountActivity.accountTitle.setText("解绑手机");
        }
        // The bind view refreshes its status before it is pushed, so its content matches the title
        // chosen above.
        mAccountActivity.pushView2Stack(initBindPhoneView());
    }

    /**
     * The extend argument is used only on the first call. Later calls return the cached view built
     * with that first value.
     */
    private View initRealNameView(String extend) {
        if (realNameView == null) {
            realNameView = new RealNameView(mContext,mAccountActivity,extend);
        }
        return realNameView;
    }

    private View initCustomerView() {
        if (customerView == null) {
            customerView = new CustomerView(mContext);
        }
        return customerView;
    }

    /**
     * Unlike the other pages, a new PasswordAmendView is built on every tap, so no state carries
     * over from an earlier visit.
     */
    private View initPasswordCheckPhoneView() {
        passwordView = new PasswordAmendView(mContext,mAccountActivity);
        return passwordView;
    }

    private View initBindPhoneView() {
        if (bindPhoneView == null) {
            bindPhoneView = new BindPhoneView(mContext,mAccountActivity);
        }
        bindPhoneView.refreshBindStatus();
        return bindPhoneView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Item {
        TextView itemNameView;
        ImageView iconView;
        LinearLayout itemParent;
    }

    class ItemClick implements View.OnClickListener {

        int position;

        public ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LoggerUtil.d("position:" + position);

            // The position is shifted by one so that cases 1 to 4 match rows 0 to 3. A row past
            // index 3 matches no case, and its tap only logs.
            switch (position + 1) {
                case 1:
                    //修改密码
                    mAccountActivity.accountTitle.setText("修改密码");
                    mAccountActivity.pushView2Stack(initPasswordCheckPhoneView());
                    break;
                case 2:
                    //绑定、解绑手机
                    gotoBindPhone();
                    break;
                case 3:
                    //实名认证
                    mAccountActivity.accountTitle.setText("实名认证");
                    mAccountActivity.pushView2Stack(initRealNameView(null));
                    break;
                case 4:
                    //客服中心
                    mAccountActivity.accountTitle.setText("客服中心");
                    mAccountActivity.pushView2Stack(initCustomerView());
                    break;
            }
        }
    }
}
