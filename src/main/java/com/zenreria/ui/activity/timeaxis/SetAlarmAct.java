/*
 * Lets the user create or edit a reminder for one plan by choosing a time on a picker and toggling
 * weekdays in a row of seven views. The plan id and an optional existing alarm arrive in the
 * launching Intent; `initIntent` fills the `weeks` flags and the picker from them, and `initView`
 * colours the selected days. Committing posts the time and day list to the server and, on success,
 * updates the local alarm, posts an `AlarmChangeMsg` and opens `AlarmHintAct`, whose return closes
 * this screen. Deleting asks for confirmation, posts a delete request and cancels the local alarm.
 */
package com.zenreria.ui.activity.timeaxis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gloomyer.gtimepicker.GTimePIcker;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.AlarmManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.AlarmChangeMsg;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAlarmAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SetAlarmAct";
    @BindView(R.id.set_alarm_ll_week)
    LinearLayout setAlarmLlWeek;
    @BindView(R.id.set_alarm_gtp)
    GTimePIcker setAlarmGtp;
    @BindView(R.id.set_alarm_tv_delete)
    TextView setAlarmTvDelete;
    @BindView(R.id.set_alarm_fl_title)
    FrameLayout setAlarmFlTitle;
    /**
     * Selection flags for the seven day views; index i stands for day number i + 1 in the cycle
     * string.
     */
    private boolean[] weeks;
    /**
     * Null means the screen is creating a new alarm; non-null means it is editing this one. It is
     * reset to null after a delete.
     */
    private AlarmBean alarmInfo;
    private String planId;

    /**
     * Leaving `alarmInfo` out of the Intent opens the screen in create mode with the delete button
     * hidden.
     */
    public static void start(Activity alarmAct, String planId, AlarmBean alarmInfo) {
        Intent intent = new Intent(alarmAct, SetAlarmAct.class);
        intent.putExtra("planId", planId);
        if (alarmInfo != null) {
            intent.putExtra("alarm", alarmInfo);
        }
        alarmAct.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_set_alarm;
    }

    @Override
    public void onViewCreated() {
        initIntent();
        initView();

    }

    private void initIntent() {
        weeks = new boolean[]{false, false, false, false, false, false, false};
        alarmInfo = (AlarmBean) getIntent().getSerializableExtra("alarm");
        planId = getIntent().getStringExtra("planId");
        if (alarmInfo != null) {
            // The stored cycle is a comma list of day numbers, so "2,5" sets `weeks[1]` and
            // `weeks[4]`.
            String[] weekStr = alarmInfo.getCycle().split(",");
            for (String week : weekStr) {
                int w = Integer.parseInt(week);
                weeks[w - 1] = true;
            }
            setAlarmGtp.setTime(alarmInfo.getHours(), alarmInfo.getMinute());
            setAlarmTvDelete.setOnClickListener(this);
        } else {
            // With no existing alarm, the picker starts at the current wall-clock hour and minute.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String[] split = sdf.format(date).split(":");
            setAlarmGtp.setTime(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            setAlarmTvDelete.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        setTitleViewHeight(setAlarmFlTitle);
        // Each of the first seven children is expected to be a ViewGroup whose first child is the
        // TextView. Only selected days are restyled here; the others keep their layout look.
        for (int i = 0; i < 7; i++) {
            View childAt = setAlarmLlWeek.getChildAt(i);
            childAt.setOnClickListener(this);
            if (weeks[i]) {
                TextView tv = (TextView) ((ViewGroup) childAt).getChildAt(0);
                tv.setBackgroundResource(R.drawable.shape_roundness_green);
                tv.setTextColor(Color.WHITE);
            }
        }
    }

    @OnClick({R.id.set_alarm_iv_back, R.id.set_alarm_tv_commit})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.set_alarm_iv_back:
                finish();
                break;
            case R.id.set_alarm_tv_commit:
                createAlarm();
                break;
        }
    }

    private void createAlarm() {
        // comma-separated weekday numbers, 1 to 7
        StringBuffer cycle = new StringBuffer(13);
        // Day numbers are appended in ascending order with commas between them, so selecting
        // indexes 0 and 2 gives "1,3".
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i]) {
                if (cycle.length() > 0) {
                    cycle.append(",");
                }
                cycle.append((i + 1) + "");
            }
        }
        // At least one weekday must be selected before anything is sent.
        if (cycle.length() <= 0) {
            ToastUtils.showS("请选择重复日期");
        } else {
            VU.post("https://www.alarmapp.example/api/v2/plan/urge/new")
                    .tag(TAG)
                    .addParams("planId", planId)
                    .addParams("uid", UserManager.getInstance().getUserID() + "")
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("urgeTs", setAlarmGtp.getTime().replace(":", ""))
                    .addParams("cycle", cycle.toString())
                    .respListener(o -> {
                        JSONObject obj = (JSONObject) o;
                        try {
                            if (obj.getBoolean("success")) {
                                // In create mode, a new bean gets the current user and the plan
                                // id. In edit mode, the existing bean is updated in place.
                                if (alarmInfo == null) {
                                    alarmInfo = new AlarmBean();
                                    alarmInfo.setUid(UserManager.getInstance().getUserID());
                                    alarmInfo.setPlanId(Long.parseLong(planId));
                                }

                                alarmInfo.setCreatedTs(System.currentTimeMillis());
                                // The same string parsed as an int loses the leading zero, so
                                // "0830" is stored as 830.
                                alarmInfo.setUrgeTs(Integer.parseInt(setAlarmGtp.getTime().replace(":", "")));
                                alarmInfo.setCycle(cycle.toString());
                                AlarmManager.getInstance().setAlarm(alarmInfo);
                                EventBus.getDefault().post(new AlarmChangeMsg(2));
                                // The result of this request code is caught in `onActivityResult`,
                                // which then finishes this screen.
                                startActivityForResult(new Intent(SetAlarmAct.this, AlarmHintAct.class), 123);
                            } else {
                                ToastUtils.showS(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .errorListener(error -> ToastUtils.showS("网络错误,保存失败!"))
                    .execute(mQueue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code closes the screen once the hint screen returns.
        if (requestCode == 123) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The delete button and the seven day views share this listener; any other view is treated
        // as a day view.
        if (v.getId() == R.id.set_alarm_tv_delete) {
            EnquireDialog dialog = new EnquireDialog(this, "你确定要删除这个提醒吗?", "取消", "确定");
            // Button index 1 is the confirm choice; any other index leaves the alarm untouched.
            dialog.setOnDialogClickListener(num -> {
                if (num == 1) {
                    deleteAlarm();
                }
            });
            dialog.show();
        } else {
            // A view's position in the week row is its index into `weeks`, so tapping the third
            // child toggles day 3.
            int pos = setAlarmLlWeek.indexOfChild(v);
            weeks[pos] = !weeks[pos];
            TextView tv = (TextView) ((ViewGroup) v).getChildAt(0);
            if (weeks[pos]) {
                tv.setBackgroundResource(R.drawable.shape_roundness_green);
                tv.setTextColor(Color.WHITE);
            } else {
                // Deselecting resets the background to plain white with gray text, undoing the
                // green shape set above.
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    private void deleteAlarm() {
        VU.post("https://www.alarmapp.example/api/v2/plan/urge/delete")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("planId", planId)
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            ToastUtils.showS("删除完成.");
                            // The screen stays open after deleting. Clearing `alarmInfo` makes a
                            // later commit build a fresh bean instead of reusing the cancelled
                            // one.
                            setAlarmTvDelete.setVisibility(View.INVISIBLE);
                            AlarmManager.getInstance().cancelAlarm(alarmInfo);
                            alarmInfo = null;
                            // Posted as sticky, so a subscriber that registers after this post
                            // still receives the latest change message.
                            EventBus.getDefault().postSticky(new AlarmChangeMsg(1));
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> ToastUtils.showS("网络出错，删除失败."))
                .execute(mQueue);
    }
}
