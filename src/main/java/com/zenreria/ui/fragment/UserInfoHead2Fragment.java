/*
 * Shows the second part of a user profile header: the uid, signature and tag from a UserBean. The
 * bean comes from UserManager only when the activity intent carries no userID. Otherwise it must
 * be passed with setUserBean, which draws at once if the views are bound or leaves drawing to
 * onViewCreated.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;

public class UserInfoHead2Fragment extends BaseFragment {

    @BindView(R.id.mine_head_tv_uid)
    TextView mineHeadTvUid;
    @BindView(R.id.number)
    ImageView number;
    @BindView(R.id.sign)
    TextView sign;
    @BindView(R.id.tag)
    TextView tag;
    public String TAG = "UserInfoHead2Fragment";

    private UserBean userBean;


    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent, so the root's layout parameters from the XML are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_user_info_head2, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String userID = getActivity().getIntent().getStringExtra("userID");

        try {
            // Offsets the number image by 43dp plus the status bar height; a failure from a
            // non-LinearLayout parent or a non-BaseActivity host is only logged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) number.getLayoutParams();
            int top = DensityUtils.dp2px(getContext(), 43);
            top += ((BaseActivity) getActivity()).getStatusBarHeight();
            layoutParams.setMargins(0, top, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(userID)) {
            userBean = UserManager.getInstance().getUser();
        }
        if (userBean != null) {
            initView();
        }
    }

    private void initView() {
        mineHeadTvUid.setText(userBean.getUid() + "");
        sign.setText(userBean.getSign());
        // Skips empty tags and the literal text "null" in any letter case, leaving the tag view
        // with its earlier or layout text.
        if (!TextUtils.isEmpty(userBean.getTag()) && !"null".equalsIgnoreCase(userBean.getTag())) {
            tag.setText(userBean.getTag());
        }
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        // mineHeadTvUid being null means the views are not bound yet, so the bean is only stored.
        if (mineHeadTvUid != null) {
            initView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
