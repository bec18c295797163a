/*
 * Builds a discovery screen: a vertical list of newest entries under a header that holds an
 * auto-rolling banner with its indicator, a horizontal recommendation strip and a manual refresh
 * button. On view creation each of the three sections is first filled from its offline cache key
 * and then requested from the network, and successful replies overwrite that cache. The list pages
 * through the shared curPage field: performRequest sends it and performResponse advances it.
 * Pull-to-refresh, the refresh button and loadMore differ only in whether they reset curPage to 1
 * first. The refresh icon spin and the swipe spinner are stopped from the response path or by
 * delayed timeouts.
 */
package com.zenreria.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.RedactreRecoomendAct;
import com.zenreria.ui.activity.SearchActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.adapter.FindRecommendAdapter;
import com.zenreria.ui.adapter.NewAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AutoRollBean;
import com.zenreria.ui.bean.FindRecommendEntity;
import com.zenreria.ui.bean.NewEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.interfaces.OnItemClickListener;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.AutoRollImg;
import com.zenreria.ui.view.MIndicator;
import com.zenreria.ui.view.recycleView.LoadRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements LoadRecycleView.loadListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadRecycleView recycleView;
    private NewAdapter mAdapter;
    private View placeholder;
    private View refreshNew;
    private ImageView iv_refresh;
    private RecyclerView recRecycleView;
    private AutoRollImg banner;
    private MIndicator indicator;
    private View search;

    private ObjectAnimator objectAnimator;
    public static final String TAG = "FindFragment";

    /**
     * Next page number for the list endpoint; refresh paths reset it to 1, and it is incremented
     * only after a successful reply whose hasRecords is true.
     */
    private int curPage = 1;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_find, null);
        return contentView;
    }

    /**
     * Backing list shared with NewAdapter; a page 1 reply clears it and later pages append to it,
     * so the adapter keeps the same instance and only needs notifyDataSetChanged.
     */
    private ArrayList<NewEntity> mData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the adapter and before the cache replay below, both of which read or fill
        // it.
        mData = new ArrayList<>();
        search = view.findViewById(R.id.search);
        search.setOnClickListener(v -> Utils.startActivity(getActivity(), SearchActivity.class));

        ((BaseActivity) getActivity()).setTitleViewHeight(search);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.green);
        swipeRefreshLayout.setOnRefreshListener(this);
        recycleView = (LoadRecycleView) view.findViewById(R.id.recyclerView);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fade in the search bar background as the list scrolls
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = manager.findFirstVisibleItemPosition();
                View v = manager.findViewByPosition(position);
                int height = v.getHeight();
                // Scroll offset is estimated as position times the first visible row's height
                // minus that row's top, and 200 px of offset maps to full opacity; e.g. position 0
                // with top -100 gives 100 / 200 * 255 = 127.
                int alpha = (int) ((position * height - v.getTop()) / 200f * 255);
                // Clamped to 0..255 for Color.argb; with the list at rest (top 0) the bar stays
                // fully transparent.
                alpha = alpha > 255 ? 255 : alpha;
                alpha = alpha < 0 ? 0 : alpha;
                search.setBackgroundColor(Color.argb(alpha, 120, 210, 160));
            }
        });
        recycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Inflated against the list with attachToRoot false so it gets list layout params but is
        // added only through addHeaderView.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.rv_header_find, recycleView, false);
        recycleView.addHeaderView(headerView);
        recycleView.setLoadListener(this);

        placeholder = headerView.findViewById(R.id.placeholder);
        banner = (AutoRollImg) headerView.findViewById(R.id.banner);
        indicator = (MIndicator) headerView.findViewById(R.id.indicator);
        refreshNew = headerView.findViewById(R.id.refreshNew);
        iv_refresh = (ImageView) headerView.findViewById(R.id.iv_refresh);
        // Cancels any running spin so repeated taps never leave two animators on the icon, then
        // starts an endless one-second linear rotation that performResponse's finally block
        // cancels.
        refreshNew.setOnClickListener(v -> {
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
            objectAnimator = ObjectAnimator.ofFloat(iv_refresh, "rotation", 0, 360).setDuration(1000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.start();

            // Reset so the reply replaces the list instead of appending to it.
            curPage = 1;
            performRequest();
        });

        recRecycleView = (RecyclerView) headerView.findViewById(R.id.recRecycleView);
        headerView.findViewById(R.id.find_tv_see_all).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RedactreRecoomendAct.class);
            startActivity(intent);

        });

        recRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the first card gets a 10 dp left gap, and every card gets a 5 dp right gap,
                // spacing the horizontal strip.
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(getContext(), 10);
                }
                outRect.right = (DensityUtils.dp2px(getContext(), 5));

            }
        });

        View v = (View) banner.getParent();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Banner container height is screen width * 9.5 / 16; e.g. a 1080 px wide screen gives
        // 1080 / 16 * 9.5 = 641.25, truncated to 641.
        lp.height = (int) (Utils.getScreenWidth() * 1.0F / 16.0F * 9.5);
        v.setLayoutParams(lp);

        mAdapter = new NewAdapter(getContext(), mData);
        recycleView.setAdapter(mAdapter);

        // The footer starts in the no-more state so loadMore cannot fire before a reply with
        // hasRecords calls complete().
        recycleView.noMore();
        // 加载本地缓存
        OfflineManager.getInstance().getOfflineData("FindFragment1", (String arg0) -> {
            List<AutoRollBean> autoBeans = MyApp.getGson().fromJson(arg0,
                    new TypeToken<List<AutoRollBean>>() {
                    }.getType());
            setBannerData(autoBeans);
        }, false);

        OfflineManager.getInstance().getOfflineData("FindFragment2", (String data) -> {
            performRecResponse(data);
        }, false);

        // Replaying the cache runs performResponse with curPage 1, which stores the same body
        // again; curPage is put back afterwards so the network reply still counts as page 1.
        OfflineManager.getInstance().getOfflineData("FindFragment3", (String arg0) -> {
            int page = curPage;
            performResponse(arg0);
            curPage = page;
        }, false);

        // Live requests go out after the cache replay, so their replies replace the cached
        // content.
        headerRequest();

        request();
    }

    private void headerRequest() {
        performBannerRequest();
        performRecRequest();
    }

    private void performBannerRequest() {
        // Posts position 2 to the banner endpoint; the reply goes to performBannerResponse.
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue()).url("https://www.serial-app.example/serial/BannerCtrl/showBanner").add("position", 2)
                .build().post(response -> performBannerResponse((String) response));
    }

    /**
     * Expects a body with success and results; on success only the results array string is cached,
     * because the cache reader in onViewCreated parses it straight into a list. A null parse
     * becomes an empty list; any exception is printed and the current banner is kept.
     */
    final void performBannerResponse(String response) {
        Logger.json(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String results = jsonObject.getString("results");
                List<AutoRollBean> data = MyApp.getGson().fromJson(results,
                        new TypeToken<List<AutoRollBean>>() {
                        }.getType());
                OfflineManager.getInstance().setOfflineData("FindFragment1", results);
                if (data == null) {
                    data = new ArrayList<>();
                }


                setBannerData(data);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the placeholder, hands the list to the banner and binds the indicator; the click
     * listener captures the same list, so pos indexes it directly.
     */
    private void setBannerData(List<AutoRollBean> data) {
        placeholder.setVisibility(View.GONE);
        banner.setData(getActivity(), data, true);
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Logger.d("onItemClick");
                AutoRollBean rollInfo = data.get(pos);
                // Type 1 keyId is comma-separated and its parts go to TimeAxisAct in reverse
                // order, e.g. "a,b" gives start(activity, "b", "a"); type 2 opens a tag page, type
                // 3 opens keyId in a web page, and other types do nothing.
                if (rollInfo.getType() == 1) {
                    String[] split = rollInfo.getKeyId().split(",");
                    TimeAxisAct.start(getActivity(), split[1], split[0]);
                } else if (rollInfo.getType() == 2) {
                    //tag detail
                    ShowTagAct.startTagAct(getActivity(), false, -1, rollInfo.getKeyId(), null);
                } else if (rollInfo.getType() == 3) {
                    //web view
                    WebActivity.startActivity(getActivity(), rollInfo.getKeyId());
                }
            }
        });
        indicator.setViewPager(banner, true);
    }

    /**
     * The recommendation strip always asks for page 1 with 10 items and is never paged.
     */
    private void performRecRequest() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.serial-app.example/api/v2/selection/list").add("curPage", 1).add("pageSize", 10)
                .build().get(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                performRecResponse(response);
            }
        });

    }

    /**
     * Unlike the banner, the whole response body is cached here, since the cache replay feeds it
     * back through this same method; each call installs a new FindRecommendAdapter.
     */
    final void performRecResponse(String response) {
        Logger.json(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                OfflineManager.getInstance().setOfflineData("FindFragment2", response);
                String results = jsonObject.getString("results");
                List<FindRecommendEntity> data = MyApp.getGson().fromJson(results,
                        new TypeToken<List<FindRecommendEntity>>() {
                        }.getType());
                recRecycleView.setAdapter(new FindRecommendAdapter(getContext(), data));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the list from page 1; used once on view creation.
     */
    private void request() {
        curPage = 1;
        performRequest();
    }

    private void performRequest() {

        // Each call posts a fallback that hides the swipe spinner after 8 seconds, even if no
        // reply ever arrives.
        recycleView.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 8000);

        // Sends the current page, a page size of 10, the current time and the user's id and
        // session.
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.serial-app.example/api/v2/plan/last").add("curPage", curPage).add("pageSize", 10)
                .add("readTs", System.currentTimeMillis()).add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build().get(response -> performResponse((String) response));

    }

    /**
     * Handles both live replies and the cached page 1 body; only JSONException is caught, and the
     * finally block runs on every path through the parse.
     */
    final void performResponse(String response) {
        Logger.json(response);
        try {
            if (curPage == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // Only a successful first page is cached, since that body is replayed at startup.
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                if (curPage == 1) {
                    OfflineManager.getInstance().setOfflineData("FindFragment3", response);
                }
                String results = jsonObject.getString("results");
                ArrayList<NewEntity> data = MyApp.getGson().fromJson(results,
                        new TypeToken<List<NewEntity>>() {
                        }.getType());
                // Page 1 clears before adding, so a refresh replaces the list; e.g. page 1 gives
                // 10 entries, hasRecords true moves curPage to 2, and the next loadMore appends 10
                // more for 20.
                if (curPage == 1) {
                    mData.clear();
                }
                mData.addAll(data);
                // mAdapter is already set in onViewCreated, so normally only the notify branch
                // runs.
                if (mAdapter == null) {
                    mAdapter = new NewAdapter(getContext(), mData);
                    recycleView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }


                // hasRecords true advances the page and reopens the load-more footer via
                // complete(); false calls noMore so loadMore stops firing.
                boolean hasRecords = jsonObject.getBoolean("hasRecords");
                if (hasRecords) {
                    curPage++;
                    recycleView.complete();
                } else {
                    recycleView.noMore();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Stops the refresh spin one second after every reply, including a failed parse; the
            // lambda reads the field when it runs, so it cancels whichever animator is current
            // then.
            if (objectAnimator != null) {
                recycleView.postDelayed(() -> objectAnimator.cancel(), 1000);
            }
        }
    }

    /**
     * Uses curPage as left by the previous successful reply, without resetting it.
     */
    @Override
    public void loadMore() {
        performRequest();
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        performRequest();
    }


}
