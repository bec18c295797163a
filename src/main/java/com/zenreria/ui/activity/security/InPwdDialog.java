/*
 * Collects a payment password in a bottom-anchored dialog that cannot be cancelled. When InputPwd
 * reports the password, one of three balance-payment requests is posted. The choice rests on which
 * constructor fields are set: articleId selects the article purchase, otherwise day selects the
 * VIP purchase, otherwise the tip request runs. Each request shows a LoadDialog and runs through
 * VU on the host activity's queue, so the host must be a BaseActivity or the cast fails. Results
 * come back as toasts or EventBus messages.
 */
package com.zenreria.ui.activity.security;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.vip.msg.VIPBuyedMsg;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PayTypeMsg;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.InputPwd;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.TransientDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructors that callers use take arguments, which a fragment recreated by the framework
 * does not get back, so such a fragment closes (see TransientDialogFragment). That is the reason
 * for the lint suppression.
 */
@SuppressLint("ValidFragment")
public class InPwdDialog extends TransientDialogFragment {
    /**
     * Used only to open SetPwdAct from forget; stays null when the two-argument constructor is
     * used.
     */
    private String mobile;
    private String money;
    private String articleId;
    private InputPwd pwdView;
    /**
     * Sent as text and, on VIP success, parsed with Integer.parseInt, so it must be a decimal
     * integer string or the response listener throws NumberFormatException.
     */
    private String day;
    private String msg;
    private String planId;
    private String planUid;


    /**
     * Tip constructor: articleId and day stay null, so onFinish routes to sendUrge.
     */
    public InPwdDialog(String mobile, String money,String msg,String planId,String planUid) {
        this.mobile = mobile;
        this.money = money;
        this.msg = msg;
        this.planId = planId;
        this.planUid = planUid;
    }

    /**
     * Article constructor: a non-empty articleId selects sendPayArticle whatever day holds.
     */
    public InPwdDialog(String mobile, String money,String articleId){
        this.mobile = mobile;
        this.money = money;
        this.articleId = articleId;
    }

    /**
     * VIP constructor: mobile stays null, so forget passes null to SetPwdAct.
     */
    public InPwdDialog(String day,String money){
        this.money = money;
        this.day = day;
    }

