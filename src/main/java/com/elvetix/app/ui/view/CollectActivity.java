/*
 * Shows the user's saved items as a paged list. getInitData posts the inherited pageVo to the
 * collect query, and onSuccessfulStrType fills collectList, which the adapter was built on.
 * refreshFlag decides whether a response replaces the list (onStart, pull-to-refresh) or is
 * appended to it (loadMore). onStart runs on every activity start and resets to page 1 with size
 * 10.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.adatper.CollectAdatper;
import com.elvetix.app.ui.model.WbhUsersCollectVo;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements xRecyclerView.OnRefreshListener {
    private xRecyclerView xRecyclerView;
    private List<WbhUsersCollectVo> collectList = new ArrayList<>();
    private CollectAdatper collectAdatper;
    /**
     * false means replace and true means append; it is set before each request because the
     * response handler reads it.
     */
    private boolean refreshFlag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; xRecyclerView is assigned only in initView and
        // is used right after super.onCreate.
        setContentView(R.layout.activity_cmmone_xreview);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("我的收藏");
        collectAdatper = new CollectAdatper(this, R.layout.item_favorites,collectList);
        xRecyclerView.setAdapter(this, collectAdatper, new LinearLayoutManager(this));
        xRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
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
        // Next page: a current page of "1" becomes "2", and size stays 10; the response is
        // appended to collectList.
        refreshFlag = true;
        int indexPage = Integer.parseInt(pageVo.getCurrent());
        indexPage++;
        pageVo.setCurrent(String.valueOf(indexPage));
        pageVo.setSize("10");
        getInitData();
    }

    /**
     * An empty page in append mode ends paging: NoData if collectList is still empty, TheEnd
     * otherwise. Any other type 1 list response extends or replaces the rows in place and sets the
     * footer back to Normal.
     */
    @Override
    public void onSuccessfulStrType(int type, Object entity) {
        if (type == 1) {
            if (entity instanceof List) {
                List<WbhUsersCollectVo> list = (List<WbhUsersCollectVo>) entity;
                if (refreshFlag) {
                    if (list == null || list.size() == 0) {
                        if (collectList.size() == 0) {
                            xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                        } else {
                            xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                        }
                    } else {
                        for (WbhUsersCollectVo data : list) {
                            collectList.add(data);
                        }
                        collectAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                } else {
                    // Emptied and refilled in place, so the adapter created in onCreate shows the
                    // new first page.
                    collectList.clear();
                    for (WbhUsersCollectVo data : list) {
                        collectList.add(data);
                    }
                    collectAdatper.notifyDataSetChanged();
                    xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                }
            }
        }
        loadDismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start, and every pull-to-refresh through refresh, reloads from page 1 and replaces
        // the list.
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    private void getInitData() {
        loading();
        hucRequestInterfase.executeStr(this, WbhUsersCollectVo.class, 1, Request.Method.POST, UrlConfig.QUERYLISTCOLLECT_URL, hucParameInterfase.getRequestParameter(pageVo),false);
    }


}
