/*
 * Loads one order, whose id arrives as the "orderId" intent extra, and fills the price,
 * description, time, number and remark fields from the reply. The request goes out from onCreate
 * under code 1, and onSuccessfulStrType renders a WbhPostOrder reply and then closes the loading
 * indicator.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhPostOrder;
import com.elvetix.app.ui.view.base.BaseActivity;

public class OrderDetailsActivity extends BaseActivity {
    private TextView tvContent;
    private TextView tvPrice;
    private TextView tvTime;
    private TextView tvNumber;
    private TextView tvRemake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_details);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("订单详情");
        // The launching intent must carry extras; getExtras() returning null would throw here.
        String orderId = getIntent().getExtras().getString("orderId");
        initData(orderId);
    }

    @Override
    public void initView() {
        super.initView();
        tvPrice=findViewById(R.id.tv_price);
        tvContent=findViewById(R.id.tv_content);
        tvTime=findViewById(R.id.tv_time);
        tvNumber=findViewById(R.id.tv_number);
        tvRemake=findViewById(R.id.tv_remake);
    }

    /**
     * 查看订单详情
     */
    private void initData(String id) {
        // The order id travels inside the shared pageVo, so it is set before the request
        // parameters are built.
        pageVo.setId(id);
        hucRequestInterfase.executeStr(this, WbhPostOrder.class, 1, Request.Method.POST, "https://server.example/wbh_token/postOrder",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void onSuccessfulStrType(int what, Object response) {
        super.onSuccessfulStrType(what, response);
        switch (what) {
            case 1:
                if (response instanceof WbhPostOrder) {
                    WbhPostOrder order = (WbhPostOrder) response;
                    // State "1" is shown as an outgoing payment from buName to wpoName with a
                    // minus sign; any other state is shown as an incoming coin transfer with a
                    // plus sign. Example: price 5 with state "1" gives "-5㎡".
                    if("1".equals(order.getWpoState())){
                        tvPrice.setText("-"+order.getWpoPrice()+"㎡");
                        tvContent.setText("商品说明：" + order.getBuName() + "向" + order.getWpoName() + "支付");
                    }else {
                        tvPrice.setText("+"+order.getWpoPrice()+"㎡");
                        tvContent.setText("商品说明：" + order.getWpoName() + "向" + order.getBuName() + "转币");
                    }
                    tvTime.setText("订单时间：" + order.getCreateTimeStr());
                    tvNumber.setText("订单单号：" + order.getWpoId());
                    tvRemake.setText("备注：" + order.getWpoRemark());
                }
                break;
        }
        loadDismiss();
    }

}