    /**
     * Every field is null here, so onFinish would fall through to sendUrge.
     */
    public InPwdDialog() {
        this(null, null);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside taps cannot close it; only the close button or a request outcome
        // dismisses it.
        this.setCancelable(false);

        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_pay_pass, null);
        v.findViewById(R.id.close).setOnClickListener(v1 -> dismiss());
        pwdView = ((InputPwd) v.findViewById(R.id.mInputPwd));
        pwdView.setmListener(new InputPwd.HandlerListener() {
            @Override
            public void onFinish(String psd) {
                // Without an article or a VIP duration the payment is a tip to the author
                if(TextUtils.isEmpty(articleId)){
                    if (TextUtils.isEmpty(day)){
                        sendUrge(psd);
                    } else {
                        sendPayVip(psd);
                    }
                } else {
                    sendPayArticle(psd);
                }
            }

            @Override
            public void forget() {
                // Opens the password reset screen while this dialog stays open underneath.
                SetPwdAct.start(getActivity(), mobile, 3);
            }
        });

        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the transparent window
        // span the screen width at its bottom edge.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        return dialog;
    }

    private void sendPayVip(String psd) {
        LoadDialog mLoadDialog = new LoadDialog(getActivity(), "购买中");
        mLoadDialog.show();
        VU.post("https://www.app-host.example/api/v2/balance/vip")
                .addParams("uid",UserManager.getInstance().getUserID()+"")
                .addParams("uidSid",UserManager.getInstance().getUserSid())
                .addParams("money",money)
                .addParams("day",day)
                .addParams("payPass",psd)
                .respListener(o->{
                    JSONObject obj = (JSONObject) o;
                    // If "success" is true but "message" is missing, getString throws before the
                    // event is posted, so no VIPBuyedMsg goes out and the fixed error text is
                    // shown.
                    String resultStr = "";
                    try {
                        boolean result = obj.getBoolean("success");
                        resultStr = obj.getString("message");
                        // With day "30", a successful reply posts VIPBuyedMsg(30).
                        if (result)
                            EventBus.getDefault().post(new VIPBuyedMsg(Integer.parseInt(day)));
                    } catch (JSONException e) {
                        resultStr = "购买出现了未知错误！";
                        e.printStackTrace();
                    }
                    ToastUtils.showS(resultStr);
                    mLoadDialog.dismiss();
                    // Both outcomes close the loader and this fragment. dismissAllowingStateLoss
                    // avoids an IllegalStateException when the reply arrives after the activity
                    // saved its state.
                    this.dismissAllowingStateLoss();
                })
                .errorListener(e->{
                    ToastUtils.showS("请检查你的网络!");
                    mLoadDialog.dismiss();
                    this.dismissAllowingStateLoss();
                })
        .execute(((BaseActivity)getActivity()).getQueue());
    }

    private void sendPayArticle(String psd) {
        LoadDialog mLoadDialog = new LoadDialog(getActivity(), "购买中");
        mLoadDialog.show();
        VU.post("https://www.app-host.example/api/v2/balance/article")
                .addParams("uid",UserManager.getInstance().getUserID()+"")
                .addParams("uidSid",UserManager.getInstance().getUserSid())
                .addParams("money",money)
                .addParams("articleId",articleId)
                .addParams("payPass",psd)
                .respListener(o->{
                    JSONObject obj = (JSONObject) o;
                    // Starts false so a malformed reply reaches subscribers as a failure with the
                    // fixed error text.
                    boolean result = false;
                    String resultStr = "";
                    try {
                        result = obj.getBoolean("success");
                        resultStr = obj.getString("message");
                        // This dialog closes on any parsed reply, success or not, before
                        // PayTypeMsg is posted. Showing the outcome is left to subscribers.
                        dismissAllowingStateLoss();
                    } catch (JSONException e) {
                        resultStr = "购买出现了未知错误！";
                        dismissAllowingStateLoss();
                        e.printStackTrace();
                    }
                    mLoadDialog.dismiss();
                    // Code 3 is used for every outcome of this request, including the network
                    // error below.
                    EventBus.getDefault().post(new PayTypeMsg(3,result,resultStr));
                })
                .errorListener(e->{
                    // On a network error only the loader closes; the password dialog stays open.
                    mLoadDialog.dismiss();
                    EventBus.getDefault().post(new PayTypeMsg(3,false,"请检查你的网络!"));
                })
                .execute(((BaseActivity)getActivity()).getQueue());
    }

    private void sendUrge(String psd) {
        LoadDialog mLoadDialog = new LoadDialog(getActivity(), "打赏中");
        mLoadDialog.show();
        VU.post("https://www.app-host.example/api/v2/balance/order")
                .addParams("uid",UserManager.getInstance().getUserID()+"")
                .addParams("uidSid",UserManager.getInstance().getUserSid())
                .addParams("money",money)
                .addParams("payPass",psd)
                .addParams("planId",planId)
                .addParams("planUid",planUid)
                .addParams("msg",msg)
                .respListener(o->{
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            // On success the toast and dismissal wait 800 ms, posted on pwdView's
                            // handler. The loader closes at once, and the return skips the cancel
                            // below.
                            pwdView.postDelayed(()->{
                                ToastUtils.showS("作者大大已经收到了你的打赏催更!");
                                dismissAllowingStateLoss();
                            },800);
                            mLoadDialog.dismiss();
                            return;
                        }
                        else
                            ToastUtils.showS(obj.getString("message"));
                    } catch(Exception e) {
                        ToastUtils.showS("打赏出现了未知错误！");
                        dismissAllowingStateLoss();
                        e.printStackTrace();
                    }
                    // Reached after a failure reply, where the server message was toasted and the
                    // password dialog stays open. It is also reached after an exception, where the
                    // dialog was already dismissed.
                    mLoadDialog.cancel();
                })
                .errorListener(e->{
                    // A network error leaves the password dialog open and only toasts.
                    mLoadDialog.dismiss();
                    ToastUtils.showS("请检查你的网络!");
                }).execute(((BaseActivity)getActivity()).getQueue());
    }
}
