/*
 * Hosts the user center: initView connects the close icon and the menus to onClick, opens the
 * first page and asks the view model for the personal center config. Every menu click goes through
 * showPage, which marks that menu as selected, pops any sub-pages that pages pushed onto the child
 * back stack, and replaces the content container with a new fragment. The activity menu is only
 * made visible by loadPersonalCenterConfigSuccess, which also stores the URL the activity page
 * later gets as an argument. show adds the dialog to an activity only once per tag, and onStart
 * sizes the window from the screen's shorter side.
 */
package com.teldetro.gamesdk.internal.usercenter.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.dialog.NofGiftBagFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.AccountFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.AnnouncementFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.ChildPageWebViewFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.CustomerServiceFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.DeleteAccountFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.HiddenFloatFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.RechargeRecordFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.VipMemberFragment;
import com.teldetro.gamesdk.internal.usercenter.model.HomeMenuDialogViewModel;
import com.teldetro.gamesdk.net.model.PersonalCenterConfig;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

/**
 * 用户中心（悬浮球菜单）：左侧为菜单，右侧容器显示所选页面。参数 child_jump 为 delete_account 时直接打开注销账号页。
 */
public class NofHomeMenuDialogFragment extends AbsDialogFragmentViewController<HomeMenuDialogViewModel>
        implements View.OnClickListener {

    /**
     * Argument key; only the value JUMP_DELETE_ACCOUNT is acted on, and any other value or no
     * value opens the account page.
     */
    public static final String CHILD_JUMP = "child_jump";
    public static final String JUMP_DELETE_ACCOUNT = "delete_account";

    private ImageView mImageViewClose;
    private TextView mTextViewAccount;
    private TextView mTextViewVip;
    private TextView mTextViewGift;
    private TextView mTextViewAnnouncement;
    private TextView mTextViewRecharge;
    private TextView mTextViewService;
    private TextView mTextViewHideFloat;
    private TextView mTextViewActivity;
    /**
     * Container whose id is the target of every page replace in showPage, and also the parent that
     * AccountFragment.openPage replaces into.
     */
    private View mContent;
    /**
     * Null until a config with a URL arrives; read when the activity menu is clicked.
     */
    private String mActivityUrl;

    @Override
    public String getLayoutId() {
        return "nof_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_close"));
        mTextViewAccount = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_account"));
        mTextViewVip = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_vip"));
        mTextViewGift = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_gift"));
        mTextViewAnnouncement = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_announcement"));
        mTextViewRecharge = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_recharge"));
        mTextViewService = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_service"));
        mTextViewHideFloat = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_hide_float"));
        mTextViewActivity = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_menu_activity"));
        mContent = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_fl_content"));

        // The close icon is in this list, so onClick handles closing and the menus through the
        // same listener.
        View[] clickable = {mImageViewClose, mTextViewAccount, mTextViewVip, mTextViewGift, mTextViewAnnouncement,
                mTextViewRecharge, mTextViewService, mTextViewHideFloat, mTextViewActivity};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null && JUMP_DELETE_ACCOUNT.equals(bundle.getString(CHILD_JUMP))) {
            // The account menu is highlighted even when the delete page is opened directly.
            showPage(mTextViewAccount, new DeleteAccountFragment());
        } else {
            showPage(mTextViewAccount, new AccountFragment());
        }
        viewModel.loadPersonalCenterConfig();
    }

    @Override
    protected HomeMenuDialogViewModel provide() {
        return new HomeMenuDialogViewModel(this);
    }

    /**
     * 在给定的 Activity 上打开用户中心，已打开时不重复添加。
     */
    public void show(Activity activity, String tag) {
        // A null or finishing activity gets nothing, so no transaction is committed on a host that
        // is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        // Both checks block a second add: the tag check catches any fragment already under that
        // tag, and isAdded catches this same instance.
        if (manager.findFragmentByTag(tag) != null || isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets the add run even after the host has saved its state, but
        // the add can then be lost when state is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sized from the shorter side: on 1920x1080 the side is 1080, so the width is
            // min(1920, 1404) = 1404 and the height is 972; on a 1080x1920 portrait screen the
            // width is capped at 1080.
            int side = Math.min(dm.widthPixels, dm.heightPixels);
            getDialog().getWindow().setLayout(Math.min(dm.widthPixels, (int) (side * 1.3f)), (int) (side * 0.9f));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            dismissAllowingStateLoss();
        } else if (v == mTextViewAccount) {
            showPage(v, new AccountFragment());
        } else if (v == mTextViewVip) {
            showPage(v, new VipMemberFragment());
        } else if (v == mTextViewGift) {
            showPage(v, new NofGiftBagFragment());
        } else if (v == mTextViewAnnouncement) {
            showPage(v, new AnnouncementFragment());
        } else if (v == mTextViewRecharge) {
            showPage(v, new RechargeRecordFragment());
        } else if (v == mTextViewService) {
            showPage(v, new CustomerServiceFragment());
        } else if (v == mTextViewHideFloat) {
            showPage(v, new HiddenFloatFragment());
        } else if (v == mTextViewActivity) {
            ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
            Bundle bundle = new Bundle();
            // Passes the URL stored by the config callback and uses the menu's current text as the
            // page title.
            bundle.putString(ChildPageWebViewFragment.ARGE_URL, mActivityUrl);
            bundle.putString(ChildPageWebViewFragment.ARGE_TITLE, mTextViewActivity.getText().toString());
            fragment.setArguments(bundle);
            showPage(v, fragment);
        }
    }

    /**
     * 切换菜单：清掉上一个菜单里打开的子页面，再把新页面放进内容区。
     */
    private void showPage(View menu, Fragment fragment) {
        // Same menus as in initView but without the close icon, so only one menu item is ever
        // selected.
        View[] menus = {mTextViewAccount, mTextViewVip, mTextViewGift, mTextViewAnnouncement,
                mTextViewRecharge, mTextViewService, mTextViewHideFloat, mTextViewActivity};
        for (View item : menus) {
            item.setSelected(item == menu);
        }
        FragmentManager manager = getChildFragmentManager();
        // Sub-pages opened from a page, such as through AccountFragment.openPage, are back-stack
        // entries in this child manager; popping them all first keeps a stale sub-page from coming
        // back over the new page when back is pressed.
        if (manager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and doing it immediately
            // finishes the pop before the replace is queued.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Replacing by container id removes whatever page is showing, whether it was a menu page
        // or a sub-page.
        manager.beginTransaction().replace(mContent.getId(), fragment).commitAllowingStateLoss();
    }

    public void loadPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
        // 配置了活动页时显示活动菜单
        if (personalCenterConfig.getData() != null && personalCenterConfig.getData().getHdConfig() != null
                && !TextUtils.isEmpty(personalCenterConfig.getData().getHdConfig().getUrl())) {
            // Stored only when the URL is non-empty; a config without one leaves the field and the
            // menu's visibility unchanged.
            mActivityUrl = personalCenterConfig.getData().getHdConfig().getUrl();
            mTextViewActivity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failures appear as a toast with the code before the message; the dialog stays open.
     */
    public void requestFail(int code, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingDialog.showDialogForLoading(getActivity());
        } else {
            LoadingDialog.cancelDialogForLoading();
        }
    }
}
