/*
 * Shows a paged list of the buyer's orders for one status. newInstance stores the status in the
 * arguments and onCreate reads it back. onViewCreated resets the list state and requests the first
 * page. Each JSON response is parsed into OrderEntity items and appended to a shared list, and the
 * adapter is created only once. A load-more event from LoadListView fetches the next page. Tapping
 * a row opens OrderStatusActivity for that order.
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
import com.zenreria.ui.adapter.OrderAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.OrderEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link BuyerOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BuyerOrderFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {

    /**
     * Hides any TAG of the same name in a superclass; returned from tag().
     */
    private static final String TAG = "BuyerOrderFragment";

    private OrderAdapter mAdapter;
    private ArrayList<OrderEntity> mData;

    private LoadListView listView;

    private String status;
    /**
     * One-based page number for the next request; it advances only after a page is parsed.
     */
    private int curPage = 1;

    private View emptyView;

    public static BuyerOrderFragment newInstance(String status) {
        BuyerOrderFragment fragment = new BuyerOrderFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }


    public BuyerOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout directly and does not call the superclass.
        return inflater.inflate(R.layout.fragment_buyer_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (LoadListView) view.findViewById(R.id.listView);
        // Reset here, together with the page counter and the adapter, so a recreated view starts
        // again from the first page with a fresh list.
        mData = new ArrayList<>();
        mAdapter = null;
        curPage = 1;
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView) view.findViewById(R.id.dec)).setText("您还没有相关的订单");
        // This fragment is both the load-more listener and the row click listener.
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
        request();
    }

    private void request() {
        VolleyUtils.init()
                .url("https://www.serial-app.example/api/v2/qingpu/product/orders")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("userType", "buyer")
                .add("status", status)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build()
                .getJson(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        response((JSONObject) o);
                    }
                }, error -> listView.complete());
    }

    /**
     * Appends one parsed page to mData. It builds the adapter on the first page and only notifies
     * it after that, then moves curPage on. For example, the first success turns curPage from 1 to
     * 2, so loadMore fetches page 2.
     */
    final void response(JSONObject response) {
        try {
            JSONArray results = response.getJSONArray("results");
            ArrayList<OrderEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<OrderEntity>>() {
            }.getType());
            mData.addAll(data);
            if (mAdapter == null) {
                mAdapter = new OrderAdapter(getContext(), mData, R.layout.list_item_order);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // Not reached when getJSONArray throws, so a page that fails to parse is requested
            // again on the next load.
            curPage++;
            listView.complete();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing fails, so the list always gets an adapter over mData and its
            // empty view.
            if (mAdapter == null) {
                mAdapter = new OrderAdapter(getContext(), mData, R.layout.list_item_order);
                listView.setAdapter(mAdapter);
            }
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes mData directly, the same list the adapter was built on.
        OrderEntity entity = mData.get(position);
        OrderStatusActivity.start(getContext(), entity.outTradeNo, entity.status, "buyer");
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
