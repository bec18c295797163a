/*
 * Lists groups matching the search keywords, fetched page by page with POST requests carrying the
 * keywords, the user id, a 1-based page number and a page size of 10. Each successful page is
 * appended to searchGroups and the adapter is refreshed. The adapter adds a footer row once at
 * least 10 groups are loaded. loadMore requests the next page when the footer is reached, no
 * request is running and the footer still says more may come. A snapshot of the base class search
 * counter keeps replies from an older search from being appended.
 */
package com.zenreria.ui.fragment.search;

import android.content.Intent;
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
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupFragment extends SearchBaseFragment {

    /**
     * Category labels indexed by group type minus one, so type 1 maps to the first entry and valid
     * types run from 1 to 21.
     */
    private static String[] TAG_TYPE = new String[]{
            "艺术", "动漫", "插画", "小说", "文学", "摄影", "运动", "旅行", "学习", "影剧", "日常",
            "手帐", "美食", "萌宠", "二次元", "手艺", "生活美学", "美妆", "穿搭", "音乐", "小众"
    };
    private static final String TAG = "SearchGroupFragment";

    private MyAdapter mAdapter;
    /**
     * Number of the last page requested. It is 0 after a clear and is pre-incremented when a
     * request is sent, so the first request asks for page 1.
     */
    private int searchPage;
    private List<GroupBean> searchGroups;
    /**
     * True while a request is in flight, which stops each scroll event from sending another.
     */
    private boolean isLoadMore;
    /**
     * The inflated footer row. It stays null until the adapter creates a footer, which needs at
     * least 10 groups.
     */
    private View footView;

    @Override
    protected int getSearchType() {
        // 5 is the SearchMsg type that routes searches to this fragment.
        return 5;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchGroups = new ArrayList<>();
    }

    @Override
    protected RecyclerView.Adapter<CommonViewHolder> getAdapter() {
        mAdapter = new MyAdapter();
        return mAdapter;
    }

    @Override
    protected void loadMore() {
        // Example: with 10 groups the footer sits at position 10. Last visible 10 >= 9, no request
        // running, footer present and status true, so page 2 is fetched.
        if (getLastVisibleViewPosition() >= searchGroups.size() - 1 && !isLoadMore && footView != null && getFootViewStatus()) {
            search();
        }
    }

    @Override
    protected void search() {
        // Snapshot compared in the callbacks with the live counter; a mismatch means a newer
        // search started meanwhile.
        final int searchCount = getSearchCount();
        isLoadMore = true;
        // Only the first page replaces the list with the searching panel; later pages rely on the
        // footer.
        if (searchPage == 0)
            setSearchStatus(1);
        VU.post("https://www.app-host.example/group/GroupCtrl/showGroup")
                .tag(TAG)
                .addParams("name", keywords)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("curPage", "" + ++searchPage) //第一次获取是第一页
                .addParams("pageSize", "10") //每页10条数据
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object s) {
                        JSONObject obj = (JSONObject) s;
                        try {
                            if (obj.getBoolean("success")) {
                                String results = obj.getString("results");
                                // An empty array means no further pages, so the footer switches to
                                // its "all loaded" text and stops loadMore.
                                if (!"[]".equals(results)) {
                                    List<GroupBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<GroupBean>>() {
                                    }.getType());
                                    // Stale pages are parsed but not appended; the list is shown
                                    // either way.
                                    if (getSearchCount() == searchCount) {
                                        searchGroups.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        setFootViewStatus(footView, true);
                                    }
                                    setSearchStatus(0);
                                } else {
                                    if (getSearchCount() == searchCount)
                                        setFootViewStatus(footView, false);
                                    setSearchStatus(0);
                                }
                            } else {
                                // A failed reply on page 1 shows the error panel. On later pages
                                // the footer is marked finished so scrolling stops requesting.
                                if (searchPage == 1)
                                    setSearchStatus(2);
                                else
                                    setFootViewStatus(footView, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success and after a JSON parse failure, so loadMore is
                        // enabled again in both cases.
                        isLoadMore = false;
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        isLoadMore = false;
                        // On page 1 the error panel is shown. For a later page of the same search,
                        // searchPage is rolled back so the next scroll retries that page, since
                        // footStatus stays true.
                        if (searchPage == 1)
                            setSearchStatus(2);
                        else if (getSearchCount() == searchCount)
                            searchPage--;
                    }
                })
                .execute(getQueue());
    }

    @Override
    protected void clearData() {
        // Resetting to 0 makes the next search request page 1 and show the searching panel.
        searchPage = 0;
        searchGroups.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * 50dp in pixels, used as the thumbnail width and height in the image URL.
         */
        private int size50 = DensityUtils.dp2px(getContext(), 50);

        private MyAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //两种视图，条目和底部加载栏
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // 0 is a group row and 1 the footer, as returned by getItemViewType.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.search_item_group, parent, false);
            } else if (viewType == 1) {
                view = inflater.inflate(R.layout.listview_footer, parent, false);
                // Kept so setFootViewStatus can update the footer's progress and text.
                footView = view;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Footer rows need no binding here; their content is set through setFootViewStatus.
            if (getItemViewType(position) == 0) {
                final GroupBean group = searchGroups.get(position);
                // The cover field may hold several URLs separated by "|". The first one is used
                // with a size and quality suffix for a size50 square image.
                Glide.with(getActivity())
                        .load(group.getCover().split("\\|")[0] + "?imageView2/1/w/" + size50 + "/h/" + size50 + "/q/75")
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.item_iv1));
                holder.getTextView(R.id.item_tv1).setText(group.getName());
                // getType() is 1-based, hence the minus one into TAG_TYPE. The label is followed
                // by the member count.
                holder.getTextView(R.id.item_tv2).setText(TAG_TYPE[group.getType() - 1] + "·已有" + group.getMemberCount() + "位成员");
                holder.getContentView().setOnClickListener((v)->{
                    Intent intent = new Intent(MyApp.getInstance(), GroupActivity.class);
                    intent.putExtra("groupId", "" + group.getGroupId());
                    Utils.startActivity(getActivity(), intent);
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last group is the footer.
            return position == searchGroups.size() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            int count = searchGroups == null ? 0 : searchGroups.size();
            // A footer is added only when at least 10 groups are loaded: 7 groups give 7 rows, 10
            // groups give 11. A first page shorter than the page size never shows a footer.
            return count < 10 ? count : count + 1;
        }
    }
}
