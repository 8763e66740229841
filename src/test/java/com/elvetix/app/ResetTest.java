/*
 * Runs the profile screen, ResetActivity, against the backend that ServerRunner starts fresh for
 * each test. Each test first stores a demo token with loginDemo, builds the screen, taps its views
 * and then checks the screen, the latest toast and the server's Store. Waiting is done with
 * waitForText and idleUntil, which keep running the main looper until a server reply has been
 * applied. click, pickAndCrop and uploadedUrl are shared with ReleaseTest.
 */
package com.elvetix.app;

import static com.elvetix.app.ReleaseTest.click;
import static com.elvetix.app.ReleaseTest.pickAndCrop;
import static com.elvetix.app.ReleaseTest.uploadedUrl;
import static com.elvetix.app.TestSupport.ACCOUNT;
import static com.elvetix.app.TestSupport.idleUntil;
import static com.elvetix.app.TestSupport.loginDemo;
import static com.elvetix.app.TestSupport.started;
import static com.elvetix.app.TestSupport.store;
import static com.elvetix.app.TestSupport.waitForText;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.ResetActivity;
import com.elvetix.testing.ServerRunner;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerRunner.class)
public class ResetTest {

    @Test
    public void settingsRowOpensTheScreenAndANewNicknameIsSaved() {
        loginDemo();
        // The settings row sits on the wallet tab, so the tab is selected in code before anything
        // there can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_wallet);
        // The profile has to come back from the server before the settings row is tapped, or the
        // screen would start without the nickname.
        waitForText(main, "姓名：演示用户");
        main.findViewById(R.id.tv_setting).performClick();
        // Building ResetActivity from the intent that MainActivity fired gives it the same extras,
        // including the nickname that the next line waits for.
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, started(main, ResetActivity.class))
                .setup().get();
        waitForText(reset, "小玩家");

        reset.findViewById(R.id.ll_name).performClick();
        // The nickname dialog is not held by the test, so it is taken as the latest AlertDialog
        // Robolectric saw.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.et_name);
        assertEquals("小玩家", name.getText().toString());
        name.setText("");
        click(R.id.tv_ok);
        // An empty name is refused with this toast, and the same dialog and field are used again
        // for the second try.
        assertEquals("昵称不能为空不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("新昵称");
        click(R.id.tv_ok);
        // The save is a server round trip, so waiting for the dialog to close keeps the checks
        // below from running early.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("新昵称", ((TextView) reset.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reading wbNickname from the server's record proves the name was saved, not just shown on
        // the label.
        assertEquals("新昵称", store().userByAccount(ACCOUNT).s("wbNickname"));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        loginDemo();
        // The storage permissions are granted up front so that choosing from the album goes
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        reset.findViewById(R.id.ll_icon).performClick();
        // The icon row opens a popup window, and its btn_photo button chooses the album.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_photo).performClick();
        pickAndCrop(reset, 101, 102);
        idleUntil(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The upload URL ends up in the user's wbUrl field on the server.
        assertEquals(uploadedUrl(), store().userByAccount(ACCOUNT).s("wbUrl"));
        assertTrue(((ImageView) reset.findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void logoutResetsTheTokenAndOpensLogin() {
        loginDemo();
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        reset.findViewById(R.id.bt_exit).performClick();
        // Running the looper lets the logout's posted work, the preference write and the screen
        // change, take place.
        shadowOf(getMainLooper()).idle();
        // The demo token stored by loginDemo has been replaced with "token001", which shows that
        // logout rewrote it.
        assertEquals("token001", reset.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("tokenWBH", ""));
        assertTrue(reset.isFinishing());
        // started throws AssertionError unless a LoginActivity intent was fired.
        started(reset, LoginActivity.class);
    }
}
