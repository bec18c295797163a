/*
 * Shows a paged list of study-plan stages in the recycle bin and lets the user restore one or
 * delete it permanently. onViewCreated resets the list state and requests the first page; each
 * page that parses is appended to mData and advances curPage, and LoadListView's loadMore callback
 * fetches the next page. Tapping a row or its image grid stores that row in the entity field and
 * opens one shared ShowDialogFragment. The dialog's recovery button sends recoveryRequest at once,
 * while its delete button opens a DeleteFragment, and an Event.delete received over EventBus then
 * runs deleteRequest. Both requests remove entity from mData when the response text contains
 * "true".
 */
package com.zenreria.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.DetailImageAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.StageRecyclerEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.ViewHolder;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习计划回收站
 */
public class StageRecyclerFragment extends AbsFragment implements LoadListView.loadListener, ShowDialogFragment.Callback, View.OnClickListener {

    /**
     * Tags the delete and restore requests in the Volley queue; page requests are sent without it.
     */
    private static final String TAG = "StageRecyclerFragment";
    private LoadListView listView;

    /**
     * Next page to fetch, starting at 1. It advances only after a page has parsed and been
     * appended, so a failed parse leaves it unchanged.
     */
    private int curPage = 1;
    /**
     * Backing list shared by reference with the adapter: pages are appended to it and restored or
     * deleted rows are removed from it, each change followed by notifyDataSetChanged.
     */
    private ArrayList<StageRecyclerEntity> mData;
    /**
     * Null until the first page response creates it; rows, and so any selected entity, exist only
     * after that.
     */
    private stageRecyclerAdapter mAdapter;
    @Override
    protected String tag() {
        return "StageRecyclerFragment";
    }

    public static StageRecyclerFragment newInstance() {
        StageRecyclerFragment fragment = new StageRecyclerFragment();
        return fragment;
    }

