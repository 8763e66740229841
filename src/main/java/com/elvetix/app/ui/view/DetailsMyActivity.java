/*
 * Shows one post with its images, view count and author details, a warning link, up to three
 * banner images and a threaded comment list, and lets the user favorite, report, comment on and
 * reply to it. onCreate copies the "id" extra into pageVo, wbhReportVo and wbhComment and starts
 * three POST requests; the post-details response then starts the comment-list request. Every
 * request goes through hucRequestInterfase with an integer type code, and onSuccessfulStrType
 * switches on that code, so codes 1 to 7 must stay matched to the calls that send them. Each
 * request calls loading() first and the callback ends with loadDismiss(). Actions gated on a
 * session read the stored "tokenWBH" value and, when it equals "token001", finish this screen and
 * open LoginActivity instead.
 */
package com.elvetix.app.ui.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.CommentExpandAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class DetailsMyActivity extends BaseActivity {

    /**
     * ivIcon, ivIcon1 and ivIcon2 are the banner slots filled in list order by response 7; ivImg,
     * ivImg2 and ivImg3 hold up to three post images; ivImage shows the post's wbUrl image.
     */
    private ImageView ivIcon, ivImg, ivIcon1, ivImg2, ivIcon2, ivImg3, ivImage;
    /**
     * Shared report payload: onCreate sets the post id and a default type, the radio group
     * overwrites the type, and the reason and token are filled just before sending. The favorite
     * request sends this same object.
     */
    private WbhReportVo wbhReportVo = new WbhReportVo();
    /**
     * One request body serves both new comments and replies; its id is the post id, and comentId
     * is "" for a top-level comment or the parent comment's id for a reply.
     */
    private WbhComment wbhComment = new WbhComment();
    /**
     * Group index of the comment being replied to, stored when a reply is sent and read by
     * response 5 to attach and expand the reply under that group.
     */
    private int                  postionIndex;
    private EditText             etRe;
    private TextView             tvTitle, tvVip, tvNickname, tvNum, tvTime,tvCollect,
            tvCommentCount,tvContent, tvWarning, btComment;
    private CommentExpandableListView expandableListView;
    private CommentExpandAdapter      commentExpandAdapter;
    /**
     * Comment data indexed by group position in showReplyDialog; initExpandableListView replaces
     * it with the list from the server.
     */
    private List<WbhComment>             wbhCommentList     = new ArrayList<>();
    /**
     * Holds whichever bottom sheet was opened last, comment or reply; response 5 dismisses it.
     */
    BottomSheetDialog dialog;
    private View  llComment;
    private RadioGroup radioGroup;
    /**
     * Created by getReport and dismissed by its cancel button or by a successful response 2.
     */
    AlertDialog        reportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString("id");
            pageVo.setId(id);
            wbhReportVo.setPostId(id);
            wbhComment.setId(id);
            // Gives the report a type even if the user never touches the radio group in the report
            // dialog.
            wbhReportVo.setWrType("包含色情、博彩、诈骗、反动、等类内容");
        }
        getInitData();
        getInitBanner();
        getInitDictData();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        tvVip = findViewById(R.id.tv_vip);
        tvNickname = findViewById(R.id.tv_nickname);
        tvNum = findViewById(R.id.tv_num);
        tvTime = findViewById(R.id.tv_time);
        ivImage = findViewById(R.id.iv_image);
        tvContent = findViewById(R.id.tv_content);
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
        // These three sections and tvCollect are hidden here, and no code in this class shows them
        // again.
        findViewById(R.id.ll_banner).setVisibility(View.GONE);
        findViewById(R.id.ll_comment1).setVisibility(View.GONE);
        findViewById(R.id.ll_content).setVisibility(View.GONE);
        tvCollect.setVisibility(View.GONE);

    }

    @Override
    public void initClick() {
        super.initClick();
        // tv_jb gets a listener and is then hidden; this class never makes it visible again.
        findViewById(R.id.tv_jb).setOnClickListener(this);
        findViewById(R.id.tv_jb).setVisibility(View.GONE);
        tvCollect.setOnClickListener(this);
        tvWarning.setOnClickListener(this);
        btComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The token is read on every click, so a token stored after this screen opened is seen at
        // the next click.
        String token = getSharedPreferences("tokenWBH");
        switch (v.getId()) {
            case R.id.tv_jb:
                if ("token001".equals(token)) {
                    finish();
                    sendIntent(this, LoginActivity.class);
                } else {
                    getReport();
                }
                break;
            case R.id.tv_collect:
                if ("token001".equals(token)) {
                    // Finishing before starting LoginActivity removes this screen from the back
                    // stack, so backing out of login does not return here.
                    finish();
                    sendIntent(this, LoginActivity.class);
                } else {
                    getCollection();
                }
                break;
            case R.id.tv_warning:
                // The tag holds the link content set by response 4; a value of "0" makes the click
                // do nothing.
                String content = tvWarning.getTag().toString();
                if(!"0".equals(content)){
                    sendUrl(content);
                }
                break;
            case R.id.detail_page_do_comment:
                if ("token001".equals(token)) {
                    finish();
                    sendIntent(this, LoginActivity.class);
                } else {
                    showCommentDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends wbhReportVo (post id plus current token) to the favorite endpoint under type 3; the
     * exact message in the reply decides whether the label flips.
     */
    private void getCollection() {
        loading();
        wbhReportVo.setToken(pageVo.getToken());
        hucRequestInterfase.executeStr(this, String.class, 3, Request.Method.POST, "https://api.app-backend.example/wbh_main/addCollect",
                hucParameInterfase.getRequestParameter(wbhReportVo), true);
    }

    /**
     * Loads the post by pageVo's id; response 1 fills the header and then asks for comments.
     */
    private void getInitData() {
        loading();
        hucRequestInterfase.executeStr(this, WbhPostVo.class, 1, Request.Method.POST, "https://api.app-backend.example/wbh_main/findByPostId",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }
    /**
     * likeName stays set on the shared pageVo after this call, so the comment-list request later
     * built from pageVo carries it as well.
     */
    private void getInitDictData() {
        loading();
        pageVo.setLikeName("警告");
        hucRequestInterfase.executeStr(this, HomeVo.class, 4, Request.Method.POST, "https://api.app-backend.example/wbh_token/dictData",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }
    /**
     * Sets pageVo's type to "9" before sending; like likeName, the value remains on pageVo for
     * later requests. Response 7 fills the banner slots.
     */
    private void getInitBanner() {
        loading();
        pageVo.setType("9");
        hucRequestInterfase.executeStr(this, BannerEntity.class, 7, Request.Method.POST, "https://api.app-backend.example/pay_main/banner",
                hucParameInterfase.getRequestParameter(pageVo), false);
    }

    @Override
    public void onSuccessfulStrType(int type, Object resultVo) {
        super.onSuccessfulStrType(type, resultVo);
        switch (type) {
            case 1:
                if (resultVo instanceof WbhPostVo) {
                    // Starting the comment request only after details arrive means it is built
                    // from pageVo once every setter in onCreate and the init methods has run.
                    getCommend();
                    WbhPostVo po = (WbhPostVo) resultVo;
                    tvTitle.setText(po.getBpTitle());
                    tvNickname.setText(po.getNickname());
                    tvTime.setText(po.getCreateTimeStr());
                    tvContent.setText(po.getBpContent());
                    // A collect value of "0" shows "收藏"; any other value, null included, shows
                    // "取消收藏".
                    if("0".equals(po.getCollect())){
                        tvCollect.setText("收藏");
                    }else{
                        tvCollect.setText("取消收藏");
                    }
                    if ("1".equals(po.getVip())) {
                        tvVip.setVisibility(View.VISIBLE);
                    } else {
                        tvVip.setVisibility(View.GONE);
                    }
                    // An empty wbUrl leaves ivImage as the layout defines it.
                    String wbUrl = po.getWbUrl();
                    if (!StringUtils.isEmpty(wbUrl)) {
                        Glide.with(this)
                                .load(wbUrl)
                                .centerCrop()
                                .into(ivImage);
                    }
                    String num = po.getBpClickNumber();
                    // Counts above 10000 are replaced: 10001 is shown as "1万+", while exactly
                    // 10000 is shown as "10000" because the test is strictly greater.
                    if (Integer.parseInt(num) > 10000){
                        num = "1万+";
                    }
                    tvNum.setText(num);
                    final String imgString = po.getBpImg();
                    if (StringUtils.isEmpty(imgString)) {
                        ivImg.setVisibility(View.GONE);
                        ivImg2.setVisibility(View.GONE);
                        ivImg3.setVisibility(View.GONE);
                    } else {
                        // bpImg is a comma-separated list of image URLs and its length picks how
                        // many image views show: "a.jpg,b.jpg" shows ivImg and ivImg2 and hides
                        // ivImg3. split drops trailing empty entries, so "a.jpg," counts as one;
                        // four or more entries hit the default branch and leave all three views
                        // unchanged.
                        String[] img = imgString.split(",");
                        switch (img.length) {
                            case 1:
                                ivImg.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.GONE);
                                ivImg3.setVisibility(View.GONE);
                                // Loading into a SimpleTarget instead of the view gives access to
                                // the decoded bitmap, whose pixel width and height then cap the
                                // view's maximum size before the bitmap is set.
                                Glide.with(this)
                                        .load(img[0])
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                //得到图像的宽和高
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                ivImg.setMaxWidth(width);
                                                ivImg.setMaxHeight(height);
                                                ivImg.setImageBitmap(bitmap);
                                            }
                                        });
                                break;
                            case 2:
                                ivImg.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.VISIBLE);
                                ivImg3.setVisibility(View.GONE);
                                Glide.with(this)
                                        .load(img[0])
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                //得到图像的宽和高
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                ivImg.setMaxWidth(width);
                                                ivImg.setMaxHeight(height);
                                                ivImg.setImageBitmap(bitmap);
                                            }
                                        });
                                Glide.with(this)
                                        .load(img[1])
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                //得到图像的宽和高
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                ivImg2.setMaxWidth(width);
                                                ivImg2.setMaxHeight(height);
                                                ivImg2.setImageBitmap(bitmap);
                                            }
                                        });
                                break;
                            case 3:
                                ivImg.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.VISIBLE);
                                ivImg3.setVisibility(View.VISIBLE);
                                Glide.with(this)
                                        .load(img[0])
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                //得到图像的宽和高
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                ivImg.setMaxWidth(width);
                                                ivImg.setMaxHeight(height);
                                                ivImg.setImageBitmap(bitmap);
                                            }
                                        });
                                Glide.with(this)
                                        .load(img[1])
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                //得到图像的宽和高
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                ivImg2.setMaxWidth(width);
                                                ivImg2.setMaxHeight(height);
                                                ivImg2.setImageBitmap(bitmap);
                                            }
                                        });
                                Glide.with(this)
                                        .load(img[2])
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                //得到图像的宽和高
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                ivImg3.setMaxWidth(width);
                                                ivImg3.setMaxHeight(height);
                                                ivImg3.setImageBitmap(bitmap);
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 2:
                // Only the exact text "举报成功" closes the report dialog; any other message leaves it
                // open so the user can edit and resend, and the message is toasted in both cases.
                String reportMsg = resultVo.toString();
                if ("举报成功".equals(reportMsg)) {
                    reportDialog.dismiss();
                }
                showToast(reportMsg);
                break;
            case 3:
                String collectMsg = resultVo.toString();
                // The label flips only on these two exact messages; any other reply leaves it as
                // it was but is still toasted.
                if ("收藏成功".equals(collectMsg)) {
                    tvCollect.setText("取消收藏");
                }
                if ("取消收藏".equals(collectMsg)) {
                    tvCollect.setText("收藏");
                }
                showToast(collectMsg);
                break;
            case 4:
                if (resultVo instanceof HomeVo) {
                    HomeVo hv = (HomeVo) resultVo;
                    // A title of "0" hides the warning; otherwise the title is shown and the
                    // content is stored as the tag read by the click handler.
                    String title = hv.getTitle();
                    if(!"0".equals(title)){
                        tvWarning.setText(title);
                        tvWarning.setTag(hv.getContent());
                    }else{
                        tvWarning.setVisibility(View.GONE);
                    }
                }
                break;
            case 5:
                if (resultVo instanceof WbhComment) {
                    WbhComment wbhComment = (WbhComment) resultVo;
                    // The returned object's comentId decides the case: empty means a top-level
                    // comment, anything else a reply. The local variable shadows the wbhComment
                    // field.
                    String comentId = wbhComment.getComentId();
                    dialog.dismiss();
                    if(StringUtils.isEmpty(comentId)){
                        showToast("评论成功");
                        // The first comment on a post swaps the empty-state view for the list.
                        // addTheCommentData needs the adapter that response 6 creates in both of
                        // its branches.
                        llComment.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);
                        commentExpandAdapter.addTheCommentData(wbhComment);
                        // The running count lives in the tag: with tag 3, discussCount becomes 4,
                        // the text becomes "评论（4）" and the tag is set to 4 for the next comment.
                        String commentCount = tvCommentCount.getTag().toString();
                        int discussCount = Integer.parseInt(commentCount) + 1;
                        tvCommentCount.setText("评论（" + discussCount + "）");
                        tvCommentCount.setTag(discussCount);
                    }else{
                        showToast("回复成功");
                        // Attaches the reply to the group recorded when the reply was sent and
                        // expands that group so the new reply is visible.
                        commentExpandAdapter.addTheReplyData(wbhComment,postionIndex);
                        expandableListView.expandGroup(postionIndex);
                    }

                }else{
                    // A result that is not a WbhComment is treated as a server message and
                    // toasted.
                    showToast(resultVo.toString());
                }
                break;
            case 6:
                // The result's string form is parsed as JSON into WbhCommentVo, whatever class was
                // passed with the request, and the raw text is printed to standard output first.
                Gson gson = new Gson();
                String info = resultVo.toString();
                System.out.println(info);
                WbhCommentVo wbhCommentVo = gson.fromJson(info, WbhCommentVo.class);
                List<WbhComment> wbhCommentVoList = wbhCommentVo.getDatalist();
                // An empty or null datalist keeps the empty-state view but still builds an adapter
                // over the current, initially empty, wbhCommentList, so response 5 has an adapter
                // to add to.
                if (wbhCommentVoList != null && wbhCommentVoList.size() > 0) {
                    llComment.setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    // The count is the number of top-level comments: 5 entries give "评论（5）" and
                    // tag 5, which response 5 then increments.
                    tvCommentCount.setText("评论（" + wbhCommentVoList.size() + "）");
                    tvCommentCount.setTag(wbhCommentVoList.size());
                    initExpandableListView(wbhCommentVoList);
                } else {
                    expandableListView.setGroupIndicator(null);
                    commentExpandAdapter = new CommentExpandAdapter(this, wbhCommentList);
                    expandableListView.setAdapter(commentExpandAdapter);
                }
                break;
            case 7:
                // The list size picks how many banner slots are filled, in order; an empty list or
                // more than three entries fall to the default branch and nothing changes.
                if (resultVo instanceof List) {
                    List<BannerEntity> result = (List<BannerEntity>) resultVo;
                    if (result != null) {
                        switch (result.size()) {
                            case 1:
                                ivIcon.setVisibility(View.VISIBLE);
                                final BannerEntity bannerEntity = result.get(0);
                                Glide.with(this)
                                        .load(bannerEntity.getBarAddress())
                                        .into(ivIcon);
                                // barUrl is read at click time; "0" means the banner has no link.
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity.getBarUrl();
                                        if(!"0".equals(url))
                                            sendUrl(url);
                                    }
                                });
                                break;
                            case 2:
                                ivIcon.setVisibility(View.VISIBLE);
                                ivIcon1.setVisibility(View.VISIBLE);
                                final BannerEntity bannerEntity1 = result.get(0);
                                Glide.with(this)
                                        .load(bannerEntity1.getBarAddress())
                                        .into(ivIcon);
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity1.getBarUrl();
                                        if(!"0".equals(url))
                                            sendUrl(url);
                                    }
                                });
                                final BannerEntity bannerEntity2 = result.get(1);
                                Glide.with(this)
                                        .load(bannerEntity2.getBarAddress())
                                        .into(ivIcon1);
                                ivIcon1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity2.getBarUrl();
                                        if(!"0".equals(url))
                                            sendUrl(url);
                                    }
                                });
                                break;
                            case 3:
                                ivIcon.setVisibility(View.VISIBLE);
                                ivIcon1.setVisibility(View.VISIBLE);
                                ivIcon2.setVisibility(View.VISIBLE);
                                final BannerEntity bannerEntity3 = result.get(0);
                                Glide.with(this)
                                        .load(bannerEntity3.getBarAddress())
                                        .into(ivIcon);
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity3.getBarUrl();
                                        if(!"0".equals(url))
                                            sendUrl(url);
                                    }
                                });
                                final BannerEntity bannerEntity4 = result.get(1);
                                Glide.with(this)
                                        .load(bannerEntity4.getBarAddress())
                                        .into(ivIcon1);
                                ivIcon1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity4.getBarUrl();
                                        if(!"0".equals(url))
                                            sendUrl(url);
                                    }
                                });
                                final BannerEntity bannerEntity5 = result.get(2);
                                Glide.with(this)
                                        .load(bannerEntity5.getBarAddress())
                                        .into(ivIcon2);
                                ivIcon2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String url = bannerEntity5.getBarUrl();
                                        if(!"0".equals(url))
                                            sendUrl(url);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        loadDismiss();
    }

    /**
     * Makes data the list that showReplyDialog indexes, installs a fresh adapter over it and
     * expands every group so all replies show at once. Returning true from the group click
     * consumes it, so tapping a comment opens the reply dialog (or login) instead of collapsing
     * the group. Child clicks return false and get the list's default handling; the expand
     * listener does nothing.
     */
    private void initExpandableListView(List<WbhComment> data) {
        wbhCommentList = data;
        expandableListView.setGroupIndicator(null);
        commentExpandAdapter = new CommentExpandAdapter(this, wbhCommentList);
        expandableListView.setAdapter(commentExpandAdapter);

        //展开所有group
        for (int i = 0; i < data.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String token = getSharedPreferences("tokenWBH");
                if ("token001".equals(token)) {
                    finish();
                    sendIntent(DetailsMyActivity.this, LoginActivity.class);
                } else {
                    showReplyDialog(groupPosition);
                }

                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
    }

    /**
     * Builds a fresh report dialog on every call and keeps it in reportDialog so cancel and
     * response 2 can dismiss it. setCancelable(false) blocks back and outside touches, leaving
     * tv_cancel or a successful report as the only ways to close it.
     */
    private void getReport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_report, null);
        builder.setView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSummit();
            }
        });
        radioGroup = view.findViewById(R.id.rgSex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton;
                // Scans the children for the checked button and copies its text into wrType; every
                // child is cast to RadioButton, so the group in item_report must contain only
                // radio buttons.
                int radioNum = radioGroup.getChildCount();
                for (int i = 0; i < radioNum; i++) {
                    radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.isChecked()) {
                        wbhReportVo.setWrType(radioButton.getText().toString());
                        break;
                    }
                }

            }
        });
        etRe = view.findViewById(R.id.et_re);
        reportDialog = builder.create();
        // A transparent window background lets the inflated layout's own background be the visible
        // edge of the dialog.
        reportDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        reportDialog.setCancelable(false);
        reportDialog.show();
    }

    /**
     * An empty reason is rejected before loading() runs, so that path needs no loadDismiss(). The
     * dialog stays open until response 2 reports success.
     */
    private void getSummit() {
        String content = etRe.getText().toString();
        if(StringUtils.isEmpty(content)){
            showToast("原因不能为空");
            return;
        }
        loading();
        wbhReportVo.setWrReason(content);
        wbhReportVo.setToken(pageVo.getToken());
        hucRequestInterfase.executeStr(this, String.class, 2, Request.Method.POST, "https://api.app-backend.example/wbh_main/insertReport",
                hucParameInterfase.getRequestParameter(wbhReportVo), true);
    }

    /**
     * Sends the shared wbhComment with the current token under type 5; callers must set wcContent
     * and comentId first, because the object is reused between comments and replies.
     */
    private void addCommend() {
       loading();
       wbhComment.setToken(pageVo.getToken());
        hucRequestInterfase.executeStr(this, WbhComment.class, 5, Request.Method.POST, "https://api.app-backend.example/wbh_main/addCommend",
                hucParameInterfase.getRequestParameter(wbhComment), true);
    }


    /**
     * Requests the comment list with pageVo; response 6 is handled as JSON text.
     */
    private void getCommend() {
        loading();
        hucRequestInterfase.executeStr(this, WbhComment.class, 6, Request.Method.POST, "https://api.app-backend.example/wbh_token/comments",
                hucParameInterfase.getRequestParameter(pageVo), true);
    }


    /**
     * Opens a new bottom sheet for a top-level comment and stores it in dialog so response 5 can
     * close it.
     */
    private void showCommentDialog() {
        dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText etCommentContent = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        // commentView has a parent only after setContentView, hence the order. measure(0, 0)
        // passes UNSPECIFIED specs and yields the view's natural height; using it as the peek
        // height opens the sheet far enough to show the input and button.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etCommentContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // Clearing comentId keeps a value left by an earlier reply from turning this
                    // comment into a reply.
                    wbhComment.setComentId("");
                    wbhComment.setWcContent(content);
                    addCommend();
                } else {
                    Toast.makeText(DetailsMyActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        etCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button color depends on length: "ab" stays "#D8D8D8" and "abc" turns
                // "#FFB568". Sending checks only that the trimmed text is not empty, so a
                // two-character comment still posts.
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
    }

    /**
     * Uses the same sheet layout as showCommentDialog, but with a hint naming the author of the
     * comment at position and no custom peek height; position is a group index into
     * wbhCommentList.
     */
    private void showReplyDialog(final int position) {
        dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText etCommentContent = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        etCommentContent.setHint("回复 " + wbhCommentList.get(position).getNickName() + " 的评论:");
        dialog.setContentView(commentView);

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etCommentContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The index is recorded only when the reply is actually sent, so response 5
                    // attaches it to this group.
                    postionIndex = position;
                    wbhComment.setWcContent(content);
                    // Concatenating with "" turns a null parent comment id into the string "null".
                    wbhComment.setComentId(wbhCommentList.get(position).getId() + "");
                    addCommend();
                } else {
                    Toast.makeText(DetailsMyActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        etCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same color rule as in the comment dialog: more than two characters highlight the
                // button.
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.show();
    }
}
