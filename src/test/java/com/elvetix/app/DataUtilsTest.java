/*
 * Checks the pay token kept through the record content provider: there is none before the first
 * write and the first value after it, and a second write leaves the first value in place.
 */
package com.elvetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elvetix.app.ui.db.DataUtils;
import com.elvetix.testing.ServerRunner;
import com.huanbao.shop.RecordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServerRunner.class)
public class DataUtilsTest {

    @Test
    public void payTokenIsStoredOnceAndReadBack() {
        // The provider is registered under its authority before DataUtils reads or writes through
        // it.
        Robolectric.setupContentProvider(RecordProvider.class, "com.huanbao.shop.provider");
        Context context = RuntimeEnvironment.getApplication();
        assertNull(DataUtils.getMyPayToken(context));
        DataUtils.setMyPayToken(context, "pay-token-1");
        assertEquals("pay-token-1", DataUtils.getMyPayToken(context));
        DataUtils.setMyPayToken(context, "pay-token-2");
        assertEquals("pay-token-1", DataUtils.getMyPayToken(context));
    }
}
