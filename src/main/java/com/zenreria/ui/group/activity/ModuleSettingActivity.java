/*
 * Shows a group's module and bulletin settings. On creation it reads the group id from the
 * launching intent and loads the group's two switch states, module slots and bulletins from the
 * server; a second request fetches the current user's VIP status. The two switch images act as
 * toggles: each tap either opens the VIP purchase dialog or posts the opposite of the held state,
 * and the local flag flips only when the reply signals success. Module entries fill a horizontal
 * strip of four fixed slots through ModuleAdapter, bulletins fill a ListView through
 * BulletinAdapter, and both send a tapped item to another screen chosen by its jumpWay code.
 */
package com.zenreria.ui.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AbsActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.activity.vip.dialog.BuyVipDialog;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.group.entity.BulletinEntity;
import com.zenreria.ui.group.entity.ModuleEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子模块与公告设置
 */
public class ModuleSettingActivity extends AbsActivity implements View.OnClickListener {

    public static final String TAG = "ModuleSettingActivity";

    public String getTag() {
        return TAG;
    }

    private String mGroupId;
    /**
     * Set only by the VIP-info reply. Until that reply arrives it stays 0, so taps made earlier go
     * straight to the toggle request rather than the purchase dialog.
     */
    private int vipStatus;
    /**
     * Holds the server's switch state, first read by request(). onClick sends its negation as the
     * new status, and it flips only after a toggle reply counts as successful.
     */
    private boolean moduleOpen;
    private boolean noticeOpen;
    private ImageView swich_module;
    private ImageView swich_notice;
    private RecyclerView recycleView;
    private ListView listView;
    private View emptyView;

    /**
     * Passes the group id under the "groupId" extra, which initView reads back; a launch without
     * that extra leaves mGroupId null.
     */
    public static void start(Context context, String groupId) {
        Intent starter = new Intent(context, ModuleSettingActivity.class);
        starter.putExtra("groupId", groupId);
        context.startActivity(starter);
    }

