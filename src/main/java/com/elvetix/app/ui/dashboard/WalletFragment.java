/*
 * Account screen with a header filled from a user-info request (code 1) and a paged list of the
 * user's post orders (code 2) below it. onStart, which pull-to-refresh also calls, reads the saved
 * token. Unless the token equals "token001", it puts it on pageVo, resets to page 1 and sends both
 * requests; otherwise it opens LoginActivity. Replies arrive in onSuccessfulStrType, which fills
 * the header or merges orders according to refreshFlag, then dismisses the loading indicator. Menu
 * rows open other screens, and the account-number rows copy that number to the clipboard.
 */
package com.elvetix.app.ui.dashboard;

import android.content.Intent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.WalletAdatper;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.model.WbhPostOrder;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.CollectActivity;
import com.elvetix.app.ui.view.CommissionActivity;
import com.elvetix.app.ui.view.LoginActivity;
import com.elvetix.app.ui.view.MyReleaseActivity;
import com.elvetix.app.ui.view.PayOrderActivity;
import com.elvetix.app.ui.view.ResetActivity;
import com.elvetix.app.ui.view.TaskActivity;
import com.elvetix.app.ui.view.base.BaseFragment;
import com.elvetix.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends BaseFragment implements xRecyclerView.OnRefreshListener
{
    private xRecyclerView xRecyclerView;
    private List<WbhPostOrder> orderList = new ArrayList<>();
    private WalletAdatper walletAdatper;
    /**
     * True makes the next order result append to orderList, and false makes it clear and replace;
     * onStart sets it to false and loadMore sets it to true.
     */
    private boolean refreshFlag=true;
    private TextView tvName,tvNumYes,tvAccountNumber;
    private ImageView tvIcon;
    /**
     * Last profile received; null until the first user-info reply.
     */
    private Users users;
    /**
     * Set false in onDestroy and checked before loading the avatar, so a late user-info reply
     * loads no image after destroy.
     */
    private boolean isAlive=true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_wallet, container, false);
        tvName =  root.findViewById(R.id.tv_name);
        tvNumYes =  root.findViewById(R.id.tv_num_yes);
        tvAccountNumber = root.findViewById(R.id.tv_account_number);
        tvIcon = root.findViewById(R.id.tv_icon);
        tvAccountNumber.setOnClickListener(this);
        root.findViewById(R.id.tv_account).setOnClickListener(this);
        root.findViewById(R.id.tv_task).setOnClickListener(this);
        root.findViewById(R.id.tv_collect).setOnClickListener(this);
        root.findViewById(R.id.tv_my_release).setOnClickListener(this);
        root.findViewById(R.id.tv_bill).setOnClickListener(this);
        root.findViewById(R.id.tv_commission).setOnClickListener(this);
        root.findViewById(R.id.tv_setting).setOnClickListener(this);
        xRecyclerView = root.findViewById(R.id.xrecyclerView);
        // orderList is never reassigned; replies change it in place and then notify the adapter.
        walletAdatper = new WalletAdatper(getActivity(),R.layout.item_post_pay,orderList);
        xRecyclerView.setAdapter(getActivity(),walletAdatper,new LinearLayoutManager(getActivity()));
        xRecyclerView.setOnRefreshListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The account number and its label both copy the number currently displayed, which is
            // whatever the last profile reply set.
            case R.id.tv_account_number:
            case R.id.tv_account:
                copyToClipboard(tvAccountNumber.getText().toString());
                break;
            case R.id.tv_task:
                sendIntent(getActivity(),TaskActivity.class);
                break;
            case R.id.tv_collect:
                sendIntent(getActivity(),CollectActivity.class);
                break;
            case R.id.tv_my_release:
                sendIntent(getActivity(),MyReleaseActivity.class);
                break;
            case R.id.tv_bill:
                sendIntent(getActivity(),PayOrderActivity.class);
                break;
            case R.id.tv_commission:
                sendIntent(getActivity(),CommissionActivity.class);
                break;
            case R.id.tv_setting:
                // The nickName and url extras are added only when a profile has loaded; otherwise
                // the settings screen opens without them.
                Intent intent = new Intent(getActivity(), ResetActivity.class);
                if (users != null) {
                    intent.putExtra("nickName", users.getWbNickname());
                    intent.putExtra("url", users.getWbUrl());
                }
                startActivity(intent);
                break;
        }
    }

    /**复制账号
     * Any failure is caught and printed, including getActivity() being null once detached, and
     * then no toast appears.
     */
    public void copyToClipboard(String text){
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData clipData = ClipData.newPlainText("data", text);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(clipData);
            Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData(){
        // Code 1 routes the reply to the Users branch of onSuccessfulStrType; this request sends
        // the same pageVo, so it carries the token and page fields set in onStart.
        hucRequestInterfase.executeStr(this,Users.class,1,Request.Method.POST, "https://m2.app.example//wbh_main/userInfo",hucParameInterfase.getRequestParameter(pageVo),
                true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before pending requests are cancelled, so the avatar check in
        // onSuccessfulStrType sees the fragment as gone.
        isAlive=false;
        hucRequestInterfase.cancelAll();
    }
    @Override
    public void onSuccessfulStrType(int what, Object obj) {
         // The superclass method runs first for every code, then this screen's own handling.
         super.onSuccessfulStrType(what,obj);
        switch (what) {
            case 1:
                if(obj instanceof Users){
                    users=(Users)obj;
                    tvName.setText("姓名："+users.getName());
                    // The balance is shown with a leading label and a trailing ㎡, so a balance of
                    // 12 gives "M2币 ：12㎡".
                    tvNumYes.setText("M2币 ："+users.getWbMoney()+"㎡");
                    tvAccountNumber.setText(users.getWbAcountNumber());
                    String url =users.getWbUrl();
                    if(!StringUtils.isEmpty(url) && isAlive){
                        // Loads only for a non-empty url while isAlive holds, and appends a resize
                        // query that asks for a 200 by 200 image.
                        Glide.with(getActivity()).load(url+"?x-oss-process=image/resize,w_200,h_200").into(tvIcon);
                    }
                }else{
                    // Any other non-null reply for code 1 is shown as a short toast of its text; a
                    // null reply shows nothing.
                    if(obj!=null){
                        Toast.makeText(getActivity(),obj.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                if(obj instanceof List){
                    List<WbhPostOrder> orders=(List<WbhPostOrder>)obj;
                    // Append path: a non-empty page is added at the end. An empty or null page
                    // leaves the list unchanged and sets the footer to NoData when nothing has
                    // loaded yet, and to TheEnd otherwise.
                    if(refreshFlag){
                        if(null!=orders && orders.size()!=0){
                            for (WbhPostOrder order : orders){
                                orderList.add(order);
                            }
                            walletAdatper.notifyDataSetChanged();
                            xRecyclerView.refreshComplete( LoadingFooter.State.Normal,"");
                        }else{
                            if(orderList.size()==0){
                                xRecyclerView.refreshComplete( LoadingFooter.State.NoData,"");
                            }else{
                                xRecyclerView.refreshComplete( LoadingFooter.State.TheEnd,"");
                            }
                        }
                    }else{
                        // Replace path: the list is cleared and refilled from the reply, and the
                        // footer returns to Normal even for an empty reply.
                        if(null!=orderList && orderList.size()>0){
                            orderList.clear();
                        }
                        for (WbhPostOrder order : orders){
                            orderList.add(order);
                        }
                        walletAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete( LoadingFooter.State.Normal,"");
                    }
                }
                break;
        }
        // Reached for every code, matched or not, so the loading indicator is dismissed after each
        // reply.
        loadDismiss();//加载条
    }
    @Override
    public void refresh(SwipeRefreshLayout refreshLayout) {
        // Reruns the whole onStart sequence, so a pull reloads both the profile and page 1 of
        // orders, or opens login when the token check fails.
        onStart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so a changed stored token is used the next time the fragment
        // starts.
        String token = getSharedPreferences("tokenWBH");
        if(!"token001".equals(token)){
            pageVo.setToken(token);
            refreshFlag=false;
            pageVo.setCurrent("1");
            pageVo.setSize("10");
            // Both requests share pageVo with the token just set; orders reset to page 1 of 10 and
            // replace the list.
            getInitData();
            initData();
        }else{
            //未登申请登录
            sendIntent(getActivity(),LoginActivity.class);
        }
    }

    @Override
    public void loadMore(RecyclerView view) {
        refreshFlag=true;
        // Example: current "1" becomes 2 and is sent as "2", so the second page of 10 orders is
        // appended.
        Integer current =Integer.parseInt(pageVo.getCurrent());
        current=current+1;
        pageVo.setCurrent(""+current);
        pageVo.setSize("10");
        getInitData();
    }
    //*******************数据请求**************************//
    private void getInitData(){
        // Code 2 routes the reply to the order-list case; WbhPostOrder.class is passed as the
        // element type.
        hucRequestInterfase.executeStr(this,WbhPostOrder.class,2,Request.Method.POST, "https://m2.app.example/wbh_main/postOrders",hucParameInterfase.getRequestParameter(pageVo),
                false);
    }
}
