/*
 * Shows the signed-in user's bill list with paging, plus a header with nickname, avatar and
 * membership state, and handles activation codes in a dialog. onStart loads page one of the orders
 * as request 1 and the user info as request 2. loadMore asks for the next page, and refresh simply
 * re-runs onStart. Every reply comes back through onSuccessfulStrType, where refreshFlag decides
 * whether a page of orders replaces the list or is appended to it. A request 4 reply opens the
 * activation dialog, whose OK button sends request 3; a success reply there reloads the user info
 * and closes the dialog.
 */
package com.elvetix.app.ui.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.config.StaticConfig;
import com.elvetix.app.ui.adatper.PayOrderAdatper;
import com.elvetix.app.ui.model.HomeVo;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.model.WbhOrderVo;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PayOrderActivity extends BaseActivity implements xRecyclerView.OnRefreshListener {
    private xRecyclerView xRecyclerView;
    private TextView tvTimeEnd, tvTime, tvNickname;
    private ImageView ivIcon;
    private PayOrderAdatper payOrderAdatper;
    /**
     * Backing list shared with the adapter, so it is changed in place and the adapter notified,
     * never replaced by a new list.
     */
    private List<WbhOrderVo> orderList = new ArrayList<>();
    /**
     * True means the next order page is appended (load more); false means it replaces the list
     * (first load or pull-to-refresh).
     */
    private boolean refreshFlag = true;
    private EditText etRe;
    /**
     * Held as a field because the cancel button and the request 3 success reply both dismiss it;
     * it is null until uploadHeadImage has run.
     */
    AlertDialog alertDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so views can be found; xRecyclerView is assigned in initView, so
        // that must have run before the adapter is attached below.
        setContentView(R.layout.activity_pay_order);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("我的账单");
        payOrderAdatper = new PayOrderAdatper(this, R.layout.item_pay, orderList);
        xRecyclerView.setAdapter(this, payOrderAdatper, new LinearLayoutManager(this));
        xRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
        tvTimeEnd = findViewById(R.id.tv_time_end);
        tvTime = findViewById(R.id.tv_time);
        tvNickname = findViewById(R.id.tv_nickname);
        ivIcon = findViewById(R.id.tv_icon);
    }


    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.ll_open_vip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_open_vip) {
            sendIntent(this, TaskActivity.class);
        }
    }

    @Override
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        // Pull-to-refresh reuses onStart, which resets paging to page one and reloads both the
        // orders and the user info.
        refreshFlag = false;
        onStart();
    }

    @Override
    public void loadMore(RecyclerView recyclerView) {
        refreshFlag = true;
        // Page numbers are kept as strings on the shared pageVo; from current "1" this sets "2",
        // then "3" on the next call.
        int current = Integer.parseInt(pageVo.getCurrent()) + 1;
        pageVo.setCurrent(current + "");
        pageVo.setSize("10");
        getInitData();
    }


    @Override
    public void onSuccessfulStrType(int requestCode, Object object) {
        // Request codes: 1 is an order page, 2 is user info, 3 is the activation reply, 4 is the
        // dictionary entry for the activation dialog.
        switch (requestCode) {
            case 1:
                if (object instanceof List) {
                    List<WbhOrderVo> objects = (List<WbhOrderVo>) object;
                    // Append mode: an empty page means either no orders at all (NoData footer) or
                    // the end of the list (TheEnd footer). A null list does nothing here, but the
                    // loading indicator is still dismissed after the switch.
                    if (refreshFlag) {
                        if (objects != null) {
                            if (objects.size() != 0) {
                                for (WbhOrderVo home : objects) {
                                    orderList.add(home);
                                }
                                payOrderAdatper.notifyDataSetChanged();
                                xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                            } else {
                                if (orderList.size() == 0) {
                                    xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                                } else {
                                    xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                                }
                            }
                        }
                    } else {
                        // Replace mode clears the old rows first, so a pull-to-refresh does not
                        // duplicate orders.
                        orderList.clear();
                        for (WbhOrderVo home : objects) {
                            orderList.add(home);
                        }
                        payOrderAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                }
                break;
            case 2:
                if (object instanceof Users) {
                    Users users = (Users) object;
                    tvNickname.setText(users.getWbNickname());
                    String url = users.getWbUrl();
                    if (!StringUtils.isEmpty(url)) {
                        Glide.with(this).load(url + StaticConfig.RESIZE_PROCESS_200)
                                .centerCrop()
                                .into(ivIcon);
                    }
                    String wbVip = users.getWbVip();
                    // Only wbVip "1" counts as a member: the label reads as an expiry date and the
                    // activation time is shown; any other value, null included, switches the label
                    // to claiming a coupon and hides the time.
                    if ("1".equals(wbVip)) {
                        tvTimeEnd.setText("到期时间");
                        tvTime.setText(users.getWbActivationTimeStr());
                        tvTime.setVisibility(View.VISIBLE);
                    } else {
                        tvTimeEnd.setText("领取抵扣券");
                        tvTime.setVisibility(View.GONE);
                    }
                } else {
                    // A reply that is not a Users object is shown to the user as a toast.
                    showToast(object.toString());
                }
                break;
            case 3:
                String toast = object.toString();
                // Only the exact activation-succeeded text reloads the header and closes the
                // dialog; the server text is toasted either way, so a failure leaves the dialog
                // open for another try.
                if ("激活成功".equals(toast)) {
                    getUserInfo();
                    alertDialog1.dismiss();
                }
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                if (object instanceof HomeVo) {
                    HomeVo homeVo = (HomeVo) object;
                    uploadHeadImage(homeVo);
                }
                break;
        }
        // Runs after every request code, clearing the loading indicator shown before that request.
        loadDismiss();
    }

    @Override
    protected void onStart() {
        // Runs each time the activity comes back into view, e.g. after returning from
        // TaskActivity, so the list and header are reloaded from page one.
        super.onStart();
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
        getUserInfo();
    }

    private void getInitData() {
        loading();
        // Request code 1; the reply is parsed as WbhOrderVo items and handled in case 1 of
        // onSuccessfulStrType.
        hucRequestInterfase.executeStr(this, WbhOrderVo.class, 1, Request.Method.POST, "https://api.payapp.example//wbh_main/queryOrder", hucParameInterfase.getRequestParameter(pageVo), false);
    }

    private void getUserInfo() {
        loading();
        // Request code 2, parsed as Users and handled in case 2.
        hucRequestInterfase.executeStr(this, Users.class, 2, Request.Method.POST, "https://api.payapp.example//wbh_main/userInfo", hucParameInterfase.getRequestParameter(pageVo), true);
    }


    private void getInitDictData() {
        loading();
        // pageVo is shared by every request in this activity, so this value stays set on it for
        // later calls.
        pageVo.setLikeName("会员公告");
        hucRequestInterfase.executeStr(this, HomeVo.class, 4, 1, "https://api.payapp.example/wbh_token/dictData", hucParameInterfase.getRequestParameter(pageVo), true);
    }

    private void uploadHeadImage(HomeVo homeVo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_open_vip, null);
        etRe = view2.findViewById(R.id.et_code);
        TextView tvContent = view2.findViewById(R.id.tv_content);
        tvContent.setText(homeVo.getTitle());
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String activationId = homeVo.getContent();
                // A content value of "0" is skipped, so the tap does nothing; any other value is
                // passed to sendUrl.
                if (!"0".equals(activationId)) {
                    sendUrl(activationId);
                }
            }
        });
        builder.setView(view2);
        view2.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        view2.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivation(etRe.getText().toString());
            }
        });
        alertDialog1 = builder.create();
        alertDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Not cancelable by back or outside taps, so it closes only through the cancel button or a
        // successful activation.
        alertDialog1.setCancelable(false);
        alertDialog1.show();
    }

    private void getActivation(String wbActivationCode) {
        // Empty input is rejected before any request, so no loading indicator is shown for it.
        if (StringUtils.isEmpty(wbActivationCode)) {
            Toast.makeText(PayOrderActivity.this, "激活码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        loading();
        pageVo.setWbActivationCode(wbActivationCode);
        // The reply arrives as request code 3.
        hucRequestInterfase.executeStr(this, Users.class, 3, 1, "https://api.payapp.example/wbh_main/activation", hucParameInterfase.getRequestParameter(pageVo), true);
    }
}
