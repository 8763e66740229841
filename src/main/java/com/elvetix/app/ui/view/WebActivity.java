/*
 * Shows a registration page in a WebView, loading PAYP_URL with the current token as a query
 * parameter. The activity closes itself with a success toast when the page's JavaScript calls
 * getSlideData.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.view.base.BaseActivity;

public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText( "注册");
    }

    @Override
    public void initView() {
        super.initView();

        webView = findViewById(R.id.wb_im);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled before the page loads, so its scripts can run and
        // reach this bridge.
        webView.addJavascriptInterface(new vaptchaInterface(), "testInterface");
        webView.loadUrl(UrlConfig.PAYP_URL + "?token=" + pageVo.getToken());
    }

    // Exposed to the page's JavaScript as "testInterface"; called once registration is done.
    public class vaptchaInterface {
        /**
         * Only methods carrying this annotation can be called from the page's JavaScript.
         */
        @JavascriptInterface
        public void getSlideData() {
            finish();
            showToast("注册成功");
        }
    }

}
