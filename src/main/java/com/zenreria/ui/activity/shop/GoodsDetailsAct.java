/*
 * Shows one shop product: it reads a product id and an optional target name from the launching
 * Intent, requests the product from the server and fills the image carousel, texts and current
 * spec from the reply. onViewCreated runs initData, initView and getData in that order, so the id
 * is read before the request goes out. The reply sets productInfo and standardInfo, which the
 * click handlers and the spec dialog read; until then both are null and the clicks do nothing. The
 * spec dialog writes a new standardInfo back and redraws the views, and Buy passes the current
 * spec on to BuyGoodsAct.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.message.chat.ChatAct;
import com.zenreria.ui.activity.shop.bean.ProductInfo;
import com.zenreria.ui.activity.shop.bean.StandardInfo;
import com.zenreria.ui.activity.shop.dialog.StandardDialog;
import com.zenreria.ui.activity.shop.view.GoodsRoll;
import com.zenreria.ui.activity.shop.view.ListenerScrollView;
import com.zenreria.ui.activity.shop.view.ScrollViewListener;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.MIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详细
 */

public class GoodsDetailsAct extends BaseActivity {
    private static final String TAG = "GoodsDetailsAct";
    @BindView(R.id.mScrollView)
    ListenerScrollView mScrollView;
    @BindView(R.id.mAutoRollImg)
    GoodsRoll mAutoRollImg;
    @BindView(R.id.standard)
    FrameLayout standard;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.rules)
    TextView rules;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.standardtv)
    TextView standardtv;
    @BindView(R.id.mIndicator)
    MIndicator mIndicator;
    @BindView(R.id.topTitle)
    FrameLayout topTitle;
    @BindView(R.id.topText)
    TextView topText;
    @BindView(R.id.goal)
    TextView goal;
    @BindView(R.id.topBack)
    ImageView topBack;

    private String productId;
    private String targetName;
    /**
     * Set to true when the spec dialog is opened; it lets Buy go straight to purchase when the
     * product has several rules.
     */
    private boolean isSelectStandard;
    /**
     * Stays null until a reply with at least one rule arrives; every handler checks it before use.
     */
    private ProductInfo productInfo;
    /**
     * The spec currently shown and bought: the first rule after loading, then whatever the dialog
     * last returned.
     */
    private StandardInfo standardInfo;

    public static void start(Activity mContext, String id, String targetName) {
        Intent intent = new Intent(mContext, GoodsDetailsAct.class);
        intent.putExtra("productId",id);
        intent.putExtra("targetName",targetName);
        mContext.startActivity(intent);
    }

    /**
     * Without the extra, targetName stays null and is later used as is in the goal text and the
     * chat call.
     */
    public static void start(Activity mContext, String id) {
        Intent intent = new Intent(mContext, GoodsDetailsAct.class);
        intent.putExtra("productId",id);
        mContext.startActivity(intent);
    }
    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void onViewCreated() {
        initData();
        initView();
        getData();
    }

    private void initData() {
        productId = getIntent().getStringExtra("productId");
        targetName = getIntent().getStringExtra("targetName");
        isSelectStandard = false;
    }

    private void initView() {
        // The parent of the carousel gets a height equal to the screen width, so the image area is
        // as tall as the screen is wide.
        final View parent = (View) mAutoRollImg.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.height = Utils.getScreenWidth();
        parent.setLayoutParams(layoutParams);

        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsAct.this.finish();
            }
        });

        setTitleViewHeight(topTitle);
        // This is the scroll distance at which the header turns fully opaque. For example, a 1080
        // px screen at density 3 gives 1080 - 144 = 936.
        final int topheight = Utils.getScreenWidth() - DensityUtils.dp2px(this, 48.0f);
        mScrollView.mScrollChangeListener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // This is the fraction of that distance scrolled so far. With topheight 936 and y
                // = 468, alpha is 0.5 and a is 127; with y past 936, alpha goes above 1.
                float alpha = (float) y * 1.0f / (float) topheight;
                topText.setAlpha(alpha);

                int a = (int)(255 * alpha);
                // The clamp keeps the colour alpha within 0 to 255 when the view scrolls past
                // topheight or reports a negative y.
                if (a > 255) a = 255;
                if (a < 0) a = 0;

                topTitle.setBackgroundColor(Color.argb(a,
                        120, 210, 160));
            }
        };
    }

    private void getData() {
        VU.get("https://shop.example/api/v2/qingpu/product")
                .addParams("productId", productId)
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            // The product is used only when the flag is true; the "results" string
                            // is parsed with the app's shared Gson.
                            if (obj.getBoolean("success")) {
                                ProductInfo info = MyApp.getGson().fromJson(obj.getString("results"), ProductInfo.class);
                                // The first rule is the default selection. An empty rules list,
                                // a failed response or a JSONException leaves productInfo null,
                                // so the click handlers do nothing.
                                if (!info.getRules().isEmpty()) {
                                    productInfo = info;
                                    standardInfo = productInfo.getRules().get(0);
                                    setViewFromData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute(mQueue);
    }

    private void setViewFromData() {
        // The goal line reads "targetName/goal".
        goal.setText(targetName + "/" +  productInfo.getProduct().getGoal());
        topText.setText(productInfo.getProduct().getTitle());
        mAutoRollImg.setDatas(this,productInfo.getProduct().getImg());
        mIndicator.setViewPager(mAutoRollImg,true);

        title.setText(productInfo.getProduct().getTitle());
        desc.setText(productInfo.getProduct().getIntro());
        price.setText(standardInfo.getPrice());
        // The stock of the chosen rule is shown, and a product type of "internet" (any case) gets
        // the virtual label, any other type the physical one.
        rules.setText("库存 ："+standardInfo.getStock()+" 商品属性 ："+(
                "internet".equalsIgnoreCase(productInfo.getProduct().getType()) ? "虚拟" : "实体" ));
        standardtv.setText(standardInfo.getIntro());
    }


    /**
     * The binding class routes clicks on these three ids here.
     */
    @OnClick({R.id.standard, R.id.chat, R.id.buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.standard:
                showStandardDialog();
                break;
            case R.id.chat:
                if (productInfo != null) {
                    ChatAct.startPrivate(this, productInfo.getProduct().getUid(), targetName);
                }
                break;

            case R.id.buy:
                if (productInfo != null) {
                    if (isSelectStandard || productInfo.getRules().size() <= 1) {
                        //已选规格或只有一种规格 进入购买界面
                        BuyGoodsAct.start(this, productInfo.getProduct(), standardInfo);
                    } else {
                        // With several rules and no dialog opened yet, Buy opens the dialog first.
                        // That sets isSelectStandard, so the next Buy tap goes on to purchase.
                        showStandardDialog();
                    }
                }
                break;
        }
    }

    //显示选择规格对话框
    private void showStandardDialog() {
        if (productInfo != null) {
            // The flag is set when the dialog opens, before any choice is made, so closing the
            // dialog without choosing still counts.
            isSelectStandard = true;
            StandardDialog dialog = new StandardDialog(productInfo,
                    standardInfo, new StandardDialog.OnSelectListener() {
                @Override
                public void selected(StandardInfo info) {
                    // The chosen rule replaces the current one, and setViewFromData redraws every
                    // field, the carousel included.
                    standardInfo = info;
                    setViewFromData();
                }});
            dialog.show(getSupportFragmentManager(), "standard");
        }
    }
}