    /**
     * The order matters: initView must run first because it sets mGroupId and finds the switch
     * views that the request callbacks and click listeners use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_setting);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mGroupId = getIntent().getStringExtra("groupId");
        swich_module = (ImageView) findViewById(R.id.swich_module);
        swich_notice = (ImageView) findViewById(R.id.swich_notice);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        // A horizontal layout puts the four module slots in one row, and ModuleAdapter sizes each
        // slot to a quarter of the screen width.
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (View) findViewById(R.id.emptyView);
    }

    /**
     * Starts two independent requests whose replies may arrive in either order.
     */
    private void initData() {
        request();
        VolleyUtils.init()
                .url("https://www.group-app.example/api/v2/user/vipinfo")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj2 = obj.getJSONObject("results");
                            // A parsing failure is only printed, so vipStatus keeps its previous
                            // value.
                            vipStatus = obj2.getInt("vipStatus");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void request() {
        VolleyUtils.init()
                .url("https://www.group-app.example/api/v2/group/expands")
                .queue(MyApp.getQueue())
                .add("groupId", mGroupId)
                .build().getJson(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Logger.d("" + response.toString());
                try {
                    JSONObject results = response.getJSONObject("results");
                    // getBoolean throws JSONException when a key is missing, which skips the rest
                    // of this callback, including both list setups.
                    moduleOpen = results.getBoolean("moduleOpen");
                    noticeOpen = results.getBoolean("noticeOpen");
                    swich_module.setImageResource(moduleOpen ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                    swich_notice.setImageResource(noticeOpen ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);

                    // Both lists are read as strings first so an absent list can be detected: a
                    // JSON null comes back as the text "null", and getJSONArray would fail on it.
                    String modules = results.getString("modules");
                    String notices = results.getString("notices");

                    if (TextUtils.isEmpty(modules) || "null".equals(modules)) {
                        // An empty list still gets an adapter, so the strip shows four blank slots
                        // of quarter width.
                        ArrayList<ModuleEntity> data = new ArrayList<ModuleEntity>();
                        recycleView.setAdapter(new ModuleAdapter(ModuleSettingActivity.this, data));
                    } else {
                        JSONArray ja = results.getJSONArray("modules");
                        ArrayList<ModuleEntity> data = MyApp.getGson().fromJson(ja.toString(), new TypeToken<ArrayList<ModuleEntity>>() {
                        }.getType());
                        recycleView.setAdapter(new ModuleAdapter(ModuleSettingActivity.this, data));
                    }

                    if (TextUtils.isEmpty(notices) || "null".equals(notices)) {
                        // Only the empty view is attached and no adapter is set, so the ListView
                        // shows emptyView.
                        listView.setEmptyView(emptyView);
                    } else {
                        JSONArray ja = results.getJSONArray("notices");
                        ArrayList<BulletinEntity> data = MyApp.getGson().fromJson(ja.toString(), new TypeToken<ArrayList<BulletinEntity>>() {
                        }.getType());
                        listView.setAdapter(new BulletinAdapter(ModuleSettingActivity.this, data, R.layout.list_item_bulletin));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initEvent() {
        swich_module.setOnClickListener(this);
        swich_notice.setOnClickListener(this);
    }


    public void back(View view) {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swich_module:
                // -1 is the only value that blocks the toggle; any other value, including the
                // initial 0, sends the request.
                if (vipStatus == -1) {
                    BuyVipDialog.show(this, "圈子模块","圈子模块可以在圈子中建立自定义模块或置顶公告，让圈子交流起来更专业、更有趣哦。圈子模块设置请至电脑网页：www.group-app.example/group", new BuyVipDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    VolleyUtils.init().url("https://www.group-app.example/api/v2/group/moduleStatus").queue(MyApp.getQueue()).
                            add("groupId", mGroupId).
                            add("uid", UserManager.getInstance().getUserID()).
                            add("status", !moduleOpen ? 1 : 0).
                            build().
                            post(response -> {
                                Logger.d(response);
                                // The raw reply counts as success if it contains "true" anywhere.
                                // Otherwise the reply is parsed for a message to show, and a reply
                                // that is not JSON or has no message is only printed.
                                if (response.contains("true")) {
                                    EventBus.getDefault().post(new Event.refresh());
                                    // The flag and image change only here, so a failed request
                                    // leaves the switch showing its old state.
                                    moduleOpen = !moduleOpen;
                                    swich_module.setImageResource(moduleOpen ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                                } else {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        String message = jo.getString("message");
                                        ToastUtils.showS(message);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
            case R.id.swich_notice:
                if (vipStatus == -1) {
                    BuyVipDialog.show(this, "圈子模块","圈子模块可以在圈子中建立自定义模块或置顶公告，让圈子交流起来更专业、更有趣哦。圈子模块设置请至电脑网页：www.group-app.example/group", new BuyVipDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    VolleyUtils.init().url("https://www.group-app.example/api/v2/group/noticeStatus").queue(MyApp.getQueue()).
                            add("groupId", mGroupId).
                            add("uid", UserManager.getInstance().getUserID()).
                            add("status", !noticeOpen ? 1 : 0).
                            build().
                            post(response -> {
                                Logger.d(response);
                                if (response.contains("true")) {
                                    EventBus.getDefault().post(new Event.refresh());
                                    noticeOpen = !noticeOpen;
                                    swich_notice.setImageResource(noticeOpen ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                                } else {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        String message = jo.getString("message");
                                        ToastUtils.showS(message);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Always renders four slots, however many entries it holds, and each slot finds its entry by
     * moduleIndex rather than by list position.
     */
    static class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolder> {

        private ArrayList<ModuleEntity> mData;
        private Context mContext;

        public ModuleAdapter(Context mContext, ArrayList<ModuleEntity> mData) {
            this.mContext = mContext;
            this.mData = mData;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_item_module, null);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Slots are numbered from 1: position 0 shows the entry whose moduleIndex is 1, and
            // position 3 shows the one whose moduleIndex is 4.
            int index = position + 1;
            // For example, a screen 1080 pixels wide gives each slot 270 pixels, so the four slots
            // fill the row.
            int width = ScreenUtils.getWidth(mContext) / 4;
            ViewGroup.LayoutParams params = holder.parent.getLayoutParams();
            params.width = width;
            holder.parent.setLayoutParams(params);
            // Every bind scans all entries. An entry whose moduleIndex matches no slot, such as 0
            // or 5, is never shown, and if several entries share an index each match is applied in
            // turn.
            for (int i = 0; i < mData.size(); i++) {
                ModuleEntity entity = mData.get(i);
                if (entity.moduleIndex == index) {
                    // A matching entry with no title ends the bind here, leaving the slot with its
                    // width set but no image, text or click handler.
                    if (TextUtils.isEmpty(entity.title)) {
                        return;
                    }
                    Glide.with(mContext)
                            .load(ImgConstant.getImgUrl(entity.icon, 400, 400, 0))
                            .centerCrop().into(holder.iv_cover);
                    holder.tv_title.setText(entity.title);
                    holder.parent.setOnClickListener((View v) -> {
                        // jumpWay picks the target screen: 1 opens jumpKey as a web page, 2 a time
                        // axis, 5 a group, 3 a user profile and 4 a tag page. Any other value
                        // makes the tap do nothing.
                        if (entity.jumpWay == 1) {
                            WebActivity.startActivity(mContext, entity.jumpKey);
                        } else if (entity.jumpWay == 2) {
                            // jumpKey is split into two comma-separated parts that are passed in
                            // reverse order: "a,b" calls TimeAxisAct.start with "b" and then "a".
                            String[] split = entity.jumpKey.split(",");
                            TimeAxisAct.start(mContext, split[1], split[0]);
                        } else if (entity.jumpWay == 5) {
                            GroupActivity.start(mContext, entity.jumpKey);
                        } else if (entity.jumpWay == 3) {
                            UserInfoActivity.start(mContext, entity.jumpKey);
                        } else if (entity.jumpWay == 4) {
                            ShowTagAct.startTagAct(mContext, false, 0L, entity.jumpKey, null);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is fixed, so the strip never grows or shrinks with the data.
            return 4;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout parent;
            private final ImageView iv_cover;
            private final TextView tv_title;

            public ViewHolder(View itemView) {
                super(itemView);
                parent = (LinearLayout) itemView.findViewById(R.id.parent);
                iv_cover = (ImageView) itemView.findViewById(R.id.cover);
                tv_title = (TextView) itemView.findViewById(R.id.title);
            }
        }
    }

    /**
     * Binds each bulletin as a title-only row built from list_item_bulletin and uses the same
     * jumpWay routing as the module slots.
     */
    static class BulletinAdapter extends CommonAdapter<BulletinEntity> {

        public BulletinAdapter(Context context, List<BulletinEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(com.zenreria.ui.utils.ViewHolder holder, final BulletinEntity entity) {
            holder.setText(R.id.title, entity.title);
            // The layout's cover image is hidden for bulletins, and the title is indented from the
            // left instead.
            holder.setVisible(R.id.cover, false);
            TextView tv_title = (TextView) holder.getView(R.id.title);
            // The left indent is 12 passed through dp2px, and the top, right and bottom padding
            // are reset to 0.
            tv_title.setPadding(DensityUtils.dp2px(mContext, 12.0F), 0, 0, 0);
            // The listener is set again on every bind, so a reused row always carries the handler
            // for the bulletin it now shows.
            holder.getConvertView().setOnClickListener((View v) -> {
                if (entity.jumpWay == 1) {
                    WebActivity.startActivity(mContext, entity.jumpKey);
                } else if (entity.jumpWay == 2) {
                    String[] split = entity.jumpKey.split(",");
                    TimeAxisAct.start(mContext, split[1], split[0]);
                } else if (entity.jumpWay == 5) {
                    GroupActivity.start(mContext, entity.jumpKey);
                } else if (entity.jumpWay == 3) {
                    UserInfoActivity.start(mContext, entity.jumpKey);
                } else if (entity.jumpWay == 4) {
                    ShowTagAct.startTagAct(mContext, false, 0L, entity.jumpKey, null);
                }
            });
        }
    }
}
