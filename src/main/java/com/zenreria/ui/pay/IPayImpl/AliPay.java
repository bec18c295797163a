package com.zenreria.ui.pay.IPayImpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.pay.IPay;
import com.zenreria.ui.pay.bean.AliPayResult;
import com.zenreria.ui.pay.callback.IPayResultCallback;
import com.zenreria.ui.pay.msg.AliPayMsg;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPay implements IPay {
    private final static String TAG = "AliPay";
    private IPayResultCallback mPayResultCallback;
    private Activity mContext;
    private RequestQueue mQueue;
    private HashMap<String,String> parameter;

    private static final int PAY_FLAG = 1;

    @Deprecated
    private AliPay(){}
    public AliPay(Activity mContext,IPayResultCallback callback){
        this.mContext = mContext;
        this.mPayResultCallback = callback;
        this.mQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    public IPay addParameter(HashMap<String, String> hashMap) {
        this.parameter = hashMap;
        return this;
    }

    @Override
    public void pay(int type) {
        EventBus.getDefault().register(this);
        switch (type){
            case PAY_TYPE_URGE:urgePay();break;
            case PAY_TYPE_BUY_GOODS:buyGoods();break;
            case PAY_TYPE_BUY_ARTICLE:buyArticle();break;
            case PAY_TYPE_BUY_VIP:buyVip();break;
        }
    }

    private void buyVip(){
        AliPayMsg msg = new AliPayMsg(PAY_FLAG);
        VU vu = VU.post("https://www.app-host.example/api/v2/pay/vip");
        if (parameter!=null&&parameter.size()>0){
            for (String key:parameter.keySet()){
                vu.addParams(key,parameter.get(key));
            }
        }
        vu.respListener(obj->{
            //提交交易的请求 , 拿到orderInfo 进行支付
            try {
                if(((JSONObject)obj).getBoolean("success")){
                    String orderInfo = ((JSONObject)obj).getString("results");
                    Runnable mRunnable = () -> {
                        Map<String, String> result = new PayTask(mContext).payV2(orderInfo, true);
                        msg.obj = result;
                        EventBus.getDefault().post(msg);
                    };
                    Thread mThread = new Thread(mRunnable);
                    mThread.start();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //没成功
            EventBus.getDefault().post(msg);
        }).errorListener(error->{
            EventBus.getDefault().post(msg);
        }).
                execute(mQueue);


    }
    private void buyArticle(){
        AliPayMsg msg = new AliPayMsg(PAY_FLAG);
        VU vu = VU.post("https://www.app-host.example/api/v2/pay/article");
        if (parameter!=null&&parameter.size()>0){
            for (String key:parameter.keySet()){
                vu.addParams(key,parameter.get(key));
            }
        }
        vu.respListener(obj->{
            //提交交易的请求 , 拿到orderInfo 进行支付
            try {
                if(((JSONObject)obj).getBoolean("success")){
                    String orderInfo = ((JSONObject)obj).getString("results");
                    Runnable mRunnable = () -> {
                        Map<String, String> result = new PayTask(mContext).payV2(orderInfo, true);
                        msg.obj = result;
                        EventBus.getDefault().post(msg);
                    };
                    Thread mThread = new Thread(mRunnable);
                    mThread.start();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //没成功
            EventBus.getDefault().post(msg);
        }).errorListener(error->{
            EventBus.getDefault().post(msg);
        }).
                execute(mQueue);


    }
    private void buyGoods(){
        //orderInfo 直接取自参数，不向服务器请求
        Runnable mRunnable = ()->{
            String orderInfo = parameter.get("orderInfo");
            PayTask alipay = new PayTask(mContext);
            AliPayMsg msg = new AliPayMsg(PAY_FLAG);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            msg.obj = result;
            EventBus.getDefault().post(msg);
        };
        Thread mThread = new Thread(mRunnable);
        mThread.start();

    }

    private void urgePay(){
        L.e(TAG,"开始请求服务端获取orderInfo");
        AliPayMsg msg = new AliPayMsg(PAY_FLAG);
        VU vu = VU.post("https://www.app-host.example/api/v2/pay/order");
        if (parameter!=null&&parameter.size()>0){
            for (String key:parameter.keySet()){
                vu.addParams(key,parameter.get(key));
            }
        }
        vu.respListener(obj->{
            //提交交易的请求 , 拿到orderInfo 进行支付
            try {
                if(((JSONObject)obj).getBoolean("success")){
                    L.e(TAG,"成功拿到订单信息，resp:"+obj.toString());
                    String orderInfo = ((JSONObject)obj).getString("results");
                    Runnable mRunnable = () -> {
                        Map<String, String> result = new PayTask(mContext).payV2(orderInfo, true);
                        msg.obj = result;
                        EventBus.getDefault().post(msg);
                    };
                    Thread mThread = new Thread(mRunnable);
                    mThread.start();
                }else {
                    //没成功
                    EventBus.getDefault().post(msg);
                }
            } catch (JSONException e) {
                EventBus.getDefault().post(msg);
                e.printStackTrace();
            }
        }).errorListener(error->{
            EventBus.getDefault().post(msg);
        }).execute(mQueue);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handler(AliPayMsg msg){
       switch (msg.flag){
           case PAY_FLAG:{
               if (msg.obj == null){
                   if (mPayResultCallback!=null){
                       mPayResultCallback.onCancel();
                   }
                   ToastUtils.showS("获取订单信息失败!");
                   break;
               }
               @SuppressWarnings("unchecked")
               AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
               L.e(TAG,"支付结果:"+payResult.toString());
               String resultInfo = payResult.getResult();
               String resultStatus = payResult.getResultStatus();
               // 判断resultStatus 为9000则代表支付成功
               if (TextUtils.equals(resultStatus, "9000")) {
                   if (mPayResultCallback!=null){
                       mPayResultCallback.onFinish();
                   }
                   L.e(TAG,"支付成功");
               } else {
                   if (mPayResultCallback!=null){
                       mPayResultCallback.onCancel();
                   }
                   L.e(TAG,"支付失败");
               }
               EventBus.getDefault().unregister(this);
           }
           break;
       }
    }


}
