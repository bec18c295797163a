/*
 * Shows a back button and a vertical list of menu rows, each opening a screen for the current
 * user. Four rows always appear. A fifth is added by the intern level from UserManager: levels 0,
 * 1 and 2 each give a different label, and any other value adds nothing. Titles, icons and target
 * classes are parallel arrays matched by position, so the fifth icon and its null class are used
 * only when a fifth title exists. That null entry opens a web page carrying the user id, the level
 * and part of the session id instead of starting an activity.
 */
package com.zenreria.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.BlacklistActivity;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainSlideMoreAct extends BaseActivity {

    private static final String TAG = "MainSlideMoreAct";

    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_main_slide_more;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final List<String> titles = new ArrayList<>();
        titles.add("我赞过的");
        titles.add("我催更的");
        titles.add("黑名单集");
        titles.add("连载回收");
        // Example: level 1 gives five rows, the last labelled "连载猎人" with the intern icon. Level
        // -1, or 3 and above, leaves four rows because no branch matches.
        int level = UserManager.getInstance().getInternLevel();
        if (level != -1) {
            if (level == 0) {
                titles.add("轻想管理");
            } else if (level == 1) {
                titles.add("连载猎人");
            } else if (level == 2) {
                titles.add("内部实习生");
            }
        }
        // Read by position alongside titles. The row count comes from titles, so with four titles
        // index 4 of both arrays is never read.
        final int[] imgs = {R.mipmap.icon_slide_praise, R.mipmap.icon_slide_urge, R.mipmap.icon_slide_black,
                R.mipmap.icon_slide_delete, R.mipmap.icon_slide_intern};
        // A null entry opens the intern management web page instead of an activity
        final Class[] classes = {MyPraiseActivity.class, MyUrgeActivity.class, BlacklistActivity.class,
                RecyclerSerActivity.class, null};
        mRecyclerView.setAdapter(new RecyclerView.Adapter<CommonViewHolder>() {
            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MainSlideMoreAct.this).inflate(R.layout.item_main_menu_more, parent, false);
                return new CommonViewHolder(view);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, int position) {
                holder.setText(R.id.text, titles.get(position))
                        .getIv(R.id.image).setImageResource(imgs[position]);
                holder.setContentClick(v -> {
                    // A null class means the web page row. Every other row starts a local
                    // activity.
                    Class aClass = classes[position];
                    if (aClass == null) {
                        // Only the part of the session id before the first "-" is sent; if it has
                        // no "-", the whole id is sent.
                        WebActivity.startActivity(MainSlideMoreAct.this,
                                "https://app.example/manage/app.html?uid=" + UserManager.getInstance().getUserID()
                                        + "&level=" + UserManager.getInstance().getInternLevel()
                                        + "&sid=" + UserManager.getInstance().getUserSid().split("-")[0]);
                    } else {
                        Intent intent = new Intent(MainSlideMoreAct.this, aClass);
                        // Concatenating with an empty string turns the user id into a String extra
                        // named "uid".
                        intent.putExtra("uid", "" + UserManager.getInstance().getUserID());
                        Utils.startActivity(MainSlideMoreAct.this, intent);
                    }
                });
                // The divider is hidden under the last row only, whether the list has four rows or
                // five.
                holder.getV(R.id.line).setVisibility(position == titles.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                return titles == null ? 0 : titles.size();
            }
        });
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

}
