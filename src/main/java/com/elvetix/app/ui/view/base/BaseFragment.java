/*
 * Gives fragments the same token loading, preference helpers, loading dialog and login-expiry
 * handling as BaseActivity. onCreateView runs initUtils, initView and initClick before returning
 * the superclass's view, and initUtils reads preferences through getActivity(), so the fragment
 * must already be attached. The request and parameter helpers are held by their interface types,
 * and the callback methods are empty defaults for subclasses to override.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.elvetix.app.ui.model.PageVo;
import com.elvetix.app.ui.myView.LoadingDailog;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.volley.httpUtil.HCUParame;
import com.elvetix.app.volley.httpUtil.HUCRequest;
import com.elvetix.app.volley.httpUtil.interfase.HUCCallBackInterfase;
import com.elvetix.app.volley.httpUtil.interfase.HUCParameInterfase;
import com.elvetix.app.volley.httpUtil.interfase.HUCRequestInterfase;

public class BaseFragment extends Fragment implements View.OnClickListener, HUCCallBackInterfase {

    public HUCRequestInterfase hucRequestInterfase;
    public HUCParameInterfase hucParameInterfase;
    public PageVo pageVo = new PageVo();

    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private LoadingDailog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's own view has not been returned yet, so getView() is still null while
        // these hooks run.
        initUtils();
        initView();
        initClick();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Empty hooks for subclasses; the base fragment registers no listeners of its own.
     */
    public void initView() {

    }
    public void initClick() {

    }
    /**
     * Does nothing by default; unlike the activity, there is no action-bar back handling here.
     */
    @Override
    public void onClick(View v) {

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
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog left open when the fragment is destroyed.
        loadDismiss();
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

    public void initUtils() {
        sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A missing token falls back to token001, matching the value onErrorLogin stores.
        String token = sp.getString("tokenWBH", "token001");
        pageVo.setToken(token);
        hucRequestInterfase = HUCRequest.getInstance();
        hucParameInterfase = HCUParame.getInstance();
    }


    public void setSharedPreferences(String key, String value) {
        ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }


    public String getSharedPreferences(String key) {
        // Re-reads preferences through the host activity; a missing key returns token001.
        sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString(key, "token001");
    }


    public void sendIntent(Activity activity, Class<?> target) {
        if (target.equals(LoginActivity.class)) {
            // Opening the login screen stores wallet as false first.
            setSharedPreferences("wallet", "false");
        }
        Intent intent = new Intent();
        intent.setClass(activity, target);
        startActivity(intent);
    }

    public void loading() {
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(getActivity()).
                setMessage("加载中...").
                setCancelOutside(true).
                setCancelable(true);
        if (loadingDialog == null) {
            loadingDialog = loadBuilder.create();
            loadingDialog.show();
        }

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingDialog != null) {
                    // Cancelling the dialog cancels all pending requests and clears the field so
                    // the next loading call creates a fresh dialog.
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
        loadingDialog = null;
    }

    @Override
    public void onErrorLogin(int what) {
        // Resets the stored token to the placeholder, then finishes the host activity and opens
        // the login screen from it.
        setSharedPreferences("tokenWBH", "token001");
        getActivity().finish();
        sendIntent(getActivity(), LoginActivity.class);
    }

}
