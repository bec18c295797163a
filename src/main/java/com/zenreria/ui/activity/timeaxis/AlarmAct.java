/*
 * Shows one plan's reminder screen: a zoomable header with the plan's cover, goal and day count
 * above a single list item that holds a calendar and the reminder row. The reminder is fetched by
 * plan id and user id and then formatted into text, while calendar marks come from per-year
 * requests cached in maps and read back by the calendar view. The views inside the list item exist
 * only after the adapter first binds it, so network callbacks and event-bus messages null-check
 * them, and the adapter reads shared state such as hasAlarm when it binds. Setup runs in order:
 * intent, then views, then data.
 */
package com.zenreria.ui.activity.timeaxis;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.SearchSerActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.common.CommonAdapter;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.AlarmChangeMsg;
import com.zenreria.ui.utils.Dateutils;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.DateShowView;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.pullzoom.PullToZoomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAct extends BaseActivity {
    private static final String TAG="AlarmAct";
    @BindView(R.id.alarm_zoom_rv)
    PullToZoomListView alarmZoomLv;
    @BindView(R.id.alarm_fl_title)
    FrameLayout alarmFlTitle;

    /**
     * Header image height in pixels, the screen width scaled to 16:9; the list item subtracts it
     * to fill the space below the header.
     */
    private int headIvHeight;
    private int headIvWidth;
    private ImageView zoomIv;
    /**
     * Views of the list item; they stay null until the adapter binds it, so every method that
     * writes to them checks for null first.
     */
    private ImageView statusIv;
    private TextView headTvTitle;
    private TextView headTvTime;

    private TextView bottomTv;
    /**
     * Current reminder parsed from the server, or null when none was loaded or after a deletion
     * message; getAlarmStr reads it and the reminder row hands it to SetAlarmAct.
     */
    private AlarmBean alarmInfo;

    /**
     * Shown from initView and dismissed only in the getMonthInfo callbacks.
     */
    private LoadDialog mLoadDialog;
    private MyAdapter mAdapter;
    private BaseTimeAxisBean serial;
    private String planId;
    private DateShowView dsv;

    //是否已设置提醒
    private boolean hasAlarm;

    /**
     * key为年，map k为月，v为该月编辑过的天
     */
    private HashMap<String,Map<String,List<Integer>>> maps;
    private List<Integer> editDats;

    /**
     * planId is stored as a String extra because initIntent reads it back with getStringExtra, and
     * serial is cast back to BaseTimeAxisBean there.
     */
    public static void start(Activity act,long planId,BaseTimeAxisBean serial){
        Intent intent=new Intent(act, AlarmAct.class);
        intent.putExtra("planId",planId+"");
        intent.putExtra("serial",serial);
        act.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_alarm;
    }

    @OnClick({R.id.alarm_iv_back})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.alarm_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onViewCreated() {
        // Order matters: initData uses serial from initIntent and the header views found in
        // initView.
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        planId=getIntent().getStringExtra("planId");
        serial= (BaseTimeAxisBean) getIntent().getSerializableExtra("serial");
    }

    private void initView() {
        setTitleViewHeight(alarmFlTitle);

        mLoadDialog=new LoadDialog(this,"加载中");
        mLoadDialog.show();

        zoomIv= (ImageView) alarmZoomLv.getZoomView().findViewById(R.id.time_axis_zoom_iv);
        headTvTitle= (TextView) alarmZoomLv.getHeaderView().findViewById(R.id.alarm_tv_title);
        headTvTime= (TextView) alarmZoomLv.getHeaderView().findViewById(R.id.alarm_tv_time);

        // getCount always returns 1, so this single null entry is only a placeholder and handler
        // never uses the item.
        List<Object> list=new ArrayList<>();
        list.add(null);
        mAdapter=new MyAdapter(list);
        alarmZoomLv.setAdapter(mAdapter);

        alarmZoomLv.setParallax(false);// 关闭视差效果
        alarmZoomLv.getPullRootView().setDividerHeight(0);
        alarmZoomLv.getZoomView().setPadding(0,0,0,0);

        //头部高度按16:9计算
        headIvWidth = Utils.getScreenWidth();
        // For a 1080 px wide screen, 1080 / 16.0 * 9 = 607.5 is truncated to 607; the header then
        // adds the status bar height on top.
        headIvHeight = (int) (headIvWidth / 16.0 * 9);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(headIvWidth,
                headIvHeight+getStatusBarHeight());
        alarmZoomLv.setHeaderLayoutParams(headerParams);
    }

    private void initData(){
        editDats=new ArrayList<>();
        maps=new HashMap<>();
        hasAlarm=false;

        //上部
        Glide.with(this).load(QNUtils.formatUrl(serial.getCover(), 1, 1000, 563, false)).placeholder(R.mipmap.area_img2).dontAnimate()
                .centerCrop()
                .into(zoomIv);

        headTvTitle.setText(serial.getGoal());
        headTvTime.setText("你已累计连载"+serial.getTotalDay()+"天");

        getAlarmInfo();


    }

    /**
     * Fetches the reminder for this user and plan. On success it parses results into alarmInfo and
     * styles the bottom text, and in every case it calls notifyDataSetChanged so that a later bind
     * picks up the state. No error listener is attached, so a failed request changes nothing.
     */
    private void getAlarmInfo(){
        VU.get("https://www.plan-app.example/api/v2/plan/urge/one").tag(TAG)
                .addParams("uid",UserManager.getInstance().getUserID()+"")
                .addParams("planId",planId)
                .respListener(obj -> {
                    try {
                        if(obj.getBoolean("success")){
                            // The response can arrive before the adapter has bound the item, so
                            // the icon and hasAlarm are set only when statusIv exists.
                            if(statusIv!=null){
                                statusIv.setImageResource(R.mipmap.icon_tixing2);
                                hasAlarm=true;
                            }

                            String results = obj.getString("results");
                            alarmInfo = MyApp.getGson().fromJson(results, AlarmBean.class);

                            if(bottomTv!=null){
                                bottomTv.setTextColor(getResources().getColor(R.color.green));
                                int dp12 = DensityUtils.dp2px(this, 12);
                                int dp4 = DensityUtils.dp2px(this, 4);
                                bottomTv.setPadding(dp12, dp4, dp12, dp4);
                                bottomTv.setText(getAlarmStr());
                                bottomTv.setBackgroundResource(R.drawable.shape_alarm_bottom_bg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                   mAdapter.notifyDataSetChanged();
                }).execute(getQueue());
    }


    /**
     * Builds the reminder label from alarmInfo. cycle is a comma-separated list of weekday numbers
     * from 1 to 7, and urgeTs packs the time as hours * 100 + minutes. For example, cycle "1,3,5"
     * with urgeTs 1415 gives "周一、三、五 下午2:15".
     */
    private String getAlarmStr(){
        if (alarmInfo == null)
            return  "";
        StringBuffer sb = new StringBuffer(255);
        String[] weeks = alarmInfo.getCycle().split(",");
        // Seven or more entries are treated as every day, without checking which days they are.
        if (weeks.length >= 7) {
            sb.append("每天");
        } else {
            sb.append("周");
            String[] weekStrs = {"一", "二", "三", "四", "五", "六", "日"};
            for (int i = 0; i < weeks.length; i++) {
                // The buffer holds only "周" before the first day, so the separator is added from
                // the second day on.
                if (sb.length() > 1) {
                    sb.append("、");
                }
                sb.append(weekStrs[Integer.parseInt(weeks[i]) - 1]);
            }
        }
        sb.append(" ");
        int urgeTs = alarmInfo.getUrgeTs();
        // For example, 830 splits into hours 8 and minute 30 and takes the morning branch; values
        // below 100 have no hour part and go to the hour-zero branch, so 45 gives "早上0:45".
        if (urgeTs >= 100) {
            int hours = urgeTs / 100;
            int minute = urgeTs % 100;
            if (hours < 12) {
                sb.append("上午");
                sb.append(hours + ":" + minute);
            } else {
                sb.append("下午");
                sb.append(hours - 12 + ":" + minute);
            }
        } else {
            sb.append("早上0:");
            sb.append(urgeTs);
        }

        return sb.toString();
    }

    //提醒变更：1为提醒已删除，2为重新获取提醒
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlermsg(AlarmChangeMsg msg) {
        // Resetting undoes the success styling from getAlarmInfo, with the same null checks
        // because the item may not be bound yet.
        if(msg.what== 1){
            alarmInfo=null;

            if(statusIv!=null) {
                statusIv .setImageResource(R.mipmap.icon_tixing1);
                hasAlarm=false;
            }
            if(bottomTv!=null) {
                bottomTv.setText("设置提醒");
                bottomTv.setTextColor(getResources().getColor(R.color.darkGray));
                bottomTv.setBackgroundResource(R.color.alpha);
                bottomTv.setPadding(0,0,0,0);
            }
        }else if(msg.what == 2){
            getAlarmInfo();
        }
    }

    /**
     * @param year 要获取日历数据的年份
     */
    private void getMonthInfo(String year) {
        // Loads the edited days for every month of one year. Element i of results is an object
        // keyed by the month number i+1, whose value is a bracketed list such as "[3,12,20]"; that
        // becomes the list [3, 12, 20] under key "i+1". Empty or "null" months are left out.
        VU.get("https://www.plan-app.example/api/v2/plan/cal").tag(TAG)
                .addParams("planId", planId)
                .addParams("year", year)
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {

                            // 一月到十二月对应数组索引0到11
                            JSONArray results = obj.getJSONArray("results");
                            Map<String,List<Integer>> map = new HashMap<>();
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jObj = results.getJSONObject(i);
                                String string = jObj.getString("" + (i + 1));
                                if (!TextUtils.isEmpty(string) && !"null".equalsIgnoreCase(string)) {
                                    String[] split = string.replace("[", "").replace("]", "").split(",");
                                    List<Integer> list=new ArrayList<>();
                                    for (String day:split) {
                                        list.add(Integer.parseInt(day));
                                    }
                                    map.put(""+(i + 1), list);
                                }
                            }
                            // A year that is already cached is kept, so the first completed
                            // response for a year wins.
                            if(!maps.containsKey(year)){
                                maps.put(year,map);
                            }

                            // Only a response for the current year triggers a redraw of the
                            // calendar here.
                            if(year.equalsIgnoreCase(""+Dateutils.getYear())){
                                dsv.notifyDataSetChanged();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both the success and the error path close the dialog opened in initView.
                    if (mLoadDialog!= null && mLoadDialog.isShowing()) {
                        mLoadDialog.dismiss();
                    }
                })
                .errorListener(error -> {
                    if (mLoadDialog != null && mLoadDialog.isShowing()) {
                        mLoadDialog.dismiss();
                    }
                })
                .execute(mQueue);
    }

    /**
     * Single-item adapter whose handler wires the item's views into the activity once; the null
     * guards stop repeated binds from fetching views again or registering listeners twice.
     */
    class MyAdapter extends CommonAdapter {
        public MyAdapter(List<Object> items) {
            super(items, R.layout.item_alarm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public void handler(int position, CommonViewHolder holder, Object item) {
            if (statusIv == null) {
                statusIv = holder.getIv(R.id.item_iv);
                if (hasAlarm) {
                    statusIv.setImageResource(R.mipmap.icon_tixing2);
                }
                // 列表项填满头部以下的剩余屏幕高度
                holder.getContentView().post(() -> {
                    // For a 1920 px screen, a 60 px status bar and a 607 px header, the item
                    // becomes 1920 - 60 - 607 = 1253 px tall.
                    int height = Utils.getScreenHeight() - getStatusBarHeight() - headIvHeight;
                    ViewGroup.LayoutParams layoutParams = holder.getContentView().getLayoutParams();
                    layoutParams.height = height;
                    holder.getContentView().setLayoutParams(layoutParams);
                });
            }

            if (dsv == null) {
                dsv = (DateShowView) holder.getView(R.id.item_dsv);

                dsv.setOnClickListener(new DateShowView.OnClickListener() {
                    @Override
                    public void onClick(int year, int month, int day) {
                        // A tapped day opens SearchSerActivity for this plan, with the date built
                        // as year-month-day from the given ints.
                        SearchSerActivity.start(AlarmAct.this, "", serial.getPlanId() + "", serial.getGoal(), year + "-" + month + "-" + day, serial);
                    }
                });

                dsv.setmDateShowListener(new DateShowView.DateShowListener() {
                    @Override
                    public void change(String year, String month) {
                        // Called when the calendar shows another month. A year that is not cached
                        // yet is loaded. For a cached year, reaching "01" or "12" also loads the
                        // previous or next year, which getMonthInfo stores only if it is new.
                        if (maps.keySet().contains(year)) {
                            if ("01".equals(month)) {
                                getMonthInfo(""+(Integer.parseInt(year) - 1));
                            } else if ("12".equals(month)) {
                                getMonthInfo(""+(Integer.parseInt(year) + 1));
                            }
                        } else {
                            getMonthInfo(year);
                        }
                    }

                    @Override
                    public boolean isEdited(int year, int month, int day) {
                        // A day counts as edited only when the year's cache has a non-empty list
                        // for that month that contains the day; years that are not cached read as
                        // unedited.
                        if (maps.containsKey(""+year)) {
                            Map<String, List<Integer>> map = maps.get(""+year);
                            if (map.containsKey(""+month)) {
                                List<Integer> integers = map.get(""+month);
                                if(integers!=null && integers.size()>0 ) {
                                    return integers.contains(day);
                                }
                            }
                        }
                        return false;
                    }
                });

                holder.setClick(R.id.item_ll, v -> {
                    // alarmInfo is null here when no reminder is set.
                    SetAlarmAct.start(AlarmAct.this, planId,alarmInfo);
                });
            }

            // Kept so that getAlarmInfo and onHandlermsg can restyle the reminder text later.
            if(bottomTv==null){
                bottomTv= holder.getTextView(R.id.item_tv);
            }
        }
    }

}
