/*
 * Searches plans by keyword one page at a time and lists them in a RecyclerView with a loading
 * footer. search() posts the keyword and the next page number, then appends the parsed reply to
 * searchSerials and tells the adapter. loadMore() calls search() again when the user reaches the
 * last item. The list, page counter, isLoadMore and footView are shared by the callbacks, the
 * scroll trigger and the adapter. clearData() sets the page back to 0, so the next search() starts
 * from the first page.
 */
package com.zenreria.ui.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索计划
 */

public class SearchSerialFragment extends SearchBaseFragment {

    private static final String TAG = "SearchSerialFragment";

    /**
     * Number of the last page requested; search() increments it before sending, so the first
     * request sends curPage 1.
     */
    private int              searchPage;
    private MyAdapter        mAdapter;
    /**
     * Set only when the adapter inflates the footer row, which needs at least 10 items; until then
     * loadMore() does nothing.
     */
    private View             footView;
    /**
     * True while a request is in flight, so loadMore() cannot start a second request for the same
     * page.
     */
    private boolean          isLoadMore;
    private List<SerialBean> searchSerials;

    @Override
    protected int getSearchType() {
        return 2;
    }

    @Override
    protected RecyclerView.Adapter<CommonViewHolder> getAdapter() {
        mAdapter = new MyAdapter();
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchSerials = new ArrayList<>();
    }

    @Override
    protected void loadMore() {
        // With 10 items, a last visible position of 9 passes the check because 9 >= 9;
        // getFootViewStatus() must still report that more pages may exist.
        if (getLastVisibleViewPosition() >= searchSerials.size() - 1 && !isLoadMore &&
                footView != null && getFootViewStatus()) {
            search();
        }
    }

    @Override
    protected void search() {
        // Snapshot of the search counter; the callbacks compare it with the current value, so a
        // reply to an older search leaves the list and footer alone.
        final int searchCount = getSearchCount();
        isLoadMore = true;
        // Only the first page shows the loading status; later pages rely on the footer.
        if (searchPage == 0) {
            setSearchStatus(1);
        }
        VU.post("https://www.app-host.example/app/PlanCtrl/searchPlan")
                .tag(TAG)
                .addParams("keyword", keywords)
                .addParams("type", "1")// 1 查找 计划
                .addParams("curPage", ++searchPage + "")
                .addParams("pageSize", "10")
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            if (obj.getBoolean("success")) {
                                String results = obj.getString("results");
                                // An empty array means there are no more pages, so the footer is
                                // switched off instead of appending.
                                if (!"[]".equals(results)) {
                                    List<SerialBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<SerialBean>>() {
                                    }.getType());
                                    if (getSearchCount() == searchCount) {
                                        searchSerials.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        setFootViewStatus(footView, true);
                                    }
                                } else if (getSearchCount() == searchCount) {
                                    setFootViewStatus(footView, false);
                                }
                                // Runs even when the reply belongs to an outdated search or the
                                // page is empty.
                                setSearchStatus(0);
                            } else {
                                if (getSearchCount() == searchCount) {
                                    setFootViewStatus(footView, false);
                                }
                                // searchPage already holds the page just requested, so 1 means the
                                // first page failed and the whole search shows status 2.
                                if (searchPage == 1) {
                                    setSearchStatus(2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        isLoadMore = false;
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        isLoadMore = false;
                        if (searchPage == 1) {
                            setSearchStatus(2);
                        } else if (getSearchCount() == searchCount) {
                            // Stepping back makes the next loadMore() request the same page again;
                            // a failed page 1 shows status 2 instead.
                            searchPage--;
                        }
                    }
                })
                .execute(getQueue());
    }

    @Override
    protected void clearData() {
        searchPage = 0;
        // The list is cleared only after getAdapter() has built the adapter; before that, only the
        // page is reset.
        if (mAdapter != null) {
            searchSerials.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        /**
         * 50dp converted to pixels once; it is used as both the width and the height of the
         * thumbnail request.
         */
        private int size50 = DensityUtils.dp2px(getContext(), 50);

        private MyAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View           view     = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (viewType == 0) {
                view = inflater.inflate(R.layout.search_item_serial, parent, false);
            } else if (viewType == 1) {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                footView = view;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == 0) {
                final SerialBean serial = searchSerials.get(position);

                // The cover may hold several URLs joined by "|"; only the first is loaded, with a
                // query asking for a size50 by size50 image at quality 75.
                Glide.with(getActivity())
                        .load(serial.getCover().split("\\|")[0] + "?imageView2/1/w/" + size50 + "/h/" + size50 + "/q/75")
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv1));

                holder.getTextView(R.id.item_tv1).setText(serial.getGoal());
                holder.getTextView(R.id.item_tv2).setText(serial.getDescription());
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeAxisAct.start(getActivity(), serial.getPlanId() + "", serial.getUid() + "");
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to the list size is the footer row, which exists only when
            // getItemCount() adds it.
            return position == searchSerials.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            int count = searchSerials == null ? 0 : searchSerials.size();
            // The footer is added only after a full page of 10 results: 7 results give 7 rows,
            // while 10 give 11 rows with the footer at position 10.
            return count >= 10 ? count + 1 : count;
        }
    }
}
