/*
 * Shows the user's team figures and a paged list of team members' contributions. Every start sends
 * two requests built from pageVo. Type 1 fetches a Users summary whose balance, contribution total
 * and head count fill the header. Type 2 fetches one page of WbhUsersVo rows, and
 * onSuccessfulStrType dispatches on that type. The balance is kept in price and passed to
 * WithdrawActivity, and a details link opens BillActivity. loadMore appends the next page of rows
 * only, while onStart and pull-to-refresh replace them.
 */
package com.elvetix.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.adatper.CommissionAdatper;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.model.WbhUsersVo;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//团队贡献
public class CommissionActivity extends BaseActivity implements xRecyclerView.OnRefreshListener{
    private xRecyclerView xRecyclerView;
    private TextView tvWithdraw;
    private TextView tvPrice,tvFee,tvCount;
    private List<WbhUsersVo> wbhUsersVoList = new ArrayList<>();
    private CommissionAdatper commissionAdatper;
    private boolean refreshFlag = true;
    /**
     * Balance from the last type 1 response; it is null until that response arrives, so a withdraw
     * tap before then sends a null wbPrice extra.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("团队贡献");
        commissionAdatper = new CommissionAdatper(this, wbhUsersVoList,R.layout.item_commission);
        xRecyclerView.setAdapter(this, commissionAdatper, new LinearLayoutManager(this));
        xRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
        tvWithdraw = findViewById(R.id.tv_withdraw);
        tvPrice = findViewById(R.id.tv_price);
        tvFee = findViewById(R.id.tv_fee);
        tvCount = findViewById(R.id.tv_count);

    }

    @Override
    public void initClick() {
        super.initClick();
        tvWithdraw.setOnClickListener(this);
        findViewById(R.id.tv_details).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_withdraw:
                Intent intent = new Intent();
                intent.setClass(this, WithdrawActivity.class);
                intent.putExtra("wbPrice", price);
                startActivity(intent);
                break;
            case R.id.tv_details:
                sendIntent(this, BillActivity.class);
                break;
        }
    }

    @Override
    protected void onStart() {
        // The summary request is sent before the page is reset, and the list request after it. The
        // two responses are told apart only by their type code, not by the order in which they
        // arrive.
        super.onStart();
        refreshFlag = false;
        getInit();
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    private void getInit() {
        // Type 1, with true as the last argument, unlike the list request.
        hucRequestInterfase.executeStr(this, Users.class, 1, Request.Method.POST, UrlConfig.GETUSERS_URL, hucParameInterfase.getRequestParameter(pageVo),true);
    }

    private void getInitData() {
        hucRequestInterfase.executeStr(this, WbhUsersVo.class, 2, Request.Method.POST, UrlConfig.GETUSERSCOUNT_URL, hucParameInterfase.getRequestParameter(pageVo),false);
    }
    /*下拉刷新 */
    @Override
    public void refresh(SwipeRefreshLayout view) {
        refreshFlag = false;
        onStart();
    }
    /*上拉加载*/
    @Override
    public void loadMore(RecyclerView view) {
        // Only the list is requested again; the header keeps the last summary. A current page of
        // "1" becomes "2".
        refreshFlag = true;
        int indexPage = Integer.parseInt(pageVo.getCurrent());
        indexPage++;
        pageVo.setCurrent(String.valueOf(indexPage));
        pageVo.setSize("10");
        getInitData();
    }

    /**
     * Unlike the other list screens, super.onSuccessfulStrType runs first here. Type 1 fills the
     * header, with the balance prefixed by ￥. Type 2 follows the same replace and append rules as
     * the other lists. loadDismiss runs after either type.
     */
    @Override
    public void onSuccessfulStrType(int type, Object entity) {
        super.onSuccessfulStrType(type, entity);
        if (type == 1) {
            if (entity instanceof Users) {
                Users users = (Users) entity;
                price = users.getWbPrice();
                tvPrice.setText("￥"+price);
                tvFee.setText("团队贡献￥："+users.getWbPriceCount());
                tvCount.setText("总人数："+users.getCountResion());
            }
        } else if (type == 2) {
            if (entity instanceof List) {
                List<WbhUsersVo> list = (List<WbhUsersVo>) entity;
                if (refreshFlag) {
                    if (list == null || list.size() == 0) {
                        if (wbhUsersVoList.size() == 0) {
                            xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                        } else {
                            xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                        }
                    } else {
                        for (WbhUsersVo data : list) {
                            wbhUsersVoList.add(data);
                        }
                        commissionAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                } else {
                    // Replace mode: the list is emptied and refilled in place, so the adapter
                    // built on it in onCreate shows the new first page.
                    wbhUsersVoList.clear();
                    for (WbhUsersVo data : list) {
                        wbhUsersVoList.add(data);
                    }
                    commissionAdatper.notifyDataSetChanged();
                    xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                }
            }
        }

        loadDismiss();
    }
}
