/*
 * Shows a reminder card for a plan. start packs plan ids and day counts into extras. If a user is
 * logged in, onViewCreated reads them, lays out the card, fills the time and day texts, and
 * requests the plan details. A successful reply fills the cover image and goal. The yes button
 * opens the record screen for the plan, and the no button just closes the card; both leave the
 * card.
 */
package com.zenreria.ui.activity.timeaxis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.CustomShapeImageView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HintCradAct extends BaseActivity {

    private static final String TAG = "HintCradAct";
    @BindView(R.id.card_top_continer)
    FrameLayout cardTopContiner;
    @BindView(R.id.card_civ_cover)
    CustomShapeImageView cardCivCover;
    @BindView(R.id.card_tv_nowTime)
    TextView cardTvNowTime;
    @BindView(R.id.card_tv_lastTime)
    TextView cardTvLastTime;
    @BindView(R.id.card_tv_continueTime)
    TextView cardTvContinueTime;
    @BindView(R.id.card_btn_no)
    TextView cardBtnNo;
    @BindView(R.id.card_btn_yes)
    TextView cardBtnYes;
    @BindView(R.id.card_bg)
    FrameLayout cardBg;
    @BindView(R.id.card_tv_goal)
    TextView cardTvGoal;

    private String planId;
    private String planUid;
    private String seriesDay;
    private String intervalDay;
    private String urgeTs;

    /**
     * All five values travel as string extras, and urgeTs must be numeric because initView parses
     * it. NEW_TASK is added when the context is not an Activity, which Android requires when
     * starting an activity from such a context.
     */
    public static void start(Context context, String planId, String planUid, String series, String interval, String urgeTs) {
        Intent intent = new Intent(context, HintCradAct.class);
        intent.putExtra("planId", planId);
        intent.putExtra("planUid", planUid);
        intent.putExtra("seriesDay", series);
        intent.putExtra("intervalDay", interval);
        intent.putExtra("urgeTs", urgeTs);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_hint_card;
    }

    @Override
    public void onViewCreated() {
        // Without a logged-in user the card closes at once, and no extras are read and no request
        // is sent.
        if (UserManager.getInstance().getUser() == null) {
            finish();
        } else {
            getIntentData();
            initView();
            initData();
        }
    }

    private void getIntentData() {
        planId = getIntent().getStringExtra("planId");
        planUid = getIntent().getStringExtra("planUid");
        seriesDay = getIntent().getStringExtra("seriesDay");
        intervalDay = getIntent().getStringExtra("intervalDay");
        urgeTs = getIntent().getStringExtra("urgeTs");
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = cardTopContiner.getLayoutParams();
        // Uses the same 16:9 rule with a 40dp margin: a 1080px screen at density 3 gives width 960
        // and height 540.
        int width = Utils.getScreenWidth() - DensityUtils.dp2px(this, 40);
        int height = (int) (width * 1.0f / 16 * 9);
        layoutParams.height = height;
        cardTopContiner.setLayoutParams(layoutParams);

        // Passes the plan id on under the key "planID" with isCard set to true, then closes this
        // card.
        cardBtnYes.setOnClickListener(v -> {
            Intent intent = new Intent(this, ContinueRecordActivity.class);
            intent.putExtra("planID", planId);
            intent.putExtra("isCard", true);
            startActivity(intent);
            finish();
        });

        // urgeTs is read as an HHMM number: 2130 gives hours 21 and minute 30. A null or
        // non-numeric extra throws NumberFormatException here.
        int urgeTs = Integer.parseInt(this.urgeTs);
        int hours = urgeTs / 100;
        int minute = urgeTs % 100;
        cardTvNowTime.setText(getWeek(new Date(System.currentTimeMillis())) + hours + ":" + minute + "，是时候连载啦！");
        cardTvLastTime.setText("距离上次记录" + intervalDay + "天");
        cardTvContinueTime.setText("已经坚持记录" + seriesDay + "天");
    }

    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting one indexes dayNames from Sunday at
     * 0 to Saturday at 6.
     */
    public static String getWeek(Date d) {
        final String dayNames[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0)
            dayOfWeek = 0;
        return dayNames[dayOfWeek];
    }

    private void initData() {
        // Requests the plan identified by planUid and planId for the logged-in user. The request
        // is tagged with TAG and queued on mQueue.
        VU.post("https://www.app.example/api/PlanCtrl/showUserPlan")
                .tag(TAG)
                .addParams("planUid", planUid)
                .addParams("loginUid", UserManager.getInstance().getUserID() + "")
                .addParams("planId", planId)
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        // Only a reply with success true fills the top view; otherwise, and on a
                        // JSONException, the card keeps its placeholder cover and empty goal.
                        if (obj.getBoolean("success")) {
                            SerialBean serial = MyApp.getGson().fromJson(obj.getString("results"), SerialBean.class);
                            initTopView(serial);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .execute(mQueue);
    }

    /**
     * Loads the URL built by QNUtils.formatUrl from the cover as a bitmap into the cover view,
     * showing area_img2 until it arrives, then sets the goal text.
     */
    private void initTopView(SerialBean serial) {
        Glide.with(this)
                .load(QNUtils.formatUrl(serial.getCover(), 1, 1000, 563, false))
                .asBitmap()
                .placeholder(R.mipmap.area_img2)
                .into(cardCivCover);
        cardTvGoal.setText(serial.getGoal());
    }

    /**
     * Invoked through the binding's debounced click listener on card_btn_no.
     */
    @OnClick(R.id.card_btn_no)
    public void close(View v) {
        finish();
    }
}
