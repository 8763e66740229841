/*
 * Shows the user's own posts in a paged, pull-to-refresh list and lets them view, refresh or
 * delete each one. onStart and a pull-down both reset the shared pageVo to page 1 and replace the
 * list, while loadMore moves to the next page and appends to it. Row actions come back through
 * clickId with a type code, and each one sends a request under its own request code. Every reply
 * lands in onSuccessfulStrType, keyed by that code: 1 is the list, 2 is a single post (which opens
 * PayDetailsActivity) and 3 is a delete.
 */
package com.elvetix.app.ui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.ReleaseAdatper;
import com.elvetix.app.ui.model.WbhPost;
import com.elvetix.app.ui.refresh.ClickInface;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends BaseActivity implements xRecyclerView.OnRefreshListener, ClickInface {
    private xRecyclerView xRecyclerView;
    private ReleaseAdatper releaseAdatper;
    private List<WbhPost> postList = new ArrayList<>();
    /**
     * true means the next list reply is appended (load more), false means it replaces postList
     * (first load or pull-down).
     */
    private boolean refreshFlag = true;
    /**
     * Holds the dialog currently shown, so the delete reply in onSuccessfulStrType can close the
     * confirmation it came from.
     */
    private AlertDialog dialogInterface;
    /**
     * Records whether the last single-post request came from the refresh action, so the reply adds
     * the "send" extra only in that case.
     */
    private boolean refreshClicked=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_release);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("我的发布");
        releaseAdatper = new ReleaseAdatper(this, this, postList, R.layout.item_release);
        xRecyclerView.setAdapter(this, releaseAdatper, new LinearLayoutManager(this));
        // Pull-down gestures now reach refresh, and reaching the list end reaches loadMore.
        xRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
    }

    @Override
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        // onStart resets the page to "1" and sets refreshFlag to false again, so a pull-down
        // always reloads from the first page.
        refreshFlag = false;
        onStart();
    }

    @Override
    public void loadMore(RecyclerView view) {
        refreshFlag = true;
        // pageVo keeps the page number as a string. For example, "1" becomes 2 and is stored back
        // as "2". A non-numeric value would make parseInt throw.
        int current = Integer.parseInt(pageVo.getCurrent()) + 1;
        pageVo.setCurrent(current + "");
        pageVo.setSize("10");
        getInitData();
    }

    @Override
    public void onSuccessfulStrType(int what, Object response) {
        switch (what) {
            case 1:
                if (response instanceof List) {
                    List<WbhPost> page = (List<WbhPost>) response;
                    // Append mode. Rows already shown stay, and the new page goes at the end.
                    if (refreshFlag) {
                        // An empty or null page ends paging. The footer shows NoData if nothing
                        // was ever loaded, or TheEnd if earlier pages exist.
                        if (page != null && page.size() != 0) {
                            for (WbhPost notice : page) {
                                postList.add(notice);
                            }
                            releaseAdatper.notifyDataSetChanged();
                            xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                        } else {
                            if (postList.size() == 0) {
                                xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                            } else {
                                xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                            }
                        }
                    } else {
                        // Replace mode. The list is cleared first, so a reload from page 1 does
                        // not duplicate rows.
                        postList.clear();
                        for (WbhPost notice : page) {
                            postList.add(notice);
                        }
                        releaseAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                }
                break;
            case 2:// 查看或刷新帖子
                if (response instanceof WbhPost) {
                    WbhPost post = (WbhPost) response;
                    System.out.println(post.getPrice());
                    System.out.println(post.getSgin());
                    // These extras are read by PayDetailsActivity under the same keys. "sum"
                    // carries the post's click count, and "price" and "bpFee" must hold numeric
                    // strings there.
                    Intent intent = new Intent();
                    intent.setClass(this, PayDetailsActivity.class);
                    intent.putExtra("bpFee", post.getBpFee());
                    intent.putExtra("orderId", post.getBpOrderId());
                    intent.putExtra("vip", post.getVip());
                    intent.putExtra("time", post.getTime());
                    intent.putExtra("sgin", post.getSgin());
                    intent.putExtra("price",post.getPrice());
                    intent.putExtra("sum",post.getBpClickNumber());
                    if(refreshClicked){
                        intent.putExtra("send","1");
                    }
                    intent.putExtra("id", post.getId());
                    startActivity(intent);
                } else {
                    // Any reply that is not a WbhPost is treated as a server message and shown as
                    // text.
                    showToast(response.toString());
                }
                break;
            case 3:// 删除
                String string = response.toString();
                // Only this exact success text reloads the list and closes the confirmation. For
                // any other text the dialog stays open, and the message is shown in both cases.
                if ("删除成功".equals(string)) {
                    onStart();
                    dialogInterface.dismiss();
                }
                showToast(string);
                break;
        }
        // Runs after every request code, closing the indicator started by loading() in each
        // request method.
        loadDismiss();
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible, for example when returning from
        // PayDetailsActivity, so the list is refetched from page 1 every time.
        super.onStart();
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    private void getInitData() {
        loading();
        hucRequestInterfase.executeStr(this, WbhPost.class, 1, Request.Method.POST, "https://server.example//wbh_main/myPost",
                hucParameInterfase.getRequestParameter(pageVo), false);
    }
    /**
     * 点击查看帖子详情
     */
    private void getOneData() {
        loading();
        // Uses request code 2 like the refresh call, so both replies open the pay screen; only
        // refreshClicked tells them apart.
        hucRequestInterfase.executeStr(this, WbhPost.class, 2, Request.Method.POST, "https://server.example//wbh_main/onePost",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }
    /**
     * 点击刷新帖子
     */
    private void getOneDataRefresh() {
        loading();
        hucRequestInterfase.executeStr(this, WbhPost.class, 2, Request.Method.POST, "https://server.example//wbh_main/onePostRefresh",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }
    /**
     * 点击删除发布
     */
    private void getOneDataDele(String id) {
        loading();
        // The id travels inside the shared pageVo, so it must be set before getRequestParameter
        // builds the request body.
        pageVo.setId(id);
        hucRequestInterfase.executeStr(this, String.class, 3, Request.Method.POST, "https://server.example//wbh_main/deletePost",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void clickId(String id, int type) {
        switch (type) {
            case 1:// 查看
                refreshClicked=false;
                // refreshClicked must be set before the request because the reply in case 2
                // reads it.
                pageVo.setId(id);
                getOneData();
                break;
            case 2:// 刷新
                refreshClicked=true;
                pageVo.setId(id);
                getOneDataRefresh();
                break;
            case 3:// 删除
                // Builds a confirmation with OK and cancel buttons; only OK sends the delete
                // request, and cancel just closes the dialog.
                View views = getLayoutInflater().inflate(R.layout.item_msg, null);
                TextView tvContent = views.findViewById(R.id.tv_content);
                tvContent.setText("确定删除");
                views.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogInterface.dismiss();
                    }
                });
                views.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOneDataDele(id);
                    }
                });
                // Stored in the field so the code 3 reply can dismiss it after a successful
                // delete.
                dialogInterface = new AlertDialog.Builder(this).create();
                dialogInterface.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // Not cancelable, so the back key cannot close it; only its buttons can.
                dialogInterface.setCancelable(false);
                dialogInterface.setView(views);
                dialogInterface.show();
                break;
        }
    }
    /**
     * Asks whether to spend one discount coupon and writes the answer into pageVo's type: "1" for
     * OK, "0" for cancel. flagTask then picks the refresh request or the plain view request.
     */
    private void addTack(boolean flagTask) {
        View views = getLayoutInflater().inflate(R.layout.item_task, null);
        TextView tvContent = views.findViewById(R.id.tv_content);
        tvContent.setText("是否消耗1个折扣券？");
        views.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageVo.setType("0");
                if(flagTask){
                    getOneDataRefresh();
                }else {
                    getOneData();
                }
            }
        });
        views.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageVo.setType("1");
                if(flagTask){
                    getOneDataRefresh();
                }else {
                    getOneData();
                }
            }
        });
        dialogInterface = new AlertDialog.Builder(this).create();
        dialogInterface.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogInterface.setCancelable(false);
        dialogInterface.setView(views);
        dialogInterface.show();
    }

}
