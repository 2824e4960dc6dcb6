/*
 * Checks that ShUtils.addRInfo resolves a resource type and name to the same integer id the
 * generated R class holds. It is tested both with an explicit context and with the context kept by
 * ContextHolder.
 */
package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telrirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's screens find every view and layout by name through ShUtils.addRInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShUtilsTest {

    @Test
    public void addRInfoFindsResourcesByNameInTheAppPackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.nof_dialog_login, ShUtils.addRInfo(app, "layout", "nof_dialog_login"));
        // Ids resolve the same way as layouts; the type argument selects the kind of resource.
        assertEquals(R.id.tanwan_fl_titlebar, ShUtils.addRInfo(app, "id", "tanwan_fl_titlebar"));
        // a name the app does not have gives 0, as findViewById(0) then finds nothing
        assertEquals(0, ShUtils.addRInfo(app, "id", "no_such_view_name"));
    }

    @Test
    public void addRInfoWithoutContextUsesTheApplication() {
        // The two-argument form relies on ContextHolder, so this test calls init itself rather
        // than depending on the order the tests run in.
        ContextHolder.init(RuntimeEnvironment.getApplication());
        assertEquals(R.layout.nof_dialog_login, ShUtils.addRInfo("layout", "nof_dialog_login"));
    }
}
