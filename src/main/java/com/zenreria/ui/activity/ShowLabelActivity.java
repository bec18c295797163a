/*
 * Shows serials in a three-column grid, loading pages on demand as the user scrolls. request asks
 * the tag-group endpoint for the next page, by group ID when tagId is positive or by tag name
 * otherwise, and appends the results. The fields curPage, isLoading and hasMore are shared between
 * the scroll listener and the response callbacks; together they keep one request in flight and
 * stop paging after a short page or a failure. Tapping a cover opens that serial's time axis.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.QNUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * All serials of one tag ("title" extra), or of a tag group when a "tagId" is given, page by page.
 */
public class ShowLabelActivity extends BaseActivity {
    private static final String TAG = "ShowLabelActivity";
    /**
     * A page of 18 fills six rows of the three-column grid; a page shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 18;

    private String tagName;
    /**
     * -1 when no group was given; only a positive value switches the request to tagGroupId.
     */
    private long tagId;
    /**
     * Number of pages loaded so far; the next request asks for curPage + 1, so the first request
     * asks for page 1.
     */
    private int curPage;
    /**
     * Set while a request is in flight so scroll events do not send duplicates.
     */
    private boolean isLoading;
    private boolean hasMore = true;
    private final List<SerialBean> serials = new ArrayList<>();
    private SerialAdapter mAdapter;
    private View emptyView;

    public static void startActivity(Context context, String tagName) {
        // -1 means the query uses the tag name instead of a group ID.
        startActivity(context, tagName, -1);
    }

    public static void startActivity(Context context, String tagName, long tagId) {
        Intent intent = new Intent(context, ShowLabelActivity.class);
        intent.putExtra("title", tagName);
        intent.putExtra("tagId", tagId);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_show_label;
    }

    @Override
    public void onViewCreated() {
        tagName = getIntent().getStringExtra("title");
        tagId = getIntent().getLongExtra("tagId", -1);
        setTitleViewHeight(findViewById(R.id.title_fl));
        ((TextView) findViewById(R.id.title)).setText(tagName);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.emptyView);

        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(manager);
        mAdapter = new SerialAdapter();
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires whenever the last visible item is the last loaded one. With an empty list
                // both sides are -1, so it also fires; request's guards filter the repeats.
                if (manager.findLastVisibleItemPosition() >= serials.size() - 1) request();
            }
        });
        // Loads the first page without waiting for a scroll.
        request();
    }

    private void request() {
        if (isLoading || !hasMore) return;
        isLoading = true;
        VU builder = VU.get("https://www.app-host.example/api/v2/plan/tagGroupPlan").tag(TAG)
                .addParams("curPage", "" + (curPage + 1))
                .addParams("pageSize", "" + PAGE_SIZE);
        // startActivity(ctx, name) gives tagId -1, so the name is sent as "tag"; a positive tagId
        // sends only "tagGroupId".
        if (tagId > 0) builder.addParams("tagGroupId", "" + tagId);
        else builder.addParams("tag", tagName);
        builder.respListener(obj -> {
            // Cleared first so the next scroll can request again, whatever the outcome below.
            isLoading = false;
            try {
                if (obj.getBoolean("success")) {
                    List<SerialBean> list = MyApp.getGson().fromJson(obj.getString("results"),
                            new TypeToken<List<SerialBean>>() {
                            }.getType());
                    // The page counter advances only on success, so an unsuccessful or failed page
                    // is never skipped.
                    curPage++;
                    // Example: 18 results keep paging on, while 7 mark the end.
                    hasMore = list.size() >= PAGE_SIZE;
                    serials.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A "success" of false stops paging for this screen.
                    hasMore = false;
                }
            } catch (JSONException e) {
                // Unreadable JSON also stops paging, so a broken reply is not requested again.
                hasMore = false;
                e.printStackTrace();
            }
            // The empty view shows only when nothing at all has loaded, not when a later page
            // returns no results.
            emptyView.setVisibility(serials.isEmpty() ? View.VISIBLE : View.GONE);
        }).errorListener(e -> {
            // A network error leaves hasMore and curPage unchanged, so the next scroll retries the
            // same page.
            isLoading = false;
            emptyView.setVisibility(serials.isEmpty() ? View.VISIBLE : View.GONE);
        }).execute(mQueue);
    }

    class SerialAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommonViewHolder(LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_ivandtv2, parent, false));
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            SerialBean serial = serials.get(position);
            // Serials without a cover fall back to a fixed default image URL.
            String cover = TextUtils.isEmpty(serial.getCover()) ? "http://img.app-host.example/defaultplancover.jpg" : serial.getCover();
            Glide.with(ShowLabelActivity.this).load(QNUtils.formatUrl(cover, 1, 400, 400, false))
                    .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv));
            holder.setText(R.id.item_tv, serial.getGoal());
            // planId and uid are passed as strings built from the bean's values.
            holder.setContentClick(v -> TimeAxisAct.start(ShowLabelActivity.this, serial.getPlanId() + "", serial.getUid() + ""));
        }

        @Override
        public int getItemCount() {
            return serials.size();
        }
    }
}
