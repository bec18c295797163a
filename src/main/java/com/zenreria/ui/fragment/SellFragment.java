/*
 * Shows a seller's product orders for one status tab in a LoadListView and fetches them as soon as
 * the view exists. The status is read from the fragment arguments in onCreate, so it has to be set
 * through newInstance before onViewCreated calls request. Each reply's "results" array is parsed
 * with Gson and appended to mData. The adapter holds that same list, so after it is first created
 * it only needs notifyDataSetChanged. loadMore sends the same request again, and every successful
 * reply ends with noMore.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.SellAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SellEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SellFragment";

    /**
     * Stores the status under the "status" key that onCreate reads back. The value "all" makes
     * request leave out the status filter.
     */
    public static SellFragment newInstance(String status) {
        SellFragment fragment = new SellFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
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
        return inflater.inflate(R.layout.fragment_sell, container, false);
    }


    private LoadListView listView;
    private SellAdapter mAdapter;
    private ArrayList<SellEntity> mData;
    private String status;
    private View emptyView;

    /**
     * Resets mData and mAdapter each time the view is created. A recreated view therefore starts
     * with an empty list, and response builds a new adapter for the new ListView instead of
     * notifying one bound to the old view.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (LoadListView) view.findViewById(R.id.listView);
        mData = new ArrayList<>();
        mAdapter = null;
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView) view.findViewById(R.id.dec)).setText("您还没有相关的订单");
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
        // The first fetch is started only after the load and click listeners are attached to the
        // list.
        request();
    }

    private void request() {
        Logger.d(status);
        VolleyUtils.Params params = VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.app-host.example/api/v2/qingpu/seller/products")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("uid", UserManager.getInstance().getUserID());
        // Any other value, including null, passes this check and is handed to add as the status
        // parameter.
        if (!"all".equals(status)) {
            params.add("status", status);
        }
        params.build().getJson(o -> response((JSONObject) o));
    }

    /**
     * Runs with the parsed reply. If "results" is missing or malformed, the JSONException is only
     * logged, and the finally block still puts an adapter on the list and attaches the empty view.
     */
    final void response(JSONObject response) {
        try {
            Logger.json(response.toString());
            JSONArray results = response.getJSONArray("results");
            ArrayList<SellEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<SellEntity>>() {
            }.getType());
            mData.addAll(data);
            if (mAdapter == null) {
                mAdapter = new SellAdapter(getContext(), getFragmentManager(), mData, R.layout.list_item_sell);
                listView.setAdapter(mAdapter);
            } else
                mAdapter.notifyDataSetChanged();
            // Paging ends after every successful reply, because request sends no page parameter.
            listView.noMore();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This branch only runs when parsing failed before the adapter was built. It binds an
            // adapter over the still-empty mData so the empty view can take effect.
            if (mAdapter == null) {
                mAdapter = new SellAdapter(getContext(), getFragmentManager(), mData, R.layout.list_item_sell);
                listView.setAdapter(mAdapter);
            }
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
