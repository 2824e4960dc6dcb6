/*
 * Lists customer-service contact options, and each row is made visible only when the cached init
 * data supplies its value. onCreateView reads the JSON stored under INITLOGINDATA through
 * NofUtils, parses it into InitBean and copies the online-service URL, phone number and QQ group
 * key into fields that onClick uses later. Tapping a row opens the URL in NofCommonWebActivity,
 * launches the dialer with the number, or follows a QQ group deep link.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.List;

public class CustomerServiceFragment extends AbsFragmentController implements View.OnClickListener {
    public static final String TAG = "CustomerServiceFragment";
    private RelativeLayout mRelativeLayoutOnlineService;
    private RelativeLayout mRelativeLayoutPhoneService;
    private RelativeLayout mRelativeLayoutQQGroup;
    private RelativeLayout mRlWxGzh;
    /**
     * Filled from the customer block of InitBean in onCreateView; they stay null when the cache is
     * empty or cannot be parsed.
     */
    private String mServiceOnline;
    private String mServicePhone;
    private String mServiceQQGroupKey;


    @Override
    public void onClick(View view) {
        if (view == mRelativeLayoutOnlineService) {
            Intent intent = new Intent(getActivity(), NofCommonWebActivity.class);
            intent.putExtra(ChildPageWebViewFragment.ARGE_URL, mServiceOnline);
            getActivity().startActivity(intent);
        } else if (view == mRelativeLayoutPhoneService) {
            try {
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed; startActivity throws when nothing can handle the intent, which lands in
                // the catch and shows the unsupported-device toast.
                String url = "tel:" + mServicePhone;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                // The report is sent only after the dialer has started, and only if at least one
                // activity matches the same intent.
                List<ResolveInfo> apps = getActivity().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (apps != null && apps.size() > 0) {
                    //上报意向拨打电话
                    LogReportUtils.getDefault().onIntervalReport("560");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(getActivity(), "该设备暂不支持电话功能");
            }

        } else if (view == mRelativeLayoutQQGroup) {
            try {
                Intent intent = new Intent();
                // The group key is appended to the end of an already percent-encoded link; if no
                // installed app handles it, startActivity throws and the toast says QQ is missing
                // or too old.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + mServiceQQGroupKey));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                ToastUtils.toastShow(getActivity(), "未安装手Q或安装的版本不支持");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_customer_service"), container, false);
        mRelativeLayoutOnlineService = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_online_service"));
        mRelativeLayoutPhoneService = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_phone_service"));
        mRelativeLayoutQQGroup = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_qq_group"));
        mRlWxGzh = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "rlWxGzh"));
        mRelativeLayoutOnlineService.setOnClickListener(this);
        mRelativeLayoutPhoneService.setOnClickListener(this);
        mRelativeLayoutQQGroup.setOnClickListener(this);

        try {
            String initLoginData = (String) NofUtils.get(getActivity(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(initLoginData)) {
                InitBean initBean = (InitBean) JsonUtils.fromJson(initLoginData, InitBean.class);
                // getCustomer() is not checked for null; a null customer throws inside the try,
                // which leaves the fields unset and every row at its layout visibility.
                if (initBean != null && initBean.getData() != null) {
                    mServiceOnline = initBean.getData().getCustomer().getOnkf();
                    mServicePhone = initBean.getData().getCustomer().getKft();
                    mServiceQQGroupKey = initBean.getData().getCustomer().getPyqn();
                }
            }
            // Rows are only ever switched to VISIBLE, so a row without data keeps whatever
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(mServiceOnline)) {
                mRelativeLayoutOnlineService.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mServicePhone)) {
                mRelativeLayoutPhoneService.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mServiceQQGroupKey)) {
                mRelativeLayoutQQGroup.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    @Override
    protected AbsViewModel provide() {
        // No view model is supplied for this page.
        return null;
    }
}
