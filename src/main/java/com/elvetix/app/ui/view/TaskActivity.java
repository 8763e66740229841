/*
 * Shows a discount-coupon task: a count panel with progress toward a target and a start button,
 * plus a paged list of task orders. Three requests share pageVo and come back to
 * onSuccessfulStrType by request code: 1 loads the count, 2 loads a page of orders and 3 claims a
 * reward. Tapping the start button plays a rewarded video, and its onReward callback sends request
 * 3. A successful claim reloads the count and the first page of the list. refreshFlag records
 * whether the next list reply is appended (load more) or replaces the list (refresh), and each
 * caller of getInitData sets it before sending request 2.
 */
package com.elvetix.app.ui.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.config.UrlConfig;
import com.elvetix.app.ui.adatper.WbhTaskOrderAdatper;
import com.elvetix.app.ui.model.TaskCount;
import com.elvetix.app.ui.model.WbhTaskOrder;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.StringUtils;
import com.elvetix.app.utils.TaskCountdownUtils;
import com.solsarex.yhfgdtad.RewardVideoListener;
import com.solsarex.yhfgdtad.YHFGdtApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣券任务.
 */
public class TaskActivity extends BaseActivity implements xRecyclerView.OnRefreshListener {

    //xrecyclerview
    private xRecyclerView xRecyclerView;
    private List<WbhTaskOrder> taskList = new ArrayList<>();
    /**
     * true means the next list reply is appended as the next page; false means it replaces the
     * list.
     */
    private boolean refreshFlag = true;
    private WbhTaskOrderAdatper taskAdatper;
    private TaskCountdownUtils taskCountdownUtils;
    private View llShowEnd;
    private TextView tvTask, tvNum, tvName, tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_task);
        // xRecyclerView and tvActionbarTitle are used right after super.onCreate, so they must
        // already be bound by then, which needs the layout set first.
        super.onCreate(savedInstanceState);

        tvActionbarTitle.setText("领取折扣券");

        taskAdatper = new WbhTaskOrderAdatper(this, R.layout.item_order, taskList);
        xRecyclerView.setAdapter(this, taskAdatper, new LinearLayoutManager(this));
        xRecyclerView.setOnRefreshListener(this);

        // Only the count is requested here; the first page of the list is requested from onStart.
        getTaskCount();
    }

    @Override
    public void initView() {
        super.initView();
        xRecyclerView = findViewById(R.id.xrecyclerView);
        llShowEnd = findViewById(R.id.ll_show_end);
        tvTask = findViewById(R.id.tv_task);
        tvNum = findViewById(R.id.tv_num);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void initClick() {
        super.initClick();
        llShowEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_show_end:
                String taskStr = tvTask.getText().toString();//开始任务,已完成
                // The video only starts while the label reads the start text. While a countdown is
                // showing, the label holds other text and the toast below is shown instead; a
                // completed task does nothing.
                if ("开始任务".equals(taskStr)) {
                    // Clickable again once the video fails or the reward reply arrives in case 3.
                    llShowEnd.setClickable(false);
                    loading();
                    YHFGdtApi.showRewardVideo(this, new RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onADShow() {
                            loadDismiss();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            loadDismiss();
                            llShowEnd.setClickable(true);
                        }

                        @Override
                        public void onADClose() {
                            loadDismiss();
                        }

                        @Override
                        public void onReward(String adId) {
                            // The reward is claimed only in onReward, not when the video merely
                            // shows or closes.
                            addTask();
                        }
                    });
                }
                if (!"已完成".equals(taskStr) && !"开始任务".equals(taskStr)) {
                    showToast("倒计时结束之后，任务继续");
                }
                break;
        }
    }

    @Override
    public void onSuccessfulStrType(int afterRequestCode, Object data) {
        super.onSuccessfulStrType(afterRequestCode, data);
        switch (afterRequestCode) {
            case 1:
                if (data instanceof TaskCount) {
                    TaskCount count = (TaskCount) data;

                    if (StringUtils.isEmpty(count.getPrice())) {
                        tvName.setText("折扣券:0张");
                    } else {
                        tvName.setText("折扣券:" + count.getPrice() + "张");
                    }
                    tvContent.setText("任务奖励：" + count.getRemark());
                    // num is the progress and clickNum the target, both parsed from strings. For
                    // example, num 3 with clickNum 5 shows (3/5) and takes the start branch, while
                    // 5/5 marks the task done. A non-numeric value throws NumberFormatException.
                    int num = Integer.parseInt(count.getNum());
                    String clickNum = count.getClickNum();
                    tvNum.setText("折扣卷完成进度（" + num + "/" + clickNum + "）");
                    if (num >= Integer.parseInt(clickNum)) {//已完成

                        llShowEnd.clearAnimation();
                        tvTask.setText("已完成");
                        tvTask.setTextColor(Color.parseColor("#a6a6a6"));
                        llShowEnd.setBackgroundResource(R.drawable.radius100_gray);

                    } else {//开始任务

                        llShowEnd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale));
                        llShowEnd.setBackgroundResource(R.drawable.radius100_blue);
                        tvTask.setText("开始任务");

                        String clickNum1 = count.getClickNum1();

                        // When clickFlag is "0" and clickNum1 is anything other than "0", the
                        // button waits out a countdown of getDateLong milliseconds, ticking each
                        // second, before the start label is used. In every other case the start
                        // label is shown at once.
                        if ("0".equals(count.getClickFlag())) {
                            if ("0".equals(clickNum1)) {
                                tvTask.setText("开始任务");
                            } else {
                                // Any previous countdown is cancelled first so that two timers
                                // never write to tvTask at the same time.
                                if (taskCountdownUtils != null) {
                                    taskCountdownUtils.cancel();
                                }
                                taskCountdownUtils = new TaskCountdownUtils(this, tvTask, Long.parseLong(count.getDateLong()), 1000);
                                taskCountdownUtils.setButtonClick("开始任务");
                                taskCountdownUtils.start();
                            }
                        } else {
                            tvTask.setText("开始任务");
                        }

                        tvTask.setTextColor(Color.parseColor("#ff572e"));

                    }

                }
                break;
            case 2:
                if (data instanceof List) {
                    List<WbhTaskOrder> list = (List<WbhTaskOrder>) data;
                    // Load-more reply: a non-empty page is appended. An empty page shows NoData if
                    // nothing has been loaded at all, or TheEnd if earlier pages exist.
                    if (refreshFlag) {
                        if (list != null && list.size() != 0) {
                            for (WbhTaskOrder order : list) {
                                taskList.add(order);
                            }
                            taskAdatper.notifyDataSetChanged();
                            xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                        } else {
                            if (taskList.size() == 0) {
                                xRecyclerView.refreshComplete(LoadingFooter.State.NoData, "");
                            } else {
                                xRecyclerView.refreshComplete(LoadingFooter.State.TheEnd, "");
                            }
                        }
                    } else {
                        // Refresh reply: the list is replaced by this page.
                        taskList.clear();
                        for (WbhTaskOrder order : list) {
                            taskList.add(order);
                        }
                        taskAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete(LoadingFooter.State.Normal, "");
                    }
                }
                break;
            case 3:
                String reward = data.toString();
                // A "保存失败" reply only makes the button clickable again.
                if ("保存失败".equals(reward)){
                    llShowEnd.setClickable(true);
                }else {
                    Toast toast = Toast.makeText(getApplicationContext(), "折扣券奖励：" + reward + "张", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    getTaskCount();
                    llShowEnd.setClickable(true);
                    // A successful claim reloads the count and, through onStart, resets pageVo to
                    // page 1 and replaces the list.
                    refreshFlag = false;
                    onStart();
                }
                break;
        }
        // This runs after every request code, closing the indicator opened by loading().
        loadDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending countdown from updating tvTask after the activity is gone.
        if (taskCountdownUtils != null) {
            taskCountdownUtils.cancel();
        }
    }

    private void getTaskCount() {
        loading();
        hucRequestInterfase.executeStr(this, TaskCount.class, 1, Request.Method.POST, UrlConfig.TASKCOUNT_URL,
                hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void refresh(SwipeRefreshLayout refreshLayout) {
        // Pull-to-refresh reuses onStart, which resets paging to page 1 with size 10 and replaces
        // the list.
        refreshFlag = false;
        onStart();
    }

    @Override
    public void loadMore(RecyclerView recy) {
        refreshFlag = true;
        // current is kept as a string, so it is parsed, incremented and written back. For example,
        // "1" becomes "2" for the second page.
        int num = Integer.parseInt(pageVo.getCurrent()) + 1;
        pageVo.setCurrent("" + num);
        pageVo.setSize("10");
        getInitData();
    }

    @Override
    protected void onStart() {
        // This also runs each time the activity becomes visible again, so the list restarts from
        // page 1 when the user returns.
        super.onStart();
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    private void getInitData() {
        pageVo.setIndex("2");
        loading();
        hucRequestInterfase.executeStr(this, WbhTaskOrder.class, 2, Request.Method.POST, UrlConfig.TASKS_URL,
                hucParameInterfase.getRequestParameter(pageVo), false);
    }

    private void addTask() {
        // wtoType is set on the same pageVo that the count and list requests also send, and
        // nothing in this activity clears it.
        pageVo.setWtoType("折扣券");
        loading();
        hucRequestInterfase.executeStr(this, String.class, 3, Request.Method.POST, UrlConfig.ADDTASK_URL,
                hucParameInterfase.getRequestParameter(pageVo), true);
    }

}
