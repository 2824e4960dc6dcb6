/*
 * Moves a request to a backup domain when HOST's answer does not carry the request's request_id.
 * setUp starts StandInServer, clears HOST's backup list and adds a common-parameters listener that
 * gives each request a new request_id. The test loads the backup domains and makes HOST answer
 * with a foreign page. With no backups, the init load reports a parse error; with HOST's backups
 * registered, the same load succeeds. tearDown restores HOST, clears its backups and removes the
 * listener.
 */
package com.teldetro.gamesdk.okhttp3;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;

import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.BackupDomainUrlBean;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.source.business.BusinessRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import standin.GameSdkEndpoints;
import standin.StandInServer;

/**
 * A host that answers with a page that does not echo the request's request_id: the interceptor
 * moves the request to the host's backup domain, which the backup_domain request named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DomainInterceptorTest {
    /**
     * The host whose answers are replaced and whose backups are set and cleared.
     */
    private static final String HOST = "sdkapi.sdkvendor.example";

    @Before
    public void setUp() {
        StandInServer.start();
        // a start chain run by an earlier test may have kept backup domains
        BaseService.putBackupUrls(HOST, null);
        // every request carries a fresh request_id, as with the SDK's common parameters
        NofHttpUtils.getInstance().setOnCommonParamsListener(getExtraParams -> {
            Map<String, String> params = new HashMap<>();
            // request_id is the MD5 of nanoTime followed by a random number below 65535, so two
            // requests almost never share one.
            params.put("request_id", MD5.getMD5String(System.nanoTime() + "" + new Random().nextInt(65535)));
            return params;
        });
    }

    @After
    public void tearDown() {
        // Restoring HOST and clearing its backups keeps this test's changes out of later tests
        // that use the same host.
        GameSdkEndpoints.restore(HOST);
        BaseService.putBackupUrls(HOST, null);
        NofHttpUtils.getInstance().setOnCommonParamsListener(null);
    }

    /**
     * Yields "init" on success or the error code as text, so the test can compare both outcomes as
     * strings.
     */
    private static String loadInit() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean bean) {
                result.set("init");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                result.set(String.valueOf(errorCode));
            }
        });
        return await(result);
    }

    @Test
    public void requestMovesToTheBackupDomainWhenTheAnswerIsNotForIt() throws Exception {
        AtomicReference<BackupDomainUrlBean> domains = new AtomicReference<>();
        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {
            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean bean) {
                domains.set(bean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
            }
        });
        // The backup_domain answer maps each host to its list of backups; HOST's first backup is
        // checked, then kept for later.
        List<String> backups = await(domains).getData().get(HOST);
        assertEquals("https://sdkapi-bak.sdkvendor.example", backups.get(0));

        // From here HOST answers with a page that does not echo request_id.
        GameSdkEndpoints.hijack(HOST);
        // no backup domain known: the page in the way reaches the callback and does not parse
        assertEquals(String.valueOf(BaseCallback.PARSE_ERROR), loadInit());

        // With HOST's backups registered, the same init request is expected to move to the backup
        // and succeed.
        BaseService.putBackupUrls(HOST, backups);
        assertEquals("init", loadInit());
    }
}
