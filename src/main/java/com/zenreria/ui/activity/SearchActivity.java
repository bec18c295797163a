/*
 * Runs a search screen with a row of six type tabs, a pager of six result fragments and a list of
 * past queries. The tab row, the searchType field and the pager stay in step through topTypeClick,
 * and swiping the pager calls back into it. Pressing Enter in the text field calls search, which
 * hides the keyboard, saves the query, hands it to SearchExchangeManager and swaps the visible
 * panel from the history list to the pager. Clearing the field swaps back. Event bus messages
 * carrying this TAG can also move the pager.
 */
package com.zenreria.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.HistoryBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.dao.SearchHistoryDao;
import com.zenreria.ui.engine.SearchExchangeManager;
import com.zenreria.ui.fragment.search.SearchAllFragment;
import com.zenreria.ui.fragment.search.SearchBaseFragment;
import com.zenreria.ui.fragment.search.SearchGroupFragment;
import com.zenreria.ui.fragment.search.SearchSerialFragment;
import com.zenreria.ui.fragment.search.SearchStageFragment;
import com.zenreria.ui.fragment.search.SearchTagFragment;
import com.zenreria.ui.fragment.search.SearchUserFragment;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    public static final String TAG = "SearchActivity";
    @BindView(R.id.search_vp_results)
    ViewPager searchVpResults;
    @BindView(R.id.search_rv_history)
    RecyclerView searchRvHistory;
    @BindView(R.id.search_ll_title)
    FrameLayout searchLlTitle;
    @BindView(R.id.search_et_value)
    EditText searchEtValue;

    @BindView(R.id.search_top_type_all_ll)
    LinearLayout searchTopTypeAllLl;
    @BindView(R.id.search_top_type_user_ll)
    LinearLayout searchTopTypeUserLl;
    @BindView(R.id.search_top_type_serial_ll)
    LinearLayout searchTopTypeSerialLl;
    @BindView(R.id.search_top_type_stage_ll)
    LinearLayout searchTopTypeStageLl;
    @BindView(R.id.search_top_type_tag_ll)
    LinearLayout searchTopTypeTagLl;
    @BindView(R.id.search_top_type_group_ll)
    LinearLayout searchTopTypeGroupLl;


    private SearchHistoryAdapter mSearchHistoryAdapter;
    private List<SearchBaseFragment> fragments;
    private List<HistoryBean> searchHistory;
    /**
     * Each value is also the pager position of the matching fragment, because the fragments are
     * added in this same order in initView.
     */
    private int searchType;// 0:综合搜索;1:用户搜索;2:系列搜索;3:舞台搜索;4:标签搜索;5:小组搜索;

    /**
     * Holds the tab that is currently disabled to mark it as chosen, so it can be enabled again
     * when another tab is picked.
     */
    private View lastSelectType;
    /**
     * Whichever of the history list and the result pager is showing, so setSearchUIState can hide
     * it before showing the other.
     */
    private View lastChangeUi;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_search;
    }

    /**
     * Tab clicks and page swipes both end up here. setCurrentItem fires onPageSelected, which
     * calls this method again with the same tab. The pager is then already on that page, so the
     * second setCurrentItem fires no new selection and the loop stops after one bounce.
     */
    @OnClick({R.id.search_top_type_all_ll, R.id.search_top_type_user_ll, R.id.search_top_type_serial_ll, R.id.search_top_type_stage_ll
            , R.id.search_top_type_tag_ll, R.id.search_top_type_group_ll})
    public void topTypeClick(View view) {
        // Null on the first call from initView, when no tab has been chosen yet.
        if (lastSelectType != null) {
            lastSelectType.setEnabled(true);
        }

        switch (view.getId()) {
            case R.id.search_top_type_all_ll:
                searchType = 0;
                lastSelectType = searchTopTypeAllLl;
                searchVpResults.setCurrentItem(0);
                break;

            case R.id.search_top_type_user_ll:
                searchType = 1;
                lastSelectType = searchTopTypeUserLl;
                searchVpResults.setCurrentItem(1);
                break;

            case R.id.search_top_type_serial_ll:
                searchType = 2;
                lastSelectType = searchTopTypeSerialLl;
                searchVpResults.setCurrentItem(2);
                break;

            case R.id.search_top_type_stage_ll:
                searchType = 3;
                lastSelectType = searchTopTypeStageLl;
                searchVpResults.setCurrentItem(3);
                break;

            case R.id.search_top_type_tag_ll:
                searchType = 4;
                lastSelectType = searchTopTypeTagLl;
                searchVpResults.setCurrentItem(4);
                break;

            case R.id.search_top_type_group_ll:
                searchType = 5;
                lastSelectType = searchTopTypeGroupLl;
                searchVpResults.setCurrentItem(5);
                break;
        }
        // Disabling the chosen tab keeps exactly one tab disabled, since the previous one was
        // enabled above.
        lastSelectType.setEnabled(false);
    }

    @OnClick(R.id.search_tv_cancel)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onViewCreated() {
        // Resets the shared search status before any fragment is created, so results from an
        // earlier visit are not shown.
        SearchExchangeManager.getInstance().clearSearchStatus();
        initView();
    }


    private void initView() {
        setTitleViewHeight(searchLlTitle);
        // Starts on the "all" tab with searchType 0.
        topTypeClick(searchTopTypeAllLl);

        mSearchHistoryAdapter = new SearchHistoryAdapter();
        searchRvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRvHistory.setAdapter(mSearchHistoryAdapter);
        // The history list starts as the visible panel; the first search hides it and shows the
        // pager.
        lastChangeUi = searchRvHistory;

        fragments = new ArrayList<>();
        fragments.add(new SearchAllFragment());
        fragments.add(new SearchUserFragment());
        fragments.add(new SearchSerialFragment());
        fragments.add(new SearchStageFragment());
        fragments.add(new SearchTagFragment());
        fragments.add(new SearchGroupFragment());
        // A limit equal to the page count keeps all six fragments alive, so each keeps its results
        // while the user swipes between tabs.
        searchVpResults.setOffscreenPageLimit(fragments.size());
        searchVpResults.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances each time, so SearchExchangeManager results reach the
                // fragments that are on screen.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        searchVpResults.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the tab row and searchType in step when the user swipes instead of tapping a
            // tab.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        topTypeClick(searchTopTypeAllLl);
                        break;
                    case 1:
                        topTypeClick(searchTopTypeUserLl);
                        break;
                    case 2:
                        topTypeClick(searchTopTypeSerialLl);
                        break;
                    case 3:
                        topTypeClick(searchTopTypeStageLl);
                        break;
                    case 4:
                        topTypeClick(searchTopTypeTagLl);
                        break;
                    case 5:
                        topTypeClick(searchTopTypeGroupLl);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter was set before the list was loaded, so it is told to refresh once the list
        // is here.
        searchHistory = SearchHistoryDao.getInstance().getHistory();
        mSearchHistoryAdapter.notifyDataSetChanged();

        searchEtValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down runs the search. The key-up is consumed without action, so one
                // press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String value = searchEtValue.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.showS("你必须输入要搜索的关键字哟.");
                        searchEtValue.requestFocus();
                    } else {
                        // Searches within whichever tab is selected at the time.
                        search(value, searchType);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String value = searchEtValue.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        setSearchUIState(1);
                        SearchExchangeManager.getInstance().setSearchStatus(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Order matters: the keyboard is hidden, the query is stored, the search is dispatched, and
     * only then is the pager shown in place of the history list.
     */
    private void search(String val, int type) {
        closeSoftInput();
        SearchHistoryDao.getInstance().addHistory(val);
        SearchExchangeManager.getInstance().search(val, type);
        setSearchUIState(0);
    }

    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEtValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A state other than 0 or 1 hides the current panel and then shows the same one again, so
     * nothing changes.
     */
    private void setSearchUIState(int state) {
        //0:搜素
        //1:历史记录
        if (lastChangeUi != null) {
            lastChangeUi.setVisibility(View.GONE);
        }

        switch (state) {
            case 0:
                lastChangeUi = searchVpResults;
                break;
            case 1:
                lastChangeUi = searchRvHistory;
                break;
        }
        lastChangeUi.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread because it moves the pager. Messages from other categories are
     * ignored. What 123 selects page arg_int1, and onPageSelected then updates the tab and
     * searchType to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTap(EventBusMessage message) {
        if (!TAG.equals(message.category)) {
            return;
        }
        switch (message.what) {
            case 123:
                searchVpResults.setCurrentItem(message.arg_int1);
                break;
        }
    }

    /**
     * Row 0 is a header with a clear-all icon. Rows 1 to n show history entries at index position
     * minus 1, so three entries give four rows.
     */
    class SearchHistoryAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only view types 0 and 1 occur, as getItemViewType returns nothing else.
            View view = null;
            LayoutInflater mInflater = LayoutInflater.from(MyApp.getInstance());
            switch (viewType) {
                case 0:
                    view = mInflater.inflate(R.layout.search_item_history_title, parent, false);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.search_item_history_value, parent, false);
                    break;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0:
                    // With no history there is nothing to clear, so the clear icon is hidden.
                    if (searchHistory == null || searchHistory.size() == 0) {
                        holder.getIv(R.id.item_iv).setVisibility(View.GONE);
                    } else {
                        holder.getIv(R.id.item_iv).setOnClickListener(v -> {
                            EnquireDialog dialog = new EnquireDialog(SearchActivity.this, "你确定清空搜索历史嘛?", "取消", "确认");
                            // Clears both the stored history and the in-memory list when the
                            // dialog callback reports 1, then redraws so only the header is left.
                            dialog.setOnDialogClickListener(v1 -> {
                                if (v1 == 1) {
                                    SearchHistoryDao.getInstance().clear();
                                    searchHistory.clear();
                                    notifyDataSetChanged();
                                }
                            });
                            dialog.show();
                        });
                    }
                    break;
                case 1:
                    // Read at bind time and captured by the listeners below, so delete and click
                    // act on the entry shown in this row.
                    String value = searchHistory.get(position - 1).getValue();
                    if (position == searchHistory.size() + 1) {
                        holder.getV(R.id.item_line).setVisibility(View.GONE);
                    } else {
                        holder.getV(R.id.item_line).setVisibility(View.VISIBLE);
                    }
                    holder.getTextView(R.id.item_tv).setText(value);

                    // Long press asks for confirmation and then removes the entry from storage by
                    // value and from the list by its bound index.
                    holder.getContentView().setOnLongClickListener(v -> {
                        EnquireDialog dialog = new EnquireDialog(SearchActivity.this, "你确定删除本条历史记录嘛?", "取消", "确认");
                        dialog.setOnDialogClickListener(v1 -> {
                            if (v1 == 1) {
                                SearchHistoryDao.getInstance().delete(value);
                                searchHistory.remove(searchHistory.get(position - 1));
                                notifyDataSetChanged();
                            }
                        });
                        dialog.show();
                        return true;
                    });

                    // Tapping an entry fills the field, moves the entry to the front and searches
                    // again with the current tab. For example, [a, b, c] with c tapped (position
                    // 3, index 2) becomes [c, a, b].
                    holder.getContentView().setOnClickListener(v -> {
                        searchEtValue.setText(value);
                        HistoryBean bean = searchHistory.remove(position - 1);
                        searchHistory.add(0, bean);
                        notifyDataSetChanged();
                        search(value, searchType);
                    });
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first row is the header; every later row is an entry.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // A null list still gives one row, so the header always shows.
            return searchHistory == null ? 1 : searchHistory.size() + 1;
        }
    }
}
