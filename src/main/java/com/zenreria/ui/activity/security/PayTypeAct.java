/*
 * Lets the user choose between the alibaba and balance payment rows and reports that choice to
 * other screens. It reads the current type from the intent, marks the matching row, and loads the
 * wallet balance, payment-password flag and mobile number under a loading dialog. Tapping a row
 * sets the new type and posts a PayTypeMsg on the default EventBus carrying the type and the
 * loaded values, then closes. A failed load closes the screen, and a tap before the response
 * arrives posts null money and mobile with a false flag.
 */
package com.zenreria.ui.activity.security;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PayTypeMsg;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.LoadDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择
 */

public class PayTypeAct extends BaseActivity {
    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.alibaba)
    FrameLayout alibaba;
    @BindView(R.id.balance)
    FrameLayout balance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    private static final String TAG = "PayTypeAct";

    private int mType;
    private boolean hasPayPass;
    private String money;
    private String mobile;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_pay_type;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(title);
        // Defaults to 0, the alibaba row, when the caller gives no type extra.
        mType = getIntent().getIntExtra("type", 0);
        changeUI();
        initData();
    }

    /**
     * 获取数据
     */
    private void initData() {
        LoadDialog mLoadDialog = new LoadDialog(this, "加载中");
        mLoadDialog.show();
        VU.get("https://www.app-service.example/api/v2/wallet/balance")
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(resp -> {
                    JSONObject obj = (JSONObject) resp;
                    try {
                        if (obj.getBoolean("success")) {
                            JSONObject jsonObject = obj.getJSONObject("results");
                            money = jsonObject.getString("balance");
                            tvBalance.setText(money + "元");
                            hasPayPass = jsonObject.getBoolean("hasPayPass");
                            mobile = jsonObject.getString("mobile");
                            // Cancels here because the early return skips the shared cancel and
                            // finish below.
                            mLoadDialog.cancel();
                            return;
                        }else {
                            // Shows the server's message for a false success, then falls through
                            // to close the screen.
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showS("发生未知问题!");
                    }
                    mLoadDialog.cancel();
                    finish();
                })
                .errorListener(error -> {
                    ToastUtils.showS("不能正常获取余额信息,请检查你的网络!");
                    mLoadDialog.cancel();
                    finish();
                }).execute(mQueue);
    }

    /**
     * 切换UI
     */
    private void changeUI() {
        // Treats the last child of each row as its selection mark: type 0 shows the alibaba mark,
        // type 2 shows the balance mark, and any other type hides both.
        alibaba.getChildAt(alibaba.getChildCount() - 1).setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
        balance.getChildAt(balance.getChildCount() - 1).setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 更改类型
     */
    @OnClick({R.id.alibaba, R.id.balance})
    public void changeType(View view) {
        switch (view.getId()) {
            case R.id.alibaba:
                //阿里支付
                mType = 0;
                break;
            case R.id.balance:
                //余额支付
                mType = 2;
                break;
        }
        changeUI();
        // Posted before finish so the subscriber gets the chosen type together with the balance,
        // payment-password flag and mobile loaded in initData.
        EventBus.getDefault().post(new PayTypeMsg(mType,hasPayPass,money,mobile));
        finish();
    }

    public void back(View view) {
        finish();
    }

}
