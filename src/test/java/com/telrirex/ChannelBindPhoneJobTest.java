package com.telrirex;

import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ChannelEndpoints;

/** Binding a phone in the channel's account centre, opened from the float ball, with the code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBindPhoneJobTest extends ChannelJobTestBase {

    @Test
    public void bindingAPhoneWithTheSentCodeSucceeds() {
        newPlayerLogsIn();
        AccountActivity centre = accountCentre();
        click(centre.getWindow().getDecorView(), "绑定手机");

        // The phone is "139" plus eight digits taken from nanoTime and zero-padded, so each run
        // uses an 11-digit number nobody has bound yet. For example, nanoTime ending in 00042137
        // gives 13900042137.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) centre.findViewById(R.id.gowan_phone_number)).setText(phone);
        TextView getCode = centre.findViewById(R.id.gowan_get_code);
        getCode.performClick();
        // The button showing a countdown that ends in "秒" means the request went out, so the
        // server now holds a code for this phone.
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        ((EditText) centre.findViewById(R.id.gowan_et_code)).setText(ChannelEndpoints.sentCode(phone));
        centre.findViewById(R.id.gowan_btn_bind).performClick();
        waitFor(() -> dialogShows("手机绑定成功"));
    }
}
