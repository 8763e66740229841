/*
 * Checks for a newer app release: on create it asks the server for version data, with a fixed app
 * name set in pageVo, and the tag-1 reply compares the installed version name with the returned
 * one. When they differ, the download button and any release notes are shown; the button passes a
 * fixed web address to whatever app handles ACTION_VIEW.
 */
package com.elvetix.app.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.model.HomeVo;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.PackageUtils;
import com.elvetix.app.utils.StringUtils;

public class DownActivity extends BaseActivity {

    private TextView tvVersion, tvLabel, tvContent;
    private Button btLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_down);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("版本更新");// 标题
        getVersion();
    }

    @Override
    public void initView() {
        super.initView();
        tvVersion = findViewById(R.id.tv_version);
        tvContent = findViewById(R.id.tv_content);
        tvLabel = findViewById(R.id.tv_label);
        btLoad = findViewById(R.id.bt_load);
    }

    @Override
    public void initClick() {
        super.initClick();
        btLoad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_load:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://www.download.example");
                intent.setData(content_url);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccessfulStrType(int type, Object object) {
        super.onSuccessfulStrType(type, object);
        switch (type) {
            case 1:
                if (object instanceof HomeVo) {
                    HomeVo vo = (HomeVo) object;
                    String content = vo.getContent();
                    String versionName = PackageUtils.getAppVersionName(this);
                    tvVersion.setText("当前版本:" + versionName);
                    tvLabel.setText("最新版本:" + content);
                    // Plain string comparison, not an ordering: a server value of "1.2" against an
                    // installed "1.2.0", or an older server version, still counts as different and
                    // shows the button.
                    if (!versionName.equals(content)) {
                        // Release notes show only when the title is non-empty; otherwise tvContent
                        // keeps whatever visibility it already had.
                        if (!StringUtils.isEmpty(vo.getTitle())) {
                            tvContent.setText(vo.getTitle());
                            tvContent.setVisibility(View.VISIBLE);
                        }
                        btLoad.setVisibility(View.VISIBLE);
                    } else {
                        tvContent.setVisibility(View.GONE);
                        btLoad.setVisibility(View.GONE);
                    }
                }
                break;
        }
        loadDismiss();
    }

    private void getVersion() {
        pageVo.setLikeName("玩币猴");
        hucRequestInterfase.executeStr(this, HomeVo.class, 1, Request.Method.POST, UrlConfig.VERSION_URL, hucParameInterfase.getRequestParameter(pageVo), true);
    }
}
