/*
 * Checks WebActivity: with a demo token stored, its WebView loads the pay page with that token in
 * the query. The page's getSlideData bridge call finishes the screen with a toast.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elvetix.app.ui.view.WebActivity;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerRunner.class)
public class WebTest {

    @Test
    public void payPageGetsTheTokenAndItsSignalClosesTheScreen() throws Exception {
        String token = loginDemo();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wb_im);
        // Only the end of the URL, its path and token query, is compared.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pays/payP?token=" + token));
        Object page = shadowOf(web).getJavascriptInterface("testInterface");
        // The bridge object is fetched by its JavaScript name and called by reflection, the way
        // the page's script would call it.
        page.getClass().getMethod("getSlideData").invoke(page);
        assertTrue(activity.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
