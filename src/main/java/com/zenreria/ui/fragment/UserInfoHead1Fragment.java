/*
 * Shows the header of a user profile (avatar, nickname, fan and follow counts, a VIP badge and an
 * achievements entry), filled from a UserBean. The bean comes from UserManager when the intent's
 * userID is empty or matches the signed-in user, or later through setUserBean. initView draws it
 * whenever both a bean and bound views exist. Taps open the avatar change screen or a preview, the
 * fan or follow list, or the own or another user's achievements. While alive, the fragment listens
 * on the default EventBus for avatar updates.
 */
package com.zenreria.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AchievementActivity;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.GetAchievementActivity;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.userinfo.ChangePicHintActivity;
import com.zenreria.ui.activity.userinfo.UserRelationActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:用户资料
 **/
public class UserInfoHead1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also the EventBus category that setHeadpic accepts, so senders must post with this exact
     * string.
     */
    public static final String TAG = "UserInfoHead1Fragment";
    @BindView(R.id.mine_head_iv_pic)
    ImageView mineHeadIvPic;
    @BindView(R.id.isVip)
    ImageView isVip;
    @BindView(R.id.mine_head_tag)
    TextView mineHeadTag;
    @BindView(R.id.mine_head_fans)
    TextView mineHeadFans;
    @BindView(R.id.mine_head_witness)
    TextView mineHeadWitness;
    @BindView(R.id.head_fans)
    View fans;
    @BindView(R.id.head_witness)
    View witness;
    @BindView(R.id.mine_head_achievement)
    FrameLayout mineHeadAchievement;
    @BindView(R.id.nick)
    public TextView nick;
    /**
     * Null until set in onViewCreated or through setUserBean; initView and onClick read it without
     * their own checks.
     */
    private UserBean userBean;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_user_info_head1, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity's intent decides whose profile this is; a missing or empty userID
        // means the signed-in user.
        String userID = getActivity().getIntent().getStringExtra("userID");
        if (TextUtils.isEmpty(userID)) {
            userID = UserManager.getInstance().getUserID() + "";
        }
        // Only the signed-in user's bean is available locally; for another user, userBean keeps
        // whatever setUserBean stored before the view existed, so that bean is drawn here, or
        // stays null until setUserBean runs.
        if (userID.equals(UserManager.getInstance().getUserID() + "")) {
            userBean = UserManager.getInstance().getUser();
        }
        if (userBean != null) {
            initView();
        }

        try {
            // Pushes the avatar down by 34dp plus the status bar height; if dp2px gives 102 and
            // the bar is 72px, the top margin is 174px. A parent that is not a LinearLayout or a
            // host that is not a BaseActivity throws, and that is only logged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mineHeadIvPic.getLayoutParams();
            int top = DensityUtils.dp2px(getContext(), 34);
            top += ((BaseActivity) getActivity()).getStatusBarHeight();
            layoutParams.setMargins(0, top, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setUserBean(UserBean user) {
        this.userBean = user;
        // mineHeadTag serves as a bound-views check: before binding, the bean is only stored and
        // onViewCreated draws it.
        if (mineHeadTag != null) {
            initView();
        }
    }

    private void initView() {
        // Appending an empty string hands setText a string; an int passed alone would be read as a
        // resource id.
        mineHeadFans.setText(userBean.getFansCount() + "");
        mineHeadWitness.setText(userBean.getFollowCount() + "");

        //使用自定义数字字体
        try {
            // A failed font load is only logged; the counts then keep the default font.
            Utils.setTTF("kirvyregular.ttf", mineHeadFans);
            Utils.setTTF("kirvyregular.ttf", mineHeadWitness);
        } catch (Exception e) {
            Log.e(TAG, "字体更换失败");
            e.printStackTrace();
        }

        nick.setText(userBean.getNickName());

        //圆形头像
        try {
            // Asks QNUtils.formatUrl for a 58dp square version of the avatar and crops it to a
            // circle; any failure is swallowed and the view keeps its previous image.
            int px = DensityUtils.dp2px(getContext(), 58);
            Glide.with(getActivity()).load(QNUtils.formatUrl(userBean.getAvatar(), 1, px, px, false))
                    .transform(new GlideCircleTransform(MyApp.getInstance()))
                    .into(mineHeadIvPic);
        } catch (Exception e) {
        }


        // The signed-in user's own profile opens AchievementActivity; any other uid opens
        // GetAchievementActivity. Both get the uid as a string and the session id.
        mineHeadAchievement.setOnClickListener(v -> {
            if (userBean.getUid() == UserManager.getInstance().getUserID()) {
                AchievementActivity.startActivity(getActivity(), userBean.getUid() + "", UserManager.getInstance().getUserSid());
            } else {
                GetAchievementActivity.startActivity(getActivity(), userBean.getUid() + "", UserManager.getInstance().getUserSid());
            }
        });

        //VIP标签
        isVip.setVisibility(userBean.getVipStatus() == 1 ? View.VISIBLE : View.GONE);
        // setOnClickListener replaces the previous listener, so repeated initView calls do not
        // stack handlers.
        fans.setOnClickListener(this);
        witness.setOnClickListener(this);
        mineHeadIvPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_head_iv_pic:
                // The own avatar leads to the change-picture hint screen; another user's avatar
                // opens a preview titled with their nickname.
                if (userBean.getUid() == UserManager.getInstance().getUserID()) {
                    Utils.startActivity(getActivity(), ChangePicHintActivity.class);
                } else {
                    if (userBean != null) {
                        ImagePreviewActivity.start(userBean.getAvatar(), 0, userBean.getNickName() + " | 轻想连载");
                    }
                }
                break;
            case R.id.head_fans:
                // The fans entry sends type 0 and the witness entry sends type 1, each with the
                // profile owner's uid as a string.
                intent = new Intent(MyApp.getInstance(), UserRelationActivity.class);
                intent.putExtra("userID", userBean.getUid() + "");
                intent.putExtra("type", 0);
                Utils.startActivity(getActivity(), intent);
                break;
            case R.id.head_witness:
                intent = new Intent(MyApp.getInstance(), UserRelationActivity.class);
                intent.putExtra("userID", userBean.getUid() + "");
                intent.putExtra("type", 1);
                Utils.startActivity(getActivity(), intent);
                break;
            default:
                break;
        }
    }

    /**
     * 更新头像
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHeadpic(EventBusMessage msg) {
        // Accepts only messages whose category is this TAG and whose what is 0, and only while the
        // own profile is shown; msg.msg becomes the new avatar address.
        if (TAG.equals(msg.category) && msg.what == 0 && userBean != null
                && userBean.getUid() == UserManager.getInstance().getUserID()) {
            userBean.setAvatar(msg.msg);
            // Without bound views the new avatar is kept in the bean and drawn by the next
            // initView.
            if (mineHeadTag != null) {
                initView();
            }
        }
    }

    /**
     * Registration spans the fragment's whole life, so events can arrive while no view exists;
     * setHeadpic then only updates the bean.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
