/*
 * Shows a user's finished plans ("serials") loaded from the server, in one of two item layouts
 * that a button switches between. onViewCreated runs initView before initData because initView
 * reads userID from the intent and creates mAdapter, and the request uses both. The response
 * appends beans to the shared serials list and notifies the adapter. An EventBus handler removes a
 * plan from that list and sets isChange, so onResume refreshes the list later. The adapter's
 * getItemCount also shows or hides the empty view.
 */
package com.zenreria.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完结连载
 */

public class FinishSerialActivity extends BaseActivity {

    @BindView(R.id.finish_serial_fl_title)
    FrameLayout finishSerialFlTitle;
    @BindView(R.id.finish_serial_rv)
    RecyclerView finishSerialRv;
    @BindView(R.id.finish_serial_iv_style)
    ImageView finishSerialIvStyle;
    @BindView(R.id.finish_serial_view_line)
    View finishSerialViewLine;

    private static final String TAG = "FinishSerialActivity";

    /**
     * 0 selects the compact row layout and 1 the large card layout. getItemViewType returns it for
     * every position, and the item decoration reads it too, so all rows share one style.
     */
    private int itemStyleType = 0;
    private MyAdapter mAdapter;
    private View emptyView;
    /**
     * Shared by the adapter (reads), the network response (appends) and handlerMsg (removes); it
     * is created in initData before the request is sent.
     */
    private List<SerialBean> serials;
    /**
     * Set by handlerMsg after it changes the list, and cleared by onResume once the adapter has
     * been notified.
     */
    private boolean isChange;

