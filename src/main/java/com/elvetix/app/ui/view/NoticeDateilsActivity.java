/*
 * Shows announcements in a paged, pull-to-refresh list. onStart and a pull-down reset the shared
 * pageVo to page 1 and replace the list, while loadMore moves to the next page and appends to it.
 * Each reply comes back under request code 1 to onSuccessfulStrType, where refreshFlag decides
 * between appending and replacing.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.NoticeAdatper;
import com.elvetix.app.ui.model.Notice;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeDateilsActivity extends BaseActivity implements xRecyclerView.OnRefreshListener {
    private xRecyclerView xRecyclerView;
    private NoticeAdatper noticeAdatper;
    private List<Notice> noticeList = new ArrayList<>();
    /**
     * true appends the next reply (load more); false replaces noticeList (first load or
     * pull-down).
     */
    private boolean refreshFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cmmone_xreview);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("公告");
        noticeAdatper = new NoticeAdatper(this, noticeList, R.layout.item_notice_dateils);
        xRecyclerView.setAdapter(this, noticeAdatper, new LinearLayoutManager(this));
        xRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
    }

    @Override
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        // onStart sets the page to "1" and the flag to false again, so a pull-down always restarts
        // at the first page.
        refreshFlag = false;
        onStart();
    }

    @Override
    public void loadMore(RecyclerView view) {
        refreshFlag = true;
        // Example: a current page of "2" becomes "3". The page number is a string inside pageVo
        // and must parse as an int.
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
                    List<Notice> page = (List<Notice>) response;
                    if (refreshFlag) {// 上拉加载
                        // An empty page stops paging. The footer shows NoData when the list is
                        // still empty and TheEnd when earlier pages were loaded.
                        if (page != null && page.size() != 0) {
                            for (Notice notice : page) {
                                noticeList.add(notice);
                            }
                            noticeAdatper.notifyDataSetChanged();
                            xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                        } else {
                            if (noticeList.size() == 0) {
                                xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                            } else {
                                xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                            }
                        }
                    } else {// 下拉刷新
                        // Clearing before the refill keeps rows from being duplicated when page 1
                        // is reloaded.
                        noticeList.clear();
                        for (Notice notice : page) {
                            noticeList.add(notice);
                        }
                        noticeAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs on each return to the screen, so the announcements are refetched from page 1 every
        // time.
        super.onStart();
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    private void getInitData() {
        // No loading() call is made before this request, so no progress indicator is shown while
        // announcements load.
        hucRequestInterfase.executeStr(this, Notice.class, 1, Request.Method.POST, "https://server.example/wbh_main/notices",
                hucParameInterfase.getRequestParameter(pageVo), false);
    }
}
