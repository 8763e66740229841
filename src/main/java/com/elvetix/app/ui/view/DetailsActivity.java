/*
 * Shows one post's detail screen: its text, images, view count, favourite state and a warning
 * link, plus up to three banner images and a paged, expandable comment list. onCreate fills the
 * shared pageVo and report object from the intent's id and fires the post, banner and warning
 * requests. Every request passes a type code, and the server's answer comes back through
 * onSuccessfulStrType under that same code: 1 post, 2 report, 3 favourite, 4 warning, 5 new
 * comment or reply, 6 comment page, 7 banners. Loading the post (type 1) starts the first comment
 * page, and scrolling to the bottom asks for the next one. Posting a comment or reply passes
 * through a quota check and a rewarded video, and only the video's reward sends the request.
 */
package com.elvetix.app.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.CommentExpandAdapter;
import com.elvetix.app.ui.interfase.CustomUrlSpan;
import com.elvetix.app.ui.model.BannerEntity;
import com.elvetix.app.ui.model.HomeVo;
import com.elvetix.app.ui.model.WbhComment;
import com.elvetix.app.ui.model.WbhCommentVo;
import com.elvetix.app.ui.model.WbhPostVo;
import com.elvetix.app.ui.model.WbhReportVo;
import com.elvetix.app.ui.myView.CommentExpandableListView;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.solsarex.yhfgdtad.RewardVideoListener;
import com.solsarex.yhfgdtad.YHFGdtApi;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseActivity implements View.OnScrollChangeListener
{
    /**
     * TextViews filled from the post response; tvWarning's tag later holds the warning link, and
     * tvCommentCount's tag holds the current comment total as an Integer.
     */
    private TextView tvTitle,tvVip,tvNickname,tvNum,tvTime,tvContent,tvCollect,tvWarning,tvCommentCount;//标题，昵称,时间,访问量,内容,收藏,举报
    private TextView btComment;//评论按钮
    //最下面显示图片
    private ImageView ivImage,ivImg,ivImg2,ivImg3;
    //举报
    private RadioGroup radioGroup;
    private EditText etRe;
    /**
     * Bottom sheet for the comment or reply being written; it is rebuilt on every open and
     * dismissed when the type 5 response arrives.
     */
    BottomSheetDialog dialog;
    /**
     * One request object reused for every comment and reply on this post. Its id is the post id
     * from onCreate, and comentId tells the server whether this is a reply (a comment id) or a
     * top-level comment (empty string).
     */
    private WbhComment wbhComment = new WbhComment();
    //评论
    private CommentExpandableListView expandableListView;
    /**
     * Created lazily by case 5 when no page has loaded yet, and replaced by a fresh adapter each
     * time initExpandableListView appends a page.
     */
    private CommentExpandAdapter commentExpandAdapter;
    // 评论数据源集合
    private List<WbhComment> wbhCommentList = new ArrayList<>();
    //评论回复位置，默认为0
    private int postionIndex;
    //显示广告图片
    private ImageView ivIcon,ivIcon1,ivIcon2;

    //这里要先加载没有数据评论布局，有数据再显示评论列表
    private View llComment;

    //今日评论最大次数与已评论次数
    private String clickNumberSum,clickNumberSend;

    /**
     * Kept as a field so case 2 can close it once the server confirms the report.
     */
    AlertDialog reportDialog;//举报大dialog

    /**
     * Kept as a field so its cancel button and the video's reward callback can both dismiss it.
     */
    AlertDialog rewardVideoDialog;//视频广告dialog

    //加载数据参数
    private int current = 1;
    private ScrollView scrollView;

    /**
     * Request object shared by the report and favourite calls. It carries the post id, a default
     * report type that the radio buttons overwrite, the typed reason and the token.
     */
    private WbhReportVo wbhReportVo = new WbhReportVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class does during
        // onCreate finds this layout.
        setContentView(R.layout.activity_details);

        super.onCreate(savedInstanceState);

        tvActionbarTitle.setVisibility(View.GONE);
        // Without extras, no id is set on pageVo, wbhReportVo or wbhComment, yet the three
        // requests below are still sent.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            String id = bundle.getString("id");
            pageVo.setId(id);//传id查找插卦数据
            wbhReportVo.setPostId(id);
            wbhComment.setId(id);//评论的id

            wbhReportVo.setWrType("包含色情、博彩、诈骗、反动、等类内容");
        }

        // pageVo is one shared object, so fields set here for paging stay on it. Fields set later
        // by the banner and warning calls (type, likeName) also stay on it for later requests such
        // as getCommend.
        pageVo.setCurrent("" + current);
        pageVo.setSize("10");
        // The post request comes first, and its response (type 1) starts the first comment page.
        // Banner and warning results can arrive in any order, since each is handled by its own
        // case.
        getInitData();//获取内容数据
        getInitBanner();//广告


        getInitDictData();//警告
    }

    @Override
    public void initView()
    {
        super.initView();

        tvTitle = findViewById(R.id.tv_title);
        tvVip = findViewById(R.id.tv_vip);
        tvNickname = findViewById(R.id.tv_nickname);
        tvNum = findViewById(R.id.tv_num);
        tvTime = findViewById(R.id.tv_time);
        ivImage = findViewById(R.id.iv_image);

        tvContent = findViewById(R.id.tv_content);
        // Forced visible because showContent fills it once the post arrives.
        tvContent.setVisibility(View.VISIBLE);

        ivImg = findViewById(R.id.iv_img);
        ivImg2 = findViewById(R.id.iv_img2);
        ivImg3 = findViewById(R.id.iv_img3);

        tvCollect = findViewById(R.id.tv_collect);
        tvWarning = findViewById(R.id.tv_warning);

        btComment = findViewById(R.id.detail_page_do_comment);
        expandableListView = findViewById(R.id.detail_page_lv_comment);
        llComment = findViewById(R.id.ll_comment);
        tvCommentCount = findViewById(R.id.tv_comment_count);

        ivIcon = findViewById(R.id.iv_icon);
        ivIcon1 = findViewById(R.id.iv_icon1);
        ivIcon2 = findViewById(R.id.iv_icon2);

        //监听ScrollView滚动
        scrollView = findViewById(R.id.scroll_view);

        // Lets onScrollChange watch for reaching the bottom and load the next comment page.
        scrollView.setOnScrollChangeListener(this);
    }

    @Override
    public void initClick()
    {
        super.initClick();

        // Comment, favourite and report clicks all land in onClick below. The warning only acts
        // when its tag holds a link.
        findViewById(R.id.tv_jb).setOnClickListener(this);
        findViewById(R.id.tv_pl).setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvWarning.setOnClickListener(this);

        btComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        // The stored token decides whether an action needs a login first. When it matches the
        // literal below, the activity closes itself and opens the login screen instead of doing
        // the action.
        String token = getSharedPreferences("tokenWBH");

        switch (v.getId())
        {
            // The bottom input bar and the comment button share one path into the comment sheet.
            case R.id.detail_page_do_comment://底部输入框
            case R.id.tv_pl:
                //未登录则跳转登录
                if("token001".equals(token)){
                    finish();
                    sendIntent(this,LoginActivity.class);
                    break;
                }
                showCommentDialog();
                break;
            case R.id.tv_collect:
                //未登录则跳转登录
                if("token001".equals(token)){
                    finish();
                    sendIntent(this,LoginActivity.class);
                    break;
                }

                getCollection();
                break;
            case R.id.tv_jb:
                //未登录则跳转登录
                if("token001".equals(token)){
                    finish();
                    sendIntent(this,LoginActivity.class);
                    break;
                }

                getReport();
                break;
            case R.id.tv_warning:
                // Case 4 stores the warning link as the tag. A "0" tag means there is nothing to
                // open.
                String tag = tvWarning.getTag().toString();//获取警告的链接
                if(!"0".equals(tag)){

                    sendUrl(tag);
                }
                break;
        }
    }

    /**
     * Toggles the favourite for this post. The server's reply message, handled in case 3, decides
     * which label the button shows next.
     */
    private void getCollection() {
        loading();
        // The token is copied from pageVo just before sending, so the report object always carries
        // the current login.
        wbhReportVo.setToken(pageVo.getToken());//这里把token传了
        hucRequestInterfase.executeStr(this, String.class, 3, Request.Method.POST, "https://api.app-backend.example/wbh_main/addCollect",hucParameInterfase.getRequestParameter(wbhReportVo),true);

    }

    //内容
    private void getInitData()
    {
        loading();
        // Response type 1. pageVo holds the post id, and it also holds current page and size,
        // which this call does not use but carries along.
        hucRequestInterfase.executeStr(this, WbhPostVo.class, 1, Request.Method.POST, "https://api.app-backend.example/wbh_main/findByPostId",hucParameInterfase.getRequestParameter(pageVo),true);
    }

    //警告
    private void getInitDictData(){
        // Asks for the dictionary entry whose name matches the warning key set below. Case 4 shows
        // its title and keeps its content as the link.
        loading();
        pageVo.setLikeName("警告");
        hucRequestInterfase.executeStr(this, HomeVo.class, 4, Request.Method.POST, "https://api.app-backend.example/wbh_token/dictData",hucParameInterfase.getRequestParameter(pageVo),true);
    }

    //广告
    private void getInitBanner()
    {
        loading();

        // Banner category for this screen; this value stays on pageVo afterwards.
        pageVo.setType("9");
        // The last argument is false here, unlike the other calls. Whatever that flag controls in
        // the request helper is therefore off for banners only.
        hucRequestInterfase.executeStr(this, BannerEntity.class, 7, Request.Method.POST, "https://api.app-backend.example/pay_main/banner",hucParameInterfase.getRequestParameter(pageVo),false);
    }

    //评论前观看激励视频的提示
    private void loadToast() {

        // Builds a modal dialog that tells the user how many video-gated comments remain today.
        // Starting the video is the only way a comment or reply gets posted.
        View inflate = getLayoutInflater().inflate(R.layout.item_msg, null);
        TextView title = inflate.findViewById(R.id.tv_content);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);
        tv_ok.setText("开始");
        // Remaining is sum minus send, e.g. sum "3" and send "1" show "当前剩余任务2次". Both strings
        // must hold integers or parseInt throws.
        title.setText("每天通过观看视频任务评论" + clickNumberSum +"次，当前剩余任务" + (Integer.parseInt(clickNumberSum) - Integer.parseInt(clickNumberSend)) + "次");

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardVideoDialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another video. It is re-enabled when the
                // reward arrives or the video fails.
                tv_ok.setClickable(false);
                loading();
                // A reward video from the ad library. Only onReward goes on to post, so closing
                // the ad early or an error sends nothing.
                YHFGdtApi.showRewardVideo(DetailsActivity.this, new RewardVideoListener() {

                    @Override
                    public void onADShow() {
                        // The spinner started on tap is hidden as soon as the ad is on screen.
                        loadDismiss();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onReward(String s) {
                        // Sends wbhComment with the content and comentId the comment or reply
                        // sheet put on it before this dialog opened.
                        addCommend();//激励
                        tv_ok.setClickable(true);
                        rewardVideoDialog.dismiss();
                    }

                    @Override
                    public void onADClose() {
                        loadDismiss();
                    }

                    @Override
                    public void onError(int i, String s) {
                        loadDismiss();
                        tv_ok.setClickable(true);
                    }
                });
            }
        });

        //创建Dialog并设置样式主题
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it only closes through the cancel button or the reward
        // callback.
        rewardVideoDialog = builder.create();

        Window window = rewardVideoDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        rewardVideoDialog.setCancelable(false);
        rewardVideoDialog.setView(inflate);
        rewardVideoDialog.show();

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccessfulStrType(int type, Object obj)
    {
        // Runs the base handling first. Afterwards loadDismiss at the end of this method hides the
        // spinner for every type code.
        super.onSuccessfulStrType(type, obj);

        switch (type)
        {
            //图片广告
            case 7:
                // Banner result: one to three entries fill ivIcon, ivIcon1 and ivIcon2 in list
                // order. An empty list or one with more than three entries matches no case, so no
                // banner is shown.
                if(obj instanceof List){

                    List<BannerEntity> list = (List<BannerEntity>) obj;
                    if(list != null){
                        switch (list.size())
                        {//图片地址
                            case 1:
                                ivIcon.setVisibility(View.VISIBLE);
                                final BannerEntity bannerEntity =  list.get(0);
                                Glide.with(this).load(bannerEntity.getBarAddress()).into(ivIcon);
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity.getBarUrl();
                                        // A bar URL of "0" means the banner has no link, so the
                                        // click does nothing.
                                        if(!"0".equals(url)){
                                            sendUrl(url);
                                        }
                                    }
                                });
                                break;
                            case 2:
                                ivIcon.setVisibility(View.VISIBLE);
                                ivIcon1.setVisibility(View.VISIBLE);

                                final BannerEntity bannerEntity1 =  list.get(0);
                                Glide.with(this).load(bannerEntity1.getBarAddress()).into(ivIcon);
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity1.getBarUrl();
                                        if(!"0".equals(url)){
                                            sendUrl(url);
                                        }
                                    }
                                });

                                final BannerEntity bannerEntity2 =  list.get(1);
                                Glide.with(this).load(bannerEntity2.getBarAddress()).into(ivIcon1);
                                ivIcon1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity2.getBarUrl();
                                        if(!"0".equals(url)){
                                            sendUrl(url);
                                        }
                                    }
                                });
                                break;
                            case 3:
                                ivIcon.setVisibility(View.VISIBLE);
                                ivIcon1.setVisibility(View.VISIBLE);
                                ivIcon2.setVisibility(View.VISIBLE);

                                final BannerEntity bannerEntity3 =  list.get(0);
                                Glide.with(this).load(bannerEntity3.getBarAddress()).into(ivIcon);
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity3.getBarUrl();
                                        if(!"0".equals(url)){
                                            sendUrl(url);
                                        }
                                    }
                                });

                                final BannerEntity bannerEntity4 =  list.get(1);
                                Glide.with(this).load(bannerEntity4.getBarAddress()).into(ivIcon1);
                                ivIcon1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity4.getBarUrl();
                                        if(!"0".equals(url)){
                                            sendUrl(url);
                                        }
                                    }
                                });

                                final BannerEntity bannerEntity5 =  list.get(2);
                                Glide.with(this).load(bannerEntity5.getBarAddress()).into(ivIcon2);
                                ivIcon2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity5.getBarUrl();
                                        if(!"0".equals(url)){
                                            sendUrl(url);
                                        }
                                    }
                                });
                                break;
                        }

                    }

                }
                break;
            case 1://插卦数据
                // Post result. The first comment page is requested before the fields are read, so
                // comments load even if filling the views below throws.
                if(obj instanceof WbhPostVo){
                    //加载评论
                    getCommend();

                    WbhPostVo wbhPostVo = (WbhPostVo) obj;

                    // Seeds the daily quota used by both comment sheets and the video prompt.
                    clickNumberSend = wbhPostVo.getWbClickNumSend();//赋值今日评论次数控制
                    clickNumberSum = wbhPostVo.getClickNumberSum();

                    tvTitle.setText(wbhPostVo.getBpTitle());
                    tvNickname.setText(wbhPostVo.getNickname());
                    tvTime.setText(wbhPostVo.getCreateTimeStr());
                    showContent(wbhPostVo.getBpContent());//内容

                    // "0" means not yet a favourite, so the button offers to add. Any other value,
                    // including null, shows the remove label.
                    if("0".equals(wbhPostVo.getCollect())){
                        tvCollect.setText("收藏");
                    }else{
                        tvCollect.setText("取消收藏");
                    }
                    if("1".equals(wbhPostVo.getVip())){
                        tvVip.setVisibility(View.VISIBLE);
                    }else{
                        tvVip.setVisibility(View.GONE);
                    }
                    String image = wbhPostVo.getWbUrl();//首页图片，可为空
                    if(!StringUtils.isEmpty(image)){
                        Glide.with(this).load(image).centerCrop().into(ivImage);
                    }

                    String clickNumber = wbhPostVo.getBpClickNumber();
                    // View counts above 10000 are shortened, e.g. "12345" becomes "1万+", while
                    // "10000" stays as it is. A null or non-numeric count makes parseInt throw.
                    if(Integer.parseInt(clickNumber) > 10000){
                        clickNumber = "1万+";
                    }
                    tvNum.setText(clickNumber);

                    // Comma-separated image URLs, at most three displayed, e.g. "a.jpg,b.jpg"
                    // shows ivImg and ivImg2 and hides ivImg3.
                    String imgs = wbhPostVo.getBpImg();//显示图片多张
                    if(StringUtils.isEmpty(imgs)){
                        ivImg.setVisibility(View.GONE);
                        ivImg2.setVisibility(View.GONE);
                        ivImg3.setVisibility(View.GONE);
                    }

                    // Empty input becomes a zero-length array and hits the empty default. Four or
                    // more URLs also hit the default, so the views keep their layout visibility
                    // and no image loads.
                    String[] split = StringUtils.isEmpty(imgs) ? new String[0] : imgs.split(",");
                    switch (split.length)
                    {
                        case 1:
                            ivImg.setVisibility(View.VISIBLE);
                            ivImg2.setVisibility(View.GONE);
                            ivImg3.setVisibility(View.GONE);

                            // Loaded as a Bitmap rather than straight into the view, so the view's
                            // maximum size can be capped at the image's own pixel size before it
                            // is shown.
                            Glide.with(this).load(split[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    //使用Glide加载图片，取得完整尺寸的Bitmap图片
                                    ivImg.setMaxWidth(bitmap.getWidth());
                                    ivImg.setMaxHeight(bitmap.getHeight());
                                    ivImg.setImageBitmap(bitmap);
                                }
                            });

                            break;
                        case 2:
                            ivImg.setVisibility(View.VISIBLE);
                            ivImg2.setVisibility(View.VISIBLE);
                            ivImg3.setVisibility(View.GONE);

                            Glide.with(this).load(split[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    //使用Glide加载图片，取得完整尺寸的Bitmap图片
                                    ivImg.setMaxWidth(bitmap.getWidth());
                                    ivImg.setMaxHeight(bitmap.getHeight());
                                    ivImg.setImageBitmap(bitmap);
                                }
                            });

                            Glide.with(this).load(split[1]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    //使用Glide加载图片，取得完整尺寸的Bitmap图片
                                    ivImg2.setMaxWidth(bitmap.getWidth());
                                    ivImg2.setMaxHeight(bitmap.getHeight());
                                    ivImg2.setImageBitmap(bitmap);
                                }
                            });

                            break;
                        case 3:
                            ivImg.setVisibility(View.VISIBLE);
                            ivImg2.setVisibility(View.VISIBLE);
                            ivImg3.setVisibility(View.VISIBLE);

                            Glide.with(this).load(split[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    //使用Glide加载图片，取得完整尺寸的Bitmap图片
                                    ivImg.setMaxWidth(bitmap.getWidth());
                                    ivImg.setMaxHeight(bitmap.getHeight());
                                    ivImg.setImageBitmap(bitmap);
                                }
                            });

                            Glide.with(this).load(split[1]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    //使用Glide加载图片，取得完整尺寸的Bitmap图片
                                    ivImg2.setMaxWidth(bitmap.getWidth());
                                    ivImg2.setMaxHeight(bitmap.getHeight());
                                    ivImg2.setImageBitmap(bitmap);
                                }
                            });

                            Glide.with(this).load(split[2]).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    //使用Glide加载图片，取得完整尺寸的Bitmap图片
                                    ivImg3.setMaxWidth(bitmap.getWidth());
                                    ivImg3.setMaxHeight(bitmap.getHeight());
                                    ivImg3.setImageBitmap(bitmap);
                                }
                            });

                            break;
                        default:

                    }

                }
                break;
            case 2:
                //提交举报
                String msg =  obj.toString();
                // The report dialog closes only on this exact success message. Any other reply
                // leaves it open so the reason can be edited, and the message is shown either way.
                if("举报成功".equals(msg)){
                    reportDialog.dismiss();
                }
                showToast(msg);
                break;

            case 3:
                //收藏
                String coll =  obj.toString();
                // The label flips only on the two known messages. Any other server text leaves the
                // button as it was and is just shown as a toast.
                if("收藏成功".equals(coll)){
                    tvCollect.setText("取消收藏");
                }
                if("取消收藏".equals(coll)){
                    tvCollect.setText("收藏");
                }
                showToast(coll);
                break;
            case 4:
                if(obj instanceof HomeVo){

                    HomeVo vo = (HomeVo) obj;
                    String title = vo.getTitle();
                    // A title of "0" means no warning, so the line is hidden. Otherwise the
                    // content becomes the tag that onClick opens.
                    if(!"0".equals(title)){
                        tvWarning.setText(title);

                        String content = vo.getContent();
                        tvWarning.setTag(content);
                    }else{

                        tvWarning.setVisibility(View.GONE);
                    }
                }

                break;
            case 5:
                // A parsed WbhComment means the post succeeded. Any other object is the server's
                // message text, shown in the else branch.
                if(obj instanceof  WbhComment){
                    //评论
                    WbhComment wbhComment = (WbhComment) obj;

                    // An empty comentId on the echo marks a top-level comment. A non-empty one
                    // marks a reply, inserted under the group saved in postionIndex.
                    String comentId = wbhComment.getComentId();

                    dialog.dismiss();
                    if(StringUtils.isEmpty(comentId)){
                        showToast("评论成功");
                        // The first successful comment swaps the empty-state layout for the list.
                        // The adapter is created here if no page has loaded yet.
                        llComment.setVisibility(View.GONE);//默认没评论布局
                        expandableListView.setVisibility(View.VISIBLE);

                        if (commentExpandAdapter == null) {
                            commentExpandAdapter = new CommentExpandAdapter(this, wbhCommentList);
                            expandableListView.setAdapter(commentExpandAdapter);
                        }

                        commentExpandAdapter.addTheCommentData(wbhComment);

                        // The count lives in the tag, e.g. tag 4 sets the text to "评论（5）" and the
                        // tag to 5. The tag must already hold a number, which
                        // initExpandableListView sets when a page loads.
                        String commentSize = tvCommentCount.getTag().toString();
                        tvCommentCount.setText("评论（" + (Integer.parseInt(commentSize) +1) + "）");
                        tvCommentCount.setTag(Integer.parseInt(commentSize) + 1);

                        // Refreshing the sent count from the server keeps the next quota check in
                        // step, e.g. send going from "1" to "2" with sum "3" leaves one comment.
                        clickNumberSend = wbhComment.getNum();//赋值今天已经评论次数

                    }else{
                        showToast("回复成功");
                        if (commentExpandAdapter == null)
                        {
                            commentExpandAdapter = new CommentExpandAdapter(this, wbhCommentList);
                            expandableListView.setAdapter(commentExpandAdapter);
                        }

                        // Replies go under the group chosen in showReplyDialog, and that group is
                        // expanded so the new reply is visible.
                        commentExpandAdapter.addTheReplyData(wbhComment,postionIndex);
                        clickNumberSend = wbhComment.getNum();

                        expandableListView.expandGroup(postionIndex);

                    }
                }else{
                    showToast(obj.toString());//显示服务器返回的提示
                }




                break;
            case 6:
                //分页获取的评论数据，追加到评论列表
                Gson gson = new Gson();
                System.out.println(obj.toString());
                WbhCommentVo vo = gson.fromJson(obj.toString(), WbhCommentVo.class);//需要解析数据
                List<WbhComment> datalist = vo.getDatalist();
                // An empty or missing page, such as one past the last, changes nothing, so the
                // empty-state layout stays if no comment has ever loaded.
                if(datalist != null && datalist.size() > 0){
                    llComment.setVisibility(View.GONE);//默认没评论布局
                    expandableListView.setVisibility(View.VISIBLE);
                    initExpandableListView(datalist);
                }
                break;

        }
        loadDismiss();

    }

    /**
     * Appends a page to the running list, then rebuilds the adapter over the whole list. Count and
     * tag are the accumulated total, e.g. 10 after page one and 17 after a page of 7.
     */
    private void initExpandableListView(List<WbhComment> wbhComments) {

        if (wbhComments == null || wbhComments.size() == 0) return;

        for (WbhComment wbhComment : wbhComments){
            wbhCommentList.add(wbhComment);
        }

        // 取消ExpandableListView的默认的组指示器
        expandableListView.setGroupIndicator(null);
        //创建并设置Adapter
        commentExpandAdapter = new CommentExpandAdapter(this, wbhCommentList);
        tvCommentCount.setText("评论（" + wbhCommentList.size() + "）");
        tvCommentCount.setTag(wbhCommentList.size());
        expandableListView.setAdapter(commentExpandAdapter);
        // 遍历所有组将其展开
        for (int i = 0; i < wbhCommentList.size(); i++) {
            expandableListView.expandGroup(i);
        }

        /**
         * 设置组的点击监听事件，未登录跳转登录，否则弹出回复框
         */
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String token = getSharedPreferences("tokenWBH");
                if("token001".equals(token)){
                    finish();
                    sendIntent(DetailsActivity.this,LoginActivity.class);
                }else{
                    showReplyDialog(groupPosition);//点击执行回复的dialog
                }

                // Returning true consumes the click, so groups never collapse on tap; tapping
                // opens the reply sheet instead.
                return true;
            }
        });

        /**
         * 设置组的展开监听事件
         */
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int previousGroupPosition) {
            }
        });

        /**
         * 设置子列表项目的点击事件
         */
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child taps to the list's default handling.
                return false;
            }
        });
    }

    //举报
    private void getReport(){

        // Builds the report dialog. The chosen reason category and typed reason go into
        // wbhReportVo, and getSummit sends them.
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_report, null);// this 是一个Activity

        builder.setView(view);


        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSummit();
            }
        });

        radioGroup = view.findViewById(R.id.rgSex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Copies the checked radio button's label into the report type. Until one is picked,
            // the default set in onCreate is sent.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int count = radioGroup.getChildCount();

                for (int i = 0; i < count; i++) {
                    final RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                    if (rb.isChecked()) {
                        wbhReportVo.setWrType(rb.getText().toString());//值
                        break;
                    }
                }

            }
        });

        etRe = view.findViewById(R.id.et_re);

        //创建Dialog并设置样式主题
        reportDialog = builder.create();

        Window window = reportDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // Not cancelable, so it closes only through its cancel button or a successful report in
        // case 2.
        reportDialog.setCancelable(false);

        reportDialog.show();

    }

    //举报提交
    private void getSummit(){
        // A blank reason stops here with a toast, before any request or spinner.
        String s = etRe.getText().toString();
        if(StringUtils.isEmpty(s)){
            showToast("原因不能为空");
            return;
        }
        loading();
        wbhReportVo.setWrReason(s);
        wbhReportVo.setToken(pageVo.getToken());//这里把token传了

        hucRequestInterfase.executeStr(this, String.class, 2, Request.Method.POST, "https://api.app-backend.example/wbh_main/insertReport",hucParameInterfase.getRequestParameter(wbhReportVo),true);

    }

    //提交评论
    private void addCommend(){

        // Called only from the reward callback. Its answer comes back as type 5, and the case 5
        // handler tells a comment from a reply by comentId.
        loading();
        wbhComment.setToken(pageVo.getToken());//这里把token传了
        hucRequestInterfase.executeStr(this, WbhComment.class, 5, Request.Method.POST, "https://api.app-backend.example/wbh_main/addCommend",hucParameInterfase.getRequestParameter(wbhComment),true);

    }

    //获取评论数据
    private void getCommend(){

        loading();
        // Uses pageVo's current page, so the page number set in onCreate or onScrollChange decides
        // which comments come back as type 6.
        hucRequestInterfase.executeStr(this, WbhComment.class, 6, Request.Method.POST, "https://api.app-backend.example/wbh_token/comments",hucParameInterfase.getRequestParameter(pageVo),true);

    }

    //评论弹窗
    private void showCommentDialog() {
        // A new sheet on every open replaces the field, so case 5 dismisses whichever sheet is
        // current.
        dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        View commentView = inflater.inflate(R.layout.comment_dialog_layout, null);

        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);

        /**
         * 解决bsd显示不全的情况
         */
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        commentView.measure(0, 0);
        mBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentText.getText().toString().trim();
                // Top-level comments are capped at 100 characters after trimming, e.g. 101
                // characters shows the limit toast and nothing is sent.
                if (!TextUtils.isEmpty(commentContent)) {
                    if(commentContent.length() > 100){
                        showToast("评论限100字...");
                        return;
                    }
                    //清除回复时留下的评论Id
                    wbhComment.setComentId("");
                    wbhComment.setWcContent(commentContent);

                    // With comments left, the video prompt opens; posting waits for its reward. At
                    // zero or below, only the limit toast shows.
                    int remaining = Integer.parseInt(clickNumberSum) - Integer.parseInt(clickNumberSend);
                    if(remaining > 0){

                        loadToast();
                    }else{
                        showToast("今日评论已上限");
                    }

                } else {
                    // With empty input the limit message wins over the empty message when the
                    // quota is exactly used up.
                    if((Integer.parseInt(clickNumberSum) - Integer.parseInt(clickNumberSend)) == 0){
                        showToast("今日评论已上限");
                    }else{
                        Toast.makeText(DetailsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }
    //回复评论弹窗
    private void showReplyDialog(final int position) {
        dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        View commentView = inflater.inflate(R.layout.comment_dialog_layout, null);

        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        // The hint names the author of the comment at this group position in the accumulated list.
        commentText.setHint("回复 " + wbhCommentList.get(position).getNickName() + " 的评论:");
        dialog.setContentView(commentView);

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentText.getText().toString().trim();

                if (TextUtils.isEmpty(commentContent)) {

                    Toast.makeText(DetailsActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }else{

                    // Replies allow up to 200 characters after trimming, twice the limit for
                    // top-level comments.
                    if(commentContent.length() > 200){
                        showToast("评论限200字...");
                        return;
                    }
                    postionIndex = position;//position
                    wbhComment.setWcContent(commentContent);
                    // A non-empty comentId makes this request a reply, and case 5 branches on the
                    // echoed value.
                    wbhComment.setComentId(""+(wbhCommentList.get(position).getId()));//评论Id

                    int remaining = Integer.parseInt(clickNumberSum) - Integer.parseInt(clickNumberSend);
                    if(remaining > 0){

                        loadToast();
                    }else{
                        showToast("今日评论已上限");
                    }

                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }


    private void showContent(String content)
    {
        // Every line ending, whether CRLF, LF or CR, becomes a break tag, since Html.fromHtml
        // otherwise collapses them, e.g. "a\nb" renders on two lines.
        String html = content.replace("\r\n", "<br />").replace("\n", "<br />").replace("\r", "<br />");
        // Html.fromHtml also turns anchor tags into URLSpans, which the block below replaces.
        tvContent.setText(Html.fromHtml(html) );
        // textView 不设置这个点击当前空间没反应
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        //去除url下划线，替换成自定义的url span
        CharSequence text= tvContent.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable)tvContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style=new SpannableStringBuilder(text);
            // clearSpans drops every span from the parsed HTML, so only the links re-added below
            // keep any styling or click behaviour.
            style.clearSpans();//should clear old spans
            for(URLSpan url : urls){
                CustomUrlSpan myURLSpan = new CustomUrlSpan(url.getURL());
                // Each link keeps its exact character range but is now handled by CustomUrlSpan.
                style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvContent.setText(style);
        }

    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //ScrollView滚动监听，滚动到底部时加载下一页评论
        if(scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()-(scrollView.getHeight()+scrollView.getScrollY()) == 0){
            current++;
            pageVo.setCurrent("" + current);
            getCommend();
        }
    }
}