    private String userID;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_finish_serial;
    }

    @Override
    public void onViewCreated() {
        initView();
        initData();
    }

    private void initData() {
        serials = new ArrayList<>();
        getFinishSerials();
    }

    /**
     * Requests up to 30 finished plans (isFinish "true", status "1", pageSize "30") owned by
     * userID, with the logged-in user's id as loginUid. When success is false the list stays
     * unchanged, and a network error only shows a toast.
     */
    private void getFinishSerials() {
        VU.post("https://www.app.example/api/PlanCtrl/showMyPlans").tag(TAG)
                .addParams("uid",userID)
                .addParams("loginUid",""+ UserManager.getInstance().getUserID())
                .addParams("isFinish","true")
                .addParams("status","1")
                .addParams("pageSize","30")
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj= (JSONObject) response;
                        try {
                            boolean success=obj.getBoolean("success");
                            if(success){
                                // "results" holds a JSON array as a string, which Gson parses
                                // again. The TypeToken supplies the List<SerialBean> element type
                                // that erasure would otherwise lose.
                                String results=obj.getString("results");
                                List<SerialBean> list=MyApp.getGson().fromJson(results,new TypeToken<List<SerialBean>>(){}.getType());
                                // Appends rather than replaces, so the list grows by whatever each
                                // successful response returns.
                                serials.addAll(list);

                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tells the user to check their network connection.
                ToastUtils.showS("请检查你的网络!");
            }
        }).execute(mQueue);
    }

    private void initView() {
        setTitleViewHeight(finishSerialFlTitle);
        emptyView = findViewById(R.id.letter_empty);
        // The owner whose plans are listed comes from the "userID" intent extra.
        userID = getIntent().getStringExtra("userID");
        if (TextUtils.isEmpty(userID)) {//用户ID不能为空
            finish();
        }else{
            finishSerialRv.setLayoutManager(new LinearLayoutManager(MyApp.getInstance(), LinearLayoutManager.VERTICAL, false));
            mAdapter = new MyAdapter();
            finishSerialRv.setAdapter(mAdapter);
            // Adds a 40dp gap above the first row, but only in card style (1). Offsets are
            // recomputed at layout time, so switching the style and notifying the adapter adds or
            // removes the gap.
            finishSerialRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildPosition(view)==0&&itemStyleType==1) {
                        outRect.top= DensityUtils.dp2px(MyApp.getInstance(),40);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is notified here, on the main thread, because handlerMsg runs on a
        // background thread and only edits the list.
        if(isChange){
            mAdapter.notifyDataSetChanged();
            isChange=false;
        }
    }

    /**
     * Reacts only to category "TimeAxisShareActivity" with what 56789, and then expects arg_obj to
     * be a BaseTimeAxisBean. It removes the first serial with the same planId, for example plans 7
     * and 9 with a message for 9 leave only 7. Breaking right after the remove stops the for-each
     * from iterating the changed list. isChange is set even when nothing matches.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handlerMsg(EventBusMessage msg) {
        if(!"TimeAxisShareActivity".equals(msg.category)||msg.what!=56789){
            return;
        }
        BaseTimeAxisBean serial= (BaseTimeAxisBean) msg.arg_obj;
        isChange=true;
        for(SerialBean serialBean:serials){
            if(serialBean.getPlanId()==serial.getPlanId()){
                serials.remove(serialBean);
                break;
            }
        }
    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        /**
         * Pixel sizes converted once per adapter: 50x50dp thumbnails for style 0 and 318x140dp
         * covers for style 1.
         */
        private int size50 = DensityUtils.dp2px(MyApp.getInstance(), 50);
        private int size318 = DensityUtils.dp2px(MyApp.getInstance(), 318);
        private int size140 = DensityUtils.dp2px(MyApp.getInstance(), 140);

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(MyApp.getInstance());
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.finish_serial_item_style0, parent, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.finish_serial_item_style1, parent, false);
                    break;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int type = getItemViewType(position);
            final SerialBean serial=serials.get(position);
            int width = type == 0 ? size50 : size318;
            int height = type == 0 ? size50 : size140;
            // Loads only the first URL of the "|"-separated cover string and appends a resize
            // query with the target pixel size and quality 75. For example, style 0 on a screen
            // where 50dp is 150px requests "a.jpg?imageView2/1/w/150/h/150/q/75".
            Glide.with(FinishSerialActivity.this).load(serial.getCover().split("\\|")[0] + "?imageView2/1/w/" + width + "/h/" + height + "/q/75")
                    .transform(new GlideRoundTransform(MyApp.getInstance(), 2)).placeholder(type == 0 ? R.mipmap.area_img1 : R.mipmap.area_img2).into(holder.getIv(R.id.item_iv));
            holder.getTextView(R.id.item_tv1).setText(serial.getGoal());
            // Shows the date range from the plan's creation to its last stage update, with each
            // timestamp read as epoch milliseconds and formatted as yyyy/MM/dd.
            holder.getTextView(R.id.item_tv2).setText(time2Str(serial.getCreatedTs())+"-"+time2Str(serial.getStageLastUpdatedTs()));
            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //传递头像
                    serial.setAvatar(UserManager.getInstance().getAvatar());
                    TimeAxisAct.start(FinishSerialActivity.this,""+serial.getPlanId(),""+serial.getUid(),serial.getPrivacy());
                }
            });
            // Only the card layout has item_tv3 to item_tv5, which show the heat total, the number
            // of updates and how many people witnessed the plan.
            switch (type) {
                case 1:
                    holder.getTextView(R.id.item_tv3).setText("共获得了 " + serial.getHot() + " 热度");
                    holder.getTextView(R.id.item_tv4).setText("共 " + serial.getStageCount() + " 个动态");
                    holder.getTextView(R.id.item_tv5).setText("共 " + serial.getWitnessCount() + " 个人见证了你");
                    break;
            }
        }

        private String time2Str(long time){
            // A new formatter is built for each call, so no formatter instance is shared between
            // calls.
            SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
            return format.format(new Date(time));
        }

        /**
         * Every position gets the same type, so onCreateViewHolder only ever sees 0 or 1. A style
         * switch followed by notifyDataSetChanged inflates the new layout for all rows.
         */
        @Override
        public int getItemViewType(int position) {
            return itemStyleType;
        }

        @Override
        public int getItemCount() {
            // The empty view is shown when serials is null or empty and hidden once it has items.
            // The visibility checks skip redundant setVisibility calls, and because RecyclerView
            // queries the count during layout, the empty view follows data changes.
            if (emptyView != null) {
                if ((serials == null || serials.size() == 0) && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else{
                    if (emptyView.getVisibility()!= View.GONE&&serials!=null&&serials.size()>0){
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
            return serials == null ? 0 : serials.size();
        }
    }

    @OnClick({R.id.finish_serial_iv_back, R.id.finish_serial_iv_style})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_serial_iv_back://返回
                finish();
                break;
            case R.id.finish_serial_iv_style://样式切换
                // Switching 0→1 selects card style, hides the divider line and sets icon_wanjie1,
                // and 1→0 reverses each step. The adapter is then notified so every row is rebuilt
                // with the new view type.
                if (itemStyleType == 0) {
                    itemStyleType = 1;
                    finishSerialIvStyle.setImageResource(R.mipmap.icon_wanjie1);
                    finishSerialViewLine.setVisibility(View.GONE);
                } else {
                    itemStyleType = 0;
                    finishSerialViewLine.setVisibility(View.VISIBLE);
                    finishSerialIvStyle.setImageResource(R.mipmap.icon_wanjie2);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
