/*
 * Shows a dialog of actions on one group member: open their profile, appoint them as admin or
 * remove that role, remove them from the group, or enter a reason on a second panel. The arguments
 * give the member's uid, the group id and two ints. type picks the admin button's label and which
 * admin request it sends, and ctype decides which buttons are shown. Each request goes out through
 * VolleyUtils, and a reply containing "true" counts as success. Every dismissal after onStart
 * posts Event.refresh on EventBus, through the listener set there.
 */
package com.zenreria.ui.group.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class MemberDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Target member's id. It stays empty if the fragment has no arguments, and type and ctype then
     * stay 0.
     */
    private String uid = "";
    private String groupId = "";
    /**
     * When this is 2, the admin button gets the remove label and calls the remove endpoint; any
     * other value makes it appoint.
     */
    private int type;
    /**
     * Controls visibility: 2 hides the admin button, and only 1 or 2 keep the reason button shown.
     */
    private int ctype;
    private View home;
    private TextView set;
    private View repaying;
    /**
     * Reason-entry panel, made visible when the reason button is tapped.
     */
    private View show;
    private View page;
    /**
     * Panel made visible once a non-empty reason is committed.
     */
    private View page2;
    private EditText dec;

    public static MemberDialogFragment getInstance(String uid, String groupId, int type, int ctype) {
        MemberDialogFragment fragment = new MemberDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid" ,uid);
        bundle.putString("groupId", groupId);
        bundle.putInt("type", type);
        bundle.putInt("ctype", ctype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            uid = getArguments().getString("uid");
            groupId = getArguments().getString("groupId");
            type = getArguments().getInt("type");
            ctype = getArguments().getInt("ctype");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
         Dialog dialog = getDialog();
         if (dialog != null){
             // The window background is made transparent so only the inflated layout's own
             // background shows.
             getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

             // 按照屏幕的宽度计算
         DisplayMetrics dm = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
         // Dialog width is the screen width minus 60dp. For example, a 1080px screen at density 3
         // gives 1080 - 180 = 900px; the height wraps the content.
         int w = ScreenUtils.getWidth(getContext()) - DensityUtils.dp2px(getContext(), 60);
         dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
         // This listener replaces DialogFragment's own, so it first forwards to onDismiss to keep
         // that handling. It then posts Event.refresh so subscribers can reload after any action.
         dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
             @Override
             public void onDismiss(DialogInterface dialog) {
                 MemberDialogFragment.this.onDismiss(dialog);
                 EventBus.getDefault().post(new Event.refresh());
             }
         });
     }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Title removal has to be requested before the dialog's content is set, so it comes before
        // the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题,最好在inflater之前
        View view = inflater.inflate(R.layout.dialog__member, container, false);
        return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        home = view.findViewById(R.id.home);
        set = (TextView) view.findViewById(R.id.set);
        // The label matches the branch in onClick: type 2 pairs with the remove request, any other
        // value with the appoint request.
        if (type == 2){
            set.setText("取消管理员");
        }else {
            set.setText("设置为管理员");
        }
        if (ctype == 2){
            set.setVisibility(View.GONE);
        }
        repaying = view.findViewById(R.id.repaying);
        // The empty branch keeps the reason button for ctype 1 or 2. Every other value, including
        // the default 0, hides it.
        if (ctype == 1 || ctype == 2){
        }else {
            repaying.setVisibility(View.GONE);
        }

        show = view.findViewById(R.id.show);
        page = view.findViewById(R.id.page);
        page2 = view.findViewById(R.id.page2);
        dec = (EditText) view.findViewById(R.id.dec);

        home.setOnClickListener(this);
        set.setOnClickListener(this);
        repaying.setOnClickListener(this);
        // Every clickable view routes to onClick below, which switches on the view id.
        view.findViewById(R.id.commit).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home:
                // 跳转到用户中心
                UserInfoActivity.start(getContext(), uid);
                // Dismissing here also triggers the dismiss listener, so Event.refresh goes out
                // even though nothing changed.
                dismiss();
                break;
            case R.id.set:
                if (type != 2){
                    // Appointing sends the signed-in user's id as uid and the member as targetUid.
                    VolleyUtils.init()
                            .queue(MyApp.getQueue())
                            .url("https://www.group-service.example/api/v2/group/beadmin")
                            .add("uid", UserManager.getInstance().getUserID())
                            .add("targetUid", uid)
                            .add("groupId", groupId)
                            .add("uidSid", UserManager.getInstance().getUserSid())
                            .build()
                            .post(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Success means the reply contains "true" anywhere in the
                                    // body. Any other reply leaves the dialog open with no
                                    // message.
                                    if (response.contains("true")){
                                        ToastUtils.showS("任命成功");
                                        dismiss();
                                    }
                                }
                            });
                }else {
                    // Removing the admin role sends the member's id as uid and no targetUid,
                    // unlike the appoint request.
                    VolleyUtils.init()
                            .queue(MyApp.getQueue())
                            .url("https://www.group-service.example/api/v2/group/offadmin")
                            .add("uid", uid)
                            .add("groupId", groupId)
                            .add("uidSid", UserManager.getInstance().getUserSid())
                            .build()
                            .post(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (response.contains("true")){
                                        ToastUtils.showS("取消任命成功");
                                        dismiss();
                                    }
                                }
                            });
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.delete:
                // Removal is tagged with this fragment. On success it posts Event.update, and the
                // dialog stays open.
                VolleyUtils.init()
                        .tag(this)
                        .url("https://www.group-service.example/group/GroupCtrl/kickMember")
                        .queue(MyApp.getQueue())
                        .add("uid", UserManager.getInstance().getUserID())
                        .add("targetUid", uid)
                        .add("groupId", groupId)
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .build()
                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response.contains("true")){
                                    EventBus.getDefault().post(new Event.update());
                                }
                            }
                        });
                break;
            case R.id.repaying:
                // Swaps the page panel for the reason panel without sending any request.
                page.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
                break;
            case R.id.commit:
               // Empty or whitespace-only input shows a toast and returns early, leaving the
               // reason panel open.
               String content = dec.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showS("请输入恰当的理由");
                    return;
                }
                show.setVisibility(View.GONE);
                page2.setVisibility(View.VISIBLE);

                break;
            case R.id.dismiss:
                dismiss();
                break;
        }
    }
}
