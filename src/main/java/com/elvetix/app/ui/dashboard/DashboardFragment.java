/*
 * Shows a paged list of recommended posts with pull-to-refresh, load-more and a search box, and
 * fills the list from a cached JSON copy when one exists. Refresh, each search edit and load-more
 * set refreshFlag and the page fields on the inherited pageVo, then call getInitData, which posts
 * the request with code 1. The reply comes back through onSuccessfulStrType. That method reads
 * refreshFlag at that moment to append or replace, updates the adapter and footer, and writes the
 * whole list back to the cache. A search term placed on pageVo stays there, so later refresh and
 * load-more requests still carry it.
 */
package com.elvetix.app.ui.dashboard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.DashboardAdatper;
import com.elvetix.app.ui.model.WbhPostVo;
import com.elvetix.app.ui.refresh.LoadingFooter;
import com.elvetix.app.ui.refresh.xRecyclerView;
import com.elvetix.app.ui.view.base.BaseFragment;
import com.elvetix.app.utils.ListToJsonUtils;
import com.elvetix.app.utils.cache.ACache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardFragment extends BaseFragment implements xRecyclerView.OnRefreshListener{

    private xRecyclerView xRecyclerView;
    private DashboardAdatper dashboardAdatper;
    private List<WbhPostVo> postList = new ArrayList<>();
    /**
     * True makes the next list result append to postList, and false makes it clear and replace;
     * each caller sets it before sending its request.
     */
    private boolean refreshFlag=true;
    private ConstraintLayout mMainLayout;
    /**
     * Cache entry under key "noticeListDas" holding the last list shown; it is read in
     * onCreateView and rewritten after every list result.
     */
    ACache acache;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // fill data
        acache = ACache.get(getActivity());
        // A non-empty cached list is shown with no request at all. Only a missing or empty cache
        // starts the first fetch. A JSONException leaves postList as the empty list.
        JSONArray cachedPosts = acache.getAsJSONArray("noticeListDas");
        if(cachedPosts !=null && cachedPosts.length()>0){
            try {
                postList = ListToJsonUtils.jsonToList(cachedPosts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            refreshFlag=false;
            // Page numbers are kept as strings on pageVo; loadMore parses this value and adds one.
            pageVo.setCurrent("1");
            pageVo.setSize("10");
            getInitData();
        }
        mMainLayout =  root.findViewById(R.id.main_layout);
        xRecyclerView = root.findViewById(R.id.xrecyclerView);
        // Later results mutate postList in place and then notify the adapter; the field is not
        // reassigned after this point.
        dashboardAdatper = new DashboardAdatper(getActivity(),R.layout.item_content_1,postList);
        xRecyclerView.setAdapter(getActivity(),dashboardAdatper,new LinearLayoutManager(getActivity()));
        xRecyclerView.setOnRefreshListener(this);
        EditText etLikeName = root.findViewById(R.id.tv_like_name);
        etLikeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke sends its own request.
                // a new search starts from page 1 and replaces the list
                refreshFlag=false;
                // The term stays on pageVo after this, so refresh and load-more keep sending it
                // until the text changes again.
                pageVo.setLikeName(s.toString());
                pageVo.setCurrent("1");
                pageVo.setSize("10");
                getInitData();
            }
        });
        return root;
    }

    @Override
    public void refresh(SwipeRefreshLayout refreshLayout) {
        // Pull-to-refresh replaces the list with page 1 of 10, keeping any search term already on
        // pageVo.
        refreshFlag=false;
        pageVo.setCurrent("1");
        pageVo.setSize("10");
        getInitData();
    }

    @Override
    public void loadMore(RecyclerView view) {
        refreshFlag=true;
        // Example: current "1" becomes 2 and is sent as "2", asking for the second page of 10,
        // whose posts are appended.
        Integer current =Integer.parseInt(pageVo.getCurrent());
        current=current+1;
        pageVo.setCurrent(""+current);
        pageVo.setSize("10");
        getInitData();
    }

    @Override
    public void onSuccessfulStrType(int what, Object obj) {
        switch (what) {
            case 1:
                // A result that is not a List is dropped, leaving the list, cache and footer
                // untouched.
                if(obj instanceof List){
                    List<WbhPostVo> posts = (List<WbhPostVo>) obj;
                    if(refreshFlag){
                        // An empty or null page adds nothing; the footer shows NoData when nothing
                        // has ever loaded and TheEnd otherwise.
                        if(null!=posts && posts.size()!=0){
                            for (WbhPostVo post : posts){
                                postList.add(post);
                            }
                            dashboardAdatper.notifyDataSetChanged();
                            xRecyclerView.refreshComplete( LoadingFooter.State.Normal,"");
                        }else{
                            if(postList.size()==0){
                                xRecyclerView.refreshComplete( LoadingFooter.State.NoData,"");
                            }else{
                                xRecyclerView.refreshComplete( LoadingFooter.State.TheEnd,"");
                            }
                        }
                    }else{
                        // Replace path: after clearing, every post of the result is added, and the
                        // footer goes back to Normal even when the result is empty.
                        if(null!=postList && postList.size()>0){
                            postList.clear();
                        }
                        for (WbhPostVo post : posts){
                            postList.add(post);
                        }
                        dashboardAdatper.notifyDataSetChanged();
                        xRecyclerView.refreshComplete( LoadingFooter.State.Normal,"");
                    }
                    // Runs after both paths, so the cache holds the whole list built so far,
                    // appended pages included, and the next onCreateView shows it without a
                    // request.
                    try {
                        acache.put("noticeListDas",ListToJsonUtils.listToJson(postList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending on the request helper when the fragment is destroyed.
        hucRequestInterfase.cancelAll();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    //*******************数据请求**************************//

    /**推荐列表
     **/
    private void getInitData(){
        // Sets type "1" on the shared pageVo before every request, alongside whatever page, size
        // and search term are already there.
        pageVo.setType("1");
        // Code 1 routes the reply to case 1 of onSuccessfulStrType; WbhPostVo.class is passed as
        // the element type for the result list.
        hucRequestInterfase.executeStr(this,WbhPostVo.class,1,Request.Method.POST, "https://m2.app.example/wbh_token/recommend",hucParameInterfase.getRequestParameter(pageVo),
                false);
    }

}
