/*
 * Lists the groups a user has joined, ten per page, and opens a group's screen when a row is
 * tapped. onViewCreated wires up the list and sends the first request. Each reply goes to
 * response(), which reports the server's success flag to the host activity. Only when that flag is
 * true does response() fill or extend mData and advance curPage. The list's load-more callback and
 * the public onRefresh() both call request(); onRefresh() first resets curPage to 1.
 */
package com.zenreria.ui.group.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.AbsFragment;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.adapter.MyGroupAdapter;
import com.zenreria.ui.group.entity.MyGroupEntity;
import com.zenreria.ui.view.LoadListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户加入群界面
 */
public class GroupListFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener {


    public static final String TAG = "GroupListFragment";
    public static final String KEY_EXTRA_UID = "uid";

    /**
     * User whose groups are listed, read from the arguments. The session value sent with it comes
     * from UserManager, not from this field.
     */
    private String uid;
    private LoadListView listView;
    private ArrayList<MyGroupEntity> mData;
    private MyGroupAdapter mAdapter;
    /**
     * Page sent with the next request. response() raises it after each successful reply, and
     * onRefresh() sets it back to 1.
     */
    private int curPage = 1;
    /**
     * Host activity callback. It is set in onAttach only when the host implements the interface,
     * and cleared in onDetach.
     */
    private OnFragmentInteractionListener listener;

    public GroupListFragment() {
        // Required empty public constructor
    }

    public static GroupListFragment newInstance(String uid) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXTRA_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString(KEY_EXTRA_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        return view;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (LoadListView) view.findViewById(R.id.listView);
        mData = new ArrayList<>();

        listView.setLoadListener(this);
        // The first page is requested as soon as the list exists; mData starts empty and is filled
        // by response().
        request();
        listView.setOnItemClickListener(this);
    }

    private void request() {
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.group-service.example/group/GroupCtrl/showMyGroup")
                .queue(MyApp.getQueue())
                .add("uid", uid)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("position", "2")
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10").build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void response(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        // The host hears every parsed reply's success flag, true or false, before the list is
        // touched. A body that is not JSON, or that lacks "success", throws and reaches neither.
        if (listener != null) {
            listener.onSuccess(jsonObject.getBoolean("success"));
        }

        if (jsonObject.getBoolean("success")) {
            final JSONArray jsonArray = jsonObject.getJSONArray("results");
            ArrayList<MyGroupEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<MyGroupEntity>>() {
            }.getType());
            // Page 1 replaces the list and later pages append. For example, a call with curPage 2
            // adds its ten rows after the first ten.
            if (curPage == 1) {
                mData.clear();
            }
            mData.addAll(data);
            if (mAdapter == null) {
                mAdapter = new MyGroupAdapter(getActivity(), mData, R.layout.list_item_group_list);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // curPage advances on every successful page, whether or not hasRecords says more
            // remain; the list is then told through noMore() or complete().
            curPage++;
            if (!jsonObject.getBoolean("hasRecords")) {
                listView.noMore();
            } else {
                listView.complete();
            }
        }
    }


    @Override
    public void loadMore() {
        request();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing OnFragmentInteractionListener receives success callbacks; for
        // any other host, listener stays null and response() skips the call.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Public entry for reloading from page 1; the page-1 branch in response() clears mData before
     * adding the new rows.
     */
    public void onRefresh() {
        curPage = 1;
        request();
    }

    @Override
    protected String tag() {
        return TAG;
    }

    /**
     * 跳转群主界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mData directly, since mData is the list handed to the adapter.
        MyGroupEntity entity = mData.get(position);
        Intent intent = new Intent(getContext(), GroupActivity.class);
        // The target activity receives the tapped group's id under the key "groupId".
        intent.putExtra("groupId", entity.groupId);
        startActivity(intent);


    }

    /**
     * Implemented by the host activity to learn whether each group-list request succeeded.
     */
    public interface OnFragmentInteractionListener {
        void onSuccess(boolean isSuccess);
    }
}
