/*
 * Searches the stages of one plan by keyword and shows paged results in a list. A query starts
 * either from the time passed in the launching intent, which is searched at once, or from the
 * search key on the soft keyboard. Both paths set value and call preformRequest, whose response
 * goes to preformResponse. That method parses the JSON, replaces or extends the shared mData list
 * according to curPage, updates the header count and the empty view, and advances curPage while
 * the server reports more records. The nested adapter reads that same list and picks a layout for
 * each entry, while the item decoration spaces rows by position.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.AlarmAct;
import com.zenreria.ui.activity.timeaxis.adapter.MultiImageAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.bean.StageEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.StretchTextView;
import com.zenreria.ui.view.recycleView.LoadRecycleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSerActivity extends AbsActivity implements TextView.OnEditorActionListener, LoadRecycleView.loadListener {


    private static final String TAG = "SearchSerActivity";
    private EditText search;
    private LoadRecycleView recyclerView;
    /**
     * Single list instance shared with the adapter, so later clears and additions here show up
     * after a notify without rebuilding the adapter.
     */
    private ArrayList<StageEntity> mData;
    private SearchSerAdapter mAdapter;
    private String mPlanId;

    private View emptyView;
    private View commit;
    private String time;
    private TextView tv_dec;
    private String mName;
    private View cancel;
    private View calendarSearch;
    private SearchSerItemDecoration itemDecoration;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Passes an empty time, so onCreate opens the keyboard and waits for input instead of
     * searching right away.
     */
    public static void start(Context context, String from, String planId,String name,BaseTimeAxisBean serial) {
        Intent starter = new Intent(context, SearchSerActivity.class);
        starter.putExtra("planId", planId);
        starter.putExtra("name",name);
        starter.putExtra("serial",serial);
        starter.putExtra("time", "");
        context.startActivity(starter);
    }

    /**
     * Passes a caller-supplied time; when it is non-empty, onCreate puts it in the box and
     * searches at once.
     */
    public static void start(Context context, String from, String planId,String name, String time,BaseTimeAxisBean serial) {
        Intent starter = new Intent(context, SearchSerActivity.class);
        starter.putExtra("planId", planId);
        starter.putExtra("name",name);
        starter.putExtra("serial",serial);
        starter.putExtra("time", time);
        context.startActivity(starter);
    }

    private BaseTimeAxisBean serial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ser);
        mPlanId = getIntent().getStringExtra("planId");
        mName = getIntent().getStringExtra("name");
        serial = (BaseTimeAxisBean) getIntent().getSerializableExtra("serial");
        time = getIntent().getStringExtra("time");
        search = (EditText) findViewById(R.id.search);
        mData = new ArrayList<>();
        commit = (View) findViewById(R.id.commit);
        cancel = findViewById(R.id.cancel);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = (LoadRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        View headerView = getLayoutInflater().inflate(R.layout.rv_header_search_ser, null);
        tv_dec = (TextView) headerView.findViewById(R.id.dec);
        recyclerView.addHeaderView(headerView);
        calendarSearch = findViewById(R.id.calendarSearch);
        itemDecoration = new SearchSerItemDecoration();
        // Kept in a field so onDestroy can remove the same decoration instance.
        recyclerView.addItemDecoration(itemDecoration);
        search.setOnEditorActionListener(this);
        recyclerView.setLoadListener(this);
        // A preset time acts as the first query: value must be set before preformRequest because
        // it is sent as the key parameter.
        if (!TextUtils.isEmpty(time)) {
            search.setText(time);
            value = time;
            preformRequest();
            KeyboardUtils.closeKeyboard(search,this);
        }else{
            KeyboardUtils.openKeyboard(search,this);
        }

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止触摸穿透
            }
        });

    }

    public void back(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the decoration before the base teardown runs.
        recyclerView.removeItemDecoration(itemDecoration);
        super.onDestroy();
    }

    public void calSearch(View view){
        // mPlanId must hold a numeric string here, since Long.parseLong throws
        // NumberFormatException otherwise.
        AlarmAct.start(this,Long.parseLong(mPlanId),serial);
    }

    /**
     * Current search key; loadMore reuses it, so later pages keep matching the last submitted
     * query.
     */
    private String value;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a query; returning false for other actions leaves them to
        // the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            value = search.getText().toString();
            // Resets paging and clears the old results, and notifies at once so stale rows vanish
            // before the new response arrives.
            curPage = 1;
            count = 0;
            mData.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            KeyboardUtils.closeKeyboard(search,this);
            preformRequest();
            return true;
        }
        return false;
    }

    /**
     * Page number sent as curPage; it starts at 1 and is raised only after a response with more
     * records.
     */
    private int curPage = 1;
    /**
     * Total match count from the last response; it drives the header text and whether the empty
     * view shows.
     */
    long count = 0;

    private void preformRequest() {
        // GET request carrying the plan id, the key, the user's sid, the page number and a fixed
        // page size of 10; the response is handed to preformResponse as a String.
        VolleyUtils.init().url("https://www.serial-app.example/api/v2/planstage/search").queue(MyApp.getQueue()).tag(TAG)
                .add("planId", mPlanId)
                .add("key", value)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build().get(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                preformResponse((String) response);
            }

        });
    }

    /**
     * Processes one page of search results. For example, a first page with count 23 and hasRecords
     * true fills mData with 10 entries, sets the header to 23 results and moves curPage to 2, so
     * the next loadMore asks for page 2.
     */
    final void preformResponse(String response) {
        Logger.d(response);
        // Hidden after the first response and never shown again on this screen.
        calendarSearch.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Read before the rest of the body, so the finally block sees this count even if a
            // later field fails to parse.
            count = jsonObject.getLong("count");
            JSONObject results = jsonObject.getJSONObject("results");
            JSONArray planStages = results.getJSONArray("planStages");
            String text = planStages.toString();
            ArrayList<StageEntity> data = MyApp.getGson().fromJson(text, new TypeToken<ArrayList<StageEntity>>() {
            }.getType());
            // Page 1 replaces the list, while any later page appends to it.
            if (curPage == 1) {
                mData.clear();
            }
            mData.addAll(data);
            tv_dec.setText(String.format("搜索连载“%s” （%s条结果）",mName,count));
            if (mAdapter == null) {
                // On the first response the list is marked as having no more before the adapter is
                // attached; the hasRecords check below then sets the real state.
                recyclerView.noMore();
                mAdapter = new SearchSerAdapter(this, mData);
                recyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();

            }
            // More records means complete() and advancing the page, and none means noMore(), which
            // leaves curPage unchanged.
            boolean hasRecords = jsonObject.getBoolean("hasRecords");
            if (!hasRecords) {
                recyclerView.noMore();
            } else {
                recyclerView.complete();
                curPage++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing fails, so the empty view reflects whatever count was last
            // set, including the zero set by a new search.
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds search results with one layout per content kind; the list it holds is the same
     * instance the activity fills.
     */
    static class SearchSerAdapter extends RecyclerView.Adapter<SearchSerAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<StageEntity> mData;

        public SearchSerAdapter(Context mContext, ArrayList<StageEntity> mData) {
            this.mContext = mContext;
            this.mData = mData;
            // Width handed to the multi-image grid: screen width minus 24dp, computed once per
            // adapter.
            multiImageViewWidth = Utils.getScreenWidth() - DensityUtils.dp2px(mContext,24);
        }

        @Override
        public SearchSerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // getItemViewType only yields -1, 1, 2, 3, 4 or 5, so each branch here matches one of
            // its results.
            if (viewType == 1) {//文字 图片
                view = LayoutInflater.from(mContext).inflate(R.layout.search_ser_item1, parent, false);
            } else if (viewType == 2) {//多张图片
                view = LayoutInflater.from(mContext).inflate(R.layout.search_ser_item2, null);
            } else if (viewType == 3) {//长文
                view = LayoutInflater.from(mContext).inflate(R.layout.search_ser_item3, null);
            } else if (viewType == 4) {//视频
                view = LayoutInflater.from(mContext).inflate(R.layout.search_ser_item4, null);
            } else if (viewType == 5) {//轻文章
                view = LayoutInflater.from(mContext).inflate(R.layout.search_ser_item5, null);
            } else if (viewType == -1) {//空
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
            }

            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Starts at -1, which stays the result for positions past the list end, for entries
            // matching no rule, or if the image check throws.
            int res = -1;
            if (position < mData.size()) {
                StageEntity stageEntity = mData.get(position);
                // Type 1 entries are split by the number of comma-separated images: "a.jpg,b.jpg"
                // gives 2, while "a.jpg" or an empty img gives 1.
                if (stageEntity.type == 1) {
                    try {
                        if (!TextUtils.isEmpty(stageEntity.img)) {
                            String[] split = stageEntity.img.split(",");
                            if (split.length > 1) {
                                res = 2;//多张图片
                            } else {
                                res = 1;//文字 一张图片
                            }
                        } else {
                            res = 1;//文字 一张图片
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (stageEntity.longArticle != null) {
                    res = 3;//长文
                } else if (stageEntity.planVideo != null) {
                    res = 4;// 视频
                } else if (stageEntity.lightArticleInfo != null) {
                    res = 5;// 轻文章
                }

            }
            return res;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The view type is worked out again from the entry, so the binder always matches the
            // layout chosen for that position.
            int itemViewType = getItemViewType(position);
            try {
                // Any exception while applying the font is caught and printed so the rest of the
                // binding still runs.
                Utils.setTTF("kirvyregular.ttf", holder.tv_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (itemViewType) {
                case 1:
                    textImageType(holder, position);
                    break;
                case 2:
                    multipleImageType(holder, position);
                    break;
                case 3:
                    longArticleType(holder, position);
                    break;
                case 4:
                    videoType(holder, position);
                    break;
                case 5:
                    lightArticleType(holder, position);
                    break;
                case -1:
                    emptyType(holder, position);
                    break;
            }
        }

        private void emptyType(ViewHolder holder, int position) {
        }

        /**
         * Two click targets: the article block opens the light article in a web page, and the rest
         * of the row opens the stage detail.
         */
        private void lightArticleType(ViewHolder holder, final int position) {
            final StageEntity entity = mData.get(position);
            holder.tv_time.setText(TimeUtils.format(entity.publishTs, "yyyy/MM/dd HH:mm"));
            ImageView stage_iv_img = (ImageView) holder.itemView.findViewById(R.id.stage_iv_long_article_img);
            TextView title = (TextView) holder.itemView.findViewById(R.id.stage_tv_long_article_title);
            View stage_fl_privacy = holder.itemView.findViewById(R.id.stage_fl_privacy);
            title.setText(entity.lightArticleInfo.title);
            // A privacy value of 0 hides the privacy badge, and any other value shows it.
            if (entity.privacy == 0) {
                stage_fl_privacy.setVisibility(View.GONE);
            } else {
                stage_fl_privacy.setVisibility(View.VISIBLE);
            }

            // Cover requested through ImgConstant at 800 by 300.
            Glide.with(mContext).load(ImgConstant.getImgUrl(entity.lightArticleInfo.cover, 800, 300, 0)).centerCrop().into(stage_iv_img);
            holder.itemView.findViewById(R.id.stage_ll_long_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startActivity(mContext, Utils.getLightArticleUrl(entity.planId, entity.stageId, entity.uid, entity.privacy));
                }
            });
            // Listeners are set again on every bind because holders are recycled, so each click
            // acts on the entry bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity((Activity) mContext, entity.uid + "", entity.planId + "", entity.stageId + "", entity.type);
                }
            });
        }


        private void videoType(ViewHolder holder, final int position) {
            //加载网络图片
            final StageEntity entity = mData.get(position);

            final ImageView stage_video_iv = (ImageView) holder.itemView.findViewById(R.id.stage_video_iv);
            // The video cover is loaded from its raw URL, not through ImgConstant sizing.
            Glide.with(mContext)
                    .load(entity.planVideo.cover)
                    .centerCrop()
                    .into(stage_video_iv);
            holder.tv_time.setText(TimeUtils.format(entity.publishTs, "yyyy/MM/dd HH:mm"));
            holder.stretchTextView.setString(entity.html, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Tapping the video frame plays the video URL, while tapping elsewhere on the row
            // opens the stage detail.
            holder.itemView.findViewById(R.id.stage_fl_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerVideoActivity.startActivity(mContext, entity.planVideo.url);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity((Activity) mContext, entity.uid + "", entity.planId + "", entity.stageId + "", entity.type);
                }
            });
        }

        private void longArticleType(ViewHolder holder, final int position) {
            final StageEntity entity = mData.get(position);
            holder.tv_time.setText(TimeUtils.format(entity.publishTs, "yyyy/MM/dd HH:mm"));
            TextView stage_tv_long_article_author = (TextView) holder.itemView.findViewById(R.id.stage_tv_long_article_author);
            TextView stage_tv_long_article_title = (TextView) holder.itemView.findViewById(R.id.stage_tv_long_article_title);
            ImageView stage_iv_long_article_img = (ImageView) holder.itemView.findViewById(R.id.stage_iv_long_article_img);
            stage_tv_long_article_author.setText(entity.longArticle.author);
            stage_tv_long_article_title.setText(entity.longArticle.title);

            Glide.with(mContext).load(ImgConstant.getImgUrl(entity.longArticle.cover, 800, 300, 0)).centerCrop().into(stage_iv_long_article_img);

            // Empty html hides the text block; otherwise it is shown with setText instead of
            // setString.
            if (TextUtils.isEmpty(entity.html)) {
                holder.stretchTextView.setVisibility(View.GONE);
            } else {
                holder.stretchTextView.setVisibility(View.VISIBLE);
                holder.stretchTextView.setText(entity.html);
            }

            holder.itemView.findViewById(R.id.stage_ll_long_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article page URL is built from the long article's id, pay mode and uid.
                    WebActivity.startActivity(mContext, Utils.getArticleUrl(entity.longArticle.id, entity.longArticle.payMode, entity.longArticle.uid));
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity((Activity) mContext, entity.uid + "", entity.planId + "", entity.stageId + "", entity.type);
                }
            });
        }

        private final int multiImageViewWidth ;
        /**
         * One image adapter for each inner RecyclerView, so a recycled row reuses its adapter and
         * gets its decoration only once instead of stacking one per bind.
         */
        private HashMap<RecyclerView, MultiImageAdapter> multiImageAdapters = new HashMap<>();
        private void multipleImageType(ViewHolder holder, int position) {
            final StageEntity entity = mData.get(position);
            holder.tv_time.setText(TimeUtils.format(entity.publishTs, "yyyy/MM/dd HH:mm"));

            holder.stretchTextView.setString(entity.html, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            RecyclerView rv = (RecyclerView) holder.itemView.findViewById(R.id.stage_rv_multi_img);
            // Nested scrolling is disabled and both scroll directions are refused so the
            // three-column grid lays out fully and the outer list handles all scrolling.
            rv.setNestedScrollingEnabled(false);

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

            MultiImageAdapter multiImageAdapter = multiImageAdapters.get(rv);
            // Only the first bind of a given inner RecyclerView creates the adapter and adds the
            // spacing decoration.
            if (multiImageAdapter == null) {
                BaseTimeAxisBean serialInfo = new BaseTimeAxisBean();
                serialInfo.setNickName(UserManager.getInstance().getNickName());
                multiImageAdapter = new MultiImageAdapter(mContext, serialInfo);
                multiImageAdapters.put(rv, multiImageAdapter);
                rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // 2dp in pixels; at density 3 that is 6px, giving 1px on the left through
                    // integer division and 6px on top.
                    int size5 = DensityUtils.dp2px(MyApp.getInstance(), 2);

                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = size5 / 4;
                        outRect.top = size5;
                    }
                });
            }
            // Images are reset on every bind, so a reused adapter always shows the current entry's
            // img string.
            multiImageAdapter.setImgs(entity.img, multiImageViewWidth);
            rv.setAdapter(multiImageAdapter);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity((Activity) mContext, entity.uid + "", entity.planId + "", entity.stageId + "", entity.type);
                }
            });
        }

        private void textImageType(ViewHolder holder, final int position) {
            //加载网络图片
            final StageEntity entity = mData.get(position);
            holder.tv_time.setText(TimeUtils.format(entity.publishTs, "yyyy/MM/dd HH:mm"));

            holder.stretchTextView.setString(entity.html, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ImageView stage_iv_img = (ImageView) holder.itemView.findViewById(R.id.stage_iv_img);
            FrameLayout stage_fl_img = (FrameLayout) holder.itemView.findViewById(R.id.stage_fl_img);

            ViewGroup.LayoutParams params = stage_fl_img.getLayoutParams();
            // The frame is a square two thirds of the screen width, and the division comes first:
            // a 1080px screen gives 1080 / 3 * 2 = 720px.
            params.height = ScreenUtils.getWidth(mContext) / 3 * 2;
            params.width = ScreenUtils.getWidth(mContext) / 3 * 2;
            stage_fl_img.setLayoutParams(params);

            View item_tv_is_gif = holder.itemView.findViewById(R.id.item_tv_is_gif);
            // The GIF badge shows when the img string contains ".gif".
            if (!TextUtils.isEmpty(entity.img) && entity.img.contains(".gif")) {
                item_tv_is_gif.setVisibility(View.VISIBLE);
            } else {
                item_tv_is_gif.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(entity.img)) {
                stage_fl_img.setVisibility(View.GONE);
            } else {
                stage_fl_img.setVisibility(View.VISIBLE);
            }
            stage_iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preview opens at index 0 of the entry's img string, titled with the current
                    // user's nickname.
                    ImagePreviewActivity.start(entity.img, 0,
                            UserManager.getInstance().getNickName() + " | 示例连载"
                    );
                }
            });
            // Image requested through ImgConstant at 800 by 800.
            Glide.with(mContext).load(ImgConstant.getImgUrl(entity.img, 800, 800, 0)).centerCrop().into(stage_iv_img);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SerDetailActivity.startActivity((Activity) mContext, entity.uid + "", entity.planId + "", entity.stageId + "", entity.type);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts only the entries in the shared list.
            return mData.size();
        }

        /**
         * Looks up the views the layouts have in common; findViewById returns null for any id a
         * given layout lacks.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_time;
            private final StretchTextView stretchTextView;
            private final View more;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_time = (TextView) itemView.findViewById(R.id.stage_tv_stage_date);
                stretchTextView = (StretchTextView) itemView.findViewById(R.id.stage_stv_html);
                more = itemView.findViewById(R.id.stage_iv_more);
            }
        }
    }

    @Override
    public void loadMore() {
        preformRequest();
    }

    class SearchSerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int viewAdapterPosition = layoutManager.getPosition(view);
            // No bottom gap at positions 0, mData.size() and mData.size() + 1; every other row
            // gets 12dp. With 10 entries, positions 0, 10 and 11 get no gap.
            if (viewAdapterPosition != 0 && viewAdapterPosition != mData.size() && viewAdapterPosition != mData.size() + 1) {
                outRect.set(0, 0, 0, DensityUtils.dp2px(SearchSerActivity.this, 12));
            }
        }
    }

}
