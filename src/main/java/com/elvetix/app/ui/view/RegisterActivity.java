/*
 * First registration step: checks the account and password fields, saves them for the second step
 * with the password RSA-encrypted, and opens a captcha page in a WebView dialog. The page's script
 * calls vaptchaInterface.signal, which posts the captcha result as request 3. A success reply
 * triggers getClick, an account check sent as request 1, and its pass reply opens
 * RegisterTowActivity.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.myView.MyDialog;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.RSAEncrypt;
import com.elvetix.app.utils.RegluarUtils;
import com.elvetix.app.utils.StatusBarUtils;
import com.elvetix.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    private EditText etMail, etPwd, etPwdEnd;
    /**
     * Kept as a field so the JavaScript callback can dismiss the captcha dialog that onClick
     * opened.
     */
    MyDialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
    }

    @Override
    public void initView() {
        super.initView();
        etMail = findViewById(R.id.et_mail);
        etPwd = findViewById(R.id.et_pwd);
        etPwdEnd = findViewById(R.id.et_pwd_end);
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.bt_pwd).setOnClickListener(this);
        findViewById(R.id.tv_break).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_pwd) {
            String mail = etMail.getText().toString();
            String pwd = etPwd.getText().toString();
            String pwdEnd = etPwdEnd.getText().toString();
            // Checks stop at the first failure and show one message; e.g. account "abc" fails the
            // length check (3 is at most 3) while "abcd" passes.
            if (StringUtils.isEmpty(mail)) {
                showToast("账号不能为空！");
                return;
            } else if (mail.length() <= 3) {
                showToast("账号最少4位");
                return;
            } else if (!RegluarUtils.isLetterDigit(pwd)) {
                showToast("密码长度必须8~16位，并且包含字母和数字");
                return;
            } else if (!pwd.equals(pwdEnd)) {
                showToast("两次输入密码必须一致");
                return;
            } else {
                // Stored under these keys so RegisterTowActivity can read the account and
                // encrypted password back when it builds the registration request.
                setSharedPreferences("etMail", mail);
                setSharedPreferences("pwdEnd", RSAEncrypt.encrypt(pwdEnd));
                // The account goes on pageVo so getClick can send it later, once the captcha has
                // passed.
                pageVo.setEmail(mail);
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.item_verification, null);
                builder = new MyDialog(this, textEntryView, R.style.DialogTheme);
                WebView webView = textEntryView.findViewById(R.id.bw_verification);
                webView.clearCache(true);
                WebSettings webSettings = webView.getSettings();
                // JavaScript must be on for the captcha page to run and call back through the
                // bridge added below.
                webSettings.setJavaScriptEnabled(true);
                // With a WebViewClient set, pages the captcha follows load inside this WebView
                // instead of an external browser.
                webView.setWebViewClient(new WebViewClient());
                // Exposed to the page's script as the global object vaptchaInterface, whose signal
                // method receives the result.
                webView.addJavascriptInterface(new vaptchaInterface(), "vaptchaInterface");
                webView.loadUrl("https://www.payapp.example/yqing/index.html");
                builder.show();
            }

        } else if (id == R.id.tv_break) {
            finish();
        }
    }

    // Called by the verification page's JavaScript with the captcha result
    public class vaptchaInterface {
        @JavascriptInterface
        public void signal(String csessionid, String nc_token, String sig) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        builder.dismiss();
                        params.put("nc_token", nc_token);
                        params.put("csessionid", csessionid);
                        params.put("sig", sig);
                        params.put("phone", etMail.getText().toString());
                        hucRequestInterfase.executeStr(RegisterActivity.this, String.class,
                                3, Request.Method.POST, "https://api.payapp.example/fit/auth", params, true);
                        builder.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getClick() {
        loading();
        // Request code 1 with pageVo, which by now carries the account set in onClick.
        hucRequestInterfase.executeStr(this, Users.class, 1, Request.Method.POST, "https://api.payapp.example/token/isActivationUser", hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void onSuccessfulStrType(int requestCode, Object object) {
        super.onSuccessfulStrType(requestCode, object);
        switch (requestCode) {
            case 1:
                String msg = (String) object;
                // Only the exact pass text moves on: this screen closes and the second step opens;
                // any other text is shown as a toast.
                if ("通过".equals(msg)) {
                    finish();
                    sendIntent(this, RegisterTowActivity.class);
                } else {
                    showToast(msg);
                }
                break;
            case 3:
                String msg3 = object.toString();
                if ("成功".equals(msg3)) {
                    // getClick's loading stays up until its own reply.
                    getClick();
                    return;
                } else {
                    showToast(msg3);
                }
                break;
        }
        loadDismiss();
    }
}
