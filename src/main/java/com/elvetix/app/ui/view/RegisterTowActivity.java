/*
 * Second registration step: collects the real name, the friend's invite code, the user's own
 * invite code and an ID card number, and joins them with the account and encrypted password saved
 * by RegisterActivity. Once the checks pass it opens the same captcha WebView dialog, whose script
 * calls vaptchaInterface.signal to post the captcha result as request 3. A success reply sends the
 * whole Users object as request 1, and the registration-success reply closes this screen and opens
 * LoginActivity.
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
import android.widget.Toast;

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

public class RegisterTowActivity extends BaseActivity {
    /**
     * Filled in onClick and read by getClick, which only runs after the captcha reply, so the
     * values must live on the activity between the two.
     */
    private Users users = new Users();
    private EditText etName, etCode, etQrcode, etCard;
    MyDialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_two);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
    }

    @Override
    public void initView() {
        super.initView();
        etName = findViewById(R.id.et_name);
        etCode = findViewById(R.id.et_code);
        etQrcode = findViewById(R.id.et_qrcode);
        etCard = findViewById(R.id.et_card);
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.tv_break).setOnClickListener(this);
        findViewById(R.id.bt_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_pwd) {
            String code = etCode.getText().toString();
            String name = etName.getText().toString();
            String qrcode = etQrcode.getText().toString();
            String card = etCard.getText().toString();
            // Each check stops at the first failure with its own message, and no request is sent.
            if (StringUtils.isEmpty(name)) {
                showToast("姓名用于实名认证，不能为空");
                return;
            } else if (StringUtils.isEmpty(code)) {
                showToast("朋友的邀请码，不能为空");
                return;
            } else if (StringUtils.isEmpty(qrcode)) {
                showToast("自己的邀请码，不能为空");
                return;
            } else if (qrcode.length() <= 5) {
                showToast("自己的邀请码，长度必须大于6位");
                return;
            } else if (!RegluarUtils.isLetter(qrcode)) {
                Toast.makeText(this, "邀请码只能是数字或者字母", Toast.LENGTH_SHORT).show();
                return;
            } else if (RegluarUtils.isLetterNumber(qrcode)) {
                showToast("您设置的邀请码已被注册，请重新设置");
                return;
            } else if (!StringUtils.isIDNumber(card)) {
                showToast("身份证号格式错误");
                return;
            } else {
                // Read back from the keys RegisterActivity wrote; the password there is already
                // RSA-encrypted and is passed on unchanged.
                String mail = getSharedPreferences("etMail");
                String pwdEnd = getSharedPreferences("pwdEnd");
                users.setBuName(name);
                users.setPassword(pwdEnd);
                users.setBuMail(mail);
                // The user's own invite code goes to pbucode and the friend's code to bucode.
                users.setPbucode(qrcode);
                users.setBucode(code);
                users.setBuCard(card);
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.item_verification, null);
                builder = new MyDialog(this, textEntryView, R.style.DialogTheme);
                WebView webView = textEntryView.findViewById(R.id.bw_verification);
                // Same captcha set-up as the first step: fresh cache, JavaScript on for the
                // bridge, and pages kept inside this WebView.
                webView.clearCache(true);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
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
                        params.put("phone", etCard.getText().toString());
                        hucRequestInterfase.executeStr(RegisterTowActivity.this, String.class,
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
        // Request code 1, built from the users object filled in onClick rather than from pageVo.
        hucRequestInterfase.executeStr(this, String.class, 1, Request.Method.POST, "https://api.payapp.example/pay_main/registerm2", hucParameInterfase.getRequestParameter(users), true);
    }

    @Override
    public void onSuccessfulStrType(int requestCode, Object object) {
        super.onSuccessfulStrType(requestCode, object);
        switch (requestCode) {
            case 1:
                String msg = (String) object;
                // On the success text this screen closes and login opens; the server text is
                // toasted in every case, success included.
                if ("注册成功".equals(msg)) {
                    finish();
                    sendIntent(this, LoginActivity.class);
                }
                showToast(msg);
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
        // Reached for request 1 and for a failed captcha reply, clearing the loading shown for
        // that request.
        loadDismiss();
    }
}
