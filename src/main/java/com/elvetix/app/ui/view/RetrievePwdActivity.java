/*
 * Lets a user reset a password by phone. The verification button asks the server to send an SMS
 * code to the phone number. The submit button checks the phone, code and password on the device,
 * encrypts the password with RSA and posts all three. Both requests go through
 * hucRequestInterfase, tagged with request code 1 for the reset and 2 for the code, and their
 * replies come back to onSuccessfulStrType, which branches on that code. A successful code reply
 * starts a 60-second countdown on the button, and onDestroy cancels it.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.config.StaticConfig;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.model.RegisterVo;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.MyCountdownUtils;
import com.elvetix.app.utils.RSAEncrypt;
import com.elvetix.app.utils.RegluarUtils;
import com.elvetix.app.utils.StatusBarUtils;
import com.elvetix.app.utils.StringUtils;

/**
 * 找回密码.
 */
public class RetrievePwdActivity extends BaseActivity {
    private EditText etPhone, etCode, etPassword;
    private Button btVerification;
    private MyCountdownUtils myCountdownUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist by the time the base class
        // runs its own setup.
        setContentView(R.layout.activity_retrieve_pwd);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
    }

    @Override
    public void initView() {
        super.initView();
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        btVerification = findViewById(R.id.bt_verification);
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.tv_break).setOnClickListener(this);
        findViewById(R.id.bt_pwd).setOnClickListener(this);
        btVerification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_break:
                finish();
                break;
            case R.id.bt_verification:
                getCode();
                break;
            case R.id.bt_pwd:
                // The checks run in order: phone, then code, then password. The first one that
                // fails shows its toast and returns without sending anything.
                String phone = etPhone.getText().toString();
                if (!RegluarUtils.isMobile(phone)) {
                    showToast("手机号码格式错误");
                    return;
                }
                String code = etCode.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                String password = etPassword.getText().toString();
                if (!RegluarUtils.isLetterDigit(password)) {
                    showToast("密码长度必须8~16位，并且包含字母和数字");
                    return;
                }
                RegisterVo vo = new RegisterVo();
                vo.setPhone(phone);
                vo.setCode(code);
                // Only the password is encrypted before it goes into the request; the phone and
                // code are sent as typed.
                vo.setPassword(RSAEncrypt.encrypt(password));
                getClick(vo);
                break;
        }
    }

    private void getClick(RegisterVo vo) {
        loading();
        // Request code 1 tags the reply so that onSuccessfulStrType handles it as the reset
        // result.
        hucRequestInterfase.executeStr(this, String.class, 1, Request.Method.POST, UrlConfig.GETPASSWORD_URL,
                hucParameInterfase.getRequestParameter(vo), true);
    }

    private void getCode() {
        String phone = etPhone.getText().toString();
        if (!RegluarUtils.isMobile(phone)) {
            showToast("手机号码格式错误");
            return;
        }
        // The phone is checked before loading(), so an invalid number never shows the loading
        // indicator.
        loading();
        RegisterVo vo = new RegisterVo();
        vo.setPhone(phone);
        vo.setType(StaticConfig.MSGCODE);
        hucRequestInterfase.executeStr(this, String.class, 2, Request.Method.POST, UrlConfig.CODE_URL,
                hucParameInterfase.getRequestParameter(vo), true);
    }

    @Override
    public void onSuccessfulStrType(int afterRequestCode, Object data) {
        super.onSuccessfulStrType(afterRequestCode, data);
        switch (afterRequestCode) {
            case 1:
                String msg = (String) data;
                // Success is recognised only by this exact server text. Any other reply is just
                // shown as a toast, and the user stays on the form.
                if ("保存成功！".equals(msg)) {
                    finish();
                    sendIntent(this, LoginActivity.class);
                }
                showToast(msg);
                break;
            case 2:
                msg = (String) data;
                if ("验证码已发送，请注意查收".equals(msg)) {
                    // 60000 ms in total with 1000 ms ticks gives a 60-second countdown on the
                    // verification button. The countdown is only created when the server confirms
                    // the code was sent.
                    myCountdownUtils = new MyCountdownUtils(btVerification, 60000, 1000);
                    myCountdownUtils.start();
                }
                showToast(msg);
                break;
        }
        // This runs after either branch, so the indicator from loading() is dismissed for both
        // request codes.
        loadDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown only exists after a successful code request, hence the null check.
        // Cancelling it stops it from ticking on the button after the activity is gone.
        if (myCountdownUtils != null) {
            myCountdownUtils.cancel();
        }
    }
}
