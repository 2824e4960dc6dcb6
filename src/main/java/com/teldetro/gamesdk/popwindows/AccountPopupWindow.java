/*
 * Drop-down list of saved login accounts, in which each row shows a name, marks the one equal to
 * selectedName, and offers delete and select actions. The constructor builds the adapter and
 * ListView, then binds the given list. Row clicks update storage through LoginInfoUtils, edit that
 * same list and report to AccountPopupWindowCallback. Which controls appear depends on
 * NofConnectSDK.isShengHong and the NOF_IS_YYB_GUIDE metadata flag.
 */
package com.teldetro.gamesdk.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.adapter.CommonAdapter;
import com.teldetro.gamesdk.adapter.ViewHolder;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.List;

/**
 * 账号列表展开弹窗
 *
 */
public class AccountPopupWindow extends PopupWindow implements View.OnClickListener {

    private ListView mListView;
    private CommonAdapter<LoginInfo> commonAdapter;
    private Context context;
    /**
     * The same list object the caller passed in; the delete and select handlers modify it in
     * place.
     */
    private List<LoginInfo> mList;
    private AccountPopupWindowCallback windowCallback;
    private String selectedName;

    public AccountPopupWindow(Context context, List<LoginInfo> mList, AccountPopupWindowCallback callback, String selectedName, int width, int height) {
        super(width, height);

        this.mList = mList;
        this.context = context;
        this.windowCallback = callback;
        this.selectedName = selectedName;
        initListView();
        initListViewData();
    }

    private void initListViewData() {
        commonAdapter.setDatas(mList);
    }

    public void initListView() {

        // Outside touches dismiss the popup, and setting it focusable lets it take key events such
        // as back.
        setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x0);
        setFocusable(true);
        setBackgroundDrawable(colorDrawable);
        // Guards against rebuilding the adapter and content view if this is called again.
        if (commonAdapter != null) {
            return;
        }
        commonAdapter = new CommonAdapter<LoginInfo>(context, ShUtils.addRInfo("layout", "nof_login_history_popup")) {
            @Override
            public void convert(ViewHolder holder, LoginInfo item, int position, View convertView) {
                final String name = item.getU();
                final String password = item.getP();
                // The check mark shows only on the row whose name equals selectedName.
                holder.setVisible(ShUtils.addRInfo("id", "tanwan_account_is_select"), name.equals(selectedName));
                holder.setText(ShUtils.addRInfo("id", "tanwan_history_account"), name);
                final boolean isYybGuide = ShHttpUtils.getBooleanFromMateData(context, "NOF_IS_YYB_GUIDE");
                // The delete icon shows only when isShengHong is true and the YYB guide flag is
                // off.
                holder.setVisible(ShUtils.addRInfo("id", "tanwan_iv_del_account"), NofConnectSDK.isShengHong() && !isYybGuide);
                // With the guide flag on, rows whose is_yyb is 1 get the nof_ic_account_yyb icon
                // and all others get nof_user.
                if (isYybGuide) {
                    if (1 == item.getIs_yyb()) {
                        holder.setImageResource(ShUtils.addRInfo("id", "tanwan_iv_account"), ShUtils.addRInfo("drawable", "nof_ic_account_yyb"));
                    } else {
                        holder.setImageResource(ShUtils.addRInfo("id", "tanwan_iv_account"), ShUtils.addRInfo("drawable", "nof_user"));
                    }
                }
                // Under isShengHong only, delete removes the account from storage and drops the
                // first list entry with that name. It always notifies onDelItem and rebinds the
                // list through initListViewData.
                holder.setOnClickListener(ShUtils.addRInfo("id", "tanwan_iv_del_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除记录的账户
                        if (NofConnectSDK.isShengHong()) {
                            LoginInfoUtils.delAccountFormSDCard(context.getApplicationContext(), name);
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        if (windowCallback != null) {
                            windowCallback.onDelItem(name);
                        }
                        initListViewData();
                    }
                });
                // Select reports the name and password first. Then, under isShengHong without the
                // guide flag, it deletes the account from storage, re-adds it with the true flag,
                // and writes the password onto the first matching list entry.
                holder.setOnClickListener(ShUtils.addRInfo("id", "tanwan_history_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (windowCallback != null) {
                            windowCallback.onSelected(name, password);
                        }
                        //删除后重新保存选中的账号
                        if (NofConnectSDK.isShengHong() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(context.getApplicationContext(), name);
                            LoginInfoUtils.addLoginInfoToSDCard(context, name, password, true);
                            if (mList != null) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getU().equals(name)) {
                                        mList.get(i).setP(password);
                                        break;
                                    }
                                }
                            }
                        }
                        // Refreshes the rows from the adapter's current data.
                        notifyDataSetChanged();
                    }
                });

            }
        };

        mListView = new ListView(context);
        mListView.setFooterDividersEnabled(true);
        mListView.setHeaderDividersEnabled(true);
        // Empty header and footer views, with their dividers enabled, put a divider above the
        // first row and below the last.
        mListView.addHeaderView(new View(context));
        mListView.addFooterView(new View(context));
        mListView.setDivider(context.getResources().getDrawable(ShUtils.addRInfo("drawable", "nof_divider")));
        mListView.setAdapter(commonAdapter);
        setContentView(mListView);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 账号列表点击回调接口
     */
    public interface AccountPopupWindowCallback {

        /**
         * Called after a delete click, whether or not the account was removed locally.
         */
        public void onDelItem(String account);

        /**
         * Called on a row click with the stored name and password, before storage is updated.
         */
        public void onSelected(String name, String password);

    }
}
