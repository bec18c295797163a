/*
 * Shows a paged list of wishes on the screen framework inherited from ModelActivity, supplying its
 * hooks: request URL, POST method, the uid parameter, response and error handling, and the
 * adapter. onResponse replaces the shared datas list on page 1 and appends on later pages, then
 * sets the adapter footer by page size. Each row shows an avatar, a nickname and the wish text.
 * Tapping the avatar or name opens that user's info screen. Tapping the heart toggles a praise
 * through requestPraise, which updates the row only after the server confirms.
 */
package com.zenreria.ui.activity.find;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ModelActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.DesireBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DesireActivity extends ModelActivity<DesireBean> {

    public final static String TAG = "DesireActivity";

    @Override
    protected void setSystemBarTine(boolean on) {
        // Below KitKat nothing changes. Otherwise the translucent-status flag is set or cleared on
        // the window according to on. The tint manager is created on first use and given zero
        // alpha, so the tint is enabled but transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置translucent添加状态栏
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();

            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);
            if (null == tintManager) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0.f);
        }
    }

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // The title height is adjusted and the title gets a black background, while root stops
        // fitting system windows and shows the wish background image.
        setTitleViewHeight(title);
        title.setBackgroundColor(Color.BLACK);
        root.setBackgroundResource(R.mipmap.bg_wish);
        root.setFitsSystemWindows(false);

        // The gap is converted to pixels once and captured by the decoration; each item gets 10dp
        // above and on both sides, with no bottom offset.
        final int dp10 = DensityUtils.dp2px(this, 10);
        modelRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = dp10;
                outRect.left = dp10;
                outRect.right = dp10;
            }
        });
    }

    @Override
    public String getTitleText() {
        return "愿望广场";
    }

    @Override
    public String setTag() {
        return TAG;
    }


    @Override
    protected Map<String, String> getRequestParameter() {
        Map<String, String> map = new HashMap<>();
        // Only uid is put in this map; no paging values are added here.
        map.put("uid", UserManager.getInstance().getUserID() + "");
        return map;
    }

    @Override
    protected void onError(Call call, Exception e) {
        // A failure on the first page shows the empty view; on later pages the loaded rows stay
        // and the footer is set to status 1.
        if (curPage == 1) {
            setEmptyViewVisible(View.VISIBLE);
        } else {
            mAdapter.setFooterStatus(1);
        }
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // With success true, the "results" string is parsed into DesireBean items. Page 1
            // clears datas first, so a refresh replaces rows rather than duplicating them. Fewer
            // than 10 items sets footer status 1 and a full page sets 0, so 7 items gives 1 and 10
            // gives 0.
            if (obj.getBoolean("success")) {
                String results = obj.getString("results");
                List<DesireBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<DesireBean>>() {
                }.getType());
                if (curPage == 1) {
                    datas.clear();
                }
                datas.addAll(list);
                if (list.size() < 10) {
                    mAdapter.setFooterStatus(1);
                } else {
                    mAdapter.setFooterStatus(0);
                }
                setEmptyViewVisible(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setFooterStatus(1);
                if (curPage == 1) {
                    setEmptyViewVisible(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getRequestUrl() {
        return "https://www.serial-app.example/app/WishCtrl/showRandomWish";
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }


    private MyAdapter mAdapter;

    /**
     * Created lazily with white and colorText2 as the color pair handed to ModelAdapter. It is
     * cached in mAdapter, which onResponse, onError and requestPraise also use.
     */
    @Override
    public ModelAdapter getModelAdapter() {
        if (mAdapter == null) {
            int[] colors = new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.colorText2)};
            mAdapter = new MyAdapter(colors);
        }
        return mAdapter;
    }

    class MyAdapter extends ModelAdapter {
        /**
         * The avatar size in pixels, 30dp, used for both width and height in the image URL.
         */
        int height = DensityUtils.dp2px(MyApp.getInstance(), 30);
        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            // Reads the activity's datas list directly, so changes made in onResponse appear after
            // notifyDataSetChanged.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.desire_item_desire, null);
            CommonViewHolder holder = new CommonViewHolder(view);
            return holder;
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final int position) {
            final DesireBean desire = datas.get(position);
            // The avatar is loaded through QNUtils.formatUrl at the 30dp size, cropped to a
            // circle, with a placeholder until it arrives.
            Glide.with(DesireActivity.this)
                    .load(QNUtils.formatUrl(desire.getAvatar(), 1, height, height, false))
                    .transform(new GlideCircleTransform(MyApp.getInstance()))
                    .placeholder(R.mipmap.icon_head_area)
                    .into(holder.getIv(R.id.avatar));
            // The avatar and the nickname share one listener, and both open the info screen for
            // the row's uid.
            View.OnClickListener jumpToUserinfo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivity.start(DesireActivity.this, desire.getUid() + "");
                }
            };
            holder.getIv(R.id.avatar).setOnClickListener(jumpToUserinfo);
            holder.getTextView(R.id.nick).setText(desire.getNick());
            holder.getTextView(R.id.nick).setOnClickListener(jumpToUserinfo);
            holder.getTextView(R.id.wish).setText(desire.getContent());
            // position is captured at bind time and later passed to notifyItemChanged once the
            // praise request succeeds.
            holder.getV(R.id.wish_heart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPraise(desire, position);
                }
            });
            // The heart image follows isPraised, so after a successful toggle the rebind shows the
            // other icon.
            if (desire.isPraised()) {
                holder.getIv(R.id.wish_heart).setImageResource(R.mipmap.icon_wish_heart1);
            } else {
                holder.getIv(R.id.wish_heart).setImageResource(R.mipmap.icon_wish_heart0);
            }
        }

    }


    /**
     * type is 2 when the wish is already praised and 1 otherwise, and local state changes only on
     * a successful reply. For example, praised false with count 5 sends type 1 and, on success,
     * becomes praised true with count 6; undoing then sends type 2 and returns to 5. A false flag
     * shows the server's message, and a network error shows a generic toast.
     */
    private void requestPraise(final DesireBean desire, final int position) {
        VU.post()
                .tag(TAG)
                .url("https://www.serial-app.example/app/WishCtrl/modifyWishPraise")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("wishId",  desire.getWishId() + "")
                .addParams("wishUid", desire.getUid() + "")
                .addParams("type", desire.isPraised() ? "2" : "1")
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            if (obj.getBoolean("success")) {
                                desire.setPraised(!desire.isPraised());
                                int praiseCount = desire.getPraiseCount();
                                if (desire.isPraised()) {
                                    praiseCount++;
                                } else {
                                    praiseCount--;
                                }
                                desire.setPraiseCount(praiseCount);
                                mAdapter.notifyItemChanged(position);
                            } else {
                                ToastUtils.showS(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showS("网络出错~");
            }
        }).execute(mQueue);
    }

}
