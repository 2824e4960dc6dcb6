/*
 * Drives AccountActivity with a Session that setUp places in GowanService.mSession and tearDown
 * clears, so no session carries over between tests. Pages sit as the single child of
 * gowan_center_view, and top asserts exactly one. Pushing a page therefore replaces the shown one,
 * and back restores the earlier view object. clickEntry builds a cell through the grid's adapter
 * and clicks its gowan_item_parent view instead of a laid-out cell.
 */
package com.welvotia.platform;

import static com.teldetro.gamesdk.StandInTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrirex.R;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.accountview.AccountPageView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.utils.ui.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The account centre: it opens on the main page with the session's account, the grid's entries
 * push their pages onto the view stack, back pops them, and without a session it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountActivityTest {

    @Before
    public void setUp() {
        // ToastUtil is initialised first because the code-request test reads the toasts shown by
        // the page.
        ToastUtil.getToastUtil().init(RuntimeEnvironment.getApplication());
        Session session = new Session();
        session.userName = "tester01";
        session.sessionId = 12345;
        // The main page shows this number masked as 138****8000.
        session.phone = "13800138000";
        // The password page later shows this value in its old-password field.
        session.password = "secret1";
        session.loginType = 1;
        GowanService.mSession = session;
    }

    @After
    public void tearDown() {
        GowanService.mSession = null;
    }

    private AccountActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        // page_index 0 opens the main page.
        intent.putExtra("page_index", 0);
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    private View top(AccountActivity activity) {
        RelativeLayout center = activity.findViewById(R.id.gowan_center_view);
        // Exactly one child means each push swaps the shown page instead of adding a view beside
        // it.
        assertEquals(1, center.getChildCount());
        return center.getChildAt(0);
    }

    /** Clicks grid entry position the way AccountCenterAdapter wires it. */
    private void clickEntry(AccountActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gowan_item_layout);
        // getView with a null convertView inflates a new cell bound to that position.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.gowan_item_parent).performClick();
    }

    @Test
    public void opensOnTheMainPageAndPushesAndPopsTheCustomerPage() {
        AccountActivity activity = open();

        View main = top(activity);
        assertTrue(main instanceof AccountPageView);
        assertEquals("账号：tester01", ((TextView) activity.findViewById(R.id.gowan_tv_account)).getText().toString());
        assertEquals("认证手机：138****8000", ((TextView) activity.findViewById(R.id.gowan_tv_phone)).getText().toString());
        // Four entries: these tests use position 3 for the customer page and position 0 for the
        // password page.
        assertEquals(4, ((GridView) activity.findViewById(R.id.gowan_item_layout)).getAdapter().getCount());

        clickEntry(activity, 3);
        assertTrue(top(activity) instanceof CustomerView);
        assertEquals("客服中心", activity.accountTitle.getText().toString());

        activity.onBackPressed();
        // The same instance comes back, not just the same type, and the title changes back with
        // it.
        assertTrue(top(activity) == main);
        assertEquals("个人中心", activity.accountTitle.getText().toString());
        // Back with a page pushed pops the page instead of finishing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shortNewPasswordIsRefusedWithAHintDialog() {
        AccountActivity activity = open();
        clickEntry(activity, 0);
        View page = top(activity);
        assertTrue(page instanceof PasswordAmendView);

        // gowan_check_userpwd is tapped first; then "abc" has three characters against a minimum
        // of six.
        activity.findViewById(R.id.gowan_check_userpwd).performClick();
        ((EditText) activity.findViewById(R.id.gowan_et_newPassword)).setText("abc");
        activity.findViewById(R.id.gowan_user_update_pwd).performClick();
        // The hint dialog only appears after the main looper runs, so getLatestDialog would not
        // find it before this.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("密码长度不能少于6位", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The old password comes from the session, locked against edits.
        assertEquals("secret1", ((EditText) activity.findViewById(R.id.gowan_et_oldPassword)).getText().toString());
    }

    @Test
    public void aRefusedCodeRequestShowsTheServersMessageAndCanBeSentAgain() {
        StandInServer.start();
        // A seven-digit phone gets the code request refused with "手机号格式错误".
        GowanService.mSession.phone = "1380013";
        AccountActivity activity = open();
        clickEntry(activity, 0);

        View getCode = activity.findViewById(R.id.gowan_get_code);
        getCode.performClick();
        // The toast arrives only after the server answers, so waitFor polls for it.
        waitFor(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap after the refusal must send again and show a second toast, so the refused
        // request left the button usable.
        getCode.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void closesWithoutASession() {
        GowanService.mSession = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        // Only create runs; with no session the activity is already finishing after onCreate.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
    }
}
