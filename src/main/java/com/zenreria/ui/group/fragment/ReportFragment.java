/*
 * Lets the user pick one report category from a fixed grid and submit it as a report on a comment,
 * a post or a stage. Which request is sent depends on the arguments supplied. The three
 * newInstance factories fill different argument keys; onCreate reads all of them, so absent ones
 * are null or false. The chosen category is held in the type field, written by the adapter's
 * checkbox clicks and read by onClick, which sends type + 1 to the server. On success the host,
 * which onAttach requires to implement OnFragmentInteractionListener, is notified.
 */
package com.zenreria.ui.group.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.BaseFragment;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ReportFragment";
    private static final String ARG_PARAM_PLAN_UID = "planUid";
    private static final String ARG_PARAM_STAGE_ID = "stageId";
    private String planUid;
    private String stageId;
    /**
     * Host callback, set in onAttach and cleared in onDetach; every success path calls it.
     */
    private OnFragmentInteractionListener mListener;
    // 举报的帖子id和帖主的uid
    private String planId;
    private String commentId;
    private String commentUid;
    /**
     * True only when the comment factory was used; it takes priority over planId when onClick
     * picks the target.
     */
    private boolean isComment;
    Button commit;
    GridView gridView;
    ArrayList<String> mData;
    /**
     * Index of the chosen category in mData, or -1 when none is chosen. It starts at -1, so commit
     * is refused until a choice is made.
     */
    int type = -1;

    /**
     * Stage report factory: only the owner uid and stage id are set, so planId stays null and
     * onClick takes the stage branch.
     */
    public static ReportFragment newInstance(String planUid, String stageId) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PLAN_UID, planUid);
        args.putString(ARG_PARAM_STAGE_ID, stageId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Comment report factory: it sets isComment, which makes onClick call reportComment whatever
     * the other ids are.
     */
    public static ReportFragment newInstance(String planID, String planUid, String commentId, String commentUid, boolean isComment) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString("planId", planID);
        args.putString("planUid", planUid);
        args.putString("commentId", commentId);
        args.putString("commentUid", commentUid);
        args.putBoolean("isComment", isComment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Post report factory: it sets planId, so onClick calls reportPlan. The owner uid comes first
     * here, unlike the comment factory, where the plan id comes first.
     */
    public static ReportFragment newInstance(String planUid, String planID, String stageId) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PLAN_UID, planUid);
        args.putString("planId", planID);
        args.putString(ARG_PARAM_STAGE_ID, stageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key is read whichever factory was used; missing strings come back null and
        // isComment defaults to false.
        if (getArguments() != null) {
            planUid = getArguments().getString(ARG_PARAM_PLAN_UID);
            stageId = getArguments().getString(ARG_PARAM_STAGE_ID);
            L.e(TAG, "planUid = " + planUid);
            L.e(TAG, "stageId = " + stageId);
            planId = getArguments().getString("planId");
            commentId = getArguments().getString("commentId");
            commentUid = getArguments().getString("commentUid");
            isComment = getArguments().getBoolean("isComment", false);
        }
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commit = (Button) view.findViewById(R.id.commit);
        gridView = (GridView) view.findViewById(R.id.gridView);

        // Order matters because the server gets position + 1: position 0 sends 1 and position 5
        // sends 6. Reordering or inserting entries changes the codes sent.
        mData = new ArrayList<>();
        mData.add("垃圾营销");
        mData.add("有害信息");
        mData.add("违法信息");
        mData.add("淫秽色情");
        mData.add("盗版侵权");
        mData.add("人身攻击");
        commit.setOnClickListener(this);
        gridView.setAdapter(new ReportAdapter(getActivity(), mData, R.layout.list_item_report));
    }


    /**
     * Target priority is isComment first, then a non-empty planId, else the stage. Example: the
     * post factory leaves isComment false and sets planId, so reportPlan runs; the stage factory
     * leaves planId null, so the stage request is sent.
     */
    @Override
    public void onClick(View v) {
        if (type == -1) {
            ToastUtils.showS("请选择举报的内容");
            return;
        }
        if (isComment) {
            // 如果是举报评论
            reportComment();
        } else {
            // When planId is null or empty the report is for the stage. A null stageId is sent as
            // an empty string, and success is judged by the raw response containing "true" rather
            // than by parsing JSON.
            if (!TextUtils.isEmpty(planId)) {
                // 举报的是帖子
                reportPlan();
            } else {
                // 举报的是阶段
                VolleyUtils.init().tag(TAG).url("https://www.api-host.example/app/TipOffCtrl/tipOff").queue(MyApp.getQueue())
                        .add("uid", planUid)
                        .add("stageId", TextUtils.isEmpty(stageId) ? "" : stageId)
                        .add("type", "" + (type + 1))
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response.contains("true")) {
                                    // 如果成功了
                                    mListener.onFragmentInteraction();
                                }
                            }
                        });
            }
        }

    }

    /**
     * Reports a post with the owner uid, plan id and category code. Success is read from the
     * "success" boolean in the JSON reply; a parse error or missing key is printed and the host is
     * not notified.
     */
    private void reportPlan() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.api-host.example/app/TipOffCtrl/tipOff")
                .add("uid", planUid)
                .add("planId", planId)
                .add("type", "" + (type + 1))
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // 如果成功了
                                mListener.onFragmentInteraction();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                });

    }

    /**
     * Reports a comment by sending planUid as uid, along with the session id, the comment id and
     * the category code; the reply is handled as in reportPlan.
     */
    private void reportComment() {
        VolleyUtils.init().tag(TAG).url("https://www.api-host.example/app/TipOffCtrl/tipOff").queue(MyApp.getQueue())
                .add("uid", planUid)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("commentId", commentId)
                .add("type", "" + (type + 1))
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // 如果成功了
                                mListener.onFragmentInteraction();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                });
    }

    /**
     * Throws a RuntimeException when the host lacks the callback, so success handlers can use
     * mListener while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Inner class so it can read and write the fragment's type and recolor the commit button; at
     * most one category is checked at a time.
     */
    class ReportAdapter extends CommonAdapter<String> {

        public ReportAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, String s) {
            holder.setText(R.id.name, s);
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.isCheck);
            // Each rebind sets the checkbox from type, so recycled rows show the current choice.
            if (type == holder.getPosition()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // The checkbox has already toggled when this runs. If it is now checked, this row
            // becomes the choice and commit is recolored; if unchecked, the choice is cleared. In
            // both cases the box is flipped back and notifyDataSetChanged rebinds all rows, so
            // convert sets the final state from type. Example: tapping row 2 while row 0 is chosen
            // sets type to 2, and the rebind unchecks row 0 and checks row 2.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        type = holder.getPosition();
                        commit.setBackgroundColor(Color.parseColor("#ee5a1a"));
                        checkBox.setChecked(false);
                    } else {
                        type = -1;
                        commit.setBackgroundColor(Color.parseColor("#cccccc"));
                        checkBox.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

}
