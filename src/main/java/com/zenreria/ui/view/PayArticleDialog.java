/*
 * A non-cancelable payment dialog for an article, showing its price. The user picks a payment
 * method in PayTypeAct, which reports back through an EventBus PayTypeMsg. The pay button then
 * either starts AliPay or opens InPwdDialog for a balance payment. The result reaches the caller
 * through OnPayListener. The dialog registers with EventBus when constructed and unregisters in
 * onDestroy.
 */
package com.zenreria.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.security.InPwdDialog;
import com.zenreria.ui.activity.security.ModifyPhoneAct;
import com.zenreria.ui.activity.security.PayTypeAct;
import com.zenreria.ui.activity.security.SetPwdAct;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PayTypeMsg;
import com.zenreria.ui.pay.IPayImpl.AliPay;
import com.zenreria.ui.pay.callback.IPayResultCallback;
import com.zenreria.ui.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class PayArticleDialog extends TransientDialogFragment {
    private final String articleId;
    private final String price;
    private OnPayListener mOnPayListener;
    private TextView payType;
    /**
     * 0 means AliPay; the message handler sets 2 once a balance payment is allowed.
     */
    private int payCategory;
    private String mobile;

    /**
     * Builds the dialog and shows it under the tag "dialog" in the activity's support
     * FragmentManager.
     */
    public static void show(FragmentActivity mContext, String articleId, String price, OnPayListener listner) {
        new PayArticleDialog(articleId, price, listner)
                .show(mContext.getSupportFragmentManager(), "dialog");
    }

    @SuppressLint("ValidFragment")
    public PayArticleDialog(String articleId, String price, OnPayListener listner) {
        this.articleId = articleId;
        this.price = price;
        this.mOnPayListener = listner;
        this.payCategory = 0;
        // Registration happens at construction, before onCreateDialog assigns payType, which the
        // message handler writes to.
        EventBus.getDefault().register(this);
    }

    public PayArticleDialog() {
        // Leaves articleId, price and the listener null.
        this(null, null, null);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside taps are ignored; only the close button or a payment outcome removes
        // the dialog.
        setCancelable(false);
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_article, null);
        dialog.setContentView(contentView);

        TextView price = (TextView) contentView.findViewById(R.id.price);
        payType = (TextView) contentView.findViewById(R.id.payType);

        contentView.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.payTypeChoose).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PayTypeAct.class);
            // Passes the current category so PayTypeAct knows the existing choice.
            intent.putExtra("type", payCategory);
            getActivity().startActivity(intent);
        });

        contentView.findViewById(R.id.pay).setOnClickListener(v -> {
            // Any category other than 0 is routed to the balance path, which relies on mobile
            // having been set by the handler.
            if (payCategory == 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", "" + UserManager.getInstance().getUserID());
                map.put("uidSid", UserManager.getInstance().getUserSid());
                map.put("money", this.price);
                map.put("articleId", articleId);
                new AliPay(getActivity(), new IPayResultCallback() {
                    @Override
                    public void onFinish() {
                        if(mOnPayListener!=null){
                            mOnPayListener.onFinish(true);
                        }
                        // The listener is told of success before the dialog goes away; onCancel
                        // leaves the dialog open.
                        dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                        .addParameter(map)
                        .pay(819);
            } else {
                InPwdDialog mInPwdDialog = new InPwdDialog(mobile, this.price, articleId);
                mInPwdDialog.show(getActivity().getSupportFragmentManager(), "inputPayPwdDialog");
            }
        });

        price.setText("￥" + this.price);
        Window win = dialog.getWindow();
        // Clearing the decor padding and setting the width to MATCH_PARENT makes the dialog span
        // the full screen width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerMsg(PayTypeMsg msg) {
        // Type 0 picks AliPay. Type 2 picks balance, but only with a bound phone and a payment
        // password; otherwise it opens the matching setup screen and closes. Type 3 carries a
        // balance-payment result: hasPayPwd acts as the success flag and phone as the text shown
        // on failure.
        if (msg.type == 0) {
            payCategory = 0;
            payType.setText("使用支付宝支付");
        } else if (msg.type == 2) {
            if (TextUtils.isEmpty(msg.phone)) {
                ToastUtils.showS("请先绑定手机号!");
                ModifyPhoneAct.start(getActivity());
                dismiss();
            } else {
                if (msg.hasPayPwd) {
                    payType.setText("使用余额支付");
                    mobile = msg.phone;
                    payCategory = 2;
                } else {
                    ToastUtils.showS("您还没有设置支付密码,请先设置支付密码!");
                    SetPwdAct.start(getActivity(), msg.phone, 2);
                    dismiss();
                }
            }
        } else if (msg.type == 3) {
            if (msg.hasPayPwd) {
                if(mOnPayListener!=null){
                    mOnPayListener.onFinish(true);
                }
                dismiss();
            } else {
                if(mOnPayListener!=null){
                    mOnPayListener.onFinish(false);
                }
                ToastUtils.showS(msg.phone);
            }
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives true when payment completes; false only for a type 3 message without success.
     */
    public interface  OnPayListener{
         void onFinish(boolean isSuccess);
    }
}
