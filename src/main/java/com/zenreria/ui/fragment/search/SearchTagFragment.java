/*
 * Searches tags by name in pages of 10 and shows each tag with its cover and usage count. search()
 * sends the next curPage and appends the reply to searchTags only if no newer search has started.
 * loadMore() repeats the request when the user scrolls to the end and the footer still allows it.
 * The in-flight flag keeps these two entry points from overlapping. clearData() empties the list
 * and sets the page to 0 before the next search.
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
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.TagBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索标签
 */

public class SearchTagFragment extends SearchBaseFragment {

    private static final String TAG = "SearchTagFragment";

    private MyAdapter     mAdapter;
    /**
     * Last page number sent; search() pre-increments it, so paging starts at 1.
     */
    private int           searchPage;
    /**
     * Assigned only when the footer row is inflated, which happens once 10 or more tags are
     * listed; loadMore() needs it to be non-null.
     */
    private View          footView;
    /**
     * Blocks loadMore() from sending a new request while one is pending; both callbacks clear it.
     */
    private boolean       isLoadMore;
    private List<TagBean> searchTags;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int getSearchType() {
        return 4;//标签
    }

    @Override
    protected RecyclerView.Adapter<CommonViewHolder> getAdapter() {
        mAdapter = new MyAdapter();
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchTags = new ArrayList<>();
    }

    @Override
    protected void loadMore() {
        // Triggers once the last visible position reaches searchTags.size() - 1; for 20 tags that
        // is position 19.
        if (getLastVisibleViewPosition() >= searchTags.size() - 1 && !isLoadMore
                && footView != null && getFootViewStatus()) {
            search();
        }
    }

    @Override
    protected void search() {
        // Captured search counter; if it no longer matches when the reply arrives, the reply does
        // not change the list or footer.
        final int searchCount = getSearchCount();
        isLoadMore = true;
        // The loading status is shown only for the first page of a new search.
        if (searchPage == 0) {
            setSearchStatus(1);
        }
        VU.post("https://www.app-host.example/app/TagCtrl/searchTag")
                .tag(TAG)
                .addParams("tag", keywords)
                .addParams("curPage", ++searchPage + "")
                .addParams("pageSize", "10")
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            if (obj.getBoolean("success")) {
                                String results = obj.getString("results");
                                // A reply of "[]" means the last page has passed, so the footer is
                                // turned off.
                                if (!"[]".equals(results)) {
                                    List<TagBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<TagBean>>() {
                                    }.getType());
                                    if (getSearchCount() == searchCount) {
                                        searchTags.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        setFootViewStatus(footView, true);
                                    }
                                } else if (getSearchCount() == searchCount) {
                                    setFootViewStatus(footView, false);
                                }
                                setSearchStatus(0);
                            } else {
                                if (getSearchCount() == searchCount) {
                                    setFootViewStatus(footView, false);
                                }
                                // Equal to 1 only when the first page was requested, so the whole
                                // search is marked with status 2.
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
                            // Undoes the increment so the failed page is requested again on the
                            // next scroll; the first page is not undone and shows status 2.
                            searchPage--;
                        }
                        e.printStackTrace();
                    }
                })
                .execute(getQueue());
    }

    @Override
    protected void clearData() {
        searchPage = 0;
        // Clears the list before notifying, so the adapter redraws empty and the page restarts at
        // 1.
        searchTags.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        /**
         * 50dp in pixels, computed once and passed as the thumbnail's width and height.
         */
        private int size50 = DensityUtils.dp2px(getContext(), 50);

        private MyAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View           view     = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (viewType == 0) {
                view = inflater.inflate(R.layout.search_item_tag, parent, false);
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
                final TagBean tag = searchTags.get(position);

                // QNUtils.formatUrl builds the cover URL for a size50 square image.
                Glide.with(getActivity())
                        .load(QNUtils.formatUrl(tag.getCover(), 1, size50, size50, false))
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv1));

                holder.getTextView(R.id.item_tv1).setText(tag.getName());
                // The second line shows the tag's use count.
                holder.getTextView(R.id.item_tv2).setText("已经诞生" + tag.getUseCount() + "个连载");
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowTagAct.startTagAct(getActivity(), false, tag.getId(), tag.getName(), "");
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the row just past the last tag is the footer; other rows are tags.
            return position == searchTags.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            int count = searchTags == null ? 0 : searchTags.size();
            // A footer is appended only from 10 tags upward: 9 tags give 9 rows, while 10 give 11
            // rows with the footer at position 10.
            return count >= 10 ? count + 1 : count;
        }
    }
}
