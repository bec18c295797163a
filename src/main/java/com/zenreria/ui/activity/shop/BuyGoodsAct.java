/*
 * Shows an order form for one product variant where the user sets a quantity, delivery address,
 * message and up to three reference pictures, then submits the order and hands the returned order
 * info to a payment call. onViewCreated reads the product and variant from the launching Intent,
 * wires the views, fetches saved addresses and fills the count and total. Pressing buy runs
 * checkImage, which swaps local picture paths for remote URLs and starts their uploads. uploadMsg
 * counts each upload result on the main thread, and once all succeed it runs checkImage again,
 * which then finds no local paths and calls commit. A BuyFinishMsg posted after payment closes the
 * screen.
 */
package com.zenreria.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.shop.bean.AddressInfo;
import com.zenreria.ui.activity.shop.bean.ProductInfo;
import com.zenreria.ui.activity.shop.bean.StandardInfo;
import com.zenreria.ui.activity.shop.message.BuyFinishMsg;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PicUpLoadMsg;
import com.zenreria.ui.pay.IPayImpl.AliPay;
import com.zenreria.ui.pay.callback.IPayResultCallback;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class BuyGoodsAct extends BaseActivity{

    private static final String TAG = "BuyGoodsAct";

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.goodsName)
    TextView goodsName;
    @BindView(R.id.standardDesc)
    TextView standardDesc;
    @BindView(R.id.goodsPrice)
    TextView goodsPrice;
    @BindView(R.id.minus)
    ImageView minus;
    @BindView(R.id.goodsCount)
    TextView goodsCount;
    @BindView(R.id.plus)
    ImageView plus;
    @BindView(R.id.totalPrice)
    TextView totalPrice;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.buy)
    TextView buy;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.messageFl)
    FrameLayout messageFl;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.addressRl)
    RelativeLayout addressRl;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.mobile)
    TextView mobile;

    /**
     * Product and variant come only from the Intent extras written by start; initView, commit and
     * count read them without null checks.
     */
    private ProductInfo.ProductBean productInfo;
    private StandardInfo standardInfo;
    //购买数量
    private int buyCount;
    //图片
    private List<String>images;
    /**
     * Holds every chosen picture as either a local file path or a remote URL; any entry not
     * starting with "http" is treated as local and is uploaded by checkImage.
     */
    private MyAdapter mAdapter;
    //本地图片路径备份 key:图片位置 value:本地图片路径
    private HashMap<Integer,String> localBackup;
    //需上传的图片总数，以及已上传成功的张数
    private int totalUploadImgSize,uploadImgSize;
    private LoadDialog mDialog;
    private AddressInfo mAddress;


    /**
     * The extra keys here must match the ones initData reads back, and both beans are passed as
     * Serializable extras.
     */
    public static void start(Context mContext,ProductInfo.ProductBean productInfo,StandardInfo standardInfo){
        Intent intent=new Intent(mContext,BuyGoodsAct.class);
            intent.putExtra("productInfo",productInfo);
            intent.putExtra("standardInfo",standardInfo);
        mContext.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.acitvity_buy_goods;
    }

    @Override
    public void onViewCreated() {
        // initData must run first because initView and setViewFromData read productInfo and
        // standardInfo. getAddress only starts a request, and its reply fills the address views
        // later.
        initData();
        initView();
        getAddress();
        setViewFromData();
    }

    private void initData() {
        productInfo=(ProductInfo.ProductBean)getIntent().getSerializableExtra("productInfo");
        standardInfo=(StandardInfo)getIntent().getSerializableExtra("standardInfo");
        buyCount=1;
        images=new ArrayList<>();
        // A null address blocks checkout in checkImage until one is loaded or picked.
        mAddress=null;
    }

    private void initView() {
        setTitleViewHeight(title);
        back.setOnClickListener(v -> finish());
        // 72dp is converted to pixels and used as both width and height when formatting the cover
        // URL.
        int imgSize= DensityUtils.dp2px(this,72);
        // An exception on any of these lines skips the rest of the block without notice, so the
        // header can be left partly filled.
        try {
            goodsName.setText(productInfo.getTitle());
            standardDesc.setText(standardInfo.getIntro());
            goodsPrice.setText("￥"+standardInfo.getPrice());
            Glide.with(this).load(QNUtils.formatUrl(productInfo.getCover(),1,imgSize,imgSize,false)).placeholder(R.mipmap.area_img1).into(cover);
        }catch (Exception e){
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // Nested scrolling is turned off so the horizontal picture strip does not take over scroll
        // gestures from its parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        messageFl.setOnClickListener(v ->EditTextAct.start(this,"留言",message.getText().toString()));
        buy.setOnClickListener(v -> checkImage());
        addressRl.setOnClickListener(v ->  SelectAddressAct.start(this));
    }

    /**
     * 请求地址
     */
    private void getAddress() {
        // Only the first saved address is preselected. An empty list, a false success flag or a
        // request error leaves mAddress as it was.
        VU.get("https://api.shopapp.example/api/v2/user/addresses")
                .addParams("uid",""+ UserManager.getInstance().getUserID())
                .addParams("uidSid",""+ UserManager.getInstance().getUserSid())
                .respListener(o -> {
                    JSONObject obj=(JSONObject)o;
                    try {
                        if(obj.getBoolean("success")){
                            List<AddressInfo>list=MyApp.getGson().fromJson(obj.getString("results"),new TypeToken<List<AddressInfo>>(){}.getType());
                            if(list.size()>0){
                                mAddress=list.get(0);
                                setAddressInfo();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }).errorListener(error -> {

        }).execute(mQueue);
    }

    /**
     * 装填收货地址信息
     */
    private void setAddressInfo(){
        username.setText("收货人 ："+mAddress.getUsername());
        mobile.setText(mAddress.getMobile());
        address.setText("收货地址 ："+mAddress.getSimpleAddress()+mAddress.getDetailAddress());
    }

    /**
     * 检查有没有图片上传
     */
    private void checkImage() {
        // The order needs an address id, so nothing is sent until an address is set.
        if(mAddress==null){
            ToastUtils.showS("请点击顶部，去地址管理添加收货地址!");
            return;
        }
        // checkImage runs again after uploads finish, so any earlier dialog is cancelled first to
        // avoid stacking two.
        if(mDialog!=null){
            mDialog.cancel();
        }
        mDialog=new LoadDialog(this,"初始化中");
        mDialog.show();
        totalUploadImgSize=0;
        //先获取本地有多少张图片
        for(int i=0;i<images.size();i++){
            if(!images.get(i).startsWith("http")){
                totalUploadImgSize++;
            }
        }
        //本地有图片
        if(totalUploadImgSize>0){
            // Records position and original path of each local picture so uploadMsg can restore
            // them if an upload fails.
            localBackup=new HashMap<>();
            mDialog.setText("图片提交中");
            //获取图片上传凭证
            VU.post("https://api.shopapp.example/auth/AuthCtrl/getToken")
                    .tag(TAG)
                    .respListener(o -> {
                        JSONObject obj=(JSONObject)o;
                        try {
                            String token=obj.getString("uptoken");
                            //重置上传成功图片张数
                            uploadImgSize=0;
                            //刷新界面
                            mDialog.setProgress("0/"+totalUploadImgSize);
                            // Each local path is replaced with its future remote URL before its
                            // upload starts. That way the second checkImage pass sees only "http"
                            // entries and goes straight to commit.
                            for(int i=0;i<images.size();i++){
                                String file=images.get(i);
                                if(!file.startsWith("http")){
                                    localBackup.put(i,file);
                                    String end= "jpg";
                                    // Only a path ending in "gif" keeps that extension; every
                                    // other file is named as jpg.
                                    if (file.endsWith("gif")) {
                                        end = "gif";
                                    }
                                    // The upload key is an MD5 of the current time, user id and
                                    // file path, plus the extension. Including the time makes
                                    // repeated uploads of the same file get different keys.
                                    String key = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + file) + "." + end;
                                    images.set(i, "http://img.shopapp.example/" + key);
                                    UploadService.startUpload(this, file, key, token);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }).execute(mQueue);
        }else{
            //没有则直接提交
            mDialog.setText("提交订单中");
            mDialog.setProgress("");
            commit();
        }
    }

    /**
     * 图片是否上传成功
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMsg(PicUpLoadMsg msg){
        // Each success raises the counter and updates the dialog, for example "1/2" then "2/2".
        // When the counter equals the total, checkImage runs again, counts 0 local paths and
        // commits.
        if(msg.isOk()){
            msg.setKey("http://img.shopapp.example/"+msg.getKey());
            uploadImgSize++;
            mDialog.setProgress(uploadImgSize+"/"+totalUploadImgSize);
            if(uploadImgSize==totalUploadImgSize){
                checkImage();
            }
        }else if(localBackup!=null){
            //上传失败，恢复本地图片路径
            for(Integer pos:localBackup.keySet()){
                images.set(pos,localBackup.get(pos));
            }
            mDialog.cancel();
            ToastUtils.showS("图片上传失败");
        }
    }

    /**
     * 提交订单
     */
    private void commit(){
        // Sends the quantity, message, comma-joined picture URLs, variant id and address id. This
        // runs only after checkImage has confirmed an address and that no local paths remain.
        VU.post("https://api.shopapp.example/api/v2/qingpu/product/order")
                .addParams("uid",""+UserManager.getInstance().getUserID())
                .addParams("uidSid",UserManager.getInstance().getUserSid())
                .addParams("buyCount",""+buyCount)
                .addParams("leaveMessage",message.getText().toString())
                .addParams("referenceImg",getImages())
                .addParams("ruleId",""+standardInfo.getId())
                .addParams("addressId",""+mAddress.getId())
                .respListener(o -> {
                    JSONObject obj=(JSONObject)o;
                    L.e(TAG,obj.toString());
                    try {
                        // The dialog is closed on any reply from the server.
                        mDialog.cancel();
                        // The results string is passed to AliPay as "orderInfo" with request code
                        // 546. onFinish posts BuyFinishMsg, which finishPay receives to close this
                        // screen.
                        if(obj.getBoolean("success")){
                            String results=obj.getString("results");
                            HashMap<String,String>map=new HashMap<>();
                            map.put("orderInfo",results);
                            new AliPay(this, new IPayResultCallback() {
                                @Override
                                public void onFinish() {
                                    EventBus.getDefault().post(new BuyFinishMsg());
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).addParameter(map).pay(546);
                        }else{
                            ToastUtils.showS("提交订单失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).errorListener(error -> {
                    // The error path also closes the dialog and shows the same failure toast as a
                    // false success flag.
                    mDialog.cancel();
                    ToastUtils.showS("提交订单失败");
                }).execute(mQueue);
    }

    /**
     * 拼接图片地址，以逗号分隔
     * */
    private String getImages(){
        // Joining example: ["u1","u2","u3"] gives "u1,u2,u3", and an empty list gives "".
        if(images.size()<=0){
            return "";
        }
        StringBuffer sb=new StringBuffer(255);
        for(int i=0;i<images.size();i++){
            sb.append(images.get(i));
            if(i<images.size()-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 321 with RESULT_OK sets the message only when the returned "desc" is non-empty,
        // so an empty result keeps the old text.
        if(requestCode==321&&resultCode==RESULT_OK&&data!=null){
            String info=data.getStringExtra("desc");
            if(!TextUtils.isEmpty(info)){
                message.setText(info);
            }
        }else if(requestCode==740&&resultCode==RESULT_OK&&data!=null){
            mAddress =(AddressInfo) data.getSerializableExtra("address");
            if(mAddress !=null){
                setAddressInfo();
            }
        }
    }

    /**
     * 赋值
     */
    private void setViewFromData() {
        goodsCount.setText(String.valueOf(buyCount));
        // The total is the price times buyCount, computed with BigDecimal and printed without
        // exponent notation. For example, a price of 12.5 and a count of 2 shows "25.0元".
        totalPrice.setText(new BigDecimal(standardInfo.getPrice()).multiply(BigDecimal.valueOf(buyCount)).toPlainString()+"元");
    }

    @OnClick({R.id.minus, R.id.plus})
    public void count(View v) {
        switch (v.getId()) {
            case R.id.minus:
                if(buyCount>1){
                    buyCount--;
                }
                break;
            case R.id.plus:
                // The stock string is parsed on each plus click. For example, stock "5" allows
                // counts up to 5, and a non-numeric stock throws NumberFormatException.
                if(buyCount<Integer.parseInt(standardInfo.getStock())){
                    buyCount++;
                }
                break;
            default:
                break;
        }
        // The views are refreshed after every click, even when the count hit a limit and did not
        // change.
        setViewFromData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPay(BuyFinishMsg msg){
        finish();
    }

    /**
     * 参考图片列表，首项为添加入口
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder>{

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(BuyGoodsAct.this).inflate(R.layout.item_buy_goods,parent,false);
            CommonViewHolder holder=new CommonViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Both parts get their visibility set on every bind because recycled holders may have
            // been used for the other row type.
            holder.getV(R.id.first).setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
            holder.getV(R.id.normal).setVisibility(position>0?View.VISIBLE:View.INVISIBLE);
            if(position==0){
                holder.getTextView(R.id.count).setText(images.size()+"/3");
                holder.setContentClick(v -> {
                    // At most three pictures are allowed, and the album is asked for only the
                    // remaining slots; for example, with one picture already chosen it allows two
                    // more.
                    if(images.size()>=3){
                        ToastUtils.showS("最多只能选三张!");
                    }else{
                        TuTuUtils.albumMultipleCommponent(BuyGoodsAct.this, 3 - images.size(), new TuSdkComponent.TuSdkComponentDelegate() {
                            @Override
                            public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                                if (tuSdkResult != null) {
                                    // A single pick arrives in imageSqlInfo and a multiple pick
                                    // arrives in images; either way the paths are appended as
                                    // local entries.
                                    if (tuSdkResult.images == null) {
                                        images.add(tuSdkResult.imageSqlInfo.path);
                                    } else {
                                        for (ImageSqlInfo info : tuSdkResult.images) {
                                            images.add(info.path);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }else{
                // The list position is shifted by one to skip the add tile at position 0.
                Glide.with(BuyGoodsAct.this).load(images.get(position-1)).placeholder(R.mipmap.area_img1).transform(new GlideRoundTransform(BuyGoodsAct.this,2)).into(holder.getIv(R.id.image));
            }
        }

        @Override
        public int getItemCount() {
            return (images==null?0:images.size())+1;
        }
    }

}
