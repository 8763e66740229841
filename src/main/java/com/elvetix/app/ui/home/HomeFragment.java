/*
 * Shows a feed of posts in an xRecyclerView, a notice title and a draggable floating button.
 * onCreateView inflates the layout and calls initData. initData fills postList from the
 * 'noticeList' cache, or requests page 1 when the cache is empty. Post requests (id 1) and the
 * notice request (id 2) go through hucRequestInterfase with pageVo as parameters, and their
 * results come back to onSuccessfulStrType. refreshFlag, set before each post request, decides
 * whether a result replaces postList or is appended to it. The send text and the floating image
 * both open the same publish dialog.
 */
package com.elvetix.app.ui.home;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.HomeAdatper;
import com.elvetix.app.ui.model.Notice;
import com.elvetix.app.ui.model.WbhPostVo;
import com.elvetix.app.ui.myView.FloatTouchListener;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.NoticeDateilsActivity;
import com.elvetix.app.ui.view.ReleaseActivity;
import com.elvetix.app.ui.view.base.BaseFragment;
import com.elvetix.app.utils.ListToJsonUtils;
import com.elvetix.app.utils.cache.ACache;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends BaseFragment implements xRecyclerView.OnRefreshListener {
    private View root;
    private TextView tvTitle;
    private HomeAdatper  homeAdatper;
    private List<WbhPostVo> postList = new ArrayList<>();
    /**
     * When false, the next post result replaces postList (first load, refresh, search). When true,
     * it is appended (load more). It starts true, so cached posts stay as they are until a request
     * changes it.
     */
    private boolean refreshFlag = true;
    /**
     * Cleared in onDestroy. While it is false, the success handler skips the adapter notification
     * and the Normal-state refreshComplete calls.
     */
    private boolean isAlive = true;
    private xRecyclerView xrecyclerView;
    private EditText etName;
    public ACache acache;
    private int mEdgePadding;
    private Rect mFloatViewBoundsInScreens;
    private FloatTouchListener mFloatTouchListener;
    private RelativeLayout mFloatBtnWrapper;
    private ConstraintLayout mMainLayout;
    private AbsoluteLayout mFloatRootView;
    /**
     * Holds the float button's x/y inside mFloatRootView. The same object is handed to
     * FloatTouchListener in setTouchListener.
     */
    private AbsoluteLayout.LayoutParams mFloatBtnWindowParams;
    private ImageView mImageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       super.onCreateView(inflater,container,savedInstanceState);
        root      = inflater.inflate(R.layout.fragment_home, null);
        acache = ACache.get(getActivity());
        // initData reads acache and root, so it must run after both are assigned.
        initData();
        return root;
    }

    /**
     * Wires the views and click handlers, then chooses between cached posts and a first network
     * load. It builds the adapter over postList only after that choice, because jsonToList
     * produces a new list object and the adapter keeps whichever reference exists at that moment.
     */
    private void initData() {
        //初始化
        mMainLayout = root.findViewById(R.id.main_layout);
        xrecyclerView = root.findViewById(R.id.xrecyclerView);
        tvTitle = root.findViewById(R.id.tv_title);
        root.findViewById(R.id.ll_notice).setOnClickListener(this);
        root.findViewById(R.id.tv_send).setOnClickListener(this);
        root.findViewById(R.id.tv_search).setOnClickListener(this);
        //获取本地缓存，及第一次运行加载数据

        JSONArray cachedPosts = acache.getAsJSONArray("noticeList");
        // Example: a cache holding 3 posts shows them, and no list request is sent until the user
        // refreshes. An empty or missing cache requests page 1 of size 10 with refreshFlag false,
        // so the result replaces the list.
        if (cachedPosts != null && cachedPosts.length() > 0){
            try {
                postList = ListToJsonUtils.jsonToList(cachedPosts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            refreshFlag = false;
            pageVo.setCurrent("1");
            pageVo.setSize("10");
            getInitData();
        }



        //基本数据设置
        homeAdatper = new HomeAdatper(getActivity(), R.layout.item_content_1, postList);
        xrecyclerView.setAdapter(getActivity(), homeAdatper, new LinearLayoutManager(getActivity()));
        xrecyclerView.setOnRefreshListener(this);
        addFloatBtn();
        setTouchListener();
        etName = root.findViewById(R.id.tv_like_name);
        // The notice request is sent on every view creation, whether or not the cache was used.
        getInitNotice();
    }

    @Override
    public void onClick(View view) {
       super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_notice:
                sendIntent(getActivity(), NoticeDateilsActivity.class);
                break;
            case R.id.tv_search:
                // likeName stays in pageVo, so later refresh and loadMore calls keep filtering by
                // it until another search changes it.
                String likeName = etName.getText().toString();
                pageVo.setLikeName(likeName);
                refreshFlag = false;
                pageVo.setCurrent("1");
                // A search restarts at page 1 with 10 items, filtered by the typed name.
                pageVo.setSize("10");
                getInitData();
                break;
            case R.id.tv_send:
                //发布页面
                showSendDialog();
                break;
            default:
                break;
        }
    }
    /**
     * 添加浮窗按钮
     */
    private void addFloatBtn() {
        mFloatBtnWrapper = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.float_btn, null, false);
        mImageView = mFloatBtnWrapper.findViewById(R.id.iv_shine);
        BottomNavigationView navView =  getActivity().findViewById(R.id.nav_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity(). getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dist = displayMetrics.widthPixels - mImageView.getWidth();
        int heightPix = displayMetrics.heightPixels - mImageView.getHeight();

        navView.getHeight();
        navView.getMeasuredHeight();
        //初始位置 (界面宽/高)
        mFloatBtnWindowParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                dist - 200,
                heightPix - getNavigationBarHeight()* 4
        );

        mFloatRootView = new AbsoluteLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Added last with MATCH_PARENT, so the overlay spans the layout and is drawn above the
        // children added earlier.
        mMainLayout.addView(mFloatRootView, layoutParams);
        mFloatRootView.addView(mFloatBtnWrapper, mFloatBtnWindowParams);
    }
    //获取虚拟按键的高度
    private int getNavigationBarHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }
    /**
     * 对浮窗根布局设置touch监听
     */
    private void setTouchListener() {
        // Converts 10 dp to pixels with rounding. At density 2.75, 27.5 + 0.5 = 28.0, which
        // truncates to 28.
        mEdgePadding = (int) (10 * getActivity().getResources().getDisplayMetrics().density +0.5);
        mFloatRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself makes the setup run only once, instead of on every later
                        // layout pass.
                        mFloatRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mFloatViewBoundsInScreens = new Rect();
                        int[] mainLayoutPosition = new int[2];
                        mMainLayout.getLocationOnScreen(mainLayoutPosition);
                        // The bounds are the main layout's screen rectangle. For example, a layout
                        // at (0, 80) sized 1080×2000 gives (0, 80, 1080, 2080).
                        mFloatViewBoundsInScreens.set(
                                mainLayoutPosition[0],
                                mainLayoutPosition[1],
                                mainLayoutPosition[0] + mMainLayout.getWidth(),
                                mainLayoutPosition[1] + mMainLayout.getHeight()
                        );
                        mFloatTouchListener = new FloatTouchListener(
                                getActivity(),
                                mFloatViewBoundsInScreens,
                                mFloatBtnWrapper,
                                mFloatBtnWindowParams,
                                mainLayoutPosition[1],
                                mEdgePadding
                        );
                        mFloatTouchListener.setFloatButtonCallback(new FloatTouchListener.FloatButtonCallback() {
                            @Override
                            public void onTouch() { }

                            @Override
                            public void onPositionChanged(int x, int y, int xPercent, float yPercent) { }
                        });
                        mFloatRootView.setOnTouchListener(mFloatTouchListener);
                        // The image's click handler is attached here, so it exists only after the
                        // first layout has run.
                        mImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Turns the image a full circle about its centre for 1 s, played 4
                                // times in total (1 + 3 repeats). The dialog opens at once,
                                // without waiting for the animation.
                                Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setDuration(1000);//旋转时间
                                rotateAnimation.setRepeatCount(3);//重复次数
                                mImageView.startAnimation(rotateAnimation);

                                showSendDialog();
                            }

                        });
                    }
                });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests through hucRequestInterfase and then clears isAlive for any
        // result handled afterwards.
        hucRequestInterfase.cancelAll();
        isAlive =false;
    }

    @Override
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        refreshFlag = false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    @Override
    public void loadMore(RecyclerView recyclerView) {
        // Advances pageVo's current page by one, for example "2" to "3", and sets refreshFlag so
        // the result is appended. current must hold an integer string, or parseInt throws
        // NumberFormatException.
        refreshFlag = true;
        int currentPage = Integer.parseInt(pageVo.getCurrent());
        pageVo.setCurrent((currentPage + 1) +"");
        pageVo.setSize("10");
        getInitData();
    }

    @Override
    public void onSuccessfulStrType(int id, Object obj) {
        switch (id) {
            case 1:
                if (obj instanceof List){
                    List<WbhPostVo> list = (List<WbhPostVo>) obj;
                    // On the append path, a non-empty page is added to the end. An empty page ends
                    // paging with NoData when nothing is shown yet, and with TheEnd otherwise.
                    if (refreshFlag){
                        if (list != null &&list.size() != 0){
                            for (WbhPostVo vo:list
                            ) {
                                postList.add(vo);
                            }
                            if (isAlive){
                                homeAdatper.notifyDataSetChanged();
                                xrecyclerView.refreshComplete(LoadingFooter.State.Normal,"");
                            }
                        }else {
                            if (postList.size() == 0){
                                xrecyclerView.refreshComplete(LoadingFooter.State.NoData, null);
                            }else {
                                xrecyclerView.refreshComplete(LoadingFooter.State.TheEnd, null);
                            }
                        }
                    }else {
                        // On the replace path, the list is cleared and refilled in place rather
                        // than reassigned, because homeAdatper holds this same list object.
                        postList.clear();
                        for (WbhPostVo vo:list
                        ) {
                            postList.add(vo);
                        }
                        if (isAlive){
                            homeAdatper.notifyDataSetChanged();
                            xrecyclerView.refreshComplete(LoadingFooter.State.Normal,"");
                        }
                    }
                    //数据本地缓存
                    try {
                        // After either path, the cache is rewritten with the whole merged list.
                        // For example, three appended pages of 10 leave 30 posts cached for the
                        // next start.
                        acache.put("noticeList",ListToJsonUtils.listToJson(postList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 2:
                if (obj instanceof Notice){
                    Notice notice = (Notice) obj;
                    tvTitle.setText(notice.getNotTitle());
                }
                break;
        }
    }
	@Override
    public void onStart() {
        super.onStart();
    }
	/**
     * 获取帖子列表
     */
    private void getInitData() {
       hucRequestInterfase.executeStr(this, WbhPostVo.class, 1, Request.Method.POST,"https://server.example/wbh_token/main"
                ,hucParameInterfase.getRequestParameter(pageVo),false);
    }
/**
     * 获取公告
     */
    private void getInitNotice() {
        hucRequestInterfase.executeStr(this, Notice.class, 2, Request.Method.POST,"https://server.example/wbh_token/oneNotice"
                ,hucParameInterfase.getRequestParameter(pageVo),true);
    }
    /**
     * Assigned in showSendDialog before show(), so the button handlers always find a dialog. Each
     * call replaces it.
     */
    AlertDialog sendDialog;
    /**
     * 弹出发布确认框，未登录时跳转登录页
     */
    private void showSendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_send, null);
        builder.setView(view);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvOk = view.findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDialog.dismiss();
                // The OK button reads the saved 'tokenWBH' preference. The exact value "token001"
                // opens LoginActivity, and any other value, including null, opens ReleaseActivity.
                String token = getSharedPreferences("tokenWBH");

                if ("token001".equals(token)){
                    sendIntent(getActivity(),LoginActivity.class);
                }else{
                    sendIntent(getActivity(),ReleaseActivity.class);
                }
            }
        });
        sendDialog = builder.create();
        //去掉对话框黑边框
        sendDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        sendDialog.setCancelable(false);
        sendDialog.show();
    }
}
