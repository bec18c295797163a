/*
 * Shows a paged list of a group's members. Depending on the type passed in, tapping a member opens
 * their profile or a member dialog, and popup buttons offer a private message, the profile, or
 * kicking the member. onViewCreated resets the list, inflates three popup layouts that all report
 * clicks to this fragment, and requests the first page. Each response adds a page and either
 * advances curPage or marks the list as finished. The fragment is on the default EventBus from
 * onCreate to onDestroy, where update and refresh events close the member dialog and then drop the
 * last tapped member or reload from page 1.
 */
package com.zenreria.ui.group.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.message.chat.ChatAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.AbsFragment;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.group.adapter.MemberAdapter;
import com.zenreria.ui.group.entity.GroupMemberEntity;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadListView;
import com.zenreria.ui.view.MyPopupWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends AbsFragment implements LoadListView.loadListener, AdapterView.OnItemClickListener
        , View.OnClickListener {
    private static final String TAG = "MemberFragment";
    /**
     * Next page to request. It starts at 1, is reset to 1 on view creation and on refresh, and is
     * incremented only when a response reports more records.
     */
    private int curPage = 1;
    private LoadListView listView;
    /**
     * Backing list shared by reference with the adapter, so it is changed in place and the adapter
     * notified rather than replaced.
     */
    private ArrayList<GroupMemberEntity> mData;
    private MemberAdapter mAdapter;
    private String mGroupId;
    /**
     * Type taken from the arguments, -1 when absent. onItemClick branches on -1, 0 and 2, and any
     * other value takes the dialog branch. Any value other than 1 hides the reason entry in the
     * member popup.
     */
    private int mType;
    /**
     * Member tapped last. onClick actions and the update event act on it, so onItemClick must have
     * set it before they run.
     */
    private GroupMemberEntity entity;
    /**
     * Popup shown now or last. onClick replaces it when moving from one popup layout to the next.
     */
    private MyPopupWindow popupWindow;
    private View ppw_repaying;
    private View ppw_member;
    private View ppw_remove;
    private EditText editText;
    /**
     * Dialog for a tapped member. It is reused while still added so a second copy is not stacked,
     * and both EventBus handlers dismiss it.
     */
    private MemberDialogFragment dialogFragment;

    /**
     * Stores the group id and type in the arguments bundle so they survive recreation; onCreate
     * reads them back under the same keys.
     */
    public static MemberFragment newInstance(String groupId, int type) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getString("groupId");
            mType = getArguments().getInt("type", -1);
        }
        // Paired with unregister in onDestroy; without it the bus would keep a reference to this
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    /**
     * Posts a request for one page of 10 members of this group with the user's session id, using
     * curPage as it is when called. loadMore and refresh both come through here, so the page
     * fetched is set by whoever changed curPage last. The listener only parses; on a JSONException
     * the trace is printed and the list is left as it was.
     */
    private void request() {
        VolleyUtils.init().tag(TAG).url("https://www.api-host.example/group/GroupCtrl/showGroupMember").queue(MyApp.getQueue())
                .add("groupId", mGroupId)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("curPage", String.valueOf(curPage))
                .add("pageSize", "10")
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response + "");
                        try {
                            response(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Turns the "results" array into member entities with the shared Gson instance and merges them
     * into mData. Example: with curPage 1 the list is cleared and up to 10 rows are added. If
     * "hasRecords" is true, curPage becomes 2 so the next loadMore asks for page 2; otherwise the
     * list is told there is no more and curPage stays put.
     */
    private void response(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("results"); // 获取记录
        ArrayList<GroupMemberEntity> data = MyApp.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<GroupMemberEntity>>() {
        }.getType());

        // Page 1 means a fresh load (first view or refresh), so old rows are dropped first; later
        // pages append.
        if (curPage == 1) {
            mData.clear();
        }
        mData.addAll(data);

        // The adapter is built on the first response. Later responses only notify it, because it
        // holds the same mData list.
        if (mAdapter == null) {
            mAdapter = new MemberAdapter(getContext(), mData, R.layout.list_item_member);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // False stops further load-more calls through noMore; true advances the page and ends the
        // loading state through complete.
        if (!jsonObject.getBoolean("hasRecords")) {
            listView.noMore();
        } else {
            curPage++;
            listView.complete();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mData is created here rather than in onCreate, so a recreated view starts empty and
        // loads again from page 1.
        mData = new ArrayList<>();
        curPage = 1;
        listView = (LoadListView) view.findViewById(R.id.listView);
        if (mAdapter != null) {
            mAdapter = new MemberAdapter(getContext(), mData, R.layout.list_item_member);
            listView.setAdapter(mAdapter);
        }
        // Each popup layout is inflated once per view and reused. All their buttons route to
        // onClick, which switches on the view id.
        ppw_member = LayoutInflater.from(getContext()).inflate(R.layout.ppw_member, null);

        // 发送私信
        ppw_member.findViewById(R.id.letter).setOnClickListener(this);
        ppw_member.findViewById(R.id.home).setOnClickListener(this);
        ppw_member.findViewById(R.id.repaying).setOnClickListener(this);

        // 填写理由的ppw
        ppw_repaying = LayoutInflater.from(getContext()).inflate(R.layout.ppw_repaying, null);
        ppw_repaying.findViewById(R.id.commit).setOnClickListener(this);
        editText = (EditText) ppw_repaying.findViewById(R.id.dec);

        // 踢人的PPW
        ppw_remove = LayoutInflater.from(getContext()).inflate(R.layout.ppw_remove_member, null);
        ppw_remove.findViewById(R.id.delete).setOnClickListener(this);
        // Only type 1 keeps the reason entry, which leads to the reason and kick popups.
        if (mType != 1) {
            ppw_member.findViewById(R.id.repaying).setVisibility(View.GONE);
        }

        // The first page is requested before the listeners are attached; the load listener later
        // drives loadMore.
        request();
        listView.setLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Runs on the main thread because it touches the adapter. It closes the dialog, then removes
     * the last tapped member from the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(Event.update event) {
        dialogFragment.dismiss();
        mData.remove(entity);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads from page 1 after closing the dialog; because curPage is 1, response clears mData
     * before adding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Event.refresh event) {
        dialogFragment.dismiss();
        curPage = 1;
        request();
    }

    @Override
    public void loadMore() {
        request();
    }

    /**
     * Stores the tapped member and ignores the user's own row, comparing the uid string with the
     * numeric user id turned to text. Then it routes by mType: -1 and 0 open the profile; 2 opens
     * the profile for memberType 1 and the dialog otherwise; any other type opens the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        entity = mData.get(position);
        if (entity.uid.equals("" + UserManager.getInstance().getUserID())) {
            // 点击了自己，没必要弹出窗口
            ToastUtils.showS("不能点击自己哦");
            return;
        }
        if (mType == -1) {
            UserInfoActivity.start(getContext(), entity.uid);
        } else if (mType == 0) {
            UserInfoActivity.start(getContext(), entity.uid);
        } else if (mType == 2) {
            if (entity.memberType == 1) {
                UserInfoActivity.start(getContext(), entity.uid);
            } else {
                // The isAdded check stops a second tap from showing another dialog while one is
                // still attached.
                if (dialogFragment == null || !dialogFragment.isAdded()) {
                    dialogFragment = MemberDialogFragment.getInstance(entity.uid, mGroupId, entity.memberType, mType);
                    dialogFragment.show(getFragmentManager(), "MemberDialogFragment");
                }
            }
        } else {
            if (dialogFragment == null || !dialogFragment.isAdded()) {
                dialogFragment = MemberDialogFragment.getInstance(entity.uid, mGroupId, entity.memberType, mType);
                dialogFragment.show(getFragmentManager(), "MemberDialogFragment");
            }
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Any showing popup is closed first, so each button acts from a closed state.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        switch (v.getId()) {
            // Blank or whitespace-only reason text shows a toast and returns; otherwise the kick
            // confirmation popup replaces the reason popup.
            case R.id.commit:
                // 提交理由
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showS("请输入恰当的理由");
                    return;
                }
                popupWindow.dismiss();
                popupWindow = new MyPopupWindow(getActivity(), ppw_remove);
                popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.delete:
                // 设置踢群
                popupWindow.dismiss();
                // Sends the current user id, the target member, the group and the session id.
                // Success is judged by the raw response containing "true", and only then is the
                // member removed locally.
                VolleyUtils.init().tag(TAG).url("https://www.api-host.example/group/GroupCtrl/kickMember").queue(MyApp.getQueue())
                        .add("uid", UserManager.getInstance().getUserID())
                        .add("targetUid", entity.uid)
                        .add("groupId", mGroupId)
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response.contains("true")) {
                                    mData.remove(entity);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                break;
            case R.id.home:
                // 查看资料
                UserInfoActivity.start(getActivity(), entity.uid);
                break;
            // Swaps to the reason entry popup, centered on the clicked view.
            case R.id.repaying:
                // 填写理由
                popupWindow.dismiss();
                popupWindow = new MyPopupWindow(getActivity(), ppw_repaying);
                popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.letter:
                // 私信
                ChatAct.startPrivate(getActivity(), entity.uid, entity.nickName);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so the bus stops delivering events to this fragment as it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
