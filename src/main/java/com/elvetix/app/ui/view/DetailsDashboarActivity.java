/*
 * Shows one post whose id arrives in the launching intent's extras, and holds the request code for
 * collecting and reporting that post. onCreate copies the id into pageVo for the detail request
 * and into wbhReportVo, which the collect and report requests reuse. Each request goes through
 * hucRequestInterfase.executeStr with an integer tag (1 detail, 2 report, 3 collect), and
 * onSuccessfulStrType switches on that tag to update the screen. Each request is preceded by
 * loading(), and onSuccessfulStrType ends with loadDismiss(). Reporting opens a dialog in
 * getReport and sends from getSummit, and a success reply closes that dialog.
 */
package com.elvetix.app.ui.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.model.WbhPostVo;
import com.elvetix.app.ui.model.WbhReportVo;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.StringUtils;

public class DetailsDashboarActivity extends BaseActivity {

    private TextView tvTitle, tvVip, tvNickname, tvNum, tvTime, tvContent, tvCollect;
    private ImageView ivImage;
    private ImageView ivImg, ivImg2, ivImg3;
    /**
     * Shared by the collect and report requests: it holds the post id from onCreate, the chosen
     * report category and reason, and a token copied from pageVo just before each send.
     */
    private WbhReportVo wbhReportVo = new WbhReportVo();

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setVisibility(View.GONE);// 标题
        Bundle extras = getIntent().getExtras();
        // Without extras neither object gets an id, yet getInitData still runs and sends the
        // detail request.
        if (extras != null) {
            String id = extras.getString("id");
            pageVo.setId(id);
            wbhReportVo.setPostId(id);
            // Default report category text, used if a report is submitted without touching the
            // radio group; checking a radio button replaces it.
            wbhReportVo.setWrType("包含色情、博彩、诈骗、反动、等类内容");
        }
        getInitData();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        tvVip = findViewById(R.id.tv_vip);
        // The VIP badge, collect label, banner, first comment block and content block are hidden
        // here, and the author line always shows a fixed name in orange.
        tvVip.setVisibility(View.GONE);
        tvNickname = findViewById(R.id.tv_nickname);
        tvNickname.setTextColor(Color.parseColor("#e0620d"));
        tvNickname.setText("玩币猴官方");
        tvNum = findViewById(R.id.tv_num);
        tvTime = findViewById(R.id.tv_time);
        ivImage = findViewById(R.id.iv_image);
        tvContent = findViewById(R.id.tv_content);
        ivImg = findViewById(R.id.iv_img);
        ivImg2 = findViewById(R.id.iv_img2);
        ivImg3 = findViewById(R.id.iv_img3);
        tvCollect = findViewById(R.id.tv_collect);
        tvCollect.setVisibility(View.GONE);
        findViewById(R.id.ll_banner).setVisibility(View.GONE);
        findViewById(R.id.ll_comment1).setVisibility(View.GONE);
        findViewById(R.id.ll_content).setVisibility(View.GONE);
    }

    @Override
    public void initClick() {
        super.initClick();
        // The listener is attached before the view is hidden, so making tv_jb visible again is
        // enough to enable reporting.
        findViewById(R.id.tv_jb).setOnClickListener(this);
        findViewById(R.id.tv_jb).setVisibility(View.GONE);
        findViewById(R.id.tv_warning).setVisibility(View.GONE);
        tvCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_collect:
                getCollection();
                break;
            case R.id.tv_jb:
                getReport();
                break;
        }
    }

    /**
     * The token is copied from pageVo on every call, so a token set after onCreate is used. The
     * reply text decides how the label changes in onSuccessfulStrType.
     */
    private void getCollection() {
        loading();
        wbhReportVo.setToken(pageVo.getToken());
        hucRequestInterfase.executeStr(this, String.class, 3, Request.Method.POST, UrlConfig.ADDCOLLECT_URL, hucParameInterfase.getRequestParameter(wbhReportVo), true);
    }

    private void getInitData() {
        loading();
        hucRequestInterfase.executeStr(this, WbhPostVo.class, 1, Request.Method.POST, UrlConfig.QUERYFINDBYIDRECOMMEND_URL, hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void onSuccessfulStrType(int type, Object object) {
        super.onSuccessfulStrType(type, object);
        String msg = null;
        switch (type) {
            case 3:
                msg = object.toString();
                // The label flips only on an exact match of one of the two known replies; any
                // other text, such as an error message, is shown but leaves the label as it is.
                if ("收藏成功".equals(msg)) {
                    tvCollect.setText("取消收藏");
                }
                if ("取消收藏".equals(msg)) {
                    tvCollect.setText("收藏");
                }
                showToast(msg);
                break;
            case 2:
                msg = object.toString();
                // Only the exact success reply closes the dialog; on any other reply it stays open
                // with the typed reason so the user can send again.
                if ("举报成功".equals(msg)) {
                    reportDialog.dismiss();
                }
                showToast(msg);
                break;
            case 1:
                if (object instanceof WbhPostVo) {
                    WbhPostVo vo = (WbhPostVo) object;
                    tvTitle.setText(vo.getBpTitle());
                    tvTime.setText(vo.getCreateTimeStr());
                    tvContent.setText(vo.getBpContent());
                    String url = vo.getWbUrl();
                    if (!StringUtils.isEmpty(url)) {
                        Glide.with(this).load(url).centerCrop().into(ivImage);
                    } else {
                        ivImage.setBackgroundResource(R.mipmap.ic_launcher);
                    }
                    String num = vo.getBpClickNumber();
                    // Counts above 10000 are shortened: "12345" becomes "1万+", while "10000" is
                    // not greater and is shown as is. The count must be a decimal integer string
                    // for parseInt.
                    if (Integer.parseInt(num) > 10000) {
                        num = "1万+";
                    }
                    tvNum.setText(num);
                    String bpImg = vo.getBpImg();
                    if (StringUtils.isEmpty(bpImg)) {
                        ivImg.setVisibility(View.GONE);
                        ivImg2.setVisibility(View.GONE);
                        ivImg3.setVisibility(View.GONE);
                    } else {
                        // The number of comma-separated URLs picks which views show: "a,b" gives
                        // two, so ivImg and ivImg2 load and ivImg3 hides. Four or more pieces
                        // match no case, so the views keep their current visibility and nothing
                        // loads.
                        String[] images = bpImg.split(",");
                        switch (images.length) {
                            case 1:
                                ivImg.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.GONE);
                                ivImg3.setVisibility(View.GONE);
                                // Glide hands the bitmap to this target instead of loading
                                // straight into the view, so the callback can cap the view's
                                // maximum width and height at the bitmap's own pixel size before
                                // showing it.
                                Glide.with(this).load(images[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        ivImg.setMaxWidth(bitmap.getWidth());
                                        ivImg.setMaxHeight(bitmap.getHeight());
                                        ivImg.setImageBitmap(bitmap); // 设置Bitmap
                                    }
                                });
                                break;
                            case 2:
                                ivImg.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.VISIBLE);
                                ivImg3.setVisibility(View.GONE);
                                Glide.with(this).load(images[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        ivImg.setMaxWidth(bitmap.getWidth());
                                        ivImg.setMaxHeight(bitmap.getHeight());
                                        ivImg.setImageBitmap(bitmap); // 设置Bitmap
                                    }
                                });
                                Glide.with(this).load(images[1]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        ivImg2.setMaxWidth(bitmap.getWidth());
                                        ivImg2.setMaxHeight(bitmap.getHeight());
                                        ivImg2.setImageBitmap(bitmap); // 设置Bitmap
                                    }
                                });
                                break;
                            case 3:
                                ivImg.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.VISIBLE);
                                ivImg3.setVisibility(View.VISIBLE);
                                Glide.with(this).load(images[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        ivImg.setMaxWidth(bitmap.getWidth());
                                        ivImg.setMaxHeight(bitmap.getHeight());
                                        ivImg.setImageBitmap(bitmap); // 设置Bitmap
                                    }
                                });
                                Glide.with(this).load(images[1]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        ivImg2.setMaxWidth(bitmap.getWidth());
                                        ivImg2.setMaxHeight(bitmap.getHeight());
                                        ivImg2.setImageBitmap(bitmap); // 设置Bitmap
                                    }
                                });
                                Glide.with(this).load(images[2]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        ivImg3.setMaxWidth(bitmap.getWidth());
                                        ivImg3.setMaxHeight(bitmap.getHeight());
                                        ivImg3.setImageBitmap(bitmap); // 设置Bitmap
                                    }
                                });
                                break;
                        }
                    }
                }
                break;
        }
        // Runs for every tag, including unknown ones, so each loading() started above is ended
        // once its reply arrives.
        loadDismiss();
    }

    /**
     * Reason field of the current report dialog, replaced each time getReport builds a new dialog
     * and read by getSummit.
     */
    private EditText etRe;

    AlertDialog reportDialog; //对话框

    /**
     * A new dialog is built on every click and replaces the reportDialog reference, along with
     * etRe and radioGroup.
     */
    private void getReport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.item_report, null);
        builder.setView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSummit();
            }
        });
        radioGroup = view.findViewById(R.id.rgSex);
        //添加RadioGroup的事件监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 根据单选钮的状态，获得值
                int count = radioGroup.getChildCount();
                // Scans the group's children for the checked one and stores its label as the
                // report category; every child must be a RadioButton or the cast fails.
                for (int i = 0; i < count; i++) {
                    RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                    if (button.isChecked()) {
                        wbhReportVo.setWrType(button.getText().toString());
                        break;
                    }
                }
            }
        });
        etRe = view.findViewById(R.id.et_re);
        reportDialog = builder.create();
        // With setCancelable(false), back presses and outside taps do not close the dialog, so
        // only the cancel button or a successful report does.
        reportDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        reportDialog.setCancelable(false);
        reportDialog.show();
    }

    /**
     * An empty reason shows a toast and sends nothing, leaving the dialog open; otherwise the
     * reason and current token go into wbhReportVo and the request is tagged 2.
     */
    private void getSummit() {
        String content = etRe.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast("原因不能为空");
            return;
        }
        loading();
        wbhReportVo.setWrReason(content);
        wbhReportVo.setToken(pageVo.getToken());
        hucRequestInterfase.executeStr(this, String.class, 2, Request.Method.POST, UrlConfig.INSERTREPORT_URL, hucParameInterfase.getRequestParameter(wbhReportVo), true);
    }
}
