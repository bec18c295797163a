/*
 * Shows tags in a RecyclerView with a cover sized to a third of the screen width and a toggle
 * icon, and subscribes or unsubscribes the current user through a Volley POST when the icon is
 * tapped. The sub list collects names of tags subscribed through this adapter and caps new
 * selections at five. The entity's hasSub flag, the icon and sub change together, and only after a
 * response containing "true".
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.LikeEntity;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    ArrayList<LikeEntity> mData;
    Context mContext;

    /**
     * Screen width read once in the constructor and used to size each cover.
     */
    private final int width;
    /**
     * User taken once at construction; its uid is sent with every request.
     */
    UserBean user;
    /**
     * Names of tags that became subscribed through this adapter; it starts empty and loses a name
     * when that tag is unsubscribed here.
     */
    private ArrayList<String> sub;


    /**
     * Returns the adapter's own list object, so later toggles show up in it.
     */
    public ArrayList<String> getSub() {
        return sub;
    }

    public LikeAdapter(ArrayList<LikeEntity> data, Context context) {
        this.mData = data;
        this.mContext = context;
        width = ScreenUtils.getWidth(context);
        user = UserManager.getInstance().getUser();
        sub = new ArrayList<>();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_like, null);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final LikeEntity entity = mData.get(position);
        ImageView iv_cover = holder.getIv(R.id.cover);
        TextView tv_name = (TextView) holder.getView(R.id.name);
        final ImageView iv_isCheck = holder.getIv(R.id.isCheck);

        // Square cover of width / 3: on a 1080-pixel-wide screen it is 360 by 360.
        ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        lp.width = width / 3;
        lp.height = width / 3;
        iv_cover.setLayoutParams(lp);

        Glide.with(mContext).
                load(ImgConstant.getImgUrl(entity.cover, 400, 400, 0))
                .placeholder(R.mipmap.icon_default)
                .error(R.mipmap.icon_default)
                .centerCrop()
                .into(iv_cover);
        tv_name.setText(entity.name);

        // The icon follows the entity's current hasSub, so recycled rows show the right state.
        iv_isCheck.setImageResource(entity.hasSub ? R.mipmap.icon_like_press : R.mipmap.icon_like_normal);

        iv_isCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With five names already chosen, only a tap on one of them (an unsubscribe) is
                // sent; any other tap just shows a toast.
                if (sub.size() == 5 && !sub.contains(entity.name)) {
                    ToastUtils.showS("最多只能选5个哦");
                } else {
                    subRequest(iv_isCheck, entity, position);
                }

            }
        });
    }

    /**
     * The request type follows hasSub before the toggle; on success the flag flips and sub is
     * updated, any other response leaves everything unchanged.
     */
    private void subRequest(final ImageView iv_isCheck, final LikeEntity entity, final int position) {

        VolleyUtils.init().tag("LikeActivity").url("https://www.app.example/serial/UserCtrl/subTag")
                .queue(MyApp.getQueue())
                .add("uid", String.valueOf(user.getUid()))
                .add("tagId", entity.id)
                .add("type", entity.hasSub ? "2" : "1")// 1 关注，2取消关注
                .build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A substring check: any response text containing "true" counts as success.
                if (response.contains("true")) {
                    entity.hasSub = !entity.hasSub;
                    if (entity.hasSub) {
                        sub.add(entity.name);
                    } else {
                        sub.remove(entity.name);
                    }
                    iv_isCheck.setImageResource(entity.hasSub ? R.mipmap.icon_like_press : R.mipmap.icon_like_normal);
                    // Writes the changed entity back at the position captured when the row was
                    // bound.
                    mData.set(position, entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
