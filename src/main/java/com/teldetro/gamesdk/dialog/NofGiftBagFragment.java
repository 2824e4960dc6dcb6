/*
 * Shows the signed-in user's gift bags in a list and lets the user claim a gift code from a row.
 * onCreateView inflates the root view once per fragment instance and calls initView, which builds
 * the adapter and starts initData. initData posts a "gamecode" request with session fields from
 * NofBaseInfo.gSessionObj and gives the returned list to the adapter. A row's claim button calls
 * getGiftCode, whose success path reloads the list without a spinner, posts the claimed item on
 * the default EventBus and opens a dialog with the code. Tapping a row opens NofGiftContentDialog
 * with that row's data.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teldetro.gamesdk.adapter.CommonAdapter;
import com.teldetro.gamesdk.adapter.ViewHolder;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.Callback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.GiftCodeJBean;
import com.teldetro.gamesdk.net.model.GiftDatas;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import de.greenrobot.event.EventBus;

public class NofGiftBagFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated only once per fragment
     * instance.
     */
    private View mConvertView;
    private Context mContext;
    /**
     * Created in initView before initData is called, so the request callback finds it set when the
     * response arrives.
     */
    private CommonAdapter<GiftDatas> commonAdapter;
    private ListView tanwan_lv_gift_bag;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is stored as a Context; initData casts it back to Activity for the progress
        // dialog, which holds because only onAttach assigns it.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied here.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(ShUtils.addRInfo("layout", "nof_fragment_gift_bag"), null);
        }
        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so a cached view left in an old container is detached first.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (null != parent) {
            parent.removeView(mConvertView);
        }
        // Runs on every onCreateView, so each time the view is shown again a new adapter is built
        // and the list is fetched again with the spinner.
        initView();
        return mConvertView;

    }

    private void initView() {
        tanwan_lv_gift_bag = (ListView) mConvertView.findViewById(ShUtils.addRInfo("id", "tanwan_lv_gift_bag"));
        if (tanwan_lv_gift_bag != null) {
            tanwan_lv_gift_bag.setVerticalFadingEdgeEnabled(false);
            tanwan_lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
        }
        // Each bind fills the name, content, remaining count ("剩余量:", remaining) and deadline
        // ("截止日期:", deadline) labels, loads the icon from its URL, then sets the claim button's
        // state.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, ShUtils.addRInfo("layout", "nof_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas item, int position, View mConvertView) {
                holder.setText(ShUtils.addRInfo("id", "tanwan_tv_gift_name"), item.getName());
                holder.setText(ShUtils.addRInfo("id", "tanwan_main_text_content"), item.getContent());
                holder.setText(ShUtils.addRInfo("id", "tanwan_tv_gift_surplus"), "剩余量:" + item.getNum());
                holder.setText(ShUtils.addRInfo("id", "tanwan_tv_gift_deadline"), "截止日期:" + item.getE_date());
                holder.setImageUrl(ShUtils.addRInfo("id", "tanwan_gift_gameicon"), item.getImg());
                // The claimed check comes first: getHad() == 1 shows "已领取" (claimed) even when
                // getNum() is "0". Otherwise a count of exactly "0" shows "已领完" (all taken), and
                // any other value, such as "12", enables "领取" (claim).
                if (item.getHad() == 1) {
                    holder.setText(ShUtils.addRInfo("id", "tanwan_btn_getgift"), "已领取");
                    holder.setEnable(ShUtils.addRInfo("id", "tanwan_btn_getgift"), false);
                } else if (item.getNum().equals("0")) {
                    holder.setText(ShUtils.addRInfo("id", "tanwan_btn_getgift"), "已领完");
                    holder.setEnable(ShUtils.addRInfo("id", "tanwan_btn_getgift"), false);
                } else {
                    holder.setText(ShUtils.addRInfo("id", "tanwan_btn_getgift"), "领取");
                    holder.setEnable(ShUtils.addRInfo("id", "tanwan_btn_getgift"), true);
                }
                // A new listener is made on each bind and captures that bind's item, so the click
                // claims the gift the row currently shows.
                holder.setOnClickListener(ShUtils.addRInfo("id", "tanwan_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogReportUtils.getDefault().onIntervalReport("430");
                        getGiftCode(item);
                    }
                });
            }
        };
        tanwan_lv_gift_bag.setAdapter(commonAdapter);
        // A row tap opens the detail dialog for the item the adapter holds at that position.
        tanwan_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogReportUtils.getDefault().onIntervalReport("420");
                GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                NofGiftContentDialog contentDialog = new NofGiftContentDialog(item);
                contentDialog.show(getFragmentManager(), "twGiftContentDialog");
            }
        });
        // The first load shows the progress spinner; the reload after a claim passes false.
        initData(true);
    }

    /**
     * @param isShow 是否展示加载圈
     */
    private void initData(boolean isShow) {
        // Session fields are read from gSessionObj at call time, and the device id comes from the
        // Activity's base context, so the fragment must be attached when this runs.
        NofHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
                .addParams("uname", NofBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(isShow, (Activity) mContext)
                .addParams("phpsessid", NofBaseInfo.gSessionObj.getSessionid())
                .addParams("from", "u8")
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", NofBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int errno, String errmsg) {
                        // The server's error message is shown through the global
                        // NofBaseInfo.gContext, not this fragment's context.
                        Toast.makeText(NofBaseInfo.gContext, errmsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        commonAdapter.setDatas(giftFragmentJBean.getData());
                    }
                });
    }

    private void getGiftCode(GiftDatas item) {
        final GiftDatas giftDatas = item;
        // Sends the chosen gift's hd value with the same session and device fields as the list
        // request, but the user name goes under "username" instead of "uname".
        NofHttpUtils.getInstance().postDATAS_URL().addDo("get_gamecode")
                .addParams("username", NofBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, getActivity())
                .addParams("phpsessid", NofBaseInfo.gSessionObj.getSessionid())
                .addParams("from", "u8")
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", NofBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {

                    @Override
                    protected void onError(int errno, String errmsg) {
                        ToastUtils.toastShow(getActivity(), errmsg);
                    }

                    @Override
                    protected void onNext(GiftCodeJBean giftCodeJBean) {
                        // Left the gift screen before the answer: no list to reload, no dialog to show.
                        if (getActivity() == null) {
                            return;
                        }
                        // Reloads the list without a spinner, so the rows are rebuilt from fresh
                        // server data after the claim.
                        initData(false);
                        Log.i("giftDatas", giftCodeJBean.getCode());
                        // Posts the same GiftDatas instance this row was bound to, not a copy, on
                        // the default EventBus.
                        EventBus.getDefault().post(giftDatas);
                        NofGetGiftCodeDialog twGetGiftCodeDialog = new NofGetGiftCodeDialog(giftCodeJBean.getCode());
                        twGetGiftCodeDialog.show(getFragmentManager(), "twGetGiftCodeDialog");
                    }
                });
    }
}
