/*
 * Checks the order list opened from the wallet's bill entry. An unpaid publish appears there as an
 * order row, and the header changes with the user's membership fields. The first test reaches the
 * screen through WalletTest.walletTab. The second starts it directly after editing the demo user
 * in the server store.
 */
package com.elvetix.app;

import static com.elvetix.app.MyReleaseTest.unpaidPost;
import static com.elvetix.app.TestSupport.ACCOUNT;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvetix.app.ui.view.PayOrderActivity;
import com.elvetix.app.ui.view.TaskActivity;
import com.elvetix.server.Store.Rec;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ServerRunner.class)
public class PayOrderTest {

    @Test
    public void billRowListsTheOrderOfAPublishAndOffersCouponsToNonMembers() throws Exception {
        Rec post = unpaidPost(loginDemo(), "待付帖子");
        MainActivity main = WalletTest.walletTab();
        main.findViewById(R.id.tv_bill).performClick();
        Intent intent = started(main, PayOrderActivity.class);
        PayOrderActivity orders = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        // Two waits come first: the row text with this post's order id, then the non-member
        // header, before the screen is read.
        waitForText(orders, "订单号：" + post.s("bpOrderId"));
        waitForText(orders, "小玩家");
        String shown = screen(orders);
        assertTrue(shown, shown.contains("发布帖子") && shown.contains("2.00￥"));
        // Without wbVip set, the header label reads 领取抵扣券 and the time view is hidden.
        assertEquals("领取抵扣券", text(orders, R.id.tv_time_end));
        assertEquals(View.GONE, orders.findViewById(R.id.tv_time).getVisibility());

        // The membership row must lead to the task screen.
        orders.findViewById(R.id.ll_open_vip).performClick();
        started(orders, TaskActivity.class);
    }

    @Test
    public void memberSeesTheExpiryDate() {
        loginDemo();
        Rec user = store().userByAccount(ACCOUNT);
        // The user record is changed before the screen is built, so its first load already sees
        // membership and the expiry date, and the time view must be visible.
        user.put("wbVip", "1");
        user.put("wbActivationTimeStr", "2030-12-31");
        PayOrderActivity orders = Robolectric.buildActivity(PayOrderActivity.class).setup().get();
        waitForText(orders, "2030-12-31");
        assertEquals("到期时间", text(orders, R.id.tv_time_end));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_time).getVisibility());
    }

    /**
     * Reads the current text of the TextView with the given id.
     */
    private static String text(PayOrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
