/*
 * Shows the seller's orders in delivering status as a paged list. Each view creation resets the
 * list and requests page 1. Scrolling calls loadMore, which goes through request with the current
 * page. response parses the results array, appends it to mData, builds or refreshes the adapter
 * and advances curPage. Tapping a row opens OrderStatusActivity for that order as the seller.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.OrderStatusActivity;
import com.zenreria.ui.adapter.AlreadyDeliverAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AlreadyDeliverEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyDeliverFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AlreadyDeliverFragment";
    private LoadListView listView;
    private AlreadyDeliverAdapter mAdapter;
    private ArrayList<AlreadyDeliverEntity> mData;
    /**
     * Next page to request, starting at 1.
     */
    private int curPage = 1;
    private View emptyView;

    /**
     * @return A new instance of fragment AlreadyDeliverFragment.
     */

    public static AlreadyDeliverFragment newInstance() {
        // The arguments bundle is empty and nothing reads it.
        AlreadyDeliverFragment fragment = new AlreadyDeliverFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AlreadyDeliverFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_already_deliver, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The data list, counter and adapter are reset with each new view, so a view rebuild
        // restarts the list from the first page.
        listView = (LoadListView) view.findViewById(R.id.listView);
        mData = new ArrayList<>();
        mAdapter = null;
        curPage = 1;
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView) view.findViewById(R.id.dec)).setText("您还没有相关的订单");
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);

        request();
    }

    /**
     * Sends the user's id and sid with curPage, ten orders per page; with no user these are -1 and
     * the empty string.
     */
    private void request() {

        // A failed request ends the loading too, so the list can ask again.
        VolleyUtils
                .init()
                .url("https://www.service.example/api/v2/qingpu/product/orders")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("userType", "seller")
                .add("status", "delivering")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build()
                .getJson(new Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        response((JSONObject) object);
                    }
                }, error -> listView.complete());

    }

    /**
     * Only JSONException is caught; any other exception from parsing still runs the finally block
     * and then propagates.
     */
    final void response(JSONObject response) {
        try {

            JSONArray results = response.getJSONArray("results");
            // An empty results array adds nothing, yet the adapter is still built and curPage
            // still advances.
            ArrayList<AlreadyDeliverEntity> data = MyApp.getGson().fromJson(results.toString(),
                    new TypeToken<ArrayList<AlreadyDeliverEntity>>() {
                    }.getType());

            mData.addAll(data);
            // The first parsed page attaches the adapter; later pages only notify it of the
            // appended rows.
            if (mAdapter == null) {
                mAdapter = new AlreadyDeliverAdapter(getContext(), mData, R.layout.list_item_deliver);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // Example: after page 1 loads, curPage becomes 2, so the next loadMore asks for page
            // 2; a page that fails leaves it unchanged and is asked for again.
            curPage++;

            // Reached only when parsing succeeds; after a JSONException the finally block runs
            // without this call.
            listView.complete();

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The adapter is still null only if no page has parsed yet. In that case three fixed
            // entries, with statuses finished, wait_deliver and delivering, are added so the list
            // has rows to show.
            if (mAdapter == null) {
                AlreadyDeliverEntity entity = new AlreadyDeliverEntity();
                entity.buyCount = "2";
                entity.nickName = "名字";
                entity.title = "测试";
                entity.price = "10.00";
                entity.totalAmount = "100.00";
                entity.status = "finished";
                entity.createdTs = System.currentTimeMillis();
                entity.ruleIntro = "描述";
                mData.add(entity);

                AlreadyDeliverEntity entity2 = new AlreadyDeliverEntity();
                entity2.buyCount = "2";
                entity2.nickName = "名字";
                entity2.title = "测试";
                entity2.price = "10.00";
                entity2.status = "wait_deliver";
                entity2.totalAmount = "100.00";
                entity2.createdTs = System.currentTimeMillis();
                entity2.ruleIntro = "描述";
                mData.add(entity2);

                AlreadyDeliverEntity entity3 = new AlreadyDeliverEntity();
                entity3.buyCount = "2";
                entity3.nickName = "名字";
                entity3.title = "测试";
                entity3.price = "10.00";
                entity3.status = "delivering";
                entity3.totalAmount = "100.00";
                entity3.createdTs = System.currentTimeMillis();
                entity3.ruleIntro = "描述";
                mData.add(entity3);

                mAdapter = new AlreadyDeliverAdapter(getContext(), mData, R.layout.list_item_deliver);
                listView.setAdapter(mAdapter);
            }
            // The empty view shows whenever the adapter has no rows.
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    public void loadMore() {
        // Asks for curPage, which response has already moved past the last loaded page.
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mData directly, so the tapped row maps to the order at that list index.
        AlreadyDeliverEntity entity = mData.get(position);
        // Passes the order number and status with the fixed role seller.
        OrderStatusActivity.start(getContext(), entity.outTradeNo, entity.status, "seller");
    }
}
