/*
 * Shows the seller's orders in finished status as a paged list, ten per request. A new view resets
 * the list, the adapter and curPage, then requests page 1; loadMore asks for the next page.
 * response appends parsed results, builds the adapter once and refreshes it afterwards. It
 * advances curPage only when parsing succeeds. If the first reply can't be parsed, the adapter is
 * built over the empty list so the empty view appears.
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
import com.zenreria.ui.adapter.AlreadyFinishAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AlreadyFinishEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成
 */

public class AlreadyFinishFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AlreadyFinishFragment";
    private LoadListView listView;
    private AlreadyFinishAdapter mAdapter;
    private ArrayList<AlreadyFinishEntity> mData;
    /**
     * Next page to request; starts at 1 and grows by one for each parsed page.
     */
    private int curPage = 1;
    private View emptyView;

    /**
     * @return A new instance of fragment AlreadyFinishFragment.
     */

    public static AlreadyFinishFragment newInstance() {
        // The arguments bundle is empty and nothing reads it.
        AlreadyFinishFragment fragment = new AlreadyFinishFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AlreadyFinishFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_already_finish, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (LoadListView) view.findViewById(R.id.listView);
        // Each new view starts from an empty list and page 1, so a rebuilt view reloads from the
        // start.
        mData = new ArrayList<>();
        mAdapter = null;
        curPage = 1;
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView) view.findViewById(R.id.dec)).setText("您还没有相关的订单");
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);

        request();
    }

    private void request() {

        // A failed request only ends the list's loading state, keeping curPage so the same page
        // can be asked for again.
        VolleyUtils
                .init()
                .url("https://www.service.example/api/v2/qingpu/product/orders")
                .queue(MyApp.getQueue())
                .add("uid", UserManager.getInstance().getUserID())
                .add("userType", "seller")
                .add("status", "finished")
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
     * Only JSONException is caught; other exceptions from parsing run the finally block and then
     * propagate.
     */
    final void response(JSONObject response) {
        try {

            JSONArray results = response.getJSONArray("results");
            ArrayList<AlreadyFinishEntity> data = MyApp.getGson().fromJson(results.toString(),
                    new TypeToken<ArrayList<AlreadyFinishEntity>>() {
                    }.getType());

            mData.addAll(data);
            if (mAdapter == null) {
                // Rows use the list_item_deliver layout, the same one the finally block uses.
                mAdapter = new AlreadyFinishAdapter(getContext(), mData, R.layout.list_item_deliver);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // Example: a successful page 1 sets curPage to 2 for the next loadMore.
            curPage++;

            listView.complete();

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The adapter is null here only if no page has parsed yet; it is then built over the
            // still empty list.
            if (mAdapter == null) {
                mAdapter = new AlreadyFinishAdapter(getContext(), mData, R.layout.list_item_deliver);
                listView.setAdapter(mAdapter);
            }
            // With no rows, the empty view shows the message set in onViewCreated.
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
        AlreadyFinishEntity entity = mData.get(position);
    }
}