    public StageRecyclerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy rather than following the view, so
        // delete(Event.delete) can still be called while the view is being recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stage_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting the data, adapter and page here makes a recreated view start again from page 1
        // with a new adapter instead of appending to old rows.
        mData = new ArrayList<>();
        mAdapter = null;
        curPage = 1;
        listView = (LoadListView) view.findViewById(R.id.listView);
        // The dialog is as wide as the screen minus 40dp converted to pixels; -2 is the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT, so its height fits the content.
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_recycler_ser, ScreenUtils.getWidth(getContext()) - DensityUtils.dp2px(getContext(), 40), -2);
        request();
        listView.setLoadListener(this);
        // The callback is the onViewCreated(View) overload below, which wires the dialog's
        // recovery and delete buttons once the dialog's view exists.
        showDialogFragment.setOnCallback(this);
    }

    /**
     * GETs page curPage with a page size of 10 for the current user id and session. Gson parses
     * the "results" array into entities and appends them, and the adapter is created on the first
     * page or notified on later ones. Any exception, such as a missing "results" key or malformed
     * JSON, is caught and marks the list as having no more data.
     */
    private void request() {
        VolleyUtils.init()
                .url("https://www.planapp.example/api/v2/stage/recycle")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build()
                .get(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray results = jsonObject.getJSONArray("results");
                            // The anonymous TypeToken subclass captures the full generic type, so
                            // Gson builds StageRecyclerEntity elements rather than untyped maps.
                            ArrayList<StageRecyclerEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<StageRecyclerEntity>>() {
                            }.getType());
                            mData.addAll(data);
                            // The adapter keeps a reference to mData, so later pages only need
                            // notifyDataSetChanged.
                            if (mAdapter == null) {
                                mAdapter = new stageRecyclerAdapter(getContext(), mData, R.layout.list_item_stage_recycler);
                                listView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // For example, after the first page arrives curPage becomes 2, and the
                            // next loadMore asks for page 2.
                            curPage++;
                            listView.complete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listView.noMore();
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        // LoadListView calls this when it wants more rows; request() reads curPage, so pages come
        // in order.
        request();
    }

    /**
     * Buttons inside the dialog's content. They are looked up again each time the dialog reports a
     * new view.
     */
    View recovery, delete;

    @Override
    public void onViewCreated(View view) {
        recovery = view.findViewById(R.id.recovery);
        delete = view.findViewById(R.id.delete);
        recovery.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss the dialog first. Delete does not send a request itself: it shows
        // a DeleteFragment, and the deletion happens in delete(Event.delete). Restore sends its
        // request immediately.
        switch (v.getId()) {
            case R.id.delete:
                showDialogFragment.dismiss();
                DeleteFragment deleteFragment = DeleteFragment.newInstance();
                // This tag must match the lookup in delete(Event.delete); if either one is changed
                // alone, the deletion never runs.
                deleteFragment.show(getChildFragmentManager(), "deleteFragment");
                break;
            case R.id.recovery:
                showDialogFragment.dismiss();
                recoveryRequest();
                break;

        }
    }


    /**
     * Delivered on the main thread. At this point entity still holds the row that was tapped
     * before the dialog opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(Event.delete d) {
        // both tabs hear the event: only the one whose confirmation is open deletes
        if (getChildFragmentManager().findFragmentByTag("deleteFragment") == null) return;
        deleteRequest();
    }

    /**
     * POSTs the stageId of entity. Success is judged only by the raw response text containing
     * "true" anywhere; the row is then removed with List.remove(Object). Any other response
     * changes nothing.
     */
    private void deleteRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.planapp.example/api/v2/stage/delete")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID())
                .add("stageId", entity.baseStageInfo.stageId)
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("true")) {
                            mData.remove(entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * One dialog instance, created in onViewCreated, is reused for every row and shown under the
     * tag "ShowDialogFragment".
     */
    private ShowDialogFragment showDialogFragment;

    /**
     * POSTs both the planId and the stageId of entity. A response containing "true" removes the
     * row, as in deleteRequest. Otherwise the response is parsed as JSON and its "message" is
     * shown as a toast; if it is not JSON or has no "message", only the stack trace is printed.
     */
    private void recoveryRequest() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.planapp.example/api/v2/stage/resume")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID())
                .add("planId", entity.baseStageInfo.planId)
                .add("stageId", entity.baseStageInfo.stageId)
                .queue(MyApp.getQueue())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        if (response.contains("true")) {
                            mData.remove(entity);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String message = jsonObject.getString("message");
                                ToastUtils.showS(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, so the bus stops delivering Event.delete to
        // this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The row last tapped in the list or its image grid; it stays null until a tap happens, and
     * the delete and restore requests read it.
     */
    private StageRecyclerEntity entity;


    /**
     * Binds each row: goal, creation time and a collapsible description, then at most one
     * attachment area. The attachment is chosen in the order article, video, light article, then
     * image grid. Because list rows are reused, every branch sets the visibility and contents of
     * both contentFrame and gridView again.
     */
    class stageRecyclerAdapter extends CommonAdapter<StageRecyclerEntity> {

        public stageRecyclerAdapter(Context context, List<StageRecyclerEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final StageRecyclerEntity entity) {
            holder
                    .setText(R.id.goal, entity.baseStageInfo.goal)
                    .setText(R.id.time, TimeUtils.format(entity.baseStageInfo.stageCreatedTs, "MM-dd HH:mm"));
            TextView tv_dec = holder.getView(R.id.dec);
            TextView tv_fullText = holder.getView(R.id.fullText);
            setFulltext(entity.baseStageInfo.html, tv_dec, tv_fullText);
            FrameLayout contentFrame = holder.getView(R.id.contentFrame);
            GridView gridView = holder.getView(R.id.gridView);
            // Both areas are hidden first so a reused row does not keep the previous row's
            // attachment; each branch then shows only the area it needs.
            contentFrame.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            // articleInfo wins even when planVideo or lightArticleInfo is also set.
            if (entity.articleInfo != null) {
                gridView.setVisibility(View.GONE);//隐藏网格布局
                contentFrame.setVisibility(View.VISIBLE);
                // A reused frame may still hold the card inflated for an earlier row; without
                // removeAllViews the cards would pile up.
                contentFrame.removeAllViews();
                View web = LayoutInflater.from(mContext).inflate(R.layout.list_header_detail_web, null);
                ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
                // The height is reset to WRAP_CONTENT so the frame fits the new card, whatever
                // height it was given before.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentFrame.setLayoutParams(layoutParams);
                contentFrame.addView(web);
                TextView name = (TextView) web.findViewById(R.id.name);
                ImageView cover = (ImageView) web.findViewById(R.id.cover);
                TextView goal = (TextView) web.findViewById(R.id.goal);
                TextView dec = (TextView) web.findViewById(R.id.dec);
                name.setText(entity.baseStageInfo.goal);
                goal.setText(entity.articleInfo.title);
                LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) goal.getLayoutParams();
                // Without a description, the description view is hidden and the title gets a 12dp
                // bottom margin; with one, the margin is 0 and the description sits below the
                // title.
                if (TextUtils.isEmpty(entity.articleInfo.simpleDescr)) {
                    dec.setVisibility(View.GONE);
                    params0.bottomMargin = DensityUtils.dp2px(mContext, 12);
                } else {
                    dec.setVisibility(View.VISIBLE);
                    dec.setText(entity.articleInfo.simpleDescr);
                    params0.bottomMargin = 0;
                }
                goal.setLayoutParams(params0);
                ViewGroup.LayoutParams params = cover.getLayoutParams();
                // Gives a 16:9 cover; dividing first truncates, so a 1080px width gives 1080 / 16
                // = 67, times 9 = 603, not 607.5.
                params.height = (ScreenUtils.getWidth(mContext) / 16) * 9;
                cover.setLayoutParams(params);
                if (!TextUtils.isEmpty(entity.articleInfo.cover)) {
                    Glide
                            .with(mContext)
                            .load(ImgConstant.getImgUrl(entity.articleInfo.cover, 400, 400, 0))
                            .centerCrop()
                            .into(cover);
                }
            } else if (entity.planVideo != null) {
                //视频
                contentFrame.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);//隐藏网格布局
                contentFrame.removeAllViews();
                View video = LayoutInflater.from(mContext).inflate(R.layout.list_header_detail_video, null);
                contentFrame.addView(video);
                ImageView videoCover = (ImageView) video.findViewById(R.id.videoCover);
                video.findViewById(R.id.videoPlayer);
                ViewGroup.LayoutParams params = videoCover.getLayoutParams();
                // The video cover is square, with each side the screen width minus 32dp.
                params.width = ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 32);
                params.height = ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 32);
                videoCover.setLayoutParams(params);
                Glide.with(mContext).load(ImgConstant.getImgUrl(entity.planVideo.cover, 400, 400, 0)).centerCrop().into(videoCover);
            } else if (entity.lightArticleInfo != null) {
                //微页面
                gridView.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
                contentFrame.removeAllViews();
                View lightArticleView = LayoutInflater.from(mContext).inflate(R.layout.list_header_detail_light_article, null);
                ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentFrame.setLayoutParams(layoutParams);
                contentFrame.addView(lightArticleView);
                TextView name = (TextView) lightArticleView.findViewById(R.id.name);
                ImageView cover = (ImageView) lightArticleView.findViewById(R.id.cover);
                TextView goal = (TextView) lightArticleView.findViewById(R.id.goal);
                name.setText(entity.baseStageInfo.goal);
                goal.setText(entity.lightArticleInfo.title);
                ViewGroup.LayoutParams params = cover.getLayoutParams();
                params.height = (ScreenUtils.getWidth(mContext) / 16) * 9;
                cover.setLayoutParams(params);
                if (!TextUtils.isEmpty(entity.lightArticleInfo.cover)) {
                    Glide
                            .with(mContext)
                            .load(ImgConstant.getImgUrl(entity.lightArticleInfo.cover, 400, 400, 0))
                            .centerCrop()
                            .into(cover);
                }
            } else {
                contentFrame.setVisibility(View.GONE);
                // An empty or null img string leaves both areas hidden.
                if (!TextUtils.isEmpty(entity.baseStageInfo.img)) {
                    gridView.setVisibility(View.VISIBLE);
                    ArrayList<String> imageData = new ArrayList<>();
                    // img holds comma-separated entries, one per grid cell; for example "a,b,c"
                    // gives three items and so three columns.
                    String[] split = entity.baseStageInfo.img.split(",");
                    for (String image : split) {
                        imageData.add(image);
                    }
                    int size = imageData.size();
                    ViewGroup.LayoutParams lp = gridView.getLayoutParams();
                    // On the first bind, the grid's layout size from XML is saved in a view tag.
                    // Later binds restore that size before applying the per-count changes, so a
                    // reused grid that was resized for 1 or 4 images starts again from the XML
                    // size.
                    if (gridView.getTag(R.id.gridView) == null) {
                        gridView.setTag(R.id.gridView, new int[]{lp.width, lp.height});
                    }
                    int[] defaultSize = (int[]) gridView.getTag(R.id.gridView);
                    lp.width = defaultSize[0];
                    lp.height = defaultSize[1];
                    // A single image gets one column, and the grid becomes a square as wide as the
                    // screen.
                    if (size == 1) {
                        gridView.setNumColumns(1);
                        lp.width = ScreenUtils.getWidth(mContext);
                        lp.height = ScreenUtils.getWidth(mContext);
                        gridView.setLayoutParams(lp);
                    } else if (size == 4) {
                        gridView.setNumColumns(2);
                        lp.width = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 23)) / 3 * 2;
                        gridView.setLayoutParams(lp);
                    } else {
                        // Any other count uses three columns with the grid's default layout
                        // params.
                        gridView.setNumColumns(3);
                        gridView.setLayoutParams(lp);
                    }
                    DetailImageAdapter detailImageAdapter = new DetailImageAdapter(mContext, imageData, R.layout.list_item_image);
                    gridView.setAdapter(detailImageAdapter);
                    // A tap on an image cell selects this row and opens the same dialog as a tap
                    // on the row itself.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            StageRecyclerFragment.this.entity = entity;
                            showDialogFragment.show(getChildFragmentManager(), "ShowDialogFragment");
                        }
                    });
                }
            }

            // Set again on every bind so the listener captures this position's entity, not the one
            // from the row that used the view before.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StageRecyclerFragment.this.entity = entity;

                    showDialogFragment.show(getChildFragmentManager(), "ShowDialogFragment");
                }
            });
        }

        /**
         * Shows the text as plain text, clamped to 5 lines, with a toggle that expands and
         * collapses it. Before layout, getLineCount does not give the wrapped line count, so the
         * check is posted to run after layout. Until then the toggle is INVISIBLE, which keeps its
         * space without showing it.
         */
        void setFulltext(String html, final TextView dec, final TextView fullText) {
            if (TextUtils.isEmpty(html)) {
                dec.setVisibility(View.GONE);
                fullText.setVisibility(View.GONE);
            } else {
                dec.setMaxLines(5);
                dec.setText(html);
                dec.setVisibility(View.VISIBLE);
                fullText.setVisibility(View.INVISIBLE);

                dec.post(new Runnable() {
                    @Override
                    public void run() {
                        // More than 5 lines means the clamp hides text, so the toggle is shown and
                        // the description gets a 24dp bottom margin; otherwise the toggle stays
                        // hidden and the margin is 6dp.
                        int lineCount = dec.getLineCount();
                        fullText.setVisibility(lineCount > 5 ? View.VISIBLE : View.INVISIBLE);
                        if (lineCount > 5) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dec.getLayoutParams();
                            params.bottomMargin = DensityUtils.dp2px(mContext, 24);
                            dec.setLayoutParams(params);
                        } else {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dec.getLayoutParams();
                            params.bottomMargin = DensityUtils.dp2px(mContext, 6);
                            dec.setLayoutParams(params);
                        }
                    }
                });
                // tag true means the text is currently collapsed
                fullText.setTag(true);
                // The collapsed state and its label are reset on every bind, matching
                // setMaxLines(5) above, so a reused row never keeps the previous row's expanded
                // state.
                fullText.setText("全文");
                fullText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read on every click. Expanding lifts the line limit to
                        // Integer.MAX_VALUE; collapsing sets it back to 5, and the tag and label
                        // are flipped each time.
                        if ((Boolean) fullText.getTag()) {
                            //展开
                            dec.setMaxLines(Integer.MAX_VALUE);
                            fullText.setText("收起");
                            fullText.setTag(false);
                        } else {
                            //收起
                            dec.setMaxLines(5);
                            fullText.setTag(true);
                            fullText.setText("全文");
                        }
                    }
                });
            }
        }
    }


}
