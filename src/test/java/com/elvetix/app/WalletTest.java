/*
 * Tests the 我的 tab of MainActivity. walletTab builds the activity and selects the tab. The tests
 * check the profile, the payment records, copying the account number, the rows that open other
 * screens, and the redirect to login without a token. Records are put into the server's Store
 * before the tab loads, and each screen opened by a tap is found through the intent that started
 * takes from the activity.
 */
package com.elvetix.app;

import static com.elvetix.app.TestSupport.find;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.elvetix.app.ui.view.CollectActivity;
import com.elvetix.app.ui.view.CommissionActivity;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.MyReleaseActivity;
import com.elvetix.app.ui.view.OrderDetailsActivity;
import com.elvetix.app.ui.view.PayOrderActivity;
import com.elvetix.app.ui.view.ResetActivity;
import com.elvetix.app.ui.view.TaskActivity;
import com.elvetix.server.Store;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


// A phone-sized screen: on Robolectric's default 470dp the six rows leave the record list no room.
@Config(qualifiers = "h800dp")
@RunWith(ServerRunner.class)
public class WalletTest {

    /** Opens MainActivity on its 3rd tab, 我的. */
    static MainActivity walletTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_wallet);
        // Idling runs the tab switch, but the server's replies still have to be awaited with
        // waitForText.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void walletShowsProfileCopiesAccountAndOpensAPaymentRecord() {
        loginDemo();
        // One post order for the demo user gives the record list exactly one row.
        Store.Rec order = new Store.Rec();
        order.put("_user", store().userByAccount(TestSupport.ACCOUNT).s("_id"));
        order.put("wpoId", "WB202401010001");
        order.put("wpoName", "平台");
        order.put("buName", "演示用户");
        order.put("wpoPrice", "2.00");
        order.put("wpoState", "1");
        order.put("wpoRemark", "发布帖子");
        // The Store id returned here is what the row must pass as the orderId extra.
        String orderId = store().add(store().postOrders, order, "id").s("id");

        MainActivity activity = walletTab();
        ImageView icon = activity.findViewById(R.id.tv_icon);
        // The row text is built from buName, 向, wpoName and 支付: 演示用户 + 向 + 平台 + 支付.
        waitForText(activity, "演示用户向平台支付");
        waitForText(activity, "姓名：演示用户");
        String shown = screen(activity);
        // screen() joins texts with newlines, so this also checks that the name and balance lines
        // come in this order, one after the other.
        assertTrue(shown, shown.contains("姓名：演示用户\nM2币 ：8.50㎡\n"));
        // wpoPrice "2.00" is shown as a payment, "-2.00㎡".
        assertTrue(shown.contains("WB10000001") && shown.contains("-2.00㎡"));
        // The avatar has loaded through Glide once the image view holds a GlideDrawable.
        idleUntil(() -> icon.getDrawable() instanceof GlideDrawable);

        activity.findViewById(R.id.tv_account_number).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("WB10000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The row is found by its text, then the climb goes up to the RecyclerView's direct child,
        // and that item view is clicked.
        View row = find(activity.findViewById(R.id.xrecyclerView), "演示用户向平台支付");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent intent = started(activity, OrderDetailsActivity.class);
        assertEquals(orderId, intent.getStringExtra("orderId"));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitForText(details, "订单单号：WB202401010001");
        shown = screen(details);
        // The order time is read from the same Rec after Store.add, as the test expects add to
        // fill createTimeStr.
        assertTrue(shown, shown.contains("-2.00㎡") && shown.contains("商品说明：演示用户向平台支付")
                && shown.contains("备注：发布帖子") && shown.contains("订单时间：" + order.s("createTimeStr")));
    }

    @Test
    public void eachRowOpensItsScreen() {
        loginDemo();
        MainActivity activity = walletTab();
        waitForText(activity, "姓名：演示用户");
        // rows and screens are paired by index, and each click must start the screen at the same
        // index.
        int[] rows = {R.id.tv_task, R.id.tv_collect, R.id.tv_my_release, R.id.tv_bill, R.id.tv_commission};
        Class<?>[] screens = {TaskActivity.class, CollectActivity.class, MyReleaseActivity.class, PayOrderActivity.class,
                CommissionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            started(activity, screens[i]);
        }
        activity.findViewById(R.id.tv_setting).performClick();
        // The settings row passes the loaded nickname to ResetActivity as the nickName extra.
        assertEquals("小玩家", started(activity, ResetActivity.class).getStringExtra("nickName"));
    }

    @Test
    public void withoutLoginTheTabAsksForIt() {
        MainActivity activity = walletTab();
        // No loginDemo call here, so the tab has no token and sends the user to login.
        started(activity, LoginActivity.class);
    }
}
