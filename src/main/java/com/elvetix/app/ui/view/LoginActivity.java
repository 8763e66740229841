/*
 * Signs a user in with a phone number and a password passed through RSAEncrypt.encrypt, and on
 * success saves the returned token and certification value through setSharedPreferences before
 * going to MainActivity. Both getLogin overloads tag their request 1 and share one reply handler;
 * the one taking openId sends it as pageVo's token to a different endpoint. The back key and the
 * action bar's left item both open MainActivity and finish this screen.
 */
package com.elvetix.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.elvetix.app.MainActivity;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.model.RegisterVo;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.RSAEncrypt;
import com.elvetix.app.utils.StringUtils;

public class LoginActivity extends BaseActivity {

    private EditText etName, etPwd;

    private RegisterVo registerVo = new RegisterVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key on release to open MainActivity instead of only closing; other
        // keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //监听手机的返回键
            sendIntent(this, MainActivity.class);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        etName = findViewById(R.id.et_name);
        etPwd = findViewById(R.id.et_pwd);
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_reg).setOnClickListener(this);
        findViewById(R.id.tv_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                getLogin();
                break;
            case R.id.lay_actionbar_left:
                sendIntent(this, MainActivity.class);
                finish();
                break;
            case R.id.tv_pwd:
                sendIntent(this, RetrievePwdActivity.class);
                break;
            case R.id.tv_reg:
                sendIntent(this, RegisterActivity.class);
                break;
        }
    }

    private void getLogin() {
        String name = etName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            showToast("账号不能为空");
            return;
        }
        String pwd = etPwd.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        loading();
        registerVo.setPhone(name);
        // Only the encrypted form of the password is put into registerVo; the phone number goes as
        // typed.
        registerVo.setPassword(RSAEncrypt.encrypt(pwd));
        hucRequestInterfase.executeStr(this, Users.class, 1, Request.Method.POST, UrlConfig.LOGINUSER_URL, hucParameInterfase.getRequestParameter(registerVo), true);
    }

    /**
     * Uses tag 1 as well, so the reply is handled exactly like a password login.
     */
    private void getLogin(String openId) {
        loading();
        pageVo.setToken(openId);
        hucRequestInterfase.executeStr(this, Users.class, 1, Request.Method.POST, UrlConfig.CREATEWBHUSERS_URL, hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void onSuccessfulStrType(int type, Object object) {
        super.onSuccessfulStrType(type, object);
        switch (type) {
            case 1:
                // A reply that is not a Users object, such as an error message, is shown as a
                // toast and the screen stays open.
                if (object instanceof Users) {
                    Users users = (Users) object;
                    setSharedPreferences("tokenWBH", users.getBuToken());
                    setSharedPreferences("buCertification", users.getBuCertification());
                    // 执行操作 返回主页
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, object.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        loadDismiss();
    }
}
