/*
 * Confirms payment for a post opened from MyReleaseActivity. onCreate copies the intent extras
 * into fields and into the wbhPost request object, and shows the price, half the price and the
 * fee. onStart refetches the post under code 2 to decide whether the pay button or the check
 * button shows. The pay button's confirmation sends the payment under code 1, and a success reply
 * stores a preference, refetches the post and lowers the displayed count. Codes 4 and 3 form an
 * activation chain: a dictionary reply builds an activation-code dialog, and its OK sends the
 * activation request.
 */
package com.elvetix.app.ui.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvetix.app.R;
import com.elvetix.app.ui.model.HomeVo;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.model.WbhPost;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.StringUtils;

/**
 * 确定订单
 *
 */
public class PayDetailsActivity extends BaseActivity {
    /**
     * Accumulates the payment request body: sign and time from the extras, then name, order id,
     * price and token when payment is confirmed.
     */
    private WbhPost wbhPost = new WbhPost();
    private String bpFee;


    private TextView orderId;
    private TextView price;
    private TextView price2;
    private View llPrice2;
    private TextView fee;
    private Button btVip;
    private Button btPay;
    private TextView tvPay;
    private Button btCk;
    private TextView tvNum;
    private String vip;
    private String sum;
    private String id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_details);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("确定订单");
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            bpFee = extras.getString("bpFee");
            String orderIdStr = extras.getString("orderId");
            vip = extras.getString("vip");
            String time = extras.getString("time");
            String sgin = extras.getString("sgin");
            sum= extras.getString("sum");
            id = extras.getString("id");
            wbhPost.setSgin(sgin);
            wbhPost.setTime(time);
            tvNum.setText(sum+"张");
            String priceStr = extras.getString("price");
            this.orderId.setText(orderIdStr);
            this.price.setText(priceStr+"㎡");
            // The price and bpFee extras must be numeric strings, or parseDouble throws. Example:
            // price "30" shows "15.0㎡" on the half-price line.
            this.price2.setText(Double.parseDouble(priceStr)/2+"㎡");
            this.fee.setText(Double.parseDouble(bpFee)+"㎡");
            // The half-price row shows when vip is "1" or the price exceeds the fee, and it
            // replaces the vip button. Example: price 30 with fee 20 shows the row, while price 10
            // with fee 20 for a non-vip shows the vip button.
            if("1".equals(vip)||Double.parseDouble(priceStr)>Double.parseDouble(bpFee)){
                this.llPrice2.setVisibility(View.VISIBLE);
                this.btVip.setVisibility(View.GONE);
            }else {
                this.llPrice2.setVisibility(View.GONE);
                this.btVip.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the paid state is refetched each time, using the
        // id taken from the extras.
        getOneData(id);
    }

    @Override
    public void initView() {
        super.initView();
        orderId = findViewById(R.id.tv_order_id);
        price = findViewById(R.id.tv_price);
        price2 = findViewById(R.id.tv_price2);
        llPrice2 = findViewById(R.id.ll_price2);
        fee = findViewById(R.id.tv_fee);
        btVip = findViewById(R.id.bt_vip);
        btPay = findViewById(R.id.bt_pay);
        tvPay = findViewById(R.id.tv_pay);
        btCk = findViewById(R.id.bt_ck);
        tvNum = findViewById(R.id.tv_num);
    }

    @Override
    public void initClick() {
        super.initClick();
        btPay.setOnClickListener(this);
        btVip.setOnClickListener(this);
        btCk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_vip://跳转任务页
                finish();
                sendIntent(this, TaskActivity.class);
                break;
            case R.id.bt_pay://支付
                View views = getLayoutInflater().inflate(R.layout.item_msg, null);
                TextView tvContent = views.findViewById(R.id.tv_content);
                tvContent.setText("是否确定支付");
                views.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogInterface.dismiss();
                    }
                });
                views.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfocused while the payment is in flight; the code 2 reply makes it
                        // focusable again.
                        btPay.setFocusable(false);
                        wbhPost.setName("玩币猴");
                        wbhPost.setBpOrderId(orderId.getText().toString());
                        // The amount sent is the fee from the extras, not the displayed price.
                        // Example: bpFee "20" is sent as "20.0".
                        wbhPost.setPrice(Double.parseDouble(bpFee)+"");
                        wbhPost.setToken(pageVo.getToken());
                        loading();
                        // The method argument 1 equals Volley's Request.Method.POST.
                        hucRequestInterfase.executeStr(PayDetailsActivity.this, WbhPost.class, 1, 1, "https://server.example//pays/payPostOrderId",
                                hucParameInterfase.getRequestParameter(wbhPost), true);
                    }
                });
                dialogInterface = new AlertDialog.Builder(this).create();
                dialogInterface.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialogInterface.setCancelable(false);
                dialogInterface.setView(views);
                dialogInterface.show();
                break;
            case R.id. bt_ck:
                finish();
                sendIntent(this,MyReleaseActivity.class);
                break;
        }
    }

    /**
     * 获取会员公告字典数据
     */
    private void getInitDictData() {
        loading();
        pageVo.setLikeName("会员公告");
        hucRequestInterfase.executeStr(this, HomeVo.class, 4, 1, "https://server.example/wbh_token/dictData",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void onSuccessfulStrType(int what, Object response) {
        super.onSuccessfulStrType(what, response);
        switch (what) {
            case 1:// 支付
                String payResult = (String) response;
                if ("支付成功".equals(payResult)) {
                    // Only an exact "支付成功" reply records the preference, refreshes the post state
                    // and closes the confirmation; the message is shown in every case.
                    setSharedPreferences("sends","1");
                    getOneData(id);
                    dialogInterface.dismiss();
                    // The new count comes from sum as it was passed in. Example: sum "3" shows
                    // "2张", and a count of 0 leaves the text unchanged.
                    int i = Integer.parseInt(sum);
                    if(i>0){
                        tvNum.setText((i-1)+"张");
                    }

                }
                showToast(payResult);
                break;
            case 2:// 单独查看帖子
                if (response instanceof WbhPost) {
                    WbhPost po = (WbhPost) response;
                    // Order state "1" means already paid, so the pay button hides and the button
                    // back to the release list shows.
                    if ("1".equals(po.getBpOrderState())) {
                        btPay.setVisibility(View.GONE);
                        btCk.setVisibility(View.VISIBLE);
                        tvPay.setText("发布成功");
                    } else {
                        btPay.setVisibility(View.VISIBLE);
                        tvPay.setText("支付");
                    }
                } else {
                    showToast(response.toString());
                }
                // Reached for both reply kinds, so the pay button regains focus even when the post
                // could not be loaded.
                btPay.setFocusable(true);
                break;
            case 3:// 激活
                String string = response.toString();
                // Successful activation leaves for the release list and closes the activation
                // dialog.
                if ("激活成功".equals(string)) {
                    finish();
                    sendIntent(this,MyReleaseActivity.class);
                    alertDialog1.dismiss();
                }
                showToast(string);
                break;
            case 4:// 获取字典数据
                if (response instanceof HomeVo) {
                    HomeVo homeVo = (HomeVo) response;
                    // A dictionary reply builds the activation dialog from its title and content.
                    uploadHeadImage(homeVo);
                } else {
                    showToast(response.toString());
                }
                break;
        }
        loadDismiss();
    }

    /**
     * 查看帖子详情
     */
    private void getOneData(String id) {
        loading();
        pageVo.setId(id);
        hucRequestInterfase.executeStr(this, WbhPost.class, 2, 1, "https://server.example//wbh_main/onePost",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }


    /**
     * Holds the payment confirmation, closed by its cancel button or by a successful payment
     * reply.
     */
    AlertDialog dialogInterface;

    /**
     * 弹出对话框
     */
    private void uploadHeadImage(HomeVo homeVo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_open_vip, null); //加载布局
        etRe = v.findViewById(R.id.et_code);
        TextView tvContent = v.findViewById(R.id.tv_content);
        tvContent.setText(homeVo.getTitle());
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = homeVo.getContent();
                // A content of "0" means there is no target, so tapping the title does nothing;
                // any other value is passed to sendUrl.
                if(!"0".equals(content)){
                    sendUrl(content);
                }
            }
        });
        builder.setView(v);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code typed into et_code is read only when OK is tapped, and getActivation
                // checks it before any request.
                getActivation(etRe.getText().toString());
            }
        });
        alertDialog1 = builder.create(); //创建对话框
        alertDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog1.setCancelable(false);
        alertDialog1.show();
    }

    /**
     * The activation-code dialog, closed by its cancel button or by a successful code 3 reply.
     */
    AlertDialog alertDialog1; //定义一个弹窗
    private EditText etRe;

    private void getActivation(String activation) {
        // An empty code stops here with a toast, and no request or loading indicator starts.
        if (StringUtils.isEmpty(activation)) {
            Toast.makeText(this, "激活码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        loading();
        pageVo.setWbActivationCode(activation);
        hucRequestInterfase.executeStr(this, Users.class, 3, 1, "https://server.example/wbh_main/activation",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }
}
