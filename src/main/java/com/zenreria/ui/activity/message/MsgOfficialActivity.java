/*
 * Loads the current user's system messages page by page from the server and shows them in a
 * RecyclerView, with a different layout for each message type plus a trailing footer row.
 * onViewCreated calls initView, which wires up the list, spacing, pull-to-refresh and scroll
 * paging, and then initData, which resets the state and requests page 1. Each response appends to
 * officials and sets footerViewStatus from the page size; scrolling to the end asks for the next
 * page. The curPage, isLoadMore and footerViewStatus fields are shared between the request
 * callbacks, the scroll listener and the adapter. Tapping any message goes through openJump, which
 * picks the target screen from its jump way.
 */
package com.zenreria.ui.activity.message;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.StarActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.OfficialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公账号(系统消息)
 */
public class MsgOfficialActivity extends BaseActivity {
    @BindView(R.id.msg_official_fl_title)
    FrameLayout msgOfficialFlTitle;
    @BindView(R.id.msg_official_rv)
    RecyclerView msgOfficialRv;
    @BindView(R.id.msg_official_swr)
    SwipeRefreshLayout msgOfficialSwr;

    /**
     * Set only when the adapter inflates the footer row (view type -1), so it stays null until the
     * list holds items; before that, setFooterViewStatus only records the flag and scroll paging
     * is blocked.
     */
    private View footerView;
    /**
     * Shown or hidden as a side effect of MyAdapter.getItemCount, depending on whether officials
     * is empty.
     */
    private View emptyView;

    /**
     * Number of the last page requested; getOfficialData increments it before sending, so 0 means
     * the next request asks for page 1.
     */
    private int curPage;
    private List<OfficialBean> officials;
    private MyAdapter mAdapter;
    /**
     * True while a request is in flight; stops the scroll listener from firing duplicate page
     * requests, and both the response and the error listener reset it.
     */
    private boolean isLoadMore;
    /**
     * Whether another page is expected, meaning the last page came back full (10 items); scroll
     * paging runs only while it is true.
     */
    private boolean footerViewStatus;
    private static final String TAG = "MsgOfficialActivity";
    /**
     * Keyed by each type-1 row's inner RecyclerView, so a recycled row reuses the adapter it
     * already has instead of getting a new one on every bind.
     */
    private HashMap<RecyclerView, Type1Adapter> type1AdapterMap;

    @Override
    public String setTag() {
        return TAG;
    }


    @Override
    public int getContentViewID() {
        return R.layout.activity_msg_official;
    }

    @OnClick(R.id.ibtn_back)
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onViewCreated() {
        // The adapter is attached here before initData creates officials, which is why
        // getItemCount guards against a null list.
        initView();
        initData();
    }

    private void initData() {
        curPage = 0;
        officials = new ArrayList<>();
        type1AdapterMap = new HashMap<>();
        getOfficialData();
    }

