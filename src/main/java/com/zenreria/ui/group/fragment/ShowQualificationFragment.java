/*
 * Shows four fixed explanatory paragraphs in a list, plus two text buttons that open the group
 * creation screen or the group search screen. onViewCreated runs initView, initData and initEvent
 * in that order, because the later two use the views the first one finds. Both buttons report
 * clicks to onClick, which switches on the view id.
 */
package com.zenreria.ui.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.fragment.AbsFragment;
import com.zenreria.ui.group.activity.CreateGroupActivity;
import com.zenreria.ui.group.activity.SearchGroupActivity;
import com.zenreria.ui.group.adapter.ShowQualificationAdapter;

import java.util.ArrayList;

public class ShowQualificationFragment extends AbsFragment implements View.OnClickListener {

    public static final String TAG = "ShowQualificationFragment";
    ListView listView;
    TextView tv_createGroup;
    TextView tv_findGroup;

    @Override
    protected String tag() {
        return TAG;
    }

    public static ShowQualificationFragment newInstance() {
        ShowQualificationFragment fragment = new ShowQualificationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_show_qualification, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    private void initView(final View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        tv_createGroup = (TextView) view.findViewById(R.id.create);
        tv_findGroup = (TextView) view.findViewById(R.id.find);
    }

    /**
     * The texts are built anew on each view creation and handed to a new adapter; the list has no
     * other data source.
     */
    private void initData() {
        ArrayList<String> mData = new ArrayList<>();
        mData.add("圈子，顾名思义，是一群具有相同爱好的朋友组建的团体，为了大家能更好的相互激励和交流，我们在连载的基础上打造了更有意思的圈子。");
        mData.add("你可以申请加入某个感兴趣的圈子，审核标准就是符合圈子气质的连载，由圈主亲自审核，通过后便能和具有相同爱好的圈友们一起更新连载，一起愉快交流了。");
        mData.add("圈子中的排名机制将有效的激励你去做好你想做的事情。同时，如果你不想加入，也可以选择订阅该圈子，默默的追更圈内各种优秀有趣的连载内容。");
        mData.add("另外，如果你有一定数量见证的连载，也可以自己建立一个和连载相关的圈子！并邀请好友一起参与！");

        listView.setAdapter(new ShowQualificationAdapter(getActivity(), mData, R.layout.list_item_show_qualification));
    }

    private void initEvent() {
        tv_createGroup.setOnClickListener(this);
        tv_findGroup.setOnClickListener(this);
    }

    /**
     * Starts the search screen with an explicit intent and no extras; go2createGroup does the same
     * for the creation screen.
     */
    private void go2findGroup() {

        Intent intent = new Intent(getContext(), SearchGroupActivity.class);
        startActivity(intent);

    }

    private void go2createGroup() {
        Intent intent = new Intent(getContext(), CreateGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Only the create and find ids are handled; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create:
                go2createGroup();
                break;
            case R.id.find:
                go2findGroup();
                break;
        }
    }
}
