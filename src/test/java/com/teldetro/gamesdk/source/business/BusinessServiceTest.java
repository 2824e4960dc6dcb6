/*
 * Drives BusinessRepository.provide() against the server, which is started once for the class.
 * Each callback puts either the parsed bean or a "code message" string into an AtomicReference,
 * and StandInTests.await hands that value back. The first test runs the pre-init request, awaits
 * it, then runs the init request and reads nested fields of each bean. The second sends a verify
 * code the server rejects and checks that the error arrives with its code and message.
 */
package com.teldetro.gamesdk.source.business;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.BaseDataV2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameSdkEndpoints;
import standin.StandInServer;

/**
 * The business requests through BusinessRepository and the encrypting client: the pre-init and
 * init answers arrive parsed into their beans, a refused request at onDataNotAvailable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusinessServiceTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void initBeforeAndInitArriveParsedIntoTheirBeans() throws Exception {
        // Typed Object so the slot can take either the bean or the error text.
        AtomicReference<Object> before = new AtomicReference<>();
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {
            @Override
            public void onInitBeforeDataLoad(InitBeforeBean bean) {
                before.set(bean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                before.set(errorCode + " " + errorMessage);
            }
        });
        // Casting straight to the bean means an error string fails the test here with a
        // ClassCastException.
        InitBeforeBean.DataDTO.UserOnceDetailDTO once = ((InitBeforeBean) await(before)).getData().getUserOnceDetail();
        // The expected values are the ones in the server's pre-init answer; changing that answer
        // means changing these assertions.
        assertEquals(1, once.getWinSwitch());
        // the screens open keyword 0 as the user agreement and keyword 1 as the privacy policy
        assertEquals("https://sdkapi.gamesdk.example/agreement.html", once.getKeyword().get(0).getUrl());
        assertEquals("https://sdkapi.gamesdk.example/privacy.html", once.getKeyword().get(1).getUrl());

        // Init is requested only after pre-init has been awaited, so the two requests run one
        // after the other.
        AtomicReference<Object> init = new AtomicReference<>();
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean bean) {
                init.set(bean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                init.set(errorCode + " " + errorMessage);
            }
        });
        InitBean.Data data = ((InitBean) await(init)).getData();
        // The customer section only has to be present; its fields are not checked.
        assertNotNull(data.getCustomer());
        assertEquals(1, data.getUiConfig().getShowBuoy());
    }

    @Test
    public void refusedRequestReachesOnDataNotAvailable() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // Any answer other than the refusal fails the comparison below, including onSuccess, which
        // stores "success".
        BusinessRepository.provide().checkVerifyCode("000000x", "2", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                result.set("success");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                result.set(errorCode + " " + errorMessage);
            }
        });
        // The refusal keeps the server's code and message together: WRONG_CODE, a space, then the
        // text.
        assertEquals(GameSdkEndpoints.WRONG_CODE + " 验证码错误", await(result));
    }
}
