/*
 * Runs the screen that creates a new product or edits an existing one: a cover image, up to nine
 * photos, a title, a description, a linked serial, a delivery type, and one or more specifications
 * with intro, price and stock. When a productId arrives in the intent, the product is fetched and
 * the views are filled from it. Saving validates the fields, then createGoods2 runs in stages. It
 * uploads a local cover, then the local photos, and once every image is an http URL it posts the
 * product. Each upload-finished event from EventBus re-enters createGoods2 to move on to the next
 * stage. Specification rows write their edits into the shared standards list through TextWatchers
 * stored in each EditText's tag.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.shop.bean.ProductInfo;
import com.zenreria.ui.activity.shop.bean.StandardInfo;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.PriceInputFilter;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.PicUpLoadMsg;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.QPUploadUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.LoadDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class EditGoodsAct extends BaseActivity {

    /**
     * Used as the request tag for every VU call. The dialog's cancel branch cancels the literal
     * "EditGoodsAct", which only matches because it equals this value.
     */
    private static final String TAG = "EditGoodsAct";
    @BindView(R.id.single)
    FrameLayout single;
    @BindView(R.id.multi)
    FrameLayout multi;
    @BindView(R.id.standard)
    RecyclerView standard;
    @BindView(R.id.cover)
    RecyclerView cover;
    @BindView(R.id.photo)
    RecyclerView photo;
    @BindView(R.id.serial)
    TextView serialTv;
    @BindView(R.id.onLine)
    LinearLayout onLine;//线上
    @BindView(R.id.outLine)
    LinearLayout outLine;//快递
    @BindView(R.id.commodityTitle)
    EditText commodityTitle;//商品标题
    @BindView(R.id.commodityDesc)
    TextView commodityDesc;//商品介绍
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.create)
    TextView createTv;
    @BindView(R.id.title)
    FrameLayout title;

    PhotoAdapter photoAdapter;
    private StandardAdapter standardAdapter;
    private CoverAdapter coverAdapter;
    /**
     * When true, only standards.get(0) is shown and sent. Other entries stay in the list but
     * getRules ignores them.
     */
    private boolean singleStandard;//是否是单一规格
    /**
     * The adapter position of each specification row is its index here. HandlerText writes into
     * this list by that index.
     */
    private List<StandardInfo> standards;//商品规格
    /**
     * Holds local file paths or http URLs. It stays null until the first pick or load, and
     * PhotoAdapter caps it at nine entries.
     */
    private List<String> imgs;//商品图片
    /**
     * Holds a local path until the cover is uploaded, then an http URL. createGoods2 checks
     * startsWith("http") to decide whether the cover still needs uploading.
     */
    private String coverImage;//商品封面
    private SerialBean serial;//关联的连载
    private String goodType;//商品类型
    /**
     * Set just before each startUpload so that uploadMsg knows whether a completion belongs to the
     * cover or to a photo.
     */
    private int upImgType;//0.上传封面，1.上传图片,
    private String productId;//商品id
    /**
     * Counts the local photos found in the current pass. uploadImgSize counts upload successes,
     * and when the two are equal the next stage starts.
     */
    private int totalUploadImgSize;//总共上传的图片数量
    private int uploadImgSize;
    /**
     * Reused across re-entries of createGoods2. isCancel becomes true in cancelDialog, which makes
     * the next save build a fresh dialog.
     */
    private LoadDialog mDialog;
    private boolean isCancel;

    //无参数表示创建商品，有参数表示编辑商品
    public static void start(Activity mContext, String productId) {
        // Request code 888 lets the caller recognise this screen's result. A null productId opens
        // the screen in create mode.
        Intent gotoDetail = new Intent(mContext, EditGoodsAct.class);
        if (productId != null) {
            gotoDetail.putExtra("productId", productId);
        }
        mContext.startActivityForResult(gotoDetail, 888);
    }

    public static void start(Activity mContext) {
        start(mContext, null);
    }

    @Override
    protected void setSystemBarTine(boolean open) {
        // On API 19 and above, toggles the translucent status flag and tints the status bar green.
        // The tint manager is created on first use and reused after that.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (open) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);

            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_create_commodity;
    }

    @Override
    public void onViewCreated() {
        // initData must run first because initView reads productId to pick the titles. The fetch
        // comes last because setViewFromData notifies adapters that initView creates.
        initData();
        initView();
        if (!TextUtils.isEmpty(productId)) {
            getNetProductInfo();
        }
    }

    private void initData() {
        serial = null;
        goodType = "internet";//默认线上购买
        productId = getIntent().getStringExtra("productId");
        // Created here because getRules reads its size on every save.
        deleteStandards = new ArrayList<>();
    }

    private void initView() {
        titleText.setText(TextUtils.isEmpty(productId) ? "创建商品" : "编辑商品");
        createTv.setText(TextUtils.isEmpty(productId) ? "创建" : "保存");
        // Returns true for any Enter key event, so the key is consumed and the title cannot get a
        // line break from it.
        commodityTitle.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_ENTER);
        ((View) commodityDesc.getParent()).setOnClickListener(view -> {
            // The edited text comes back through onActivityResult under request code 321, in the
            // "desc" extra.
            EditTextAct.start(EditGoodsAct.this, "商品描述", commodityDesc.getText().toString());
        });

        //init商品规格
        singleStandard = true;
        standards = new ArrayList();
        // One blank specification means single mode always has an index 0 to bind and validate.
        standards.add(new StandardInfo());
        standard.setLayoutManager(new LinearLayoutManager(this));
        standard.getLayoutManager().setAutoMeasureEnabled(true);
        int dp10 = DensityUtils.dp2px(this, 10);
        standard.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // In multi mode, every specification row except the last gets a 10dp bottom gap.
                // With three specifications, positions 0 and 1 get the gap, while position 2 and
                // the add row at position 3 get none.
                if (!singleStandard) {
                    int pos = parent.getChildPosition(view);
                    if (pos < standards.size() - 1) {
                        outRect.bottom = dp10;
                    }
                }
            }
        });
        standardAdapter = new StandardAdapter();
        standard.setAdapter(standardAdapter);


        //cover相关
        int dp2 = DensityUtils.dp2px(this, 2);
        cover.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cover.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 2dp gap to the right of each horizontal thumbnail.
                outRect.right = dp2;
            }
        });
        coverAdapter = new CoverAdapter();
        cover.setAdapter(coverAdapter);

        photo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photo.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = dp2;
            }
        });
        photoAdapter = new PhotoAdapter();
        photo.setAdapter(photoAdapter);
    }

    private void getNetProductInfo() {
        // Any failure closes the screen: success false, a JSON parse error, or a network error all
        // reach finish().
        VU.get("https://www.app.example/api/v2/qingpu/product")
                .tag(TAG)
                .addParams("productId", productId)
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            ProductInfo productInfo = MyApp.getGson().fromJson(obj.getString("results"), ProductInfo.class);
                            setViewFromData(productInfo);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                })
                .errorListener(error -> finish())
                .execute(mQueue);
    }

    private void setViewFromData(ProductInfo productInfo) {
        coverImage = productInfo.getProduct().getCover();
        coverAdapter.notifyDataSetChanged();
        // Exactly one rule selects single mode. With two or more rules, all of them are shown.
        singleStandard = productInfo.getRules().size() == 1;
        // The whole list is replaced. HandlerText looks up standards on each keystroke, so the
        // watchers follow the new list.
        standards = productInfo.getRules();
        standardAdapter.notifyDataSetChanged();

        imgs = new ArrayList<>();
        // The img field is a comma-separated list, and each piece becomes one photo entry.
        for (String img : productInfo.getProduct().getImg().split(",")) {
            imgs.add(img);
        }
        photoAdapter.notifyDataSetChanged();

        serial = new SerialBean();
        serial.setPlanId(Long.parseLong(productInfo.getProduct().getPlanId()));
        serial.setGoal(productInfo.getProduct().getGoal());
        serialTv.setText(serial.getGoal());
        serialTv.setTextColor(getResources().getColor(R.color.middleDark));

        goodType = productInfo.getProduct().getType();
        // Reuses the click handler to highlight the right option. setLine also rewrites goodType,
        // so any type other than "express" ends up as "internet".
        setLine("express".equals(goodType) ? outLine : onLine);

        commodityTitle.setText(productInfo.getProduct().getTitle());
        commodityDesc.setText(productInfo.getProduct().getIntro());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the edited description back from the text editor screen.
        if (requestCode == 321 && resultCode == Activity.RESULT_OK && data != null) {
            String desc = data.getStringExtra("desc");
            commodityDesc.setText(desc);
        }

        // Reads the serial chosen by SelectSerAct, which answers with result code 654. The label
        // changes only when a serial came back.
        if (requestCode == 456 && resultCode == 654 && data != null) {
            serial = (SerialBean) data.getSerializableExtra("serial");
            if (serial != null) {
                serialTv.setText(serial.getGoal());
                serialTv.setTextColor(getResources().getColor(R.color.middleDark));
            }
        }
    }

    @OnClick({R.id.back, R.id.create, R.id.select_serial})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.create:
                createGoods1();
                break;
            case R.id.select_serial:
                // Passes the current planId, or an empty string, so the selector receives the
                // existing choice.
                SelectSerAct.start(EditGoodsAct.this, serial == null ? "" : serial.getPlanId() + "");
                break;
        }
    }

    private void createGoods1() {
        // Checks run in order and the first failure shows a toast and stops. Only when all checks
        // pass does the save start.
        if (TextUtils.isEmpty(coverImage)) {
            ToastUtils.showS("请选择商品封面!");
            return;
        }
        if (imgs == null || imgs.size() == 0) {
            ToastUtils.showS("请选择商品截图!");
            return;
        }
        String title = commodityTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showS("商品标题不能为空!");
            return;
        }
        String desc = commodityDesc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showS("商品描述不能为空!");
            return;
        }
        if (serial == null) {
            ToastUtils.showS("请选择一个关联连载!");
            return;
        }
        // Every entry is checked, even in single mode where getRules sends only the first one.
        for (StandardInfo standard : standards) {
            if (standard.isEmpty()) {
                ToastUtils.showS("请填写完整的规格!");
                return;
            }
        }

        createGoods2();
    }

    private void createGoods2() {
        // Builds and shows a new dialog on the first save or after a cancel. Re-entries from
        // uploadMsg reuse the open dialog and only change its text and progress.
        boolean newDialog = mDialog == null || isCancel;
        if (newDialog) {
            mDialog = new LoadDialog(this, "初始化..");
        }
        // Cleared so that closing the dialog during this run asks for confirmation instead of
        // tearing things down.
        isCancel = false;
        mDialog.setmOnDialogCloseListener(() -> {
            // While not cancelled, closing asks the user to confirm, and button 1 calls
            // cancelDialog. Once isCancel is set, the other branch stops uploads, restores photo
            // paths and cancels requests. The listener's return value reports isCancel to
            // LoadDialog.
            if (!isCancel) {
                EnquireDialog enquireDialog = new EnquireDialog(mDialog.getInstance(), "你确认取消创建么?", "取消", "确定");
                enquireDialog.setOnDialogClickListener(num -> {
                    if (num == 1) {
                        cancelDialog();
                    }
                });
                enquireDialog.show();
            } else {
                /*--------------------取消上传---------------------*/
                try {
                    QPUploadUtils.cancelUploadTask(EditGoodsAct.this);
                } catch (Exception e) {
                }
                UploadService.stopUpload(EditGoodsAct.this);
                /*--------------------还原图片---------------------*/
                if (localBackup != null && localBackup.size() > 0 && imgs.size() > 0) {
                    for (Integer pos : localBackup.keySet()) {
                        imgs.set(pos, localBackup.get(pos));
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                /*--------------------取消请求---------------------*/
                try {
                    mQueue.cancelAll("EditGoodsAct");
                    OkHttpUtils.getInstance().cancelTag(this);
                } catch (Exception e) {
                }
            }
            return isCancel;
        });

        if (newDialog) {
            mDialog.show();
        }
        // Chooses the stage. A local cover is uploaded first with upImgType 0. With a remote
        // cover, local photos are counted and uploaded, and with none left the product is posted.
        // Example: a local cover and two local photos take three passes: cover, photos, post.
        if (coverImage.startsWith("http")) {
            // Recreated on each photo pass, so it only holds the paths replaced in the current
            // pass.
            localBackup = new HashMap();
            totalUploadImgSize = 0;
            for (int i = 0; i < imgs.size(); i++) {
                if (!imgs.get(i).startsWith("http")) {
                    ++totalUploadImgSize;
                }
            }
            if (totalUploadImgSize > 0) {
                VU.post("https://www.app.example/auth/AuthCtrl/getToken")
                        .tag(TAG)
                        .respListener(response -> {
                            JSONObject obj = (JSONObject) response;
                            try {
                                String token = obj.getString("uptoken");
                                mDialog.setText("商品图片上传中");
                                mDialog.setProgress("0/" + totalUploadImgSize);
                                uploadImgSize = 0;
                                // Each local path is swapped for its final URL before the upload
                                // finishes. The next pass then counts zero local photos, and
                                // getImg(1) sends the URLs.
                                for (int i = 0; i < imgs.size(); i++) {
                                    if (!imgs.get(i).startsWith("http")) {
                                        String file = imgs.get(i);
                                        localBackup.put(i, file);
                                        String end = "jpg";
                                        if (file.endsWith("gif"))
                                            end = "gif";
                                        // The object key is an MD5 of the time, the user id and
                                        // the path, plus an extension. Files ending in gif keep
                                        // "gif" and all others are labelled "jpg".
                                        String key = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + file) + "." + end;
                                        imgs.set(i, "http://img.app.example/" + key);
                                        upImgType = 1;
                                        UploadService.startUpload(this, file, key, token);
                                    }
                                }
                            } catch (JSONException e) {
                                // Only logged: no upload starts and no stage follows, so the
                                // dialog stays open until the user closes it.
                                L.i(TAG, "七牛Token获取失败!");
                            }
                        })
                        .execute(mQueue);
            } else {
                mDialog.setText("发布商品中.");
                mDialog.setProgress("");
                // An empty productId means create mode, otherwise the existing product is updated.
                if (TextUtils.isEmpty(productId)) {
                    createProduc();
                } else {
                    saveProduct();
                }
            }
        } else {
            VU.post("https://www.app.example/auth/AuthCtrl/getToken")
                    .tag(TAG)
                    .respListener(response -> {
                        JSONObject obj = (JSONObject) response;
                        try {
                            String token = obj.getString("uptoken");
                            mDialog.setText("封面上传中");
                            mDialog.setProgress("0/1");
                            String file = coverImage;
                            String end = "jpg";
                            if (file.endsWith("gif"))
                                end = "gif";
                            String key = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + file) + "." + end;
                            upImgType = 0;
                            UploadService.startUpload(this, file, key, token);
                        } catch (JSONException e) {
                            L.i(TAG, "图片上传失败");
                        }
                    })
                    .execute(mQueue);
        }
    }

    /**
     * Sends the same fields as createProduc plus productId. Every outcome calls cancelDialog, and
     * only success finishes the screen.
     */
    private void saveProduct() {
        //编辑商品
        VU.post("https://www.app.example/api/v2/qingpu/product/update")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("productId", productId)
                .addParams("title", commodityTitle.getText().toString().trim())
                .addParams("intro", commodityDesc.getText().toString().trim())
                .addParams("cover", getImg(0))
                .addParams("img", getImg(1))
                .addParams("planId", serial.getPlanId() + "")
                .addParams("type", goodType)
                .addParams("rules", getRules())
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            cancelDialog();
                            ToastUtils.showS("修改完成!");
                            finish();
                        } else {
                            cancelDialog();
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        cancelDialog();
                        ToastUtils.showS("修改出现异常!");
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> {
                    cancelDialog();
                    ToastUtils.showS("请检查你的网络!");
                    error.printStackTrace();
                }).execute(mQueue);
    }

    private void cancelDialog() {
        // Set before cancelling so that the close listener runs its cleanup branch and the next
        // save creates a new dialog.
        isCancel = true;
        if (mDialog != null)
            mDialog.cancel();
    }

    /**
     * Posts a new product built from the current fields. Success finishes the screen, and a server
     * failure shows its message.
     */
    private void createProduc() {
        //创建商品
        VU.post("https://www.app.example/api/v2/qingpu/product")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("title", commodityTitle.getText().toString().trim())
                .addParams("intro", commodityDesc.getText().toString().trim())
                .addParams("cover", getImg(0))
                .addParams("img", getImg(1))
                .addParams("planId", serial.getPlanId() + "")
                .addParams("type", goodType)
                .addParams("rules", getRules())
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            cancelDialog();
                            ToastUtils.showS("创建完成!");
                            finish();
                        } else {
                            cancelDialog();
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        cancelDialog();
                        ToastUtils.showS("创建出现异常!");
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> {
                    cancelDialog();
                    ToastUtils.showS("请检查你的网络!");
                    error.printStackTrace();
                }).execute(mQueue);
    }

    private String getRules() {
        ArrayList rules = new ArrayList();
        // In single mode, only the first specification is sent, even if multi mode left more in
        // the list.
        if (singleStandard) {
            rules.add(standards.get(0));
        } else {
            rules.addAll(standards);
        }
        // Removed specifications that already had a server id are appended with status "delete".
        // Example: multi mode [A, B] plus a deleted C with id 5 sends [A, B, C(delete)].
        if (deleteStandards.size() > 0) {
            rules.addAll(deleteStandards);
        }
        return MyApp.getGson().toJson(rules);
    }

    /**
     * Type 0 returns the cover. Any other type joins the photos with commas, so [x, y, z] gives
     * "x,y,z" and an empty list gives "".
     */
    private String getImg(int type) {
        if (type == 0) {
            return coverImage;
        } else {
            StringBuffer sb = new StringBuffer(255);
            for (int i = 0; i < imgs.size(); i++) {
                sb.append(imgs.get(i));
                if (i < imgs.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMsg(PicUpLoadMsg msg) {
        // Failed uploads are ignored here, so the progress does not move and no later stage
        // starts.
        if (msg.isOk()) {
            L.i(TAG, "创建商品图片上传成功:" + msg.getKey());
            if (upImgType == 0) {
                // The event carries the bare key, so the same URL prefix used for photos turns it
                // into the cover URL before re-entering createGoods2.
                msg.setKey("http://img.app.example/" + msg.getKey());
                mDialog.setProgress("1/1");
                coverImage = msg.getKey();
                createGoods2();
            } else {
                // With three photos, the progress shows 1/3, 2/3, then 3/3, and only the last one
                // re-enters createGoods2 to post the product.
                ++uploadImgSize;
                mDialog.setProgress(uploadImgSize + "/" + totalUploadImgSize);
                if (uploadImgSize == totalUploadImgSize) {
                    createGoods2();
                }
            }
        }
    }

    @OnClick({R.id.single, R.id.multi})
    public void standard(View v) {
        // Child 0 of each tab is its label and child 1 its indicator. Switching modes keeps the
        // list, and single mode simply shows index 0 only.
        switch (v.getId()) {
            case R.id.single:
                ((TextView) single.getChildAt(0)).setTextColor(getResources().getColor(R.color.green));
                single.getChildAt(1).setVisibility(View.VISIBLE);

                ((TextView) multi.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                multi.getChildAt(1).setVisibility(View.GONE);

                singleStandard = true;
                break;
            case R.id.multi:
                ((TextView) multi.getChildAt(0)).setTextColor(getResources().getColor(R.color.green));
                multi.getChildAt(1).setVisibility(View.VISIBLE);

                ((TextView) single.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                single.getChildAt(1).setVisibility(View.GONE);

                singleStandard = false;
                break;
        }
        // Rebinding is needed because the item count and view types depend on singleStandard.
        if (standardAdapter != null) {
            standardAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.onLine, R.id.outLine})
    public void setLine(View v) {
        // Sets goodType to "internet" or "express" and swaps the icons and text colours so that
        // only the chosen option is highlighted.
        switch (v.getId()) {
            case R.id.onLine:
                goodType = "internet";
                ((ImageView) onLine.getChildAt(0)).setImageResource(R.mipmap.icon_shop_online1);
                ((TextView) onLine.getChildAt(1)).setTextColor(getResources().getColor(R.color.green));

                ((ImageView) outLine.getChildAt(0)).setImageResource(R.mipmap.icon_shop_express0);
                ((TextView) outLine.getChildAt(1)).setTextColor(getResources().getColor(R.color.middleDark));
                break;
            case R.id.outLine:
                goodType = "express";
                ((ImageView) outLine.getChildAt(0)).setImageResource(R.mipmap.icon_shop_express1);
                ((TextView) outLine.getChildAt(1)).setTextColor(getResources().getColor(R.color.green));

                ((ImageView) onLine.getChildAt(0)).setImageResource(R.mipmap.icon_shop_online0);
                ((TextView) onLine.getChildAt(1)).setTextColor(getResources().getColor(R.color.middleDark));
                break;
        }
    }

    /**
     * Each EditText carries at most one HandlerText in its tag. A recycled view gets its position
     * and type updated rather than a second watcher, which would otherwise write into two rows.
     * The price filter is attached only on the first bind.
     */
    private void handler(EditText et, String position, int type) {
        Object obj = et.getTag();
        if (obj == null) {
            /*
                0.表示描述
                1.表示价格
                2.表示库存
             */
            new HandlerText(et, position, type);
            if (type == 1) {
                PriceInputFilter.set(et);
            }
        } else {
            HandlerText h = (HandlerText) et.getTag();
            h.position = Integer.parseInt(position);
            h.type = type;
        }
    }

    /**
     * Specifications removed in the editor that already exist on the server. getRules sends them
     * so the server can delete them.
     */
    private List<StandardInfo> deleteStandards;

    /**
     * Copies text into the specification at position, and type selects the field. Both values are
     * reassigned whenever the row is rebound.
     */
    private class HandlerText implements TextWatcher {
        public int position;
        public int type;

        public HandlerText(EditText et, String position, int type) {
            this.position = Integer.parseInt(position);
            this.type = type;
            et.setTag(this);
            et.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads standards.get(position) on each change, so it always writes into the current
            // list, even after setViewFromData replaces it.
            if (type == 0) {
                //介绍
                standards.get(position).setIntro(s.toString().trim());
            } else if (type == 1) {
                //价格
                standards.get(position).setPrice(s.toString().trim());
            } else if (type == 2) {
                //库存
                standards.get(position).setStock(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /* -------------------------------------规格相关-------------------------------------*/
    class StandardAdapter extends RecyclerView.Adapter<CommonViewHolder> {


        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(EditGoodsAct.this);
            View view = null;
            // View type 0 inflates a specification row, and type 1 inflates the add row that multi
            // mode shows last.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.item_create_commodity_standar0, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_create_commodity_standar1, parent, false);
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                // Watchers are retargeted before setText runs. The echo from setText then writes
                // the same value back into the same row rather than into the row this view showed
                // before.
                handler(holder.getView(R.id.desc), position + "", 0);
                handler(holder.getView(R.id.price), position + "", 1);
                handler(holder.getView(R.id.count), position + "", 2);
                StandardInfo info = standards.get(position);
                holder.getTextView(R.id.desc).setText(TextUtils.isEmpty(info.getIntro()) ? "" : info.getIntro());
                holder.getTextView(R.id.price).setText(TextUtils.isEmpty(info.getPrice()) ? "" : info.getPrice());
                holder.getTextView(R.id.count).setText(TextUtils.isEmpty(info.getStock()) ? "" : info.getStock());

                // The delete button appears only in multi mode with more than one specification,
                // so at least one always remains.
                holder.getV(R.id.delete).setVisibility(!singleStandard && standards.size() > 1 ? View.VISIBLE : View.GONE);
                holder.getV(R.id.delete).setOnClickListener(v -> {
                    //删除
                    StandardInfo standardInfo = standards.remove(position);
                    if (standardInfo.getId() != 0) {
                        standardInfo.setStatus("delete");
                        deleteStandards.add(standardInfo);
                    }
                    notifyDataSetChanged();
                });
            } else {
                holder.setContentClick(v -> {
                    // Appends a blank specification, which appears just above the add row.
                    standards.add(new StandardInfo());
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Single mode is always type 0. In multi mode, the position equal to size is the add
            // row: with two specifications, positions 0 and 1 give 0 and position 2 gives 1.
            return singleStandard ? 0 : (position >= (standards == null ? 0 : standards.size())) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Single mode shows one row. Multi mode shows every specification plus the add row.
            return singleStandard ? 1 : (standards == null ? 0 : standards.size()) + 1;
        }
    }
    /* -------------------------------------封面相关-------------------------------------*/
    class CoverAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EditGoodsAct.this).inflate(R.layout.item_create_commodity, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Position 0 is the picker tile with a 0/1 or 1/1 counter, and position 1 previews the
            // chosen cover with a close button.
            int itemType = getItemViewType(position);
            holder.getV(R.id.type0).setVisibility(itemType == 0 ? View.VISIBLE : View.GONE);
            holder.getV(R.id.type1).setVisibility(itemType == 1 ? View.VISIBLE : View.GONE);
            if (itemType == 0) {
                holder.getTextView(R.id.count).setText((!TextUtils.isEmpty(coverImage) ? 1 : 0) + "/1");
                holder.setContentClick(v -> {
                    if (!TextUtils.isEmpty(coverImage)) {
                        ToastUtils.showS("只能够选择一张图片。");
                    } else {
                        // The picker is limited to one image. Its result carries either a single
                        // imageSqlInfo or an images list, and the first image is used.
                        TuTuUtils.albumMultipleCommponent(EditGoodsAct.this, 1, (tuSdkResult, error, tuFragment) -> {
                            if (tuSdkResult != null) {
                                if (tuSdkResult.images == null) {
                                    coverImage = tuSdkResult.imageSqlInfo.path;
                                } else {
                                    coverImage = tuSdkResult.images.get(0).path;
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            } else {
                Glide.with(EditGoodsAct.this)
                        .load(coverImage)
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.image));
                holder.getV(R.id.close).setOnClickListener(v -> {
                    // Clearing the cover brings getItemCount back to 1, leaving only the picker
                    // tile.
                    coverImage = null;
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return !TextUtils.isEmpty(coverImage) ? 2 : 1;
        }
    }

    /* -------------------------------------图片相关-------------------------------------*/
    private HashMap<Integer, String> localBackup;//上传前的本地图片路径，取消时用于还原

    class PhotoAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EditGoodsAct.this).inflate(R.layout.item_create_commodity, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Below nine photos, position 0 is the picker tile and photos sit at positions 1 to n.
            // At nine, there is no tile and photos sit at positions 0 to 8.
            int itemType = getItemViewType(position);
            holder.getV(R.id.type0).setVisibility(itemType == 0 ? View.VISIBLE : View.GONE);
            holder.getV(R.id.type1).setVisibility(itemType == 1 ? View.VISIBLE : View.GONE);
            if (itemType == 0) {
                holder.getTextView(R.id.count).setText((imgs != null ? imgs.size() : 0) + "/9");
                holder.setContentClick(v -> {
                    if (imgs == null) {
                        imgs = new ArrayList<>();
                    }
                    if (imgs.size() >= 9) {
                        ToastUtils.showS("最多只能选9张图片哦。");
                    } else {
                        // Asks only for the remaining slots: with six photos chosen, at most three
                        // more can be picked.
                        TuTuUtils.albumMultipleCommponent(EditGoodsAct.this, 9 - imgs.size(), (tuSdkResult, error, tuFragment) -> {
                            if (tuSdkResult != null) {
                                if (tuSdkResult.images == null) {
                                    imgs.add(tuSdkResult.imageSqlInfo.path);
                                } else {
                                    for (ImageSqlInfo image : tuSdkResult.images) {
                                        imgs.add(image.path);
                                    }
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            } else {
                Glide.with(EditGoodsAct.this)
                        .load(imgs.get(imgs.size() >= 9 ? position : position - 1))
                        .centerCrop()
                        .placeholder(R.mipmap.area_img1)
                        .into(holder.getIv(R.id.image));
                holder.getV(R.id.close).setOnClickListener(v -> {
                    // Uses the same index mapping. Removing one of nine photos brings the picker
                    // tile back at position 0.
                    imgs.remove(imgs.size() < 9 ? position - 1 : position);
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                // Position 0 is the picker tile unless the list is full at nine.
                return imgs == null || imgs.size() == 0 ? 0 : imgs.size() >= 9 ? 1 : 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            // For example, null or empty gives 1 (tile only), four photos give 5, and nine photos
            // give 9.
            return imgs == null || imgs.size() == 0 ? 1 : imgs.size() >= 9 ? imgs.size() : imgs.size() + 1;
        }
    }
}
