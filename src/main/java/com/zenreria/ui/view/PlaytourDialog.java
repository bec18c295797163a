/*
 * A non-cancelable dialog for paying an amount with a message tied to a plan, identified by planId
 * and planUid. The amount starts at 2.00 and is constrained by PriceInputFilter. The payment
 * method is chosen through PayTypeAct and reported back as an EventBus PayTypeMsg. The confirm
 * button pays either through AliPay, with this dialog as the result callback, or through
 * InPwdDialog. EventBus registration happens in onCreateDialog and is undone in onDestroy.
 */
package com.zenreria.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.security.InPwdDialog;
import com.zenreria.ui.activity.security.ModifyPhoneAct;
import com.zenreria.ui.activity.security.PayTypeAct;
import com.zenreria.ui.activity.security.SetPwdAct;
import com.zenreria.ui.common.PriceInputFilter;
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
public class PlaytourDialog extends TransientDialogFragment implements View.OnClickListener, IPayResultCallback {
    private TextView payType;//支付方式
    private EditText etMoney;
    private EditText etMsg;
    /**
     * 0 means AliPay, which is the default; 2 means balance, set by onHandlerMsg.
     */
    private int type;
    private String mobile;
    private OnPaySuccess mOnPaySuccess;

    public interface OnPaySuccess {
        void success();
    }

    /**
     * Notified with false right after AliPay is started, not when the payment result arrives.
     */
    private OnClickListener mListener;//确定按钮
    private final String planId;
    private final String planUid;


    public PlaytourDialog(String planId, String planUid) {
        this.planId = planId;
        this.planUid = planUid;
    }

    public PlaytourDialog() {
        this(null, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy. It also ensures payType exists
        // before any message is handled, since it is assigned below in this method.
        EventBus.getDefault().register(this);
        setCancelable(false);
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_playtour, null);
        view.findViewById(R.id.item_right).setOnClickListener(this);

        //点击关闭
        view.findViewById(R.id.item_close).setOnClickListener(v -> getDialog().dismiss());
        //点击支付方式
        view.findViewById(R.id.item_ll_ll).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PayTypeAct.class);
            // Passes the current type so PayTypeAct knows the existing choice.
            intent.putExtra("type", type);
            getActivity().startActivity(intent);
        });
        payType = (TextView) view.findViewById(R.id.item_pay_type);
        etMoney = (EditText) view.findViewById(R.id.item_et_money);
        etMsg = (EditText) view.findViewById(R.id.item_et_msg);
        // The filter is attached before the default amount is set, so the default also goes
        // through it.
        PriceInputFilter.set(etMoney);
        etMoney.setText("2.00");
        dialog.setContentView(view);
        // A transparent window background, together with zero padding and a MATCH_PARENT width,
        // lets the layout fill the screen width.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerMsg(PayTypeMsg msg) {
        // Same rules as the article dialog: balance needs a bound phone and a payment password,
        // and a missing one opens the setup screen and closes this dialog. Any other type is
        // ignored.
        if (msg.type == 0) {
            type = 0;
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
                    type = 2;
                } else {
                    ToastUtils.showS("您还没有设置支付密码,请先设置支付密码!");
                    SetPwdAct.start(getActivity(), msg.phone, 2);
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_right:
                String money = etMoney.getText().toString().trim();
                String msg = etMsg.getText().toString().trim();
                // Only emptiness is checked here; the amount's format is left to the input filter.
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showS("请填写正确的金额!");
                } else {
                    // A type other than 0 or 2 makes the button do nothing.
                    if (type == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", "" + UserManager.getInstance().getUserID());
                        map.put("uidSid", "" + UserManager.getInstance().getUserSid());
                        map.put("money", money);
                        map.put("msg", msg);
                        map.put("planId", planId);
                        map.put("planUid", planUid);
                        new AliPay(getActivity(), this)
                                .addParameter(map)
                                .pay(273);
                        if (mListener != null) {
                            mListener.onClick(false);
                        }
                    } else if (type == 2) {
                        // InPwdDialog receives all the payment data, so this dialog can close
                        // right away.
                        InPwdDialog mInPwdDialog = new InPwdDialog(mobile, money, msg, planId, planUid);
                        mInPwdDialog.show(getActivity().getSupportFragmentManager(), "inputPayPwdDialog");
                        dismiss();
                    }
                }
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick(boolean login);
    }

    @Override
    public void onFinish() {
        if (mOnPaySuccess != null) {
            mOnPaySuccess.success();
        }
        dismiss();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Optional; without it, success only closes the dialog.
     */
    public void setmOnPaySuccess(OnPaySuccess mOnPaySuccess) {
        this.mOnPaySuccess = mOnPaySuccess;
    }
}
