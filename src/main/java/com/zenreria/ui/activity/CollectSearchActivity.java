/*
 * Searches the signed-in user's favorites by keyword and lists the matches. Pressing the
 * keyboard's search action resets curPage to 1 and sends a GET with the key, user id, session id,
 * page and a page size of 10. performResponse parses the "results" array with Gson into mData, a
 * list that the activity, its item decoration and its inner adapter all share.
 * CollectSearchAdapter picks one of five row layouts for each entity based on the content it
 * carries, and binds a common header on every row. A "more" dialog on each row lets the user
 * delete or report the item; a delete posts to the server and, on success, removes the entity from
 * the shared list and redraws.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.CollectDialogFragment;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.KeyboardUtils;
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

public class CollectSearchActivity extends AbsActivity implements TextView.OnEditorActionListener {
    private static final String TAG = "CollectSearchActivity";
    private EditText search;
    private View commit;
    private View cancel;
    private LoadRecycleView recycleView;
    /**
     * Page number sent with each search. It is reset to 1 on every new search, and performResponse
     * clears the old results only when it is 1.
     */
    private int curPage = 1;
    /**
     * The same list object is handed to the adapter, so performResponse and delete change what is
     * shown by mutating it and then notifying the adapter.
     */
    private ArrayList<CollectEntity> mData;
    /**
     * Created on the first response that parses. Later responses only call notifyDataSetChanged on
     * it.
     */
    private CollectSearchAdapter mAdapter;
    /**
     * Shown in place of the list whenever mData is still empty once a response has been handled.
     */
    private View emptyView;


    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * 启动本Activity的方法
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CollectSearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);
        mData = new ArrayList<>();
        search = (EditText) findViewById(R.id.search);
        commit = findViewById(R.id.commit);
        cancel = findViewById(R.id.cancel);
        emptyView = findViewById(R.id.emptyView);

        recycleView = (LoadRecycleView) findViewById(R.id.recyclerView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        search.setOnEditorActionListener(this);
        // The decoration reads mData.size() on each layout pass, so the spacing follows the
        // current result count.
        recycleView.addItemDecoration(new CollectItemDecoration());

        // Setting a listener makes the view clickable, so taps on the empty view are consumed here
        // and do nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is handled. For any other action this returns false, so the
        // default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.curPage = 1;
            // The keyboard is closed before the request goes out, so the results are not hidden
            // behind it.
            KeyboardUtils.closeKeyboard(search, this);
            searchRequest();
            handled = true;
        }
        return handled;
    }

    private void searchRequest() {
        performRequest();
    }

    private void performRequest() {
        // The query text is read at send time, and the reply is delivered through the lambda to
        // performResponse.
        VolleyUtils
                .init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.serial-app.example/api/v2/user/favorite/search")
                .add("key", search.getText().toString())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build()
                .get(response -> performResponse(response));
    }

    final void performResponse(String response) {
        Logger.json(response);
        // The list is made visible first. The finally block below then decides whether the empty
        // view replaces it, and it does so even when parsing fails.
        emptyView.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray results = jsonObject.getJSONArray("results");
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds CollectEntity objects rather than untyped maps.
            ArrayList<CollectEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<CollectEntity>>() {
            }.getType());
            // On page 1 the previous search's rows are dropped; on any other page the new rows are
            // appended.
            if (curPage == 1) {
                mData.clear();
            }
            mData.addAll(data);
            if (mAdapter == null) {
                mAdapter = new CollectSearchAdapter(this, mData);
                recycleView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // If hasRecords is false the list is told there is nothing more to load; otherwise the
            // current load is marked complete.
            if (!jsonObject.getBoolean("hasRecords")) {
                recycleView.noMore();
            } else {
                recycleView.complete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This runs for both success and parse failure. For example, if the first page returns
            // an empty array, mData is cleared and stays at size 0, so the empty view replaces the
            // list.
            if (mData.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a 10dp bottom gap below rows. Example with 5 results: layout positions 0 to 3 get the
     * gap, while position 4 (the last row) and position 5 do not.
     */
    class CollectItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildLayoutPosition(view) != mData.size() && parent.getChildLayoutPosition(view) != mData.size() - 1) {
                outRect.set(0, 0, 0, DensityUtils.dp2px(CollectSearchActivity.this, 10));
            }
        }
    }

    /**
     * Binds favorites from the activity's shared list. Each row gets the common header from
     * common(), plus a body chosen by getItemViewType.
     */
    class CollectSearchAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        private ArrayList<CollectEntity> mData;
        private Context mContext;
        /**
         * Width handed to each nested image grid: the screen width minus 24dp.
         */
        private final int multiImageViewWidth;
        /**
         * Holds the most recently shown dialog, so the dialog's click callback can dismiss it.
         */
        private CollectDialogFragment dialogFragment;
        /**
         * Keyed by the nested RecyclerView instance, so a recycled row view reuses the image
         * adapter it was given on its first bind.
         */
        private final HashMap<RecyclerView, MultiImageAdapter> multiImageAdapters = new HashMap<>();

        public CollectSearchAdapter(Context context, ArrayList<CollectEntity> data) {
            this.mContext = context;
            this.mData = data;
            multiImageViewWidth = Utils.getScreenWidth() - DensityUtils.dp2px(mContext, 24);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // getItemViewType returns only the values 1 to 5, so one of these branches always
            // supplies the layout.
            if (viewType == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_1, parent, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_2, null);
            } else if (viewType == 3) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_3, null);
            } else if (viewType == 4) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_4, parent, false);
            } else if (viewType == 5) {
                view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_collect_type_5, null);
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // The shared header is bound first on every row, then the type-specific part.
            common(holder, position);
            if (getItemViewType(position) == 1) {
                type1(holder, position);
            } else if (getItemViewType(position) == 2) {
                type2(holder, position);
            } else if (getItemViewType(position) == 3) {
                type3(holder, position);
            } else if (getItemViewType(position) == 4) {
                type4(holder, position);
            } else if (getItemViewType(position) == 5) {
                type5(holder, position);
            }
        }

        /**
         * Fills the avatar, name, date, goal and description, and the badges. Every click listener
         * captures this row's entity, so a click acts on the favorite shown when the row was
         * bound.
         */
        private void common(CommonViewHolder holder, int position) {
            CollectEntity entity = mData.get(position);
            ImageView avatar = holder.getIv(R.id.avatar);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.avatar, 400, 400, 0))
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .placeholder(R.mipmap.default_head)
                    .into(avatar);

            TextView name = holder.getTextView(R.id.name);
            name.setText(entity.stageFavoriteItem.nickName);
            TextView time = holder.getTextView(R.id.time);
            time.setText(TimeUtils.format(entity.stageFavoriteItem.createdTs, "yyyy/MM/dd"));

            TextView goal = holder.getTextView(R.id.goal);
            goal.setText(entity.stageFavoriteItem.goal);

            StretchTextView dec = (StretchTextView) holder.getV(R.id.dec);

            // An empty html string hides the description. Otherwise the text is set with a
            // listener that opens the detail screen.
            if (TextUtils.isEmpty(entity.stageFavoriteItem.html)) {
                dec.setVisibility(View.GONE);
            } else {
                dec.setVisibility(View.VISIBLE);
                dec.setString(entity.stageFavoriteItem.html, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SerDetailActivity.startActivity(CollectSearchActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "",
                                entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                    }
                });
            }
            //跳转到详情
            dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity(CollectSearchActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "",
                            entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                }
            });
            //跳转到详情
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity(CollectSearchActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "",
                            entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                }
            });

            // The "more" button opens a dialog. The first button deletes the favorite and the
            // second opens the report screen with the author uid and stage id.
            holder.getV(R.id.more).setOnClickListener(v -> {
                dialogFragment = CollectDialogFragment.show(getSupportFragmentManager(), v1 -> {
                    switch (v1.getId()) {
                        case R.id.btn0://删除
                            dialogFragment.dismiss();
                            delete(entity, position);
                            break;
                        case R.id.btn1://举报
                            dialogFragment.dismiss();
                            ReportActivity.startActivity(mContext, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.stageId + "");
                            break;
                    }
                });
            });

            ImageView status = holder.getIv(R.id.status);
            // userType 1 shows the yellow badge and 2 shows the blue badge. Any other value hides
            // it, so a recycled view does not keep a stale icon.
            if (entity.stageFavoriteItem.userType == 1) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.mipmap.icon_sign_v_yellow);
            } else if (entity.stageFavoriteItem.userType == 2) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.mipmap.icon_sign_v_blue);
            } else {
                status.setVisibility(View.GONE);
            }
            ImageView ivp = holder.getIv(R.id.vip);
            // The vip badge shows only when vipStatus is 1 and is hidden otherwise, for the same
            // reason.
            if (entity.stageFavoriteItem.vipStatus == 1) {
                ivp.setVisibility(View.VISIBLE);
                ivp.setImageResource(R.mipmap.icon_sign_vip);
            } else {
                ivp.setVisibility(View.GONE);
            }
        }


        /**
         * Removes the favorite on the server by stageId, then drops that entity from mData if it
         * is still present and the server reports success.
         */
        private void delete(CollectEntity entity, int position) {
            // The id sent is the stage id of the favorited item, together with the current user id
            // and session id.
            VolleyUtils
                    .init()
                    .tag(TAG)
                    .queue(MyApp.getQueue())
                    .url("https://www.serial-app.example/api/v2/user/favorite/deleteItem")
                    .add("uid", UserManager.getInstance().getUserID())
                    .add("uidSid", UserManager.getInstance().getUserSid())
                    .add("id", entity.stageFavoriteItem.stageId)
                    .build().post(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A false "success", or a body that cannot be parsed, returns early and
                        // leaves the list and the UI unchanged.
                        if (!new JSONObject(response).getBoolean("success")) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The entity itself is removed, so changes to mData in between (a new search
                    // or another delete) do not shift which row goes.
                    mData.remove(entity);
                    notifyDataSetChanged();
                    ToastUtils.showS("取消收藏成功");
                }
            });
        }

        /**
         * Light-article row: shows the cover and title. A tap opens a web page whose url is built
         * from the plan id, stage id and uid.
         */
        private void type5(CommonViewHolder holder, int position) {
            CollectEntity entity = mData.get(position);
            ImageView cover = holder.getIv(R.id.cover);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.lightArticleInfo.cover, 800, 300, 0))
                    .centerCrop()
                    .into(cover);
            TextView title = holder.getTextView(R.id.title);
            title.setText(entity.stageFavoriteItem.lightArticleInfo.title);

            holder.getV(R.id.lightArticle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startActivity(mContext, Utils.getLightArticleUrl(entity.stageFavoriteItem.planId, entity.stageFavoriteItem.stageId
                            , entity.stageFavoriteItem.uid, 0));
                }
            });
        }

        /**
         * Video row: shows the cover, and a tap on the frame plays the video url.
         */
        private void type4(CommonViewHolder holder, int position) {
            CollectEntity entity = mData.get(position);
            ImageView cover = holder.getIv(R.id.cover);
            Glide.with(mContext)
                    .load(ImgConstant.getImgUrl(entity.stageFavoriteItem.planVideo.cover, 400, 400, 0))
                    .centerCrop()
                    .into(cover);
            holder.getV(R.id.FrameVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerVideoActivity.startActivity(mContext, entity.stageFavoriteItem.planVideo.url);
                }
            });
        }

        /**
         * Long-article row: shows the cover and title. A tap opens a web page whose url is built
         * from the article's id, payMode and uid.
         */
        private void type3(CommonViewHolder holder, int position) {
            CollectEntity entity = mData.get(position);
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
                    WebActivity.startActivity(CollectSearchActivity.this,
                            Utils.getArticleUrl(entity.stageFavoriteItem.longArticle.id
                                    , entity.stageFavoriteItem.longArticle.payMode
                                    , entity.stageFavoriteItem.longArticle.uid));
                }
            });
        }

        private void type2(CommonViewHolder holder, int position) {
            // The map lives on the adapter, so each nested list gets its MultiImageAdapter and
            // spacing decoration only once, on its first bind.
            CollectEntity entity = mData.get(position);

            RecyclerView rv = (RecyclerView) holder.getV(R.id.recyclerView);
            rv.setNestedScrollingEnabled(false);
            // A fixed 3-column grid with scrolling disabled in both directions, and with nested
            // scrolling off above, so the outer list does all the scrolling.
            rv.setLayoutManager(new GridLayoutManager(MyApp.getInstance(), 3, LinearLayoutManager.VERTICAL, false) {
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
                rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // The offset is 2dp converted to pixels and then divided by 4 with integer
                    // division. At density 3 that is 6px, which gives 1px on the left and top; at
                    // density 1 it is 2px, which gives 0.
                    int size5 = DensityUtils.dp2px(MyApp.getInstance(), 2);

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = (int) (size5 / 4);
                        outRect.top = (int) (size5 / 4);
                    }
                });
            }

            // The images are set on every bind, because a reused adapter may still hold a previous
            // row's images.
            adapter.setImgs(entity.stageFavoriteItem.img, multiImageViewWidth);
            rv.setAdapter(adapter);
        }

        /**
         * Text-plus-single-image row. The image frame is sized to a square two thirds of the
         * screen width, and it is hidden when the entity has no image string.
         */
        private void type1(CommonViewHolder holder, final int position) {
            final CollectEntity entity = mData.get(position);

            final View frameContent = holder.getV(R.id.frameContent);
            ViewGroup.LayoutParams params = frameContent.getLayoutParams();
            // The division happens before the multiplication. For example, a width of 1080 gives
            // 360 * 2 = 720, and a width of 1000 gives 333 * 2 = 666.
            params.height = ScreenUtils.getWidth(mContext) / 3 * 2;
            params.width = ScreenUtils.getWidth(mContext) / 3 * 2;
            frameContent.setLayoutParams(params);

            if (!TextUtils.isEmpty(entity.stageFavoriteItem.img)) {
                frameContent.setVisibility(View.VISIBLE);
                ImageView cover = holder.getIv(R.id.cover);
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview gets the whole img string and starts at index 0.
                        ImagePreviewActivity.start(entity.stageFavoriteItem.img, 0, UserManager.getInstance().getNickName() + " | 拾光日记");
                    }
                });
                // Only the first comma-separated entry is loaded into the cover.
                String[] split = entity.stageFavoriteItem.img.split(",");
                if (split.length > 0) {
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

            // A tap on the frame opens the detail screen. The cover's own listener above handles
            // taps on the image itself.
            frameContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity(CollectSearchActivity.this, entity.stageFavoriteItem.uid + "", entity.stageFavoriteItem.planId + "",
                            entity.stageFavoriteItem.stageId + "", entity.stageFavoriteItem.type);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            CollectEntity entity = mData.get(position);
            int type = 1;//type1是文字加图片
            if (entity.stageFavoriteItem.longArticle != null) {
                type = 3;
            } else if (entity.stageFavoriteItem.planVideo != null) {
                type = 4;
            } else if (entity.stageFavoriteItem.lightArticleInfo != null) {
                type = 5;
            } else {
                if (!TextUtils.isEmpty(entity.stageFavoriteItem.img)) {
                    String[] split = entity.stageFavoriteItem.img.split(",");
                    if (split.length > 1) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Closes the screen. It takes a View so it matches the signature that a layout's onClick
     * attribute requires.
     */
    public void back(View view) {
        finish();
    }
}
