/*
 * Shows another user's achievements: a profile header with avatar, name and achieved count above a
 * three-column grid of entries. The target uid and uidSid arrive as intent extras set by
 * startActivity. initData fires two independent requests with them, one for profile info and one
 * for the achievement list. The list reply is parsed with Gson into GetAchievementEntity objects,
 * which the adapter and the item click handler both read by position. Tapping an item opens a
 * reused dialog fragment that shows the entry's name and message, plus either its icon or its gray
 * icon depending on achieveStatus.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.GetAchievementAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GetAchievementEntity;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.view.recycleView.GRecycleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAchievementActivity extends AbsActivity implements View.OnClickListener {
    public static final String TAG = "GetAchievementActivity";

    private View back, help;
    private GRecycleView recyclerView;
    private GetAchievementAdapter mAdapter;
    /**
     * Replaced by the parsed list when the honours reply arrives. The adapter and the click
     * handler then share that same list instance, so their positions line up.
     */
    private ArrayList<GetAchievementEntity> mEntity;
    private ImageView iv_avatar;
    private TextView tv_name, tv_dec;
    /**
     * Created once in initView and shown again on each tap. The isAdded check keeps it from being
     * shown twice.
     */
    private ShowDialogFragment showDialogFragment;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * The extras put here are the only source of uid and uidSid for initData. If the activity is
     * started without them, getStringExtra returns null for both.
     */
    public static void startActivity(Activity activity, String otherUID, String otherStrSid) {
        Intent intent = new Intent(activity, GetAchievementActivity.class);
        intent.putExtra("uid", otherUID);
        intent.putExtra("uidSid", otherStrSid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_achievement);

        // The order matters: initData's callbacks write into the header views and grid that
        // initView creates, and initEvent needs back and help already looked up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        back = findViewById(R.id.back);
        help = findViewById(R.id.help);
        recyclerView = (GRecycleView) findViewById(R.id.recycleView);
        // Three columns, vertical. The variable is typed as LinearLayoutManager because
        // GridLayoutManager extends it.
        LinearLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The header's child views are kept in fields so the profile reply, which arrives later,
        // can fill them.
        View headerView = getLayoutInflater().inflate(R.layout.rv_header_info, null);
        iv_avatar = (ImageView) headerView.findViewById(R.id.avatar);
        tv_name = (TextView) headerView.findViewById(R.id.name);
        tv_dec = (TextView) headerView.findViewById(R.id.dec);
        recyclerView.addHeaderView(headerView);
        recyclerView.addItemDecoration(new GridItemDecoration(DensityUtils.dp2px(this, 10)));

        mEntity = new ArrayList<>();

        // The dialog is as wide as the screen less 60 dp, and its height wraps its content. For
        // example, if 60 dp converts to 180 px, a 1080 px screen gives a 900 px wide dialog.
        int width = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 60);
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_get_achievement,
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initData() {
        String uid = getIntent().getStringExtra("uid");
        String uidSid = getIntent().getStringExtra("uidSid");

        // The two requests are independent and may finish in either order. Neither reply handler
        // touches the other's views.
        VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.novel-app.example/app/MineCtrl/showUserInfo")
                .add("uid", uid)
                .add("uidSid", uidSid)
                .build()
                .postJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without results, nickName or avatar throws JSONException,
                            // which is only printed. The header is then left as inflated, or holds
                            // the name alone if only the avatar is missing.
                            JSONObject results = response.getJSONObject("results");
                            tv_name.setText(results.getString("nickName"));

                            // The avatar URL is requested at 400 by 400. The image is
                            // center-cropped, then passed through GlideCircleTransform, with a
                            // solid-colour placeholder shown while loading.
                            Glide.with(GetAchievementActivity.this)
                                    .load(ImgConstant.getImgUrl(results.getString("avatar"), 400, 400, 0))
                                    .placeholder(new ColorDrawable(0xffebebeb))
                                    .transform(new CenterCrop(GetAchievementActivity.this), new GlideCircleTransform
                                            (GetAchievementActivity.this))
                                    .into(iv_avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        VolleyUtils.init()
                .url("https://www.novel-app.example/api/v2/honour/honours")
                .queue(MyApp.getQueue())
                .add("uid", uid)
                .add("uidSid", uidSid)
                .build()
                .getJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Logger.json(response.toString());
                            JSONArray results = response.getJSONArray("results");
                            // The anonymous TypeToken subclass captures the generic ArrayList
                            // type, so Gson builds GetAchievementEntity objects rather than
                            // generic maps.
                            mEntity = MyApp.getGson().fromJson(results.toString(), new
                                    TypeToken<ArrayList<GetAchievementEntity>>() {
                                    }.getType());
                            // The count shown is only the entries achieved (achieveStatus 1).
                            int achieved = 0;
                            for (GetAchievementEntity item : mEntity) {
                                // For example, entries with statuses 1, 0 and 1 give a count of 2.
                                if (item.achieveStatus == 1) achieved++;
                            }
                            tv_dec.setText("已获得" + achieved + "个成就");
                            // The adapter is handed the list that mEntity now refers to, which is
                            // the same list the click handler indexes.
                            mAdapter = new GetAchievementAdapter(GetAchievementActivity.this, mEntity);
                            recyclerView.setAdapter(mAdapter);

                            mAdapter.setOnItemClickListener(new GetAchievementAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The position indexes mEntity directly. The entity is final
                                    // so the anonymous callback below can capture it.
                                    final GetAchievementEntity entity = mEntity.get(position);
                                    if (!showDialogFragment.isAdded()) {
                                        showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                                        // The callback fills the dialog's name, message and cover
                                        // from the tapped entity once the dialog view exists.
                                        showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
                                            @Override
                                            public void onViewCreated(View view) {
                                                TextView tv_name = (TextView) view.findViewById(R.id.name);
                                                TextView tv_dec = (TextView) view.findViewById(R.id.dec);
                                                ImageView iv_cover = (ImageView) view.findViewById(R.id.cover);
                                                tv_name.setText(entity.nameCN);
                                                tv_dec.setText(entity.showMsg);
                                                Glide.with(GetAchievementActivity.this)
                                                        .load(ImgConstant.getImgUrl((entity.achieveStatus == 1 ?
                                                                entity.icon : entity.grayIcon), 400, 400, 0))
                                                        .centerCrop()
                                                        .into(iv_cover);
                                            }
                                        });
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void initEvent() {
        back.setOnClickListener(this);
        help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.help:
                //成就帮助
                WebActivity.startActivity(this, "http://www.novel-app.example/honour/index.html");
                break;
        }
    }

    /**
     * Gives the child at position 0 bottom padding of the given size. It does this by setting view
     * padding rather than outRect, so the offsets from the superclass call stay as they are.
     */
    static class GridItemDecoration extends RecyclerView.ItemDecoration {
        private int mBottom;

        public GridItemDecoration(int bottom) {
            mBottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildPosition(view) == 0)
                view.setPadding(0, 0, 0, mBottom);
        }
    }
}
