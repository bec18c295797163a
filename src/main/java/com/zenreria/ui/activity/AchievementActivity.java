/*
 * Shows one user's achievements. onCreate builds the views, starts two network requests and then
 * attaches listeners, in that order. A vertical GRecycleView stacks four header views: a profile
 * block, then growth, interaction and special sections, each with a count label and a GridView.
 * One request fills the profile name and avatar. The other parses the honours into the entity
 * field, counts the achieved items in each category and gives each grid its adapter. Tapping a
 * grid item opens a detail dialog built from that item, so the taps depend on entity, which only
 * the honours response sets.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.AchievementAdapter;
import com.zenreria.ui.adapter.GrowUpAdapter;
import com.zenreria.ui.adapter.InteractionAdapter;
import com.zenreria.ui.adapter.ParticularlyAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AchievementEntity;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.ProgressBar;
import com.zenreria.ui.view.recycleView.GRecycleView;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementActivity extends AbsActivity implements View.OnClickListener {

    public static final String TAG = "AchievementActivity";


    /**
     * Passes the user id and session value that initData reads back under the same keys; if either
     * is empty, no request is sent.
     */
    public static void startActivity(Activity activity, String uid, String uidSid) {
        Intent intent = new Intent(activity, AchievementActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("uidSid", uidSid);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private View back;
    private View help;
    private GRecycleView recyclerView;
    private TextView tv_name;
    private TextView tv_dec;
    private ImageView iv_avatar;
    private TextView tv_growUpCount;
    private TextView tv_interactionCount;
    private TextView tv_particularlyCount;
    private GridView growUpGridView;
    private GridView interactionGridView;
    private GridView particularlyGridView;
    /**
     * One dialog, created once in initView with the achievement detail layout, and shared by the
     * growth and interaction grids.
     */
    private ShowDialogFragment showDialogFragment;

    /**
     * Starts as null and is set only by a successful honours response; all three grid click
     * listeners read their lists from it.
     */
    private AchievementEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        // initView must run first, because initData writes into views and initEvent attaches
        // listeners to grids that only initView creates.
        initView();
        initData();
        initEvent();
    }

    /**
     * Adds the headers in the order they appear: profile info, then growth, interaction and
     * special sections. The three sections reuse one layout and differ only in their title text,
     * and the last one also hides its divider.
     */
    private void initView() {
        back = findViewById(R.id.back);
        help = findViewById(R.id.help);
        recyclerView = (GRecycleView) findViewById(R.id.recycleView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        //info
        View headerView = getLayoutInflater().inflate(R.layout.rv_header_info, null);
        iv_avatar = (ImageView) headerView.findViewById(R.id.avatar);
        tv_name = (TextView) headerView.findViewById(R.id.name);
        tv_dec = (TextView) headerView.findViewById(R.id.dec);
        recyclerView.addHeaderView(headerView);

        //success growup
        View growUpView = getLayoutInflater().inflate(R.layout.rv_header_achievement, null);
        TextView tv_growUpName = (TextView) growUpView.findViewById(R.id.name);
        tv_growUpCount = (TextView) growUpView.findViewById(R.id.count);
        growUpGridView = (GridView) growUpView.findViewById(R.id.gridView);
        tv_growUpName.setText("成长成就");
        recyclerView.addHeaderView(growUpView);

        //success interaction
        View interactionView = getLayoutInflater().inflate(R.layout.rv_header_achievement, null);
        TextView tv_interactionName = (TextView) interactionView.findViewById(R.id.name);
        tv_interactionCount = (TextView) interactionView.findViewById(R.id.count);
        interactionGridView = (GridView) interactionView.findViewById(R.id.gridView);
        tv_interactionName.setText("互动成就");
        recyclerView.addHeaderView(interactionView);

        //success particularly
        View particularlyView = getLayoutInflater().inflate(R.layout.rv_header_achievement, null);
        TextView tv_particularlyName = (TextView) particularlyView.findViewById(R.id.name);
        tv_particularlyCount = (TextView) particularlyView.findViewById(R.id.count);
        particularlyGridView = (GridView) particularlyView.findViewById(R.id.gridView);
        // Only the last section hides its divider, so no line shows after the final grid.
        particularlyView.findViewById(R.id.view_divider).setVisibility(View.GONE);
        tv_particularlyName.setText("特别成就");
        recyclerView.addHeaderView(particularlyView);


        // The dialog width is the screen width minus 60dp. For example, on a 1080px-wide screen
        // where 60dp converts to 180px, the dialog is 900px wide, and its height wraps the
        // content.
        int width = ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 60);
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_achievement, width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * If the uid or uidSid extra is missing or empty, it shows a re-login toast and returns before
     * either request. The headers then stay blank and entity stays null.
     */
    private void initData() {
        String uid = getIntent().getStringExtra("uid");
        String uidSid = getIntent().getStringExtra("uidSid");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uidSid)) {
            ToastUtils.showS("请重新登录");
            return;
        }
        // The profile request posts only uid. Its response fills the name and loads the avatar as
        // a 400x400 image, center-cropped and then passed through GlideCircleTransform.
        VolleyUtils.init().queue(MyApp.getQueue()).url("https://www.app-host.example/lianzai/MineCtrl/showUserInfo").add("uid", uid).build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject results = response.getJSONObject("results");
                    tv_name.setText(results.getString("nickName"));
                    Glide.with(AchievementActivity.this).load(ImgConstant.getImgUrl(results.getString("avatar"), 400, 400, 0)).placeholder(new ColorDrawable(0xebebeb)).transform(new BitmapTransformation[]{new CenterCrop(AchievementActivity.this), new GlideCircleTransform(AchievementActivity.this)}).into(iv_avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The honours request is a GET with uid and uidSid. It runs independently of the profile
        // request, so the two responses can arrive in either order.
        VolleyUtils.init().url("https://www.app-host.example/api/v2/honour/honours").queue(MyApp.getQueue()).add("uid", uid).add("uidSid", uidSid).build().getJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.json(response.toString());
                    JSONObject results = response.getJSONObject("results");
                    // Gson maps the results object onto AchievementEntity; its GROW_UP,
                    // INTERACTION and SINGLE lists feed the counts and grids below.
                    entity = MyApp.getGson().fromJson(results.toString(), AchievementEntity.class);

                    // Each category count is the number of items whose achieveStatus is 1. For
                    // example, growth statuses 1, 0, 1 give a growth count of 2.
                    int growUpCount = 0;
                    for (AchievementEntity.GROWUPEntity growupEntity : entity.GROW_UP) {
                        if (growupEntity.achieveStatus == 1) {
                            growUpCount++;
                        }
                    }

                    int interactionCount = 0;
                    for (AchievementEntity.INTERACTIONEntity interactionEntity : entity.INTERACTION) {
                        if (interactionEntity.achieveStatus == 1) {
                            interactionCount++;
                        }
                    }

                    int singleCount = 0;
                    for (AchievementEntity.SINGLEEntity singleEntity : entity.SINGLE) {
                        if (singleEntity.achieveStatus == 1) {
                            singleCount++;
                        }
                    }

                    tv_growUpCount.setText("(已获得" + growUpCount + "个成就)");
                    tv_interactionCount.setText("(已获得" + interactionCount + "个成就)");
                    tv_particularlyCount.setText("(已获得" + singleCount + "个成就)");

                    // The header total is the sum of the three category counts, so counts of 2, 1
                    // and 0 give "已获得3个成就".
                    int count = growUpCount + interactionCount + singleCount;
                    tv_dec.setText("已获得" + count + "个成就");


                    // Each grid gets its own adapter over the matching list, all with the same
                    // item layout. The recycle view's adapter is set last, after the headers have
                    // been filled.
                    growUpGridView.setAdapter(new GrowUpAdapter(AchievementActivity.this, entity.GROW_UP, R.layout.rv_achievement));
                    interactionGridView.setAdapter(new InteractionAdapter(AchievementActivity.this, entity.INTERACTION, R.layout.rv_achievement));
                    particularlyGridView.setAdapter(new ParticularlyAdapter(AchievementActivity.this, entity.SINGLE, R.layout.rv_achievement));
                    recyclerView.setAdapter(new AchievementAdapter());
                } catch (JSONException e) {
                    ToastUtils.showS("请重新登录");
                }

            }
        });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        help.setOnClickListener(this);

        // The isAdded check ignores a tap while the shared dialog is already showing, so a second
        // growth or interaction tap cannot open it twice.
        growUpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final AchievementEntity.GROWUPEntity growupEntity = entity.GROW_UP.get(position);
                if (!showDialogFragment.isAdded()) {
                    showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                    // The callback is registered right after show. When the dialog's view is
                    // created, it fills that view from the tapped item, which was captured as
                    // final.
                    showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
                        @Override
                        public void onViewCreated(View view) {
                            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
                            progressBar.setProgress(growupEntity.progress);
                            ImageView cover = (ImageView) view.findViewById(R.id.cover);
                            TextView name = (TextView) view.findViewById(R.id.name);
                            TextView dec = (TextView) view.findViewById(R.id.dec);
                            TextView grade = (TextView) view.findViewById(R.id.grade);
                            TextView nextGrade = (TextView) view.findViewById(R.id.nextGrade);
                            name.setText(growupEntity.nameCN);
                            dec.setText(growupEntity.showMsg);
                            // Shows the current and the next level. For example, level 3 gives LV3
                            // and LV4.
                            grade.setText("LV" + String.valueOf(growupEntity.level));
                            nextGrade.setText("LV" + String.valueOf(growupEntity.level + 1));
                            // An achieved item (status 1) shows its coloured icon, and any other
                            // status shows the grey icon, both requested at 400x400.
                            Glide.with(AchievementActivity.this).load(ImgConstant.getImgUrl(growupEntity.achieveStatus == 1 ? growupEntity.icon : growupEntity.grayIcon, 400, 400, 0)).centerCrop().into(cover);
                        }
                    });
                }
            }
        });
        interactionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same flow as the growth grid, but it reads from the INTERACTION list and formats
                // the levels with String.format.
                final AchievementEntity.INTERACTIONEntity interactionEntity = entity.INTERACTION.get(position);
                if (!showDialogFragment.isAdded()) {
                    showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                    showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
                        @Override
                        public void onViewCreated(View view) {
                            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
                            progressBar.setProgress(interactionEntity.progress);
                            ImageView cover = (ImageView) view.findViewById(R.id.cover);
                            TextView name = (TextView) view.findViewById(R.id.name);
                            TextView dec = (TextView) view.findViewById(R.id.dec);
                            TextView grade = (TextView) view.findViewById(R.id.grade);
                            TextView nextGrade = (TextView) view.findViewById(R.id.nextGrade);
                            name.setText(interactionEntity.nameCN);
                            dec.setText(interactionEntity.showMsg);
                            grade.setText(String.format("LV%s", interactionEntity.level));
                            nextGrade.setText(String.format("LV%s", interactionEntity.level + 1));
                            Glide.with(AchievementActivity.this).load(ImgConstant.getImgUrl(interactionEntity.achieveStatus == 1 ? interactionEntity.icon : interactionEntity.grayIcon, 400, 400, 0)).centerCrop().into(cover);
                        }
                    });
                }
            }
        });
        // Special achievements create a new dialog on every tap. It uses a layout without progress
        // or levels, and there is no isAdded guard, unlike the shared dialog.
        particularlyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final AchievementEntity.SINGLEEntity singleEntity = entity.SINGLE.get(position);
                int width = ScreenUtils.getWidth(AchievementActivity.this) - DensityUtils.dp2px(AchievementActivity.this, 60);
                ShowDialogFragment fragment = ShowDialogFragment.getInstance(R.layout.dialog_get_achievement, width, WindowManager.LayoutParams.WRAP_CONTENT);
                fragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                fragment.setOnCallback(new ShowDialogFragment.Callback() {
                    @Override
                    public void onViewCreated(View view) {
                        TextView tv_name = (TextView) view.findViewById(R.id.name);
                        TextView tv_dec = (TextView) view.findViewById(R.id.dec);
                        ImageView iv_cover = (ImageView) view.findViewById(R.id.cover);
                        tv_name.setText(singleEntity.nameCN);
                        tv_dec.setText(singleEntity.showMsg);
                        Glide.with(AchievementActivity.this).load(ImgConstant.getImgUrl(singleEntity.achieveStatus == 1 ? singleEntity.icon : singleEntity.grayIcon, 400, 400, 0)).centerCrop().into(iv_cover);
                    }
                });
            }
        });
    }

    /**
     * Handles the plain buttons: back closes the screen and help opens the honours help page in
     * WebActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.help:
                WebActivity.startActivity(this, "http://www.app-host.example/honour/index.html");
                break;
        }
    }
}
