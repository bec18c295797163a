/*
 * Shows a paged list of serial entries fetched by GET from a fixed endpoint, using the
 * ModelActivity base, which holds curPage, datas and modelRv. onResponse parses a body carrying a
 * success flag and a results array into SerialBean objects. It replaces the data on page 1 and
 * appends on later pages, then sets the footer state from the page size and toggles the empty
 * view. The adapter is created lazily once. It sizes each item to 16:9 of the screen width and
 * binds the cover, the texts and a click that opens TimeAxisAct.
 */
package com.zenreria.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RedactreRecoomendAct extends ModelActivity<SerialBean> {
    private static final String TAG = "RedactreRecoomendAct";

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public String getTitleText() {
        return "精选连载";
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        return "https://www.app-host.example/api/v2/selection/list";
    }

    @Override
    protected Map<String, String> getRequestParameter() {
        // No parameter map is supplied for this request.
        return null;
    }

    @Override
    protected void onError(Call call, Exception e) {
        // Only a failed first page shows the empty view; a failed later page leaves the rows
        // already loaded visible.
        if (curPage == 1) {
            setEmptyViewVisible(View.VISIBLE);
        }
    }

    @Override
    protected void onResponse(String response) {
        L.i(TAG, "resp:" + response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                // results is taken as a raw JSON string and handed to Gson with a TypeToken, so
                // the generic List<SerialBean> type survives erasure.
                String results = obj.getString("results");
                List<SerialBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<SerialBean>>() {
                }.getType());
                // Page 1 replaces the list, as on a refresh, while later pages append to it.
                if (curPage == 1) {
                    datas.clear();
                }
                datas.addAll(list);
                // footer status: 1 = no more data, 0 = more can be loaded
                if (list.size() < 10) {
                    // A short page, e.g. 7 items, marks the end; a page of exactly 10 leaves
                    // loading enabled even if nothing follows.
                    mAdapter.setFooterStatus(1);
                } else {
                    mAdapter.setFooterStatus(0);
                }
                setEmptyViewVisible(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                // A false success flag also ends paging, and the empty view appears only when this
                // was the first page.
                mAdapter.setFooterStatus(1);
                if (curPage == 1) {
                    setEmptyViewVisible(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so the footer, the empty view and the list keep
            // their previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        modelRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The gap is converted once, from 10 dp to pixels, when the decoration is created.
            int size = DensityUtils.dp2px(MyApp.getInstance(), 10);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first included, gets this gap above it.
                outRect.top = size;
            }
        });
    }

    private MyAdapter mAdapter;

    @Override
    public ModelAdapter getModelAdapter() {
        // Locking on the class object keeps the adapter from being built twice; the two text
        // colors go to the ModelAdapter constructor.
        synchronized (getClass()) {
            if (mAdapter == null) {
                int[] colors = {getResources().getColor(R.color.colorText1), getResources().getColor(R.color.colorText2)};
                mAdapter = new MyAdapter(colors);
            }
        }
        return mAdapter;
    }

    class MyAdapter extends ModelAdapter {
        private int width;
        private int height;

        public MyAdapter(int[] color) {
            super(color);
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_redactre_recommend, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // 16:9 cover relative to screen width
            layoutParams.height = (int) (Utils.getScreenWidth() * 1.0f / 16 * 9);
            // The size is recorded from the first holder created only, and bindHolder reuses it
            // for every cover request.
            if (height == 0) {
                width = Utils.getScreenWidth();
                height = layoutParams.height;
            }
            view.setLayoutParams(layoutParams);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            SerialBean serialInfo = datas.get(position);
            // The cover URL is sized by QNUtils.formatUrl with the cached width and height, and
            // the placeholder shows until the image loads.
            Glide.with(RedactreRecoomendAct.this).load(QNUtils.formatUrl(serialInfo.getCover(), 1, width, height, false)).placeholder(R.mipmap.area_img2).centerCrop().into(holder.getIv(R.id.cover));
            holder.getTextView(R.id.title).setText(serialInfo.getGoal());
            holder.getTextView(R.id.desc).setText(serialInfo.getDescription());
            holder.getTextView(R.id.count).setText(serialInfo.getStageCount() + "个阶段 · " + serialInfo.getWitnessCount() + "人见证");
            // The plan id and uid are turned into strings by concatenation with "" before they are
            // passed on.
            holder.getContentView().setOnClickListener(v -> TimeAxisAct.start(RedactreRecoomendAct.this, "" + serialInfo.getPlanId(), "" + serialInfo.getUid()));
        }
    }
}
