/*
 * Dialog fragment that shows the VIP price for a given number of days and lets the user pay by
 * Alipay or by account balance. It registers on the default EventBus when constructed and
 * unregisters in onDestroy. While registered, PayTypeMsg events switch the payment method and
 * VIPBuyedMsg events close the dialog. The chosen method is kept in type, which starts at 0
 * (Alipay) and becomes 2 only after a PayTypeMsg confirms both a bound phone and a payment
 * password. Pressing pay either starts an Alipay request built from user id, session id, money and
 * day, or opens InPwdDialog for the balance route.
 */
package com.zenreria.ui.activity.vip.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.security.InPwdDialog;
import com.zenreria.ui.activity.security.ModifyPhoneAct;
import com.zenreria.ui.activity.security.PayTypeAct;
import com.zenreria.ui.activity.security.SetPwdAct;
import com.zenreria.ui.activity.vip.msg.VIPBuyedMsg;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PayTypeMsg;
import com.zenreria.ui.pay.IPayImpl.AliPay;
import com.zenreria.ui.pay.callback.IPayResultCallback;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.TransientDialogFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")

public class BuyDialog extends TransientDialogFragment {
    public static void show(FragmentActivity mContext, int day, String money) {
        new BuyDialog(mContext, day, money).show(mContext.getSupportFragmentManager(), "TAG");
    }

    private final FragmentActivity mActivity;
    private final String money;
    private final int day;
    TextView payType;

    /**
     * Payment method selector: 0 means Alipay (the default), 2 means balance; no other value is
     * assigned here.
     */
    int type;

    @SuppressLint("ValidFragment")
    public BuyDialog(FragmentActivity activity, int day, String money) {
        this.mActivity = activity;
        this.day = day;
        this.money = money;
        EventBus.getDefault().register(this);
    }

    public BuyDialog() {
        this(null, 0, null);
    }


    /**
     * Delivered on the main thread because it updates payType. It relies on onCreateDialog having
     * already assigned that view. Message types other than 0 and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerMsg(PayTypeMsg msg) {

        if (msg.type == 0) {
            type = 0;
            payType.setText("使用支付宝支付");
        } else if (msg.type == 2) {
            // Balance payment needs a bound phone, so an empty phone sends the user to bind one
            // and closes this dialog without changing type.
            if (TextUtils.isEmpty(msg.phone)) {
                ToastUtils.showS("请先绑定手机号!");
                ModifyPhoneAct.start(getActivity());
                dismiss();
                return;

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

    String mobile;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_buy_vip);
        payType = dialog.findViewById(R.id.item_pay_type);
        ImageView image = dialog.findViewById(R.id.image);
        TextView accpet = dialog.findViewById(R.id.accept);
        accpet.setText("点击支付" + money + "元");
        // Only day == 30 picks the first artwork. Any other value, for example 365, gets the
        // second.
        if (day == 30) {
            image.setImageResource(R.mipmap.icon_vip_pay6);

        } else {
            image.setImageResource(R.mipmap.icon_vip_pay18);

        }
        // Opens the payment-type screen and passes the current selection as the "type" extra.
        dialog.findViewById(R.id.item_ll_ll).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), PayTypeAct.class);
            intent.putExtra("type", type);
            getActivity().startActivity(intent);
        });

        accpet.setOnClickListener(v -> {
            // Any value other than 0 falls through to the password dialog for balance payment.
            if (type == 0) {
                HashMap<String, String> map = new HashMap<>();
                // Appending "" turns the numeric user id into the string the parameter map
                // requires.
                map.put("uid", UserManager.getInstance().getUserID() + "");
                map.put("uidSid", UserManager.getInstance().getUserSid());
                map.put("money", money);
                map.put("day", day + "");
                new AliPay(getActivity(), new IPayResultCallback() {
                    @Override
                    public void onFinish() {

                        // Broadcasts the purchased day count. HandlerMsg below receives it and
                        // dismisses this dialog.
                        EventBus.getDefault().post(new VIPBuyedMsg(day));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).addParameter(map).pay(1092);

            } else {
                new InPwdDialog(day + "", money).show(getFragmentManager(), "pwdDialog");
            }
        });

        Window win = dialog.getWindow();

        // Zero decor padding plus MATCH_PARENT width makes the dialog span the full screen width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        return dialog;
    }

    /**
     * Runs on the posting thread, EventBus's default, and dismisses on any VIPBuyedMsg whatever
     * its day value.
     */
    @Subscribe
    public void HandlerMsg(VIPBuyedMsg msg) {

        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in the constructor.
        EventBus.getDefault().unregister(this);
    }
}
