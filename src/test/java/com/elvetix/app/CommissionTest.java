/*
 * Exercises the commission, bill and withdrawal screens, with ledger and user records written
 * straight into the server store. The bill helper adds a ledger entry owned by the demo user, and
 * commission opens the commission screen and waits until the balance shows. The withdrawal tests
 * upload a small PNG through the image picker, once as a file URI and once as a document of the
 * downloads provider. They then check what the server stored and how the balance changed. A last
 * test covers an amount refused first by the screen and then by the server.
 */
package com.elvetix.app;

import static android.os.Looper.getMainLooper;
import static com.elvetix.app.TestSupport.find;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.screen;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvetix.app.ui.view.BillActivity;
import com.elvetix.app.ui.view.CommissionActivity;
import com.elvetix.app.ui.view.WithdrawActivity;
import com.elvetix.server.Store;
import com.elvetix.testing.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(ServerRunner.class)
public class CommissionTest {
    /**
     * Milliseconds in a day: 24 × 3,600,000 = 86,400,000, kept in long by the L suffix.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * The demo user's _id, looked up by account; bills point at it through _user and invitees
     * through _parent.
     */
    private static String demoId() {
        return store().userByAccount(TestSupport.ACCOUNT).s("_id");
    }

    /** A ledger entry of the demo user made at ms. */
    private static Store.Rec bill(String type, String price, long ms) {
        // bbType picks the kind: 0 shows as a +commission entry and 1 as a -withdrawal in
        // billListFiltersByKindAndDay. _ms and createTimeStr carry the same instant, so the day
        // filter and the shown time agree.
        Store.Rec b = new Store.Rec();
        b.put("_user", demoId());
        b.put("bbType", type);
        b.put("bbState", "0");
        b.put("bbPrice", price);
        b.put("bbPhone", "13900000001");
        b.put("_ms", String.valueOf(ms));
        b.put("_seq", "1");
        b.put("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)));
        // The last argument names the id field the store fills in; callers may still add fields to
        // the returned record, as _from is added below.
        return store().add(store().bills, b, "bbId");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for ￥100.00, the demo balance the later checks start from, so clicks act on a loaded
     * screen.
     */
    private static CommissionActivity commission() {
        CommissionActivity activity = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        waitForText(activity, "￥100.00");
        return activity;
    }

    @Test
    public void commissionShowsTotalsAndInvitees() {
        loginDemo();
        Store.Rec friend = new Store.Rec();
        friend.put("buMail", "friend@elvetix.test");
        friend.put("name", "小王");
        friend.put("wbVip", "1");
        friend.put("pbucode", "FRND01");
        friend.put("bucode", "DEMO01");
        // _parent ties this invitee to the demo user, and name is the text the invitee list shows.
        friend.put("_parent", demoId());
        store().add(store().users, friend, "_id");
        // A 12.50 commission whose _from is the invitee, so it counts toward the team total and
        // toward the invitee's own row.
        bill("0", "12.50", System.currentTimeMillis()).put("_from", friend.s("_id"));

        CommissionActivity activity = commission();
        waitForText(activity, "小王");
        String shown = screen(activity);
        // The screen text puts each view on its own line, so each contains check pins a label to
        // the value right after it: 12.50 from a team of 1, and 小王 followed by 12.50.
        assertTrue(shown, shown.contains("团队贡献￥：12.50\n总人数：1") && shown.contains("小王\n12.50"));
        activity.findViewById(R.id.tv_details).performClick();
        started(activity, BillActivity.class);
    }

    @Test
    public void billListFiltersByKindAndDay() {
        loginDemo();
        // Three days back puts the withdrawal on a different day from the commission, so the date
        // filter can keep one and drop the other.
        long earlier = System.currentTimeMillis() - 3 * DAY;
        bill("0", "12.50", System.currentTimeMillis());
        bill("1", "30.00", earlier);
        BillActivity activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        waitForText(activity, "-30.00￥");
        assertTrue(screen(activity).contains("+12.50￥"));

        // Each row holds the menu label to pick, the entry that must stay and the entry that must
        // go: 提现 keeps -30.00 and drops +12.50, and 佣金 does the reverse.
        String[][] filters = {{"提现", "-30.00￥", "+12.50￥"}, {"佣金", "+12.50￥", "-30.00￥"}};
        for (String[] f : filters) {
            activity.findViewById(R.id.tvSubmit).performClick();
            // The kind menu is a popup window, reached through the application's latest popup
            // rather than the activity's views.
            find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), f[0])
                    .performClick();
            // Waits for the dropped entry to vanish and only then checks that the kept one is
            // still shown.
            idleUntil(() -> !screen(activity).contains(f[2]));
            assertTrue(screen(activity).contains(f[1]));
        }
        activity.findViewById(R.id.tvSubmit).performClick();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部")
                .performClick();
        idleUntil(() -> screen(activity).contains("-30.00￥") && screen(activity).contains("+12.50￥"));

        activity.findViewById(R.id.tv_search).performClick();
        // Idling the main looper lets the date dialog appear, so getLatestDialog returns it.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) find(dialog.getWindow().getDecorView(), v -> v instanceof DatePicker);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(earlier));
        // The yyyy-MM-dd string is cut at fixed offsets: 0–4 is the year, 5–7 the month and 8
        // onward the day. One is taken off the month because DatePicker counts months from 0.
        picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1,
                Integer.parseInt(day.substring(8)));
        find(dialog.getWindow().getDecorView(), "确定").performClick();
        // Only the withdrawal falls on the chosen day, so the commission leaves the list and the
        // header shows 当前时间 with that day.
        idleUntil(() -> !screen(activity).contains("+12.50￥"));
        assertTrue(screen(activity).contains("当前时间：" + day) && screen(activity).contains("-30.00￥"));
    }

    @Test
    public void withdrawalWithAnUploadedCodeIsBilled() throws IOException {
        loginDemo();
        CommissionActivity commission = commission();
        commission.findViewById(R.id.tv_withdraw).performClick();
        // The balance reaches the withdraw screen as the string extra wbPrice, and the screen is
        // then built from that same intent.
        Intent intent = started(commission, WithdrawActivity.class);
        assertEquals("100.00", intent.getStringExtra("wbPrice"));
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        // ll_wx picks the channel that the saved withdrawal records as 微信.
        activity.findViewById(R.id.ll_wx).performClick();
        type(activity, R.id.et_name, "演示用户");
        type(activity, R.id.et_phone, "13900000002");
        type(activity, R.id.et_zh, "wx_demo");
        type(activity, R.id.et_money, "30");

        File png = qrFile(activity);
        pickCode(activity, Uri.fromFile(png));

        activity.findViewById(R.id.bt_open).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // 100.00 less the 30 withdrawn leaves 70.00 on the server.
        assertEquals("70.00", store().userByAccount(TestSupport.ACCOUNT).s("wbPrice"));
        Store.Rec saved = store().withdrawals.get(0);
        assertEquals("微信", saved.s("bbName"));
        // The part after /files/ is the key in store().files; equal byte counts tie the stored
        // file to the picked PNG.
        assertEquals(png.length(), store().files.get(saved.s("wwQrcode").replaceFirst(".*/files/", "")).length);

        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        waitForText(bills, "-30.00￥");
        // The withdrawal also shows up in the bill list as -30.00, with the state text 审核中.
        assertTrue(screen(bills).contains("审核中"));
    }

    @Test
    public void aCodeFromDownloadsIsUploadedAndDroppedWhenTheChannelChanges() throws IOException {
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("wbPrice", "100.00");
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        String authority = "com.android.providers.downloads.documents";
        // Registers a provider under the downloads documents authority, with the
        // documents-provider intent filter, so a document URI built on that authority resolves
        // here. The document id is raw: followed by the file's path.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = authority;
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "com.android.providers.downloads.DownloadStorageProvider";
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File png = qrFile(activity);
        pickCode(activity, DocumentsContract.buildDocumentUri(authority, "raw:" + png.getPath()));
        // The upload happens when the image is picked, not on submit, so one file whose name
        // starts with u is already stored.
        assertEquals(1, store().files.keySet().stream().filter(n -> n.startsWith("u")).count());

        // Changing the channel drops the picked code: the image is cleared, and the withdrawal is
        // later saved with an empty wwQrcode.
        activity.findViewById(R.id.ll_wx).performClick();
        assertNull(((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable());
        type(activity, R.id.et_name, "演示用户");
        type(activity, R.id.et_phone, "13900000002");
        type(activity, R.id.et_zh, "wx_demo");
        type(activity, R.id.et_money, "30");
        activity.findViewById(R.id.bt_open).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(store().withdrawals.get(0).s("wwQrcode").isEmpty());
    }

    private static File qrFile(Activity activity) throws IOException {
        // An 8×8 ARGB bitmap compressed to PNG in the activity cache is the image uploaded as the
        // code.
        File png = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Taps 上传, answers the picker with the image and waits until the uploaded code shows. */
    private static void pickCode(Activity activity, Uri image) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_file).performClick();
        // The tap starts the picker for a result, and receiveResult answers it with the image URI
        // as the result data.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        ImageView qrcode = activity.findViewById(R.id.iv_qrcode);
        idleUntil(() -> qrcode.getDrawable() != null);
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("wbPrice", "100.00");
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        type(activity, R.id.et_name, "演示用户");
        type(activity, R.id.et_phone, "13900000002");
        type(activity, R.id.et_zh, "alipay_demo");
        // 100.01 is above the 100.00 passed in wbPrice, so the screen refuses it itself with a
        // toast.
        type(activity, R.id.et_money, "100.01");
        activity.findViewById(R.id.bt_open).performClick();
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());

        // the balance fell since the screen opened: the server refuses
        store().userByAccount(TestSupport.ACCOUNT).put("wbPrice", "20.00");
        // 50 is within the 100.00 the screen knows, but above the server's 20.00, so only the
        // server can refuse it.
        type(activity, R.id.et_money, "50");
        activity.findViewById(R.id.bt_open).performClick();
        idleUntil(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The screen stays open and no bill is written when the server refuses.
        assertTrue(store().bills.isEmpty());
    }
}
