/*
 * Hosts the bottom-navigation screen, plays an opening animation and checks for a newer app
 * version. onCreate wires the navigation view to the nav host, forces labels on every tab and
 * resets two cached notice lists. onStart then posts a version request under request code 5, and
 * its reply arrives in onSuccessfulStrType, which may open the update dialog. That dialog goes
 * through the UpdateManager built in onCreate, so onCreate must run before any reply is handled.
 */
package com.elvetix.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.Request;
import com.elvetix.app.ui.model.HomeVo;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.PackageUtils;
import com.elvetix.app.utils.StatusBarUtils;
import com.elvetix.app.utils.UpdateManager;
import com.elvetix.app.utils.cache.ACache;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.lang.reflect.Field;

import org.json.JSONArray;

import site.gemus.openingstartanimation.NormalDrawStrategy;
import site.gemus.openingstartanimation.OpeningStartAnimation;

import static com.elvetix.app.config.UrlConfig.VERSION_URL;

public class MainActivity extends BaseActivity {
    /**
     * Created in onCreate and used only when a case 5 version reply asks for an update.
     */
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Tapping a tab navigates to its destination, and the checked tab follows the current
        // destination.
        NavigationUI.setupWithNavController(navView, navController);
        updateManager = new UpdateManager(this);
        disableShiftMode(navView);
        // Each creation overwrites both notice-list keys with empty JSON arrays, so notices cached
        // in an earlier run are discarded.
        ACache cache = ACache.get(this);
        cache.put("noticeList", new JSONArray());
        cache.put("noticeListDas", new JSONArray());

        // Loaded here because it is the icon passed to the opening animation.
        Drawable drawable = getResources().getDrawable(R.mipmap.login);
        // Read before the branch below. The value "false" skips the animation once and switches
        // the flag to "true"; any other stored value shows the animation.
        String wallet = getSharedPreferences("wallet");
        //申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // A request with request code 1 is made when any one of the five checks above is not
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        if ("false".equals(wallet)) {
            setSharedPreferences("wallet", "true");
        } else {
            // The finish time of 1000 ms plus the interval of 3000 ms adds up to 4000 ms, the same
            // delay used below for the status bar call.
            new OpeningStartAnimation.Builder(this)
                    .setDrawStategy(new NormalDrawStrategy())  //设置动画效果
                    .setAnimationFinishTime(1000)      ///设置动画结束时间(毫秒为单位)
                    .setAnimationInterval(3000)        //设置动画间隔时间
                    .setColorOfAppName(R.color.app_color_e0ff6100)
                    .setAppStatement("加入M2，开启玩币猴")
                    .setAppIcon(drawable).create().show(this);
            // The Handler is created on the thread running onCreate and fires 4000 ms later, after
            // the animation's 1000 + 3000 ms, calling setStatusBarMode with true and white.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtils.setStatusBarMode(MainActivity.this, true, R.color.white);
                }
            }, 4000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the version check
        // repeats each time the activity becomes visible.
        getVersion();
    }

    private void getVersion() {
        // pageVo is inherited from BaseActivity; its likeName is set to a fixed name before it is
        // turned into request parameters.
        pageVo.setLikeName("玩币猴");
        // Request code 5 tags this call so onSuccessfulStrType can pick out its reply. The reply
        // is parsed into HomeVo after a POST to VERSION_URL.
        hucRequestInterfase.executeStr(this, HomeVo.class, 5, Request.Method.POST, VERSION_URL, hucParameInterfase.getRequestParameter(pageVo), true);
    }

    /**
     * Uses reflection to set the menu view's private labelVisibilityMode field to labeled, so
     * every tab keeps its title, then turns off shifting on each item. It assumes the navigation
     * view's first child is the menu view and that each child of the menu view is an item view.
     * Re-applying each item's own checked state forces a redraw without changing the selected tab.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field labelVisibilityMode = menuView.getClass().getDeclaredField("labelVisibilityMode");
            labelVisibilityMode.setAccessible(true);
            labelVisibilityMode.setInt(menuView, LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            labelVisibilityMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            // Both failures only log under the tag BNVHelper. The bar keeps its default label
            // behaviour and onCreate carries on.
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    @Override
    public void onSuccessfulStrType(int what, Object data) {
        super.onSuccessfulStrType(what, data);
        switch (what) {
            case 5:
                // Other payload types skip the update check, but the loading indicator is still
                // dismissed below.
                if (data instanceof HomeVo) {
                    HomeVo homeVo = (HomeVo) data;
                    String name = homeVo.getContent();
                    String versionName = PackageUtils.getAppVersionName(this);
                    // The dialog opens only when the server's version string differs from the
                    // installed one and state is "1". For example, installed "1.5.0" with content
                    // "1.6.0" and state "1" shows it, while content "1.5.0" or state "0" does not.
                    // Any difference counts, so an older server value also triggers it.
                    if (!versionName.equals(name) && "1".equals(homeVo.getState())) {
                        updateManager.showNoticeDialog(homeVo.getTitle(), name, versionName);
                    }
                }
                // Reached for every case 5 reply, whether or not an update was offered.
                loadDismiss();
                break;
        }
    }
}
