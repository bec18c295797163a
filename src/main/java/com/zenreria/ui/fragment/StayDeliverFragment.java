/*
 * Lists the user's product orders as a seller, filtered by a status passed to newInstance, and
 * opens OrderStatusActivity for a tapped order. newInstance stores the status in the arguments,
 * and onCreate reads it back. onViewCreated resets paging and requests the first page; loadMore
 * requests later pages, and every successful response goes through response(), which stops paging
 * when the server's hasRecords flag is false.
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
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.OrderStatusActivity;
import com.zenreria.ui.adapter.StayDeliverAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.StayDeliverEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货
 */
public class StayDeliverFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {

    private static final String TAG = "StayDeliverFragment";
    private LoadListView listView;
    private ArrayList<StayDeliverEntity> mData;
    private StayDeliverAdapter mAdapter;
    private int curPage = 1;
    /**
     * Status filter sent with every request; it stays null if the fragment was created without
     * arguments.
     */
    private String status;

    public static StayDeliverFragment newInstance(String status) {
        StayDeliverFragment fragment = new StayDeliverFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    public StayDeliverFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stay_deliver, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (LoadListView) view.findViewById(R.id.listView);
        // Reset for each new view so a recreated view starts from page 1 with a new adapter.
        mData = new ArrayList<>();
        mAdapter = null;
        curPage = 1;
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView)view.findViewById(R.id.dec)).setText("您还没有相关的订单");
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
        request();
    }

    /**
     * GETs ten orders of page curPage with userType "seller". On an error the listener only ends
     * the loading state, and curPage is unchanged, so the next loadMore asks for the same page
     * again.
     */
    private void request() {
        VolleyUtils.init()
                .url("https://www.planapp.example/api/v2/qingpu/product/orders")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("userType", "seller")
                .add("status", status)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", curPage)
                .add("pageSize", "10")
                .build()
                .getJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        response(response);
                    }
                }, error -> listView.complete());
    }

    private View emptyView;

    /**
     * Appends the parsed "results", then creates or notifies the adapter. If hasRecords is false,
     * the list is marked as finished and the method returns before curPage++. The finally block
     * still runs on that return and after a JSON error: it makes sure an adapter exists and
     * attaches the empty view. For example, a first page of 10 rows with hasRecords true sets
     * curPage to 2; if the next response has hasRecords false, its rows are appended and curPage
     * stays 2.
     */
    final void response(JSONObject response) {
        Logger.json(response.toString());
        try {
            JSONArray results = response.getJSONArray("results");
            ArrayList<StayDeliverEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<StayDeliverEntity>>() {
            }.getType());
            mData.addAll(data);
            if (mAdapter == null) {
                mAdapter = new StayDeliverAdapter(getContext(), mData, R.layout.list_item_deliver);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            boolean hasRecords = response.getBoolean("hasRecords");
            if (!hasRecords) {
                listView.noMore();
                return;
            }
            curPage++;
            listView.complete();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if (mAdapter==null){
                mAdapter = new StayDeliverAdapter(getContext(), mData, R.layout.list_item_deliver);
                listView.setAdapter(mAdapter);
            }
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected String tag() {
        return "StayDeliverFragment";
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mData, so it matches the data only while the
        // list has no rows above the data.
        StayDeliverEntity entity = mData.get(position);
        // Passes the "seller" role, matching the userType sent in request().
        OrderStatusActivity.start(getContext(),entity.outTradeNo,entity.status,"seller");
    }
}