    private void initView() {
        setTitleViewHeight(msgOfficialFlTitle);
        emptyView = findViewById(R.id.msg_official_empty);

        msgOfficialRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        msgOfficialRv.setAdapter(mAdapter);
        msgOfficialRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last data item (index size-1) or the footer after it is visible;
                // with an empty list the condition holds, but footerView is still null, so nothing
                // loads.
                if (getLastVisibleViewPosition() >= officials.size() - 1) {
                    if (!isLoadMore && footerView != null && footerViewStatus) {
                        getOfficialData();
                    }
                }
            }
        });
        msgOfficialRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int size14 = DensityUtils.dp2px(MsgOfficialActivity.this, 14);
            private int size28 = DensityUtils.dp2px(MsgOfficialActivity.this, 28);
            private int size36 = DensityUtils.dp2px(MsgOfficialActivity.this, 36);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // First row gets 14dp above it and every later row 36dp; the footer, at index
                // officials.size(), is handled next.
                int pos = parent.getChildPosition(view);
                if (pos == 0) {
                    outRect.top = size14;
                } else {
                    outRect.top = size36;
                }
                // The footer row overrides the top gap to 28dp and adds 14dp below it, so the list
                // ends with a margin.
                if (pos == officials.size()) {
                    outRect.top = size28;
                    outRect.bottom = size14;
                }
            }
        });

        msgOfficialSwr.setColorSchemeColors(getResources().getColor(R.color.green));
        // Setting curPage to 0 makes the request send page 1, and the response then clears the old
        // list before adding the new rows.
        msgOfficialSwr.setOnRefreshListener(() -> {
            curPage = 0;
            getOfficialData();
        });

        // Posted to the view's queue so the spinner starts after the view is attached; the
        // response or error listener turns it off.
        msgOfficialSwr.post(() -> {
            msgOfficialSwr.setRefreshing(true);
        });

        //发送请求已读
        MessageManager.getInstance().sendReadedMsg(11);
    }

    private void getOfficialData() {
        isLoadMore = true;
        // The ++curPage in the parameters means the page number is advanced even if the request
        // later fails.
        VU.get("https://www.app.example/api/v2/service/postMsgs")
                .tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("curPage", "" + (++curPage))
                .addParams("pageSize", "10")
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            List<OfficialBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<OfficialBean>>() {
                            }.getType());
                            // Page size is 10, so a full page means more may follow; a shorter
                            // page marks the end and switches the footer to its finished text.
                            setFooterViewStatus(list.size() >= 10);
                            // Page 1 comes from either the first load or a pull-to-refresh, so it
                            // replaces the list instead of appending.
                            if (curPage == 1) {
                                officials.clear();
                            }
                            officials.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A response with success false ends paging, but it leaves the
                            // existing rows in place.
                            setFooterViewStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both the success and the parse-failure paths, so the spinner and
                    // the in-flight flag are always cleared.
                    msgOfficialSwr.setRefreshing(false);
                    isLoadMore = false;
                })
                .errorListener((VolleyError error) -> {
                    // A network error also stops further scroll paging until the next
                    // pull-to-refresh.
                    msgOfficialSwr.setRefreshing(false);
                    setFooterViewStatus(false);
                    isLoadMore = false;
                })
                .execute(mQueue);
    }


    /**
     * Maps each message's msgType directly to a view type, with -1 for the footer row that follows
     * the data rows.
     */
    private class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        /**
         * 42dp is the combined horizontal margin around the wide images in types 0 and 1; 60dp is
         * the margin on each side of the type 3 image; 50dp is the square thumbnail size.
         */
        private int size42 = DensityUtils.dp2px(MyApp.getInstance(), 42);
        private int size60 = DensityUtils.dp2px(MyApp.getInstance(), 60);
        public int size50 = DensityUtils.dp2px(MyApp.getInstance(), 50);

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(MsgOfficialActivity.this);
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.official_item_type0, parent, false);
                    //宽度减去边距是图片的宽度，然后按16：9算出图片的高度
                    View img = view.findViewById(R.id.item_iv_img);
                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                    // On a 1080px-wide screen at density 3, 42dp is 126px, so the width is 954 and
                    // the 16:9 height is (int)(954/16*9) = 536.
                    type0ImgWidht = Utils.getScreenWidth() - size42;
                    type0ImgHeight = (int) (type0ImgWidht * 1.0f / 16 * 9);
                    layoutParams.height = type0ImgHeight;
                    img.setLayoutParams(layoutParams);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.official_item_type1, parent, false);
                    //宽度减去边距是图片的宽度，然后按16：9算出图片的高度
                    View im1g = view.findViewById(R.id.item_iv_top_img);
                    ViewGroup.LayoutParams layoutParams1 = im1g.getLayoutParams();
                    type0ImgWidht = Utils.getScreenWidth() - size42;
                    type0ImgHeight = (int) (type0ImgWidht * 1.0f / 16 * 9);
                    layoutParams1.height = type0ImgHeight;
                    im1g.setLayoutParams(layoutParams1);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.official_item_type2, parent, false);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.official_item_type3, parent, false);
                    //宽度减去边距是图片的宽度，然后算出图片的高度
                    View im3g = view.findViewById(R.id.item_iv_img);
                    ViewGroup.LayoutParams layoutParams3 = im3g.getLayoutParams();
                    // The margins on both sides are removed: at 1080px and density 3 that is 1080
                    // - 360 = 720 wide and 405 high.
                    type3ImgWidht = Utils.getScreenWidth()- size60 * 2;
                    type3ImgHeight = (int) (type3ImgWidht * 1.0f / 16 * 9);
                    layoutParams3.height = type3ImgHeight;
                    im3g.setLayoutParams(layoutParams3);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.official_item_type4, parent, false);
                    break;
                case 5:
                    view = inflater.inflate(R.layout.official_item_type5, parent, false);
                    break;
                case -1:
                    view = inflater.inflate(R.layout.listview_footer, parent, false);
                    TextView tv = (TextView) view.findViewById(R.id.listview_foot_more);
                    tv.setTextColor(getResources().getColor(R.color.green));
                    // The footer view is kept so that setFooterViewStatus can update its text and
                    // progress bar later.
                    MsgOfficialActivity.this.footerView = view;
                    // Uses the current list size, because the footer can be created long after the
                    // page response that set the flag.
                    setFooterViewStatus(officials.size() >= 10);
                    break;
                default:
                    view = inflater.inflate(R.layout.official_item_type_default, parent, false);
                    break;
            }
            return new CommonViewHolder(view);
        }

        /**
         * Written when a holder of that type is created and read by the handlers through mAdapter
         * to size the image request; they stay 0 until the first such holder exists.
         */
        private int type0ImgHeight;
        public int type0ImgWidht;
        private int type3ImgHeight;
        private int type3ImgWidht;

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // The footer position equals officials.size() and has nothing to bind.
            if (position < officials.size()) {
                OfficialBean official = officials.get(position);
                handlerCommon(holder, official);
                // The time is set for every type first; then the message type picks the handler,
                // matching the layout chosen in onCreateViewHolder.
                switch (official.getMsgType()) {
                    case 0:
                        handlerType0(holder, official);
                        break;
                    case 1:
                        handlerType1(holder, official);
                        break;
                    case 2:
                        handlerType2(holder, official);
                        break;
                    case 3:
                        handlerType3(holder, official);
                        break;
                    case 4:
                        handlerType4(holder, official);
                        break;
                    case 5:
                        handlerType5(holder, official);
                        break;
                    default:
                        handlerTypeDefault(holder, official);
                        break;
                }

            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == officials.size() ? -1 : officials.get(position).getMsgType();
        }

        @Override
        public int getItemCount() {
            // Adds one for the footer only when there is data, so an empty list shows only the
            // empty view and no footer.
            int count = officials == null ? 0 : officials.size();
            if (count < 1) {
                if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                ++count;
                if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            return count;
        }
    }


    /**
     * Like the other single-entry handlers, it uses only the first ServiceMsgsBean of the message.
     */
    private void handlerTypeDefault(CommonViewHolder holder, OfficialBean official) {
        //未知消息类型
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);
        holder.getTextView(R.id.item_tv_title).setText(serviceMsgs.getTitle());
        holder.getTextView(R.id.item_tv_desc).setText(serviceMsgs.getDescription());
        holder.getContentView().setOnClickListener(v -> openJump(serviceMsgs));
    }

    private void handlerType5(CommonViewHolder holder, OfficialBean official) {
        //描述以 | 分隔为两部分
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);
        // A description such as "A|B" fills the two text views with "A" and "B"; the pipe is
        // escaped because split takes a regex.
        String[] split = serviceMsgs.getDescription().split("\\|");
        holder.getTextView(R.id.item_tv_payway).setText(split[0]);
        holder.getTextView(R.id.item_tv_payexplain).setText(split[1]);
        holder.getContentView().setOnClickListener(v -> openJump(serviceMsgs));

    }

    private void handlerType4(CommonViewHolder holder, OfficialBean official) {
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);
        holder.getTextView(R.id.item_tv_msg).setText(serviceMsgs.getDescription());
        holder.getContentView().setOnClickListener(v -> openJump(serviceMsgs));
    }

    private void handlerType3(CommonViewHolder holder, OfficialBean official) {
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);
        //按显示尺寸裁剪图片
        String url = serviceMsgs.getCover();
        // The query string carries the slot's pixel width and height, so the requested image is
        // cropped to the size worked out in onCreateViewHolder.
        url += "?imageView2/1/w/" + mAdapter.type3ImgWidht + "/h/" + mAdapter.type3ImgHeight + "/q/75";
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.area_img2)
                .into(holder.getIv(R.id.item_iv_img));
        holder.getContentView().setOnClickListener(v -> openJump(serviceMsgs));

    }

    private void handlerType2(CommonViewHolder holder, OfficialBean official) {
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);
        holder.getTextView(R.id.item_tv).setText(serviceMsgs.getDescription());

        String url = serviceMsgs.getCover();
        // The thumbnail is requested as a 50dp square, in pixels.
        url += "?imageView2/1/w/" + mAdapter.size50 + "/h/" + mAdapter.size50 + "/q/75";
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.area_img1)
                .into(holder.getIv(R.id.item_iv));
        holder.getContentView().setOnClickListener(v -> openJump(serviceMsgs));
    }

    private void handlerType1(CommonViewHolder holder, OfficialBean official) {
        //第一条作为顶部大图，其余条目放在内嵌列表中
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);
        holder.getTextView(R.id.item_tv_top_title).setText(serviceMsgs.getTitle());
        String url = serviceMsgs.getCover();
        url += "?imageView2/1/w/" + mAdapter.type0ImgWidht + "/h/" + mAdapter.type0ImgHeight + "/q/75";
        Glide.with(this).load(url).placeholder(R.mipmap.area_img2).into(holder.getIv(R.id.item_iv_top_img));
        // Only the top image opens the first entry; the remaining entries get their own click
        // handlers in Type1Adapter.
        holder.getIv(R.id.item_iv_top_img).setOnClickListener(v -> openJump(serviceMsgs));

        RecyclerView rv = (RecyclerView) holder.getView(R.id.item_rv);
        Type1Adapter adapter = type1AdapterMap.get(rv);
        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new Type1Adapter();
            rv.setAdapter(adapter);
            type1AdapterMap.put(rv, adapter);
        }
        // setDatas also resizes the inner list to fit the entries, so a recycled row picks up the
        // new count.
        adapter.setDatas(official.getServiceMsgs(), rv);
    }

    private void handlerType0(CommonViewHolder holder, OfficialBean official) {
        OfficialBean.ServiceMsgsBean serviceMsgs = official.getServiceMsgs().get(0);

        holder.getTextView(R.id.item_tv_title).setText(serviceMsgs.getTitle());
        holder.getTextView(R.id.item_tv_desc).setText(serviceMsgs.getDescription());
        String url = serviceMsgs.getCover();
        url += "?imageView2/1/w/" + mAdapter.type0ImgWidht + "/h/" + mAdapter.type0ImgHeight + "/q/75";
        Glide.with(this).load(url).placeholder(R.mipmap.area_img2).into(holder.getIv(R.id.item_iv_img));
        holder.getContentView().setOnClickListener(v -> openJump(serviceMsgs));
    }

    private void handlerCommon(CommonViewHolder holder, OfficialBean official) {
        //接受时间更新数据
        holder.getTextView(R.id.item_tv_time).setText(parserTime(official.getCreatedTs()));
    }

    /**
     * createTs is taken as epoch milliseconds and formatted as month, day, hour and minute in the
     * default time zone; a new formatter is built on each call.
     */
    public static String parserTime(long createTs) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(new Date(createTs));
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the inner RecyclerViews and their adapters when the screen
        // closes.
        if (type1AdapterMap != null) {
            type1AdapterMap.clear();
        }
        super.onDestroy();
    }

    /**
     * The flag is always stored, but the text and progress bar change only once the footer row
     * exists.
     */
    private void setFooterViewStatus(boolean on) {
        footerViewStatus = on;
        if (footerView != null) {
            final TextView tv = (TextView) footerView
                    .findViewById(R.id.listview_foot_more);
            // When on, the footer shows a loading text with the progress bar; when off, it shows
            // an all-loaded text and hides the bar.
            tv.setText(on ? "加载中..." : "已经全部加载完毕");
            tv.setTextColor(getResources().getColor(R.color.lightGrey));
            final View pb = footerView
                    .findViewById(R.id.listview_foot_progress);
            pb.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Depends on the LinearLayoutManager set in initView; the cast fails if a different layout
     * manager is set.
     */
    private int getLastVisibleViewPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) msgOfficialRv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Lists every entry of a type-1 message except the first, which the row already shows as its
     * top image.
     */
    class Type1Adapter extends RecyclerView.Adapter<CommonViewHolder> {

        private int size50 = DensityUtils.dp2px(MyApp.getInstance(), 50);
        private List<OfficialBean.ServiceMsgsBean> serviceMsgs;
        private int size70 = DensityUtils.dp2px(MyApp.getInstance(), 70);

        public void setDatas(List<OfficialBean.ServiceMsgsBean> serviceMsgs, RecyclerView rv) {
            this.serviceMsgs = serviceMsgs;

            ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
            // Rows are 70dp each, so a message with 4 entries gives 3 rows and a height of 210dp.
            layoutParams.height = size70 * (serviceMsgs.size() - 1);
            rv.setLayoutParams(layoutParams);
            notifyDataSetChanged();
        }


        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApp.getInstance())
                    .inflate(R.layout.official_item_type1_item, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            //第一条已在顶部显示，从第二条开始
            OfficialBean.ServiceMsgsBean serviceMsgsBean = serviceMsgs.get(position + 1);
            holder.getTextView(R.id.item_tv).setText(serviceMsgsBean.getTitle());

            String url = serviceMsgsBean.getCover();
            url += "?imageView2/1/w/" + size50 + "/h/" + size50 + "/q/75";
            Glide.with(MsgOfficialActivity.this)
                    .load(url)
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv));
            holder.getContentView().setOnClickListener(v -> openJump(serviceMsgsBean));

        }

        @Override
        public int getItemCount() {
            // The item count is one less than the number of entries, matching the offset used in
            // onBindViewHolder.
            return serviceMsgs == null ? 0 : serviceMsgs.size() - 1;
        }
    }

    private void openJump(OfficialBean.ServiceMsgsBean serviceMsg) {
        // Any jump way other than 1 to 5 makes the tap do nothing.
        switch (serviceMsg.getJumpWay()) {
            case 1:
                //打开webview
                WebActivity.startActivity(MsgOfficialActivity.this, serviceMsg.getJumpKey());
                break;
            case 2:
                //jumpKey 以逗号分隔为两部分
                String[] split = serviceMsg.getJumpKey().split(",");
                TimeAxisAct.start(MsgOfficialActivity.this, split[1], split[0]);
                break;
            case 3:
                //打开群组页面
                GroupActivity.start(MsgOfficialActivity.this, serviceMsg.getJumpKey());
                break;
            case 4:
                //打开星球页面
                StarActivity.start(MsgOfficialActivity.this, serviceMsg.getJumpKey());
                break;
            case 5:
                //打开个人详情
                UserInfoActivity.start(MsgOfficialActivity.this, serviceMsg.getJumpKey());
                break;
        }
    }
}
