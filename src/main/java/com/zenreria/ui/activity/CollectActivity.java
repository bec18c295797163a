/*
 * Shows the signed-in user's favorited items as a paged vertical list, fetched from a favorites
 * endpoint ten at a time. onResume picks the source: if a cached copy of the first page exists in
 * CollectDbHelper and there is no network, that copy is shown with paging turned off; otherwise
 * curPage goes back to 1 and request fetches the first page. performResponse parses each page,
 * replaces both the list and the cache on page 1, appends on later pages, and advances curPage,
 * while loadMore from the list pulls the next pages. The inner CollectAdapter holds the same mData
 * list as the activity, picks one of five row layouts per item, and drops a row once its delete
 * request succeeds.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.adapter.MultiImageAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.CollectEntity;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.db.CollectDbHelper;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.CollectDialogFragment;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.StretchTextView;
import com.zenreria.ui.view.recycleView.LoadRecycleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends AbsActivity implements LoadRecycleView.loadListener {
    /**
     * Opens this screen from any context; it needs no extras because everything is loaded in
     * onResume.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CollectActivity.class);
        context.startActivity(starter);
    }
    private LoadRecycleView recycleView;
    private View emptyView;

    /**
     * Number of the next page to request. onResume resets it to 1 before a network load, and each
     * successfully parsed page adds one, so after page 1 loads it is 2.
     */
    private int curPage = 1;
    /**
     * Created lazily when the first data arrives; after that, new data is shown with
     * notifyDataSetChanged on this same instance.
     */
    private CollectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        // Must exist before onResume runs, because both onResume and performResponse clear and
        // refill this list.
        mData = new ArrayList<>();

        recycleView = (LoadRecycleView) findViewById(R.id.recyclerView);
        emptyView = (View) findViewById(R.id.emptyView);

        recycleView.setLayoutManager(new LinearLayoutManager(CollectActivity.this, RecyclerView.VERTICAL, false));
        // With this activity as the listener, the list's load-more trigger calls loadMore, which
        // requests page curPage.
        recycleView.setLoadListener(this);
        recycleView.addItemDecoration(new CollectItemDecoration());

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the empty view
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; it opens the favorites search screen.
     */
    public void search(View view){
        CollectSearchActivity.start(CollectActivity.this);
    }
    /**
     * Adds a 10dp bottom gap under each row except the last data row and the position one past it.
     * For example, with 5 items, positions 0 to 3 get the gap, but 4 and 5 do not.
     */
    class CollectItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildLayoutPosition(view) != mData.size() &&
                    parent.getChildLayoutPosition(view) != mData.size() - 1)
                outRect.set(0, 0, 0, DensityUtils.dp2px(CollectActivity.this, 10));
        }
    }


    private static final String TAG = "CollectActivity";
    private ArrayList<CollectEntity> mData;

    /**
     * Both loadMore and onResume go through this method, so every page fetch uses the current
     * curPage.
     */
    private void request() {
        performRequest();
    }
    private void performRequest() {
        // GET with user id, session id, curPage and a fixed page size of 10, tagged with getTag.
        // Only a success listener is passed, so a failed request never reaches performResponse,
        // and the list and curPage stay as they were.
        VolleyUtils.init()
                .tag(getTag())
                .queue(MyApp.getQueue())
                .url("https://www.serial.example/api/v2/user/favorite/items")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        performResponse(response);
                    }
                });
    }

    @Override
    public String getTag() {
        return "CollectActivity";
    }

    /**
     * Expects JSON with a boolean success, an array results and a boolean hasRecords. When success
     * is false, nothing changes except the empty-view sync in finally. A JSONException from bad or
     * missing fields is printed and swallowed.
     */
    final void performResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray results = jsonObject.getJSONArray("results");

                ArrayList<CollectEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<CollectEntity>>() {
                }.getType());
                // Page 1 replaces the list instead of appending, and it overwrites the cached JSON
                // with this page's raw results. Only page 1 is ever cached, and onResume reads
                // that cache when offline.
                if (curPage == 1) {
                    mData.clear();
                    CollectDbHelper.delete(CollectActivity.this);
                    CollectDbHelper.insert(CollectActivity.this, results.toString());
                }
                mData.addAll(data);

                // The first successful page builds the adapter and attaches it. Later pages only
                // notify it, since it already holds this same list.
                if (mAdapter == null) {
                    mAdapter = new CollectAdapter(CollectActivity.this, mData);
                    recycleView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // curPage advances only after a page has parsed and been added, so the next
                // loadMore asks for the following page.
                curPage++;

                // When hasRecords is false, noMore stops further load-more triggers; otherwise
                // complete ends the current loading state. If hasRecords is missing, getBoolean
                // throws after the page was already added and curPage advanced, and neither call
                // runs.
                if (jsonObject.getBoolean("hasRecords") == false) {

                    recycleView.noMore();
                } else {
                    recycleView.complete();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finally runs on success, on success false and after a JSON error, so the empty view
            // always matches the final list size.
            if (mData.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }
    @Override
    public void loadMore() {
        request();
    }


    /**
     * Takes a View so it can act as a click handler; it closes this screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Binds each CollectEntity in two passes: common for the parts every row shares, then one of
     * type1 to type5 chosen by getItemViewType. Its mData is the activity's own list, so changes
     * on either side are seen by both.
     */
    class CollectAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * Puts a 1dp gap on the top and right of each cell in the multi-image grid of type-2 rows.
         */
        final class MultiImageItemDecoration extends RecyclerView.ItemDecoration {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int size5 = DensityUtils.dp2px(mContext, 1);
                outRect.set(0, size5, size5, 0);
            }
        }
        /**
         * Width available to the image grid: screen width minus 16dp on each side. For example, if
         * 32dp is 96px on a 1080px-wide screen, this is 984px.
         */
        private final int multiImageViewWidth;
        /**
         * One decoration instance is shared by every grid. type2 removes it before adding it, so a
         * recycled grid never carries it twice.
         */
        private final MultiImageItemDecoration itemDecoration;
        /**
         * The last action dialog shown from a row. Its button listener reads this field to dismiss
         * it.
         */
        private CollectDialogFragment dialogFragment;
        public CollectAdapter(Context context, ArrayList<CollectEntity> mData) {
            mContext = context;
            this.mData = mData;

            multiImageViewWidth = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 16 * 2);
            itemDecoration = new MultiImageItemDecoration();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            if (viewType == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_1, parent, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_2, null);
            } else if (viewType == 3) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_3, null);
            } else if (viewType == 4) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_4, parent, false);
            } else if (viewType == 5) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_5,null);
            }

            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            common(holder, position);

            if (getItemViewType(position) == 1) {
                type1(holder, position);
            } else if (getItemViewType(position) == 2) {
                type2(holder, position);
            } else if (getItemViewType(position) == 3) {
                type3(holder, position);
            } else if (getItemViewType(position) == 4) {
                type4(holder, position);
            }else if (getItemViewType(position) == 5) {
                type5(holder, position);
            }
        }

        /**
         * Binds avatar, name, date, goal, description and badges. Tapping the description or the
         * row opens the detail screen with uid, planId, stageId and type, and the more button
         * opens the action dialog.
         */
        private void common(CommonViewHolder holder, int position) {
            final CollectEntity entity = mData.get(position);

            ImageView avatar = holder.getIv(R.id.avatar);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.avatar, 400, 400, 0))
                    .placeholder(R.mipmap.default_head)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(avatar);

            TextView name = holder.getTextView(R.id.name);
            name.setText(entity.stageFavoriteItem.nickName);

            TextView time = holder.getTextView(R.id.time);
            // createdTs is shown as year/month/day separated by slashes.
            time.setText(TimeUtils.format(entity.stageFavoriteItem.createdTs, "yyyy/MM/dd"));

            TextView goal = holder.getTextView(R.id.goal);
            goal.setText(entity.stageFavoriteItem.goal);


            // A failure to apply the custom font is only printed, and binding goes on.
            try {
                Utils.setTTF("kirvyregular.ttf", time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StretchTextView dec = (StretchTextView) holder.getV(R.id.dec);
            // An empty html hides the description. Otherwise the text is set together with a
            // listener that opens the same detail screen.
            if (TextUtils.isEmpty(entity.stageFavoriteItem.html)) {
                dec.setVisibility(View.GONE);
            } else {
                dec.setVisibility(View.VISIBLE);
                dec.setString(entity.stageFavoriteItem.html, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SerDetailActivity.startActivity(CollectActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "", entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                    }
                });
            }
            // This listener is set whether or not the description is visible.
            dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity(CollectActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "", entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                }
            });
            holder.getV(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialogFragment is assigned from show's return value before any button can be
                    // pressed. btn0 dismisses the dialog and sends the delete request, btn1
                    // dismisses it and opens the report screen with uid and stageId, and any other
                    // id is ignored.
                    dialogFragment = CollectDialogFragment.show(getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.btn0:
                                    dialogFragment.dismiss();
                                    delete(entity,position);
                                    break;
                                case R.id.btn1:
                                    dialogFragment.dismiss();
                                    ReportActivity.startActivity(mContext,entity.stageFavoriteItem.uid+"",entity.stageFavoriteItem.stageId+"");
                                    break;
                            }
                        }
                    });
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity(CollectActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "", entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                }
            });

            ImageView status = holder.getIv(R.id.status);
            // userType 1 shows the yellow badge and 2 the blue one, while any other value hides
            // it. Each branch sets visibility because row views are recycled.
            if ((entity.stageFavoriteItem.userType) == 1) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.mipmap.icon_sign_v_yellow);
            } else if ((entity.stageFavoriteItem.userType) ==2) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.mipmap.icon_sign_v_blue);
            } else {
                status.setVisibility(View.GONE);
            }

            ImageView ivp = holder.getIv(R.id.vip);
            // vipStatus 1 shows the VIP badge; any other value hides it.
            if ((entity.stageFavoriteItem.vipStatus) == 1) {
                ivp.setVisibility(View.VISIBLE);
                ivp.setImageResource(R.mipmap.icon_sign_vip);
            } else {
                ivp.setVisibility(View.GONE);
            }
        }

        /**
         * Posts the stage id to the delete endpoint. If success is false or the response fails to
         * parse, the list is left as it is.
         */
        private void delete(final CollectEntity entity, final int position) {
            VolleyUtils.init()
                    .tag(getTag())
                    .queue(MyApp.getQueue())
                    .url("https://www.serial.example/api/v2/user/favorite/deleteItem")
                    .add("uid", UserManager.getInstance().getUserID())
                    .add("uidSid", UserManager.getInstance().getUserSid())
                    .add("id", entity.stageFavoriteItem.stageId)
                    .build()
                    .post(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.d(response);
                            try {
                                if (!new JSONObject(response).getBoolean("success")) {
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            // The row holding this stage is looked up now and removed, and the whole
                            // list is redrawn so later rows rebind with their new positions.
                            String stageId = String.valueOf(entity.stageFavoriteItem.stageId);
                            // The loop breaks after the first match, so only one row is removed.
                            // Comparing as strings works whatever numeric type stageId has.
                            for (int i = 0; i < mData.size(); i++) {
                                if (stageId.equals(String.valueOf(mData.get(i).stageFavoriteItem.stageId))) {
                                    mData.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            // A short toast confirms the removal.
                            ToastUtils.showS("取消收藏成功");
                            // Applies the same empty-view rule as performResponse, because
                            // removing the last row empties the list.
                            if(mData.size()==0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        /**
         * Light-article row: an 800x300 center-cropped cover and a title. A tap opens a web page
         * built from planId, stageId and uid.
         */
        private void type5(CommonViewHolder holder, int position) {
            final CollectEntity entity = mData.get(position);


            ImageView cover = holder.getIv(R.id.cover);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.lightArticleInfo.cover, 800, 300, 0))
                    .centerCrop()
                    .into(cover);
            TextView title =holder.getTextView(R.id.title);
            title.setText(entity.stageFavoriteItem.lightArticleInfo.title);
           holder.getV(R.id.lightArticle).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   WebActivity.startActivity(mContext, Utils.getLightArticleUrl(entity.stageFavoriteItem.planId,entity.stageFavoriteItem.stageId,entity.stageFavoriteItem.uid,0));
               }
           });
        }

        /**
         * Video row: a square frame two-thirds of the screen width. The division truncates first,
         * so a 1000px screen gives 333 * 2 = 666px. Tapping the frame plays planVideo.url.
         */
        private void type4(CommonViewHolder holder, int position) {
            //视频

            final CollectEntity entity = mData.get(position);

            ImageView cover = holder.getIv(R.id.cover);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.planVideo.cover, 400, 400, 0))
                    .centerCrop()
                    .into(cover);
            FrameLayout FrameVideo = (FrameLayout) holder.getV(R.id.FrameVideo);


            ViewGroup.LayoutParams params = FrameVideo.getLayoutParams();
            params.height = (ScreenUtils.getWidth(mContext) / 3) * 2;
            params.width = (ScreenUtils.getWidth(mContext) / 3) * 2;
            FrameVideo.setLayoutParams(params);
            holder.getV(R.id.FrameVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerVideoActivity.startActivity(mContext, entity.stageFavoriteItem.planVideo.url);
                }
            });
        }

        /**
         * Long-article row: cover and title. A tap opens a web page built from the article id,
         * payMode and uid.
         */
        private void type3(CommonViewHolder holder, int position) {

            final CollectEntity entity = mData.get(position);

            ImageView cover = holder.getIv(R.id.cover);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.longArticle.cover, 800, 300, 0))
                    .centerCrop()
                    .into(cover);
            TextView title = holder.getTextView(R.id.title);
            title.setText(entity.stageFavoriteItem.longArticle.title);

           holder.getV(R.id.longArticle).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   WebActivity.startActivity(CollectActivity.this, Utils.getArticleUrl(entity.stageFavoriteItem.longArticle.id,entity.stageFavoriteItem.longArticle.payMode,entity.stageFavoriteItem.longArticle.uid));
               }
           });
        }

        /**
         * Multi-image row: a 3-column grid whose adapter is given the current user's nickname and
         * the comma-separated image list.
         */
        private void type2(CommonViewHolder holder, int position) {
          
            HashMap<RecyclerView, MultiImageAdapter> multiImageAdapters = new HashMap<>();

            final CollectEntity entity = mData.get(position);
            RecyclerView rv = ((RecyclerView) holder.getV( R.id.recyclerView));
            // Scrolling is off in both directions and for nested scrolling, so the grid does not
            // scroll on its own and only the outer list moves.
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            MultiImageAdapter adapter = multiImageAdapters.get(rv);
            if (adapter == null) {
                BaseTimeAxisBean serialInfo = new BaseTimeAxisBean();
                serialInfo.setNickName(UserManager.getInstance().getNickName());
                adapter = new MultiImageAdapter(mContext, serialInfo);
                multiImageAdapters.put(rv, adapter);
                rv.removeItemDecoration(itemDecoration);
                rv.addItemDecoration(itemDecoration);
            }
            // The grid gets the full image string together with the width computed in the
            // constructor.
            adapter.setImgs(entity.stageFavoriteItem.img,( multiImageViewWidth));
            rv.setAdapter(adapter);
        }

        /**
         * Single-image row. A non-empty img shows a square frame two-thirds of the screen width
         * with the first comma-separated image. Tapping the cover opens a preview at index 0, and
         * tapping the frame opens the detail screen. An empty img hides the frame.
         */
        private void type1(CommonViewHolder holder, int position) {
            final CollectEntity entity = mData.get(position);
            View frameContent = holder.getV(R.id.frameContent);
            if (!TextUtils.isEmpty(entity.stageFavoriteItem.img)) {
                frameContent.setVisibility(View.VISIBLE);
                final ImageView cover = holder.getIv(R.id.cover);
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewActivity.start(entity.stageFavoriteItem.img,0,UserManager.getInstance().getNickName()+" | 轻想连载");
                    }
                });
                ViewGroup.LayoutParams params = frameContent.getLayoutParams();
                params.height = (ScreenUtils.getWidth(mContext) / 3) * 2;
                params.width = (ScreenUtils.getWidth(mContext) / 3) * 2;
                frameContent.setLayoutParams(params);
                // A string made only of commas splits into an empty array. The length check then
                // skips the image load, and the cover stays as it was.
                String[] split = entity.stageFavoriteItem.img.split(",");
                if (split.length > 0)   {
                    if (split[0].contains(",gif")) {
                        holder.getV(R.id.status_gif).setVisibility(View.VISIBLE);
                    } else {
                        holder.getV(R.id.status_gif).setVisibility(View.GONE);
                    }

                    Glide.with(mContext)
                            .load(ImgConstant.getImgUrl(split[0], 400, 400, 0))
                            .centerCrop()
                            .into(cover);
                }
            } else {
                frameContent.setVisibility(View.GONE);
            }

            frameContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity(CollectActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "", entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            CollectEntity entity = mData.get(position);
            if (entity.stageFavoriteItem.longArticle != null) {
               type = 3;
            } else if (entity.stageFavoriteItem.planVideo!=null) {
               type=4;
            } else if (entity.stageFavoriteItem.lightArticleInfo!=null) {
                type=5;
            } else if (!TextUtils.isEmpty(entity.stageFavoriteItem.img)) {
                String[] split = entity.stageFavoriteItem.img.split(",");
                if (split.length > 1) {
                    type= 2;
                } else {
                    type= 1;
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private Context mContext;
        private ArrayList<CollectEntity> mData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String query = CollectDbHelper.query(CollectActivity.this);
        if (!TextUtils.isEmpty(query)&&!NetUtils.isConnected(CollectActivity.this)) {
            ArrayList<CollectEntity> data = MyApp.getGson().fromJson(query, new TypeToken<ArrayList<CollectEntity>>() {
            }.getType());
            mData.clear();
            mData.addAll(data);
            if (mAdapter == null) {
                mAdapter = new CollectAdapter(CollectActivity.this, mData);
                recycleView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // Only page 1 is cached, so load-more is turned off while the cached copy is shown.
            recycleView.noMore();
        }else {


            curPage = 1;

            request();
        }
    }
}
