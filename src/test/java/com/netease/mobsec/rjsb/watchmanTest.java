/*
 * Tests watchman's static methods around its private static sdk field. With the field cleared,
 * start, stop and cache cleanup run without throwing, and every info and token call returns an
 * empty string. After init, the first core object survives later init calls. It answers non-empty
 * info, and tokens that differ by business id. It keeps giving the same answers after
 * cleanSDKCache.
 */
package com.netease.mobsec.rjsb;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class watchmanTest {

    @Test
    public void answersEmptyBeforeInitThenFromTheFirstCore() throws Exception {
        Field sdk = watchman.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        // Clearing the field by reflection removes any core left by an earlier test, so the
        // uninitialised case is really exercised.
        sdk.set(null, null);
        watchman.start();
        watchman.stop();
        watchman.cleanSDKCache();
        for (String answer : new String[]{watchman.getNdInfo(), watchman.getNdInfo(5), watchman.getNdInfo(2, 1),
                watchman.getToken("login"), watchman.getToken("login", 5), watchman.getToken("login", 2, 7)}) {
            assertEquals("", answer);
        }

        Application app = RuntimeEnvironment.getApplication();
        watchman.init(app, "product", "extra");
        Object core = sdk.get(null);
        // A second init with another product id must not replace the existing core.
        watchman.init(app, "other product");
        assertSame(core, sdk.get(null));
        watchman.start();
        String info = watchman.getNdInfo(2, 2);
        assertFalse(info.isEmpty());
        String token = watchman.getToken("login", 2, 1);
        assertFalse(token.isEmpty());
        assertNotEquals(token, watchman.getToken("pay"));

        watchman.cleanSDKCache();
        // Cache cleanup keeps the core, and the answers below match the ones given before it.
        assertSame(core, sdk.get(null));
        assertEquals(info, watchman.getNdInfo());
        assertEquals(token, watchman.getToken("login"));
        watchman.stop();
    }
}
