/*
 * Lets the user rearrange subscribed tag groups: two paged lists of tag groups, one per ViewPager
 * tab, feed taps into a DragSortView, and commit posts the arranged order as comma-separated ids.
 * On view creation, initView builds the loading dialog, the tab indicator geometry and the two
 * adapters, then initData requests the first page of both types. The arrays curPages, isLoads,
 * footStatues, footViewHolder and mRvAdapters are shared per type and indexed by 0 or 1. Scrolling
 * to the last row of a list asks for its next page until a short page, an unsuccessful reply or an
 * error turns that footer off.
 */
package com.zenreria.ui.activity.find;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.TagGroupBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.DragSortDataMsg;
import com.zenreria.ui.eventbusmsg.DragSortGetDataMsg;
import com.zenreria.ui.eventbusmsg.DragTagResutlsMsg;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.DragSortView;
import com.zenreria.ui.view.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 调整订阅标签
 */
public class EditSubAct extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "EditSubAct";
    @BindView(R.id.sub_tv_commit)
    TextView subTvCommit;
    @BindView(R.id.sub_title)
    FrameLayout subTitle;
    @BindView(R.id.sub_dsv)
    DragSortView subDsv;
    @BindView(R.id.sub_top_line)
    View subTopLine;
    @BindView(R.id.sub_vp)
    ViewPager subVp;
    @BindView(R.id.sub_top_ll)
    LinearLayout subTopll;
    /**
     * Pixels the indicator line travels between its position under the first tab and under the
     * second; set in initView and read in onPageScrolled.
     */
    private int moveSize;
    /**
     * Left margin of the indicator line when it sits under the first tab.
     */
    private int lineInitLeft;

    private LoadDialog mLoadDialog;

    // 按 type(0、1)分组的标签数据
    private Map<Integer, List<TagGroupBean>> mDatas;

    // 当前页数
    private int[] curPages;
    List<TagGroupBean> tags;
    // 是否正在加载数据
    private boolean[] isLoads;
    // 已返回的请求数
    private int initLoadCount;

    /**
     * Per type, true while more pages may exist; it gates scroll paging and picks the footer's
     * look. Both start true.
     */
    private boolean[] footStatues;
    // vp中使用的一对recyclerView
    private RvAdapter[] mRvAdapters;
    /**
     * Footer holders per type, created lazily in onCreateViewHolder; while one is null, scroll
     * paging for that type does not start.
     */
    private CommonViewHolder[] footViewHolder;


    @OnClick({R.id.sub_iv_back, R.id.sub_tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_iv_back:
                finish();
                break;
            case R.id.sub_tv_commit:
                commit(subDsv.getDatas());
                break;
            default:
                break;
        }
    }

    /**
     * Joins ids in the DragSortView's current order with no trailing comma (ids 3, 7, 9 give
     * "3,7,9"; an empty list gives an empty string) and posts them with the user id and session.
     * On success the list is broadcast as DragTagResutlsMsg and the activity is handed to
     * LoadDialog.setFinishTask; otherwise the server message is shown.
     */
    private void commit(final List<TagGroupBean> datas) {
        mLoadDialog = new LoadDialog(this, "修改中");
        mLoadDialog.show();
        StringBuffer sb = new StringBuffer(255);
        for (int i = 0; i < datas.size(); i++) {
            sb.append(datas.get(i).getId());
            if (i < datas.size() - 1)
                sb.append(",");
        }
        VU.post("https://www.service.example/api/v2/taggroup/submodify").tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("tagGroupId", sb.toString())
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            if (obj.getBoolean("success")) {
                                EventBus.getDefault().post(new DragTagResutlsMsg(datas));
                                LoadDialog.setFinishTask(EditSubAct.this);
                            } else {
                                ToastUtils.showS(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached for success, unsuccessful replies and JSON exceptions alike,
                        // since the catch does not rethrow.
                        mLoadDialog.dismiss();
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadDialog.cancel();
                        ToastUtils.showS("网络错误,修改失败!");
                    }
                }).execute(getQueue());
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_edit_sub_label;
    }

    @Override
    public void onViewCreated() {
        initView();
        initData();
    }

    private void initData() {
        // Starts at 0 because getTags pre-increments, so the first request asks for page 1.
        curPages = new int[]{0, 0};
        mDatas = new HashMap<>();
        mDatas.put(0, new ArrayList<TagGroupBean>());
        mDatas.put(1, new ArrayList<TagGroupBean>());
        // Counts replies from both types, so the dialog opened in initView closes only after both
        // first pages have answered.
        initLoadCount = 0;
        getTags(0);
        getTags(1);
    }

    /**
     * Requests the next page of 10 for one type; the server type is 1 + type, so index 0 asks for
     * type 1. isLoads is set first so the scroll listener cannot fire a second request while this
     * one is pending.
     */
    private void getTags(final int type) {
        isLoads[type] = true;
        VU.get("https://www.service.example/api/v2/taggroup/list").tag(TAG)
                .addParams("curPage", "" + (++curPages[type]))
                .addParams("pageSize", "" + 10)
                .addParams("type", "" + (1 + type))
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // Counted for every reply, successful or not, because the dialog logic
                        // below waits for two replies.
                        initLoadCount++;
                        try {
                            if (obj.getBoolean("success")) {
                                // 获取数据成功,刷新列表
                                String results = obj.getString("results");
                                List<TagGroupBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<TagGroupBean>>() {
                                }.getType());
                                // A short page means nothing is left. An error or an unsuccessful
                                // reply also turns the footer off.
                                if (list.size() < 10)
                                    setFootViewStatus(type, false);
                                // Appended to the same list the adapter reads, so notifying the
                                // adapter is enough to show the new rows.
                                mDatas.get(type).addAll(list);
                                mRvAdapters[type].notifyDataSetChanged();
                            } else
                                setFootViewStatus(type, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setFootViewStatus(type, false);
                        }
                        isLoads[type] = false;
                        synchronized (EditSubAct.class) {
                            // Only a first-page reply can close the dialog: if type 0 answers
                            // first (count 1) and type 1 answers next (count 2, page 1), the
                            // dialog is dismissed; later pages have curPages above 1 and skip
                            // this.
                            if (initLoadCount >= 2 && curPages[type] == 1)
                                mLoadDialog.dismiss();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The footer goes off, so scrolling will not retry this type. If this is
                        // the second reply and this type's first page, the screen gives up and
                        // finishes.
                        isLoads[type] = false;
                        setFootViewStatus(type, false);
                        initLoadCount++;
                        synchronized (EditSubAct.class) {
                            if (initLoadCount >= 2 && curPages[type] == 1) {
                                ToastUtils.showS("网络错误!");
                                mLoadDialog.cancel();
                                finish();
                            }
                        }
                    }
                }).execute(mQueue);
    }

    /**
     * Answers a DragSortGetDataMsg by posting the type 0 list on a background thread; the message
     * holds a reference to that list, not a copy.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sendData(DragSortGetDataMsg msg) {
        DragSortDataMsg message = new DragSortDataMsg();
        message.datas = mDatas.get(0);
        EventBus.getDefault().post(message);
    }

    private void initView() {
        setTitleViewHeight(subTitle);
        tags = new ArrayList<>();
        isLoads = new boolean[]{false, false};
        footStatues = new boolean[]{true, true};
        footViewHolder = new CommonViewHolder[2];
        mLoadDialog = new LoadDialog(this, "加载中");
        mLoadDialog.show();
        // The line is as wide as four 16sp characters plus 20dp and is centred under the first and
        // third quarters of the screen width less 20dp. At density 3 on a 1080px screen: width
        // 48*4+60 = 252, margin 255-126 = 129, moveSize 765-126-129 = 510.
        int dp20 = DensityUtils.dp2px(this, 20);
        FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) subTopLine.getLayoutParams();
        int lineWidth = DensityUtils.sp2px(this, 16) * 4;
        lineWidth += dp20;
        lineParams.width = lineWidth;
        int lineMargin = ((Utils.getScreenWidth() - dp20) / 4);
        lineMargin -= lineWidth / 2;
        lineParams.leftMargin = lineMargin;
        subTopLine.setLayoutParams(lineParams);
        lineInitLeft = lineMargin;
        moveSize = (((Utils.getScreenWidth() - dp20) / 4) * 3);
        moveSize -= lineWidth / 2;
        moveSize -= lineInitLeft;
        L.i(TAG, "left:" + lineInitLeft + "lienWidth:" + lineWidth + " moveSize:" + moveSize);
        mRvAdapters = new RvAdapter[2];
        mRvAdapters[0] = new RvAdapter(0);
        mRvAdapters[1] = new RvAdapter(1);
        subVp.setAdapter(new MyAdapter());
        subVp.setOnPageChangeListener(this);
        // The tab labels are children 0 and 1 of subTopll, matching page indexes.
        subTopll.getChildAt(0).setOnClickListener(v -> subVp.setCurrentItem(0));
        subTopll.getChildAt(1).setOnClickListener(v -> subVp.setCurrentItem(2));
    }

    /**
     * Sticky subscriber that receives the current subscription list even if it was posted before
     * this activity registered; a null list is ignored. It overloads getTags(int) by parameter
     * type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getTags(List<TagGroupBean> mDatas) {
        if (mDatas != null) {
            subDsv.setData(mDatas);
        }
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        // Maps the scroll offset (0 to 1) onto 0 to moveSize, snapping within 2px of either end to
        // the end. For example, with moveSize 510 and offset 0.5 on page 0, left is 255 and the
        // margin becomes 129+255 = 384. Any other page measures back from the second tab's margin.
        int left = (int) (moveSize * positionOffset);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) subTopLine.getLayoutParams();
        if (left <= 2)
            left = 0;
        if (left >= moveSize - 2)
            left = moveSize;
        if (pos == 0)
            layoutParams.leftMargin = lineInitLeft + left;
        else
            layoutParams.leftMargin = lineInitLeft + moveSize - left;
        subTopLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Colours the selected tab and greys the other, treating positions as only 0 or 1.
        TextView selectTv = (TextView) subTopll.getChildAt(position);
        selectTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        int i = position == 0 ? 1 : 0;
        TextView selectTv1 = (TextView) subTopll.getChildAt(i);
        selectTv1.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each page gets a new RecyclerView but reuses the long-lived adapter of its type, so data and
     * footer state survive when a page is destroyed and recreated.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RecyclerView rv = new RecyclerView(EditSubAct.this);
            rv.setLayoutManager(new LinearLayoutManager(EditSubAct.this, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(mRvAdapters[position]);
            rv.setBackgroundResource(R.color.alpha);
            container.addView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // lastPos >= size-1 means the last data row is visible, since the footer sits
                    // at index size. A load also needs the footer to exist, no pending request and
                    // more pages possible.
                    if (dy != 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                        int lastPos = layoutManager.findLastVisibleItemPosition();
                        if (lastPos >= mDatas.get(position).size() - 1 && footViewHolder[position] != null && !isLoads[position] && footStatues[position]) {
                            getTags(position);
                        }
                    }
                }
            });
            return rv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Stores the flag even before the footer exists; onCreateViewHolder reapplies it when the
     * footer is created. true shows the progress bar and green loading text; false hides it and
     * shows the grey finished text.
     */
    public void setFootViewStatus(int type, boolean status) {
        footStatues[type] = status;
        if (footViewHolder[type] != null) {
            footViewHolder[type].getV(R.id.listview_foot_progress).setVisibility(status ? View.VISIBLE : View.GONE);
            footViewHolder[type].setText(R.id.listview_foot_more, status ? "加载中" : "全部加载完毕!");
            int i = status ? R.color.green : R.color.gray;
            footViewHolder[type].getTextView(R.id.listview_foot_more).setTextColor(getResources().getColor(i));
        }
    }


    /**
     * Shows one type's list plus a footer row at index size when the list is not empty. With 10
     * items the count is 11 and position 10 is the footer (view type 1). An empty list has no rows
     * and no footer, so footViewHolder stays null and scroll paging cannot start.
     */
    class RvAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        //type表示使用哪一组标签数据
        private int type;

        public RvAdapter(int type) {
            this.type = type;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(EditSubAct.this);
            View view;
            if (viewType == 0) {
                view = inflater.inflate(R.layout.item_edit_sub_tag, parent, false);
                holder = new CommonViewHolder(view);
            } else {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                // Kept in the shared array so setFootViewStatus and the scroll listener can reach
                // it; a newly created footer replaces the old one.
                footViewHolder[type] = new CommonViewHolder(view);
                setFootViewStatus(type, footStatues[type]);
                holder = footViewHolder[type];
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                final TagGroupBean tagInfo = mDatas.get(type).get(position);
                holder.setText(R.id.item_tv, tagInfo.getTag());
                // Tapping a row adds that tag group to the DragSortView.
                holder.setContentClick(v -> {
                    subDsv.add(tagInfo);
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == mDatas.get(type).size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            int count = mDatas.get(type).size();
            if (count > 0)
                count += 1;
            return count;
        }

    }
}
