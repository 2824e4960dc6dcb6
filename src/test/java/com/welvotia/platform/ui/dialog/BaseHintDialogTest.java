/*
 * Calls SdkCenterManger.showChargeCheck with two int arguments and checks the latest dialog
 * Robolectric recorded: its title, which views are visible and what clicking them does. With
 * arguments 2 and 0, tv_action is gone and tv_left and tv_right run the caller's two listeners.
 * With 1 and 1 and no listeners, a close icon shows and tv_action closes the dialog and starts
 * AccountActivity.
 */
package com.welvotia.platform.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telrirex.R;
import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.SdkCenterManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The hint dialog as the charge-limit check before a payment shows it: with no limit set the
 * player may go on or go to the settings (the caller's two listeners); over the limit the only way
 * is the account centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseHintDialogTest {

    @Test
    public void unsetLimitOffersTheCallersTwoChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // Each listener adds its own word, so the order of the list shows which button ran which
        // listener.
        SdkCenterManger.getInstance().showChargeCheck(activity, 2, 0, v -> chosen.add("continue"), v -> chosen.add("settings"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请设置每日充值限额", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // In this case the single action button is hidden and only the two side buttons are used.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_action).getVisibility());
        assertEquals("继续充值", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        dialog.findViewById(R.id.tv_right).performClick();
        dialog.findViewById(R.id.tv_left).performClick();
        // tv_right was clicked first, so "settings" leading proves tv_right runs the second
        // listener and tv_left the first.
        assertEquals(List.of("settings", "continue"), chosen);
    }

    @Test
    public void overTheLimitLeadsToTheAccountCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null listeners: this path must not use them, or the click below would fail.
        SdkCenterManger.getInstance().showChargeCheck(activity, 1, 1, null, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("超过充值限额", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        dialog.findViewById(R.id.tv_action).performClick();

        // The action click must both dismiss the dialog and start AccountActivity; Robolectric
        // records the intent without launching it.
        assertFalse(dialog.isShowing());
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
