/*
 * Checks the user centre's recharge records and its month picker, with StandInServer answering.
 * paidOrder first creates an order for the logged-in player through OrderRepository and marks it
 * paid on the server, so the current month lists exactly that order. The test opens the menu's
 * recharge page, checks the date label and the single row, and opens the date picker dialog.
 * Through pick it chooses last year and March in the picker's drop-downs. After confirming, it
 * expects the label to change and the list to show its empty view. pick reads the latest
 * PopupWindow from Robolectric's shadow application, so it must follow the tap that opens a
 * drop-down.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.data.source.order.Contract;
import com.teldetro.gamesdk.data.source.order.OrderRepository;
import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.telrirex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

import standin.GameSdkEndpoints;
import standin.StandInServer;

/**
 * The user centre's recharge records, with the month picked in the date dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RechargeRecordFragmentTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private final String account = "rec" + System.nanoTime() % 100000000;

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        // gChannelId is static SDK state and is set before the login.
        NofBaseInfo.gChannelId = "1";
        StandInTests.logIn(activity, account);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void monthPickedInTheDateDialogReloadsTheRecords() {
        // The paid order is created before the menu opens, so the first load of this month's
        // records already contains it.
        String orderId = paidOrder();
        NofHomeMenuDialogFragment menu = new NofHomeMenuDialogFragment();
        menu.show(activity, "HomeMenuDialogFragment");
        ShadowLooper.idleMainLooper();
        find(menu.getView(), R.id.tanwan_tv_menu_recharge).performClick();
        Fragment[] page = new Fragment[1];
        // The assignment inside the condition keeps the last page found, so the page is in hand
        // once both checks pass.
        waitFor(() -> (page[0] = menu.getChildFragmentManager().findFragmentById(R.id.tanwan_fl_content)) instanceof RechargeRecordFragment
                && page[0].getView() != null);
        View records = page[0].getView();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        TextView date = find(records, R.id.tanwan_tv_select_date);
        // Calendar months count from 0, hence the +1, and %02d pads the month to two digits: month
        // index 2 gives "03".
        assertEquals(String.format(Locale.CHINA, "%d年%02d月", year, Calendar.getInstance().get(Calendar.MONTH) + 1), date.getText().toString());
        // This month lists the player's paid order.
        ListView list = find(records, R.id.tanwan_lv_recharge_record);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Each adapter item is a String array whose first element is the order id.
        assertEquals(orderId, ((String[]) list.getAdapter().getItem(0))[0]);

        date.performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = activity.getFragmentManager().findFragmentByTag("twSelectPayRecordDialog");
        assertNotNull(picker);
        // Measuring and laying out the picker gives its views a size before they are tapped and
        // drop-downs open from them.
        picker.getView().measure(0, 0);
        picker.getView().layout(0, 0, 600, 400);
        ShadowLooper.idleMainLooper();

        // Last year, then March.
        find(picker.getView(), R.id.tanwan_rl_select_year).performClick();
        // Row 1 of the year list is expected to be last year, as the final label check of year - 1
        // shows. Row 2 of the month list is the third month, shown as "03月".
        pick(1);
        find(picker.getView(), R.id.tanwan_rl_select_moon).performClick();
        pick(2);
        assertEquals("03月", StandInTests.<TextView>find(picker.getView(), R.id.tanwan_tv_select_moon).getText().toString());
        find(picker.getView(), R.id.tanwan_btn_getselect_payrecord_date).performClick();
        ShadowLooper.idleMainLooper();

        // Confirming closes the picker and rewrites the label. The only order belongs to the
        // current month, so the chosen month loads no rows and the empty view shows.
        assertNull(activity.getFragmentManager().findFragmentByTag("twSelectPayRecordDialog"));
        assertEquals((year - 1) + "年03月", date.getText().toString());
        waitFor(() -> find(records, R.id.tanwan_tv_empty).getVisibility() == View.VISIBLE);
    }

    /** An order of this player's, paid. */
    private String paidOrder() {
        NofPayParams params = new NofPayParams();
        params.setPrice(6f);
        params.setProductName("60 gems");
        String[] orderId = new String[1];
        OrderRepository.provide().createOrder(NofBaseInfo.gSessionObj.getUid(), account, "", params, new Contract.CreateOrderCallBack() {
            @Override
            public void onOrderCreated(GetOrderResult result) {
                orderId[0] = result.getData().getOrderId();
            }

            @Override
            public void onOrderLimit(AntiOauthContent content, String errMsg) {
                fail(errMsg);
            }

            @Override
            public void onDataNotAvailable(int errCode, String errMsg) {
                fail(errMsg);
            }
        });
        waitFor(() -> orderId[0] != null);
        GameSdkEndpoints.markPaid(orderId[0]);
        return orderId[0];
    }

    /** Taps the given row of the year / month drop-down. */
    private void pick(int position) {
        ShadowLooper.idleMainLooper();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        ListView list = find(pop.getContentView(), R.id.tanwan_lv_select);
        list.measure(0, 0);
        list.layout(0, 0, 300, 1200);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }
}
