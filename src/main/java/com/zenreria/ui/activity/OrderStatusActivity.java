/*
 * Shows the details of one order. start() puts the order number, status and user type into the
 * launching Intent, and onCreate reads them back, binds the views, and uses the status and whether
 * the viewer is the seller to choose the title, the bottom-bar labels and which sections are
 * visible. initData then fetches the order with Volley, and the callback response parses the JSON
 * "results" object with Gson into entity and fills the product, order, address and time views. The
 * cancel view posts a cancel request for the same order number. response writes into view fields
 * bound in onCreate, so the fetch is started only from there.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.OrderStatusEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusActivity extends AbsActivity {
    /**
     * Callers open the screen through this method so the three extra keys match the ones onCreate
     * reads. status is compared with "wait_deliver", "delivering" and "finished", and userType is
     * compared with "seller"; any other value gets the buyer labels.
     */
    public static void start(final Context context, final String orderNo, final String status,
                             final String userType) {
        final Intent starter = new Intent(context, OrderStatusActivity.class);
        starter.putExtra("orderNo", orderNo);
        starter.putExtra("status", status);
        starter.putExtra("userType", userType);
        context.startActivity(starter);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private static final String TAG = "OrderStatusActivity";
    private TextView tv_sipping;
    private ImageView iv_avatar;
    private TextView tv_whenChanged;
    private View orderCancel;
    private View line_logistics;
    private String status;
    private TextView tv_serviceType;
    private TextView tv_orderNumber;
    private TextView tv_paymentTs;
    private TextView tv_bargainTs;
    private ImageView iv_cover;
    private TextView tv_goal;
    private TextView tv_cargoName;
    private TextView tv_price;
    private TextView tv_count;
    private TextView tv_priceCount;
    private TextView tv_logistics;
    private TextView tv_waybillNo;
    private TextView tv_name;
    private TextView tv_number;
    private TextView tv_address;
    private TextView tv_dec;
    private TextView tv_payment;
    private TextView tv_createTs;
    private String userType;

    @Override
    protected boolean getStatusAlpha() {
        return true;
    }

    /**
     * Kept as a field because both the initData query and the cancel click send it as outTradeNo.
     */
    private String orderNo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        // If the screen is started without these extras they are null, no status branch below
        // matches, and the layout keeps its default visibility.
        userType = getIntent().getStringExtra("userType");
        orderNo = getIntent().getStringExtra("orderNo");
        status = getIntent().getStringExtra("status");
        //底部菜单
        tv_sipping = (TextView) findViewById(R.id.Sipping);
        // Kept local because only the status branches below show or hide it.
        final View line_bottom = findViewById(R.id.line_bottom);
        //头像
        iv_avatar = (ImageView) findViewById(R.id.avatar);
        //标题
        final TextView tv_title = (TextView) findViewById(R.id.title);
        tv_whenChanged = (TextView) findViewById(R.id.whenChanged);
        orderCancel = findViewById(R.id.orderCancel);
        line_logistics = findViewById(R.id.line_logistics);
        iv_cover = (ImageView) findViewById(R.id.cover);
        tv_goal = (TextView) findViewById(R.id.goal);
        tv_cargoName = (TextView) findViewById(R.id.cargoName);
        tv_price = (TextView) findViewById(R.id.price);
        tv_count = (TextView) findViewById(R.id.count);
        tv_priceCount = (TextView) findViewById(R.id.priceCount);
        tv_logistics = (TextView) findViewById(R.id.logistics);
        tv_waybillNo = (TextView) findViewById(R.id.waybillNo);
        tv_name = (TextView) findViewById(R.id.name);
        tv_number = (TextView) findViewById(R.id.number);
        tv_address = (TextView) findViewById(R.id.address);
        tv_dec = (TextView) findViewById(R.id.dec);
        tv_payment = (TextView) findViewById(R.id.payment);
        tv_serviceType = (TextView) findViewById(R.id.serviceType);
        tv_orderNumber = (TextView) findViewById(R.id.orderNumber);
        tv_createTs = (TextView) findViewById(R.id.createTs);
        tv_paymentTs = (TextView) findViewById(R.id.paymentTs);
        tv_bargainTs = (TextView) findViewById(R.id.bargainTs);
        // The literal is on the left of equals, so a null status falls through every branch
        // instead of throwing.
        if ("wait_deliver".equals(status)) {
            tv_title.setText("等待发货");
            // While the order waits to ship, only a seller gets the bottom bar with its two
            // actions. Any other userType, including null, hides it.
            if ("seller".equals(userType)) {
                tv_whenChanged.setText("修改价格");
                tv_sipping.setText("给TA发货");
                line_bottom.setVisibility(View.VISIBLE);
            } else {
                line_bottom.setVisibility(View.GONE);
            }
            // Nothing has shipped yet, so there is no logistics section, and this is the only
            // state that shows the cancel view.
            line_logistics.setVisibility(View.GONE);
            orderCancel.setVisibility(View.VISIBLE);
        } else if ("delivering".equals(status)) {
            if ("seller".equals(userType)) {
                tv_title.setText("已发货");
                tv_whenChanged.setText("取消发货");
                tv_sipping.setText("修改订单");
            } else {
                tv_title.setText("已经发货啦");
                tv_whenChanged.setText("未收到货");
                tv_sipping.setText("确认收货");
            }
            // Once the order has shipped, both roles get the bottom bar, the logistics section is
            // shown, and cancelling is no longer offered.
            line_bottom.setVisibility(View.VISIBLE);
            orderCancel.setVisibility(View.GONE);
            line_logistics.setVisibility(View.VISIBLE);
        } else if ("finished".equals(status)) {
            // A finished order has no actions, so only the logistics section stays visible.
            tv_title.setText("交易完成");
            line_bottom.setVisibility(View.GONE);
            orderCancel.setVisibility(View.GONE);
            line_logistics.setVisibility(View.VISIBLE);
        }
        // Called after every view is bound and its visibility set, because the reply handler
        // writes into those fields.
        initData();
        // Posts the current user id and session id with the order number and an empty reason. The
        // reply handler does nothing, so the screen is not redrawn after a cancel.
        orderCancel.setOnClickListener(v -> VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.app-host.example/api/v2/qingpu/order/cancel")
                .add("uid", UserManager.getInstance().getUserID())
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("outTradeNo", orderNo)
                .add("reason", "")
                .build()
                .post(response -> {
                }));
    }

    //===========================获取数据=======================
    private OrderStatusEntity entity;

    /**
     * An asynchronous GET carrying the order number, the fixed userType "buyer" and the session
     * id. Volley passes the JSON reply to response on the main thread.
     */
    private void initData() {
        VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.app-host.example/api/v2/qingpu/product/order")
                .add("outTradeNo", orderNo)
                .add("userType", "buyer")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .getJson(response -> response(response));
    }

    /**
     * Logs the whole reply as formatted JSON first. If the "results" key is missing, getJSONObject
     * throws, the exception is printed, and every view keeps its previous text.
     */
    final void response(final JSONObject response) {
        Logger.json(response.toString());
        try {
            final JSONObject results = response.getJSONObject("results");
            // Gson maps results onto OrderStatusEntity; its productRule, productOrder and
            // userAddress parts supply all the texts below.
            entity = MyApp.getGson().fromJson(results.toString(), OrderStatusEntity
                    .class);
            // The cover image is requested at 400 by 400 through ImgConstant.getImgUrl and
            // center-cropped into the view.
            Glide.with(this)
                    .load(ImgConstant.getImgUrl(entity.productRule.cover, 400, 400, 0))
                    .centerCrop()
                    .into(iv_cover);
            tv_goal.setText(entity.productRule.title);
            tv_cargoName.setText(entity.productRule.intro);
            tv_price.setText("¥" + entity.productRule.price);
            tv_count.setText("数量：" + entity.productOrder.buyCount);
            tv_priceCount.setText("¥" + entity.productOrder.totalAmount);
            tv_logistics.setText(entity.productOrder.expressName);
            tv_waybillNo.setText(entity.productOrder.expressCode);
            tv_name.setText(String.format("收货人：%s", entity.userAddress.username));
            tv_number.setText(entity.userAddress.mobile);
            tv_address.setText(String.format("收货地址：%s", entity.userAddress.detailAddress));
            tv_dec.setText(entity.productOrder.leaveMessage);
            // referenceImg holds comma-separated image names and only the first one is loaded; for
            // example "a.jpg,b.jpg" loads a.jpg. A null or empty value skips the load and the view
            // keeps its layout image.
            if (!TextUtils.isEmpty(entity.productOrder.referenceImg)) {
                final String[] split = entity.productOrder.referenceImg.split(",");
                Glide.with(this)
                        .load(ImgConstant.getImgUrl(split[0], 400, 400, 0))
                        .centerCrop()
                        .into(iv_avatar);
            }
            tv_payment.setText("支付方式：" + entity.productOrder.payWay + "支付");
            // A productType of "express" picks the express-service label; any other value picks
            // the online label.
            tv_serviceType.setText(entity.productOrder.productType
                    .equals("express") ? "服务类型：快递服务" : "服务类型：全程线上");
            tv_orderNumber.setText(String.format("订单编号：%s", entity.productOrder.outTradeNo));
            // Each timestamp goes through TimeUtils.format with the pattern given beside it.
            tv_createTs.setText(String.format("创建时间：%s", TimeUtils.format(entity.productOrder
                    .createdTs, "yyyy-MM-dd HH:mm:ss")));
            tv_paymentTs.setText(String.format("付款时间：%s", TimeUtils.format(entity.productOrder
                    .deliverTs, "yyyy-MM-dd H:mm:ss")));
            tv_bargainTs.setText(String.format("成交时间：%s", TimeUtils.format(entity
                    .productOrder.receiveTs, "yyyy-MM-dd HH:mm:ss")));
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
