/*
 * Base fragment for one tab of the message-notice screen: it loads a paged list from a server
 * endpoint and shows it in a RecyclerView with pull-to-refresh and load-more on scroll. Subclasses
 * set requestUrl and type in initData, which onViewCreated calls before the first getData.
 * Subclasses also override createHolder, getType and bindHolder, and the inner adapter forwards to
 * them. The type field is compared with the activity's current page, passed to clearRedPoint as
 * the tab position, and used to pick the Gson element class for the response. curPage, isLoading
 * and mDatas are shared between getData, its response callbacks and the scroll listener.
 */
package com.zenreria.ui.fragment.msgnotice;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.CommentBean;
import com.zenreria.ui.bean.InviteBean;
import com.zenreria.ui.bean.RecommendBean;
import com.zenreria.ui.bean.StagePraise;
import com.zenreria.ui.bean.UrgeBean;
import com.zenreria.ui.bean.WitnessBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.BaseFragment;
import com.zenreria.ui.utils.L;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBaseFragment<T> extends BaseFragment {
    protected static final String TAG = "MsgBaseFragment";
    @BindView(R.id.msg_rv)
    RecyclerView msgRv;
    @BindView(R.id.msg_swr)
    SwipeRefreshLayout msgSwr;
    @BindView(R.id.msg_empty)
    View emptyView;
    @BindView(R.id.msg_load)
    FrameLayout msgLoad;
    /**
     * Last page number requested, where 0 means nothing has been requested yet; getData
     * pre-increments it, so the first request sends 1.
     */
    private int curPage;
    protected String requestMethod = "GET";
    protected String requestUrl;
    protected List<T> mDatas;
    protected MyAdapter mAdapter;
    /**
     * True from the start of getData until the response or error for the current page is handled,
     * so the scroll listener does not start a second request meanwhile.
     */
    private boolean isLoading;
    protected int type;
    /**
     * Extra parameters a subclass may fill; they are added to every request after uid, curPage and
     * pageSize.
     */
    protected Map<String, String> requestParem;
    /**
     * Set once the view setup has finished, so onShow cannot fetch before the views and
     * collections exist.
     */
    private boolean isCreated;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_msg_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        curPage = 0;
        requestParem = new HashMap<>();
        mDatas = new ArrayList<>();
        initView();
        initData();
        // Only the tab the activity currently shows fetches at once; the other tabs wait for
        // onShow.
        if(MsgNoticeAct.curPage == type){
            getData();
        }
        isCreated = true;
    }

    /**
     * Called when this tab becomes visible. It fetches only when no data is held, no request has
     * been made yet (curPage 0) and the view is set up, so a tab that has already started loading
     * is not requested twice.
     */
    public void onShow(){
        //初始化数据拉取
        if(mDatas == null || mDatas.size() <= 0){
            if(curPage == 0 && isCreated){
                getData();
            }
        }
        //取消软键盘
        if(getActivity() != null){
            ((MsgNoticeAct)getActivity()).hideInputSoft();
        }
    }

    /**
     * Maps the tab position to a read-type code sent to MessageManager: pos 1 sends 2, and pos 5
     * sends 9 and then 7, while a position outside 0..5 sends -1. The activity's unread marker is
     * cleared next. If the fragment is not attached yet, a Handler retries every 300 ms until
     * getActivity returns non-null.
     */
    protected void clearRedPoint(final int pos){
        int readType = -1;
        switch (pos){
            case 0:
                readType = 3;
                break;
            case 1:
                readType = 2;
                break;
            case 2:
                readType = 1;
                break;
            case 3:
                readType = 5;
                break;
            case 4:
                readType = 6;
                break;
            case 5:
                MessageManager.getInstance().sendReadedMsg(9);
                readType = 7;
                break;
        }
        MessageManager.getInstance().sendReadedMsg(readType);
        MsgNoticeAct activity = (MsgNoticeAct)getActivity();
        if(activity != null){
            activity.clearUnreadMsg(pos);
        }else{
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MsgNoticeAct activity = (MsgNoticeAct)getActivity();
                    if(activity != null){
                        activity.clearUnreadMsg(pos);
                    }else{
                        handler.postDelayed(this,300);
                    }
                }
            },300);
        }
    }

    private void initView() {
        //设置下拉刷新的按钮的颜色
        msgSwr.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Pull-to-refresh restarts paging at 0, so the next getData requests page 1 and its
        // response replaces the list.
        msgSwr.setOnRefreshListener(() -> {
           curPage = 0;
           getData();
        });
        //修改触发最小高度
        try {
            // Sets SwipeRefreshLayout's private mTouchSlop to 70 by reflection, which changes how
            // far a drag must go before a refresh starts; if the field is missing, the exception
            // is logged and the default stays.
            Field mTouchSlop = SwipeRefreshLayout.class.getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.setInt(msgSwr,70);
        } catch (Exception e) {
            L.e(TAG,"反射修改值失败.");
        }
        //设置RecyclerView
        msgRv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // The two text colors are handed to ModelAdapter as given.
        mAdapter = new MyAdapter(new int[]{getResources().getColor(R.color.colorText1),
                getResources().getColor(R.color.colorText2)});
        msgRv.setAdapter(mAdapter);
        //上拉加载更多
        msgRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll event once the last visible position reaches the final
                // loaded item, for example position 9 with 10 items; the isLoading and footer
                // checks keep this to one request at a time.
                if (getLastShowPos() >= mDatas.size() - 1){    //最后一条数据显示时去请求下一页
                    if(!isLoading && mAdapter.getFooterViewHolder() != null && mAdapter.getFooterStatus()){
                        getData();
                    }
                }
            }
        });
    }

    protected void initData(){}

    public void getData() {
        isLoading = true;
        //1.消除红点
        if(curPage == 0) clearRedPoint(type);
        //2.详情请求
        VU builder;
        // curPage is incremented inside the builder, so the page sent and the page stored match; a
        // method other than POST or GET returns before anything is sent.
        if("POST".equalsIgnoreCase(requestMethod)){
            builder = VU.post(requestUrl).tag(TAG)
                    .addParams("uid",""+ UserManager.getInstance().getUserID())
                    .addParams("curPage","" + (++curPage))
                    .addParams("pageSize","10");
        }else if("GET".equalsIgnoreCase(requestMethod)){
            builder = VU.get(requestUrl).tag(TAG)
                    .addParams("uid",""+ UserManager.getInstance().getUserID())
                    .addParams("curPage","" + (++curPage))
                    .addParams("pageSize","10");
        }else{
            return;
        }
        // Captured so the callbacks can drop replies from an older request, for example page 3
        // arriving after a refresh has reset paging and sent page 1.
        final int reqPage = curPage;
        if(requestParem != null && requestParem.size() > 0){
            Set<String> keys = requestParem.keySet();
            for(String key : keys){
                builder.addParams(key,requestParem.get(key));
            }
        }
        // Reads the success flag and the results string, and picks the element class for parsing
        // from type, 0 through 5.
        builder.respListener(o -> {
                if(reqPage != curPage) return;
                JSONObject obj = (JSONObject) o;
                try {
                    if (obj.getBoolean("success")) {
                        String results = obj.getString("results");
                        List list = null;
                        if (type == 0) {
                            list = MyApp.getGson().fromJson(results, new TypeToken<List<StagePraise>>(){}.getType());
                        }else if (type == 1) {
                            list = MyApp.getGson().fromJson(results, new TypeToken<List<CommentBean>>(){}.getType());
                        }else if (type == 2) {
                            list = MyApp.getGson().fromJson(results, new TypeToken<List<WitnessBean>>(){}.getType());
                        }else if (type == 3) {
                            list = MyApp.getGson().fromJson(results,new TypeToken<List<RecommendBean>>(){}.getType());
                        }else if (type == 4) {
                            list = MyApp.getGson().fromJson(results,new TypeToken<List<UrgeBean>>(){}.getType());
                        }else if (type == 5) {
                            list = MyApp.getGson().fromJson(results,new TypeToken<List<InviteBean>>(){}.getType());
                        }
                        // Page 1 replaces the list instead of appending to it. A first page
                        // shorter than the page size of 10 sets footer status 1, so 7 items give 1
                        // and 10 items give 0.
                        if(curPage == 1){
                            mDatas.clear();
                            // A refresh after a failed first load shows the list again.
                            if(!list.isEmpty()){
                                setEmptyStatus(true);
                            }
                            //如果第一页数据少于定量，则设置footerView状态
                            mAdapter.setFooterStatus(list.size() < 10 ? 1 : 0);
                        }
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        //获取不到数据
                        mAdapter.setFooterStatus(1);
                        // On the first page an unsuccessful reply hides the list and shows the
                        // empty view.
                        if(curPage == 1){
                            setEmptyStatus(false);
                        }
                    }
                } catch (JSONException e) {
                    //数据结构异常
                    mAdapter.setFooterStatus(1);
                    if(curPage == 1){
                        setEmptyStatus(false);
                    }
                    e.printStackTrace();
                }
                // The loading overlay covers only the first page, so it is hidden after page 1
                // whatever the outcome; a running refresh spinner is stopped in every case.
                if(curPage == 1 && msgLoad != null){
                    msgLoad.setVisibility(View.GONE);
                }
                if(msgSwr.isRefreshing()){
                    msgSwr.setRefreshing(false);
                }
                isLoading = false;
            }).errorListener((VolleyError e) ->{
                // Logged before the stale-page check, so errors from dropped requests still reach
                // the log.
                L.i(TAG, "onError:" + e.toString());
                if(reqPage != curPage) return;
                // A failed first page hides the overlay and shows the empty view; a failed later
                // page leaves the loaded items as they were.
                if(curPage == 1 && msgLoad != null){
                    msgLoad.setVisibility(View.GONE);
                    setEmptyStatus(false);
                }
                if(msgSwr != null && msgSwr.isRefreshing()){
                    msgSwr.setRefreshing(false);
                }
                isLoading = false;
            }).execute(getQueue());
    }

    /**
     * Hook for subclasses; the base returns null, so a subclass overrides it to supply the row
     * views.
     */
    protected CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Hook for the row view type; the base uses 0 for every position.
     */
    public int getType(int position) {
        return 0;
    }

    public void bindHolder(CommonViewHolder holder, int position) {
    }

    /**
     * true shows the list and hides the empty view; false does the opposite.
     */
    private void setEmptyStatus(boolean status){
        emptyView.setVisibility(status ? View.GONE : View.VISIBLE);
        msgRv.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Relies on the LinearLayoutManager set in initView, since the cast would fail for any other
     * layout manager.
     */
    private int getLastShowPos(){
        LinearLayoutManager layoutManager = (LinearLayoutManager)msgRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Adapter over mDatas that forwards holder creation, binding and view types to the enclosing
     * fragment's hooks, so a subclass customizes rows without its own adapter.
     */
    protected class MyAdapter extends ModelAdapter {

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return MsgBaseFragment.this.createHolder(inflater,parent,viewType);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            MsgBaseFragment.this.bindHolder(holder,position);
        }

        @Override
        public int getType(int position) {
            return MsgBaseFragment.this.getType(position);
        }
    }
}
