/*
 * Supplies the setup and helpers that screens extend. onCreate runs status-bar styling, initUtils,
 * initView and initClick in that order, so a subclass must call setContentView before
 * super.onCreate and can override the hooks to add its own views and listeners. initUtils loads
 * the stored token into pageVo and fetches the request and parameter singletons that subclasses
 * use for network calls, while the callback methods are empty defaults that subclasses override to
 * receive results. One loading dialog is tracked in loadingDialog, opened by loading and closed by
 * loadDismiss or onDestroy.
 */
package com.elvetix.app.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.PageVo;
import com.elvetix.app.ui.myView.LoadingDailog;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.utils.StatusBarUtils;
import com.elvetix.app.volley.httpUtil.HCUParame;
import com.elvetix.app.volley.httpUtil.HUCRequest;
import com.elvetix.app.volley.httpUtil.interfase.HUCCallBackInterfase;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, HUCCallBackInterfase {

    public TextView tvActionbarTitle;
    View ivActionbarLeft;
    public HUCRequest hucRequestInterfase;
    public HCUParame hucParameInterfase;
    /**
     * Carries the token into requests; subclasses set further fields such as type before sending
     * it.
     */
    public PageVo pageVo = new PageVo();

    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private LoadingDailog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.white);
        initUtils();
        initView();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open so it does not outlive the activity's window.
        loadDismiss();
    }

    public void initView() {
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        ivActionbarLeft = findViewById(R.id.lay_actionbar_left);
    }

    public void initClick() {
        if (ivActionbarLeft != null) {
            ivActionbarLeft.setOnClickListener(this);
        }

    }

    public void initUtils() {
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A missing token yields the placeholder token001, the same value onErrorLogin writes
        // back.
        String token = sp.getString("tokenWBH", "token001");
        pageVo.setToken(token);
        hucRequestInterfase = HUCRequest.getInstance();
        hucParameInterfase = HCUParame.getInstance();
    }

    public void setSharedPreferences(String key, String value) {
        ed = sp.edit();
        ed.putString(key, value);
        // commit writes synchronously, so the value is stored before the next step, such as
        // opening the login screen.
        ed.commit();
    }

    public String getSharedPreferences(String key) {
        // Reloads the preferences; any missing key returns token001 rather than null.
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString(key, "token001");
    }


    /**
     * 网页跳转
     *
     * @param website
     */
    public void sendUrl(String website) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(website);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_actionbar_left:
                // The action-bar back view closes the screen, so subclasses call super.onClick to
                // keep this.
                finish();
                break;
        }
    }

    @Override
    public void onSuccessfulStrType(int what, Object json) {

    }

    @Override
    public void onSuccessfulBitampType(int what, Bitmap bit) {

    }

    public void onSuccessfulDB(int action, Object json) {

    }

    @Override
    public void onErrorResponse(int what, VolleyError volleyError) {

    }

    @Override
    public void onErrorLogin(int what) {
        // Resets the stored "tokenWBH" value to the placeholder. The screen then closes and the
        // login screen opens.
        setSharedPreferences("tokenWBH", "token001");
        finish();
        // Because the target is LoginActivity, sendIntent also stores wallet as false.
        sendIntent(this, LoginActivity.class);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    public void sendIntent(Activity activity, Class<?> target) {
        if (target.equals(LoginActivity.class)) {
            setSharedPreferences("wallet", "false");
        }
        Intent intent = new Intent();
        intent.setClass(activity, target);
        startActivity(intent);
    }

    public void sendIntent(Activity activity, Class<?> target, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, target);
        startActivityForResult(intent, requestCode);
    }

    public void sendIntent(Activity activity, Class<?> target, String str) {
        Intent intent = new Intent();
        intent.setClass(activity, target);
        intent.putExtra("URL", str);
        startActivity(intent);
    }

    public void loading() {
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this).
                setMessage("加载中...").
                setCancelOutside(true).
                setCancelable(true);
        // Only one dialog exists at a time: while one is showing, another call reuses it instead
        // of stacking a second.
        if (loadingDialog == null) {
            loadingDialog = loadBuilder.create();
            loadingDialog.show();
        }

        // Cancelling by back press or an outside tap calls cancelAll on the request helper and
        // clears the field, so the next loading call builds a new dialog.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingDialog != null) {
                    hucRequestInterfase.cancelAll();
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });

    }

    public void loadDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The field is nulled even when no dialog existed, so calling this twice does nothing
        // more.
        loadingDialog = null;
    }


}
