/*
 * Shows a three-column grid of nine shortcut cells, each an icon and a label, built from three
 * parallel arrays that must stay index-aligned. Tapping a cell opens the activity class at the
 * same index in classs, or a tutorial web page when that slot is null. The share cell first posts
 * a sticky ImgMsg holding the launcher icon. Separate buttons close the screen and open the app's
 * store page. The adapter is attached before the arrays exist and is refreshed once they are
 * filled.
 */
package com.zenreria.ui.activity.userinfo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.MeRecActivity;
import com.zenreria.ui.activity.MyPraiseActivity;
import com.zenreria.ui.activity.MyUrgeActivity;
import com.zenreria.ui.activity.MyWitnessActivity;
import com.zenreria.ui.activity.RecyclerSerActivity;
import com.zenreria.ui.activity.SubGroupActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.ImgMsg;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MineMoreActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MineMoreActivity";
    @BindView(R.id.mine_more_fl_title)
    FrameLayout mineMoreFlTitle;
    @BindView(R.id.mine_more_rv)
    RecyclerView mineMoreRv;
    /**
     * Labels, icons and target classes are indexed by grid position, and each array holds nine
     * entries, so changing one needs the same change in the others.
     */
    private String[] contents;
    private int[] leftImgs;
    private MyAdapter mAdapter;
    /**
     * Six counters that initData fills in the order praise, recommend, urgent, witness, tag,
     * recycle.
     */
    private int[] counts = new int[6];
    private Class[] classs;


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_mine_more;
    }

    @Override
    public void onViewCreated() {
        initView();
    }

    /**
     * 获取表格数字
     */
    @Deprecated
    private void initData() {
        // Posts the user id, and only a response with success true updates counts. A missing key
        // throws JSONException, which is printed; counters read before that key are already
        // updated, and the rest keep their earlier values.
        VU.post("https://www.app-host.example/lianzai/UserCountCtrl/showActionCount").tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {

                        try {
                            if (json.getBoolean("success")) {
                                JSONObject jsonObject = json.getJSONObject("results");
                                counts[0] = jsonObject.getInt("praiseCount");
                                counts[1] = jsonObject.getInt("recommendCount");
                                counts[2] = jsonObject.getInt("urgentCount");
                                counts[3] = jsonObject.getInt("witnessCount");
                                counts[4] = jsonObject.getInt("tagCount");
                                counts[5] = jsonObject.getInt("recycleCount");
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute(mQueue);
    }

    private void initView() {
        setTitleViewHeight(mineMoreFlTitle);
        // Three columns, vertical, so the nine items fill three rows.
        mineMoreRv.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3, GridLayoutManager.VERTICAL, false));

        // The adapter is attached before contents exists, so getItemCount returns 0 until the
        // notifyDataSetChanged at the end makes the grid bind all nine cells.
        mAdapter = new MyAdapter();
        mineMoreRv.setAdapter(mAdapter);

        contents = new String[]{
                "我见证的", "我催更的", "我推荐的",
                "我赞过的", "订阅圈子", "连载回收",
                "黑名单集", "连载学院",
                "分享主页"
        };
        leftImgs = new int[]{
                R.mipmap.icon_more_jianzheng_3x,
                R.mipmap.icon_more_cuigeng_3x,
                R.mipmap.icon_more_tuijian_3x,
                R.mipmap.icon_more_zan_3x,
                R.mipmap.icon_more_quanzi_3x,
                R.mipmap.icon_more_delete_3x,
                R.mipmap.icon_more_heimingdan_3x,
                R.mipmap.icon_more_lianzaixueyuan_3x,
                R.mipmap.icon_more_fenxiang_3x,
        };

        if (ThemeManager.getShowThemeNumber()  ==  1) {

        }

        // Index 7 (the academy item) has no activity, and its null makes the click open a web page
        // instead.
        classs = new Class[]{
                MyWitnessActivity.class, MyUrgeActivity.class, MeRecActivity.class,
                MyPraiseActivity.class, SubGroupActivity.class, RecyclerSerActivity.class,
                BlacklistActivity.class, null, MineMoreMenuAct.class
        };

        mAdapter.notifyDataSetChanged();

    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.minee_more_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each cell is one third of the screen width tall, matching the column width so the
            // cell is square: a 1080 px wide screen gives 360 px.
            layoutParams.height = Utils.getScreenWidth() / 3;
            view.setLayoutParams(layoutParams);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            // Type 0 cells get an icon, a label and their own click handler, while type 1 cells
            // only get the activity as their listener.
            int itemViewType = getItemViewType(position);

            if (itemViewType == 0) {
                holder.getIv(R.id.item_iv).setImageResource(leftImgs[position]);
                holder.getTextView(R.id.item_tv).setText(contents[position]);
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 没有对应页面的条目打开网页
                        Class aClass = classs[position];
                        if (aClass == null) {
                            WebActivity.startActivity(MineMoreActivity.this, "http://www.app-host.example/teach/index.html");
                        } else {
                            if (aClass == MineMoreMenuAct.class) {// 分享主页: the share sheet reads its thumbnail from a sticky ImgMsg
                                // Posted sticky and before the activity starts, so MineMoreMenuAct
                                // still receives it when it registers after launch.
                                EventBus.getDefault().postSticky(new ImgMsg(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
                            }
                            startActivitys(aClass);
                        }

                    }
                });
            } else {
                holder.getContentView().setOnClickListener(MineMoreActivity.this);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == contents.length ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Returns zero while contents is still null, which is the case if the adapter is
            // queried before initView assigns the arrays.
            return contents == null ? 0 : contents.length;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @OnClick(R.id.mine_more_iv_back)
    public void back(View view) {
        switch (view.getId()) {
            case R.id.mine_more_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.mine_more_praise)
    public void praise(View view) {
        // Builds a market: URI for this app's own package so that a store app opens its page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the intent, a toast is shown instead of calling
        // startActivity, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showS("暂无可用应用市场");
        } else {
            startActivity(intent);
        }
    }

    private void startActivitys(Class clazz) {
        Utils.startActivity(this, clazz);
    }
}
