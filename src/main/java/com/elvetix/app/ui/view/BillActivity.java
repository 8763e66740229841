/*
 * Shows a paged bill list that the user can filter by type through a popup and by date through a
 * picker. Both filters and the page number live on the inherited pageVo, and getInitData posts
 * pageVo to the bill query. onSuccessfulStrType then either replaces billList or appends to it,
 * depending on refreshFlag. onStart, pull-to-refresh, a type pick and a date pick all go back to
 * page 1; only loadMore moves to the next page. refreshFlag must be set before each request,
 * because the response handler reads it to decide how rows are applied.
 */
package com.elvetix.app.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ppwind.HintPopupWindow;
import com.elvetix.app.ui.adatper.BillAdatper;
import com.elvetix.app.ui.model.BillVo;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.example.timelibrary.DatePickDialog;
import com.example.timelibrary.OnSureLisener;
import com.example.timelibrary.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//账单列表
public class BillActivity extends BaseActivity implements xRecyclerView.OnRefreshListener {
    private xRecyclerView xRecyclerView;
    private List<BillVo> billList = new ArrayList<>();
    private BillAdatper billAdatper;
    /**
     * false means the next list response replaces billList, and true means it is appended; onStart
     * sets it to false before the first request, so the initial true is never used for that
     * request.
     */
    private boolean refreshFlag = true;
    private HintPopupWindow hintPopupWindow;
    /**
     * Popup labels, in display order; the click handler matches these same strings, so changing a
     * label here needs its case changed too.
     */
    private List<String> list = null;
    /**
     * Shared by the header label and the date filter, so the date shown and the createTimeStr sent
     * both use the yyyy-MM-dd form.
     */
    private SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tvSubmit,tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and tvSearch and xRecyclerView are assigned
        // only in initView, so they must be set by the time super.onCreate returns.
        setContentView(R.layout.activity_bill);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("账单详细");
        // Only the label shows today's date here; pageVo gets a createTimeStr only when a date is
        // confirmed in the picker.
        String string = sfd.format(new Date());
        tvSearch.setText("当前时间："+string);
        // The adapter holds billList itself, so later responses fill this same list object and
        // then call notifyDataSetChanged.
        billAdatper = new BillAdatper(this, billList, R.layout.item_bill);
        xRecyclerView.setAdapter(this, billAdatper, new LinearLayoutManager(this));
        xRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void initUtils() {
        super.initUtils();

        // Built once; a later initUtils call keeps an existing non-empty list.
        if (list == null || list.size()==0){
            list = new ArrayList<>();
            list.add("全部");
            list.add("提现");
            list.add("佣金");
        }

        // HintPopupWindow gets one listener per label, in label order; all three are the same
        // handler, which tells the choices apart by the clicked view's tag.
        List<View.OnClickListener> onClickListeners = new ArrayList<>();
        View.OnClickListener hintPopOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintPopupWindow.dismissPopupWindow();
                // The label is shown on tvSubmit first and then mapped to the index code: 全部 gives
                // "", 提现 gives "1", 佣金 gives "0"; a tag matching no case is sent unchanged.
                String tag = (String) v.getTag();
                tvSubmit.setText(tag);
                switch (tag){
                    case "全部"://全部
                        tag = "";
                        break;
                    case "提现"://提现
                        tag = "1";
                        break;
                    case "佣金"://佣金
                        tag = "0";
                        break;
                }
                pageVo.setIndex(tag);
                refreshFlag = false;
                onStart();
            }
        };
        onClickListeners.add(hintPopOnClick);
        onClickListeners.add(hintPopOnClick);
        onClickListeners.add(hintPopOnClick);
        hintPopupWindow = new HintPopupWindow(this, list, onClickListeners);
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSearch = findViewById(R.id.tv_search);
    }


    @Override
    public void initClick() {
        super.initClick();
        tvSearch.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tvSubmit:
                hintPopupWindow.showPopupWindow(view);
                break;
            case R.id.tv_search:
                showDatePickDialog(DateType.TYPE_YMD);
                break;
        }
    }

    /**
     * Opens a year-month-day picker with a year limit of 5; confirming a date turns it into the
     * date filter and reloads.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The picked date is formatted once and used for both the label and createTimeStr,
                // so what is shown after 当前时间： is exactly the string sent; the reload starts again
                // at page 1.
                String string = sfd.format(date);
                tvSearch.setText("当前时间："+string);
                pageVo.setCreateTimeStr(string);
                refreshFlag = false;
                onStart();
            }
        });
        dialog.show();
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
        // Append mode: a current page of "1" becomes "2", "2" becomes "3", with size kept at 10.
        // parseInt needs getCurrent() to hold a decimal number, and in this class only onStart and
        // this method write it.
        refreshFlag = true;
        int indexPage = Integer.parseInt(pageVo.getCurrent());
        indexPage++;
        pageVo.setCurrent(String.valueOf(indexPage));
        pageVo.setSize("10");
        getInitData();
    }

    /**
     * Type 1 is the code getInitData passes to executeStr. In append mode an empty page ends
     * paging (NoData if nothing has been loaded yet, TheEnd otherwise), and a non-empty page is
     * added after the existing rows. loadDismiss runs for every type and closes the indicator that
     * loading() opened.
     */
    @Override
    public void onSuccessfulStrType(int type, Object entity) {
        if (type == 1) {
            if (entity instanceof List) {
                List<BillVo> list = (List<BillVo>) entity;
                if (refreshFlag) {
                    if (list == null || list.size() == 0) {
                        xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                        if (billList.size() == 0) {
                            xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                        } else {
                            xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                        }
                    } else {
                        for (BillVo data : list) {
                            billList.add(data);
                        }
                        billAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                } else {
                    // In replace mode an empty page still leaves the footer at Normal, with
                    // billList empty.
                    billList.clear();
                    for (BillVo data : list) {
                        billList.add(data);
                    }
                    billAdatper.notifyDataSetChanged();
                    xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                }
            }
        }
        loadDismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    /**
     * The response comes back through onSuccessfulStrType with type 1.
     */
    private void getInitData() {
        loading();
        hucRequestInterfase.executeStr(this, BillVo.class,1, Request.Method.POST, UrlConfig.QUERYBILL_URL, hucParameInterfase.getRequestParameter(pageVo),false);
    }

}
