/*
 * Shows one drawn artwork looked up by the gather id from the launching intent, renders the
 * scrolled page with a QR code and caption into a JPEG on external storage, and shares that file
 * through several channels. onCreate binds the views, posts the showFlopWall request and wires the
 * clicks. The response fills the name, goal and two images, and three seconds later writes the
 * composite picture and stores its location in path. Every share branch reads path, which stays
 * null until that delayed write runs. The share manager also receives this activity's new intents
 * and activity results.
 */
package com.zenreria.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.ProductionEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.view.MyPopupWindow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductionActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Labels the Volley request through tag(TAG) and is also what getTag returns.
     */
    public static final String TAG ="ProductionActivity";

    private ImageView iv_cover;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_goal;
    private View share; //分享按钮
    private View back;
    private View shareQQ;
    private View shareQQZone;
    private View shareWx;
    private View shareFs;
    private View shareWb;
    private PopupWindow popupWindow;
    private View ppw_share; //PopupWindow share
    private String uid;//作品集合Id
    private ScrollView scrollView;
    private ShareManager shareManager;

    /**
     * Absolute location of the JPEG written by the delayed render. It is assigned on the UI thread
     * inside the posted runnable and read by every share branch and by getBitmap.
     */
    private String path;
    /**
     * Caption drawn under the QR code. Its character count also sets the estimated text width in
     * getShapeBitmap: 17 characters at 36 px each give 612 px.
     */
    private static final String TEXT = "长按识别二维码下载轻想连载参与活动";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareManager.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production);
        // The order matters: initView must run first, because initData sends uid and initEvent
        // attaches listeners to the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        iv_cover = (ImageView) findViewById(R.id.cover);
        iv_avatar = (ImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.name);
        tv_goal = (TextView) findViewById(R.id.goal);
        share = findViewById(R.id.share);
        back = findViewById(R.id.back);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Created here, before any onNewIntent or onActivityResult call forwards to it.
        shareManager=new ShareManagerImpl(this);

        // Read before initData, which sends it as gatherId.
        uid = getIntent().getStringExtra("uid");

        // Inflated once with no parent because it becomes popup content; every popup built in
        // onClick reuses this same view and its share buttons.
        ppw_share = getLayoutInflater().inflate(R.layout.ppw_production_share, null);
        shareQQ = ppw_share.findViewById(R.id.shareQQ);
        shareQQZone = ppw_share.findViewById(R.id.shareQQZone);
        shareWx = ppw_share.findViewById(R.id.shareWx);
        shareFs = ppw_share.findViewById(R.id.shareFs);
        shareWb = ppw_share.findViewById(R.id.shareWb);
    }

    private void initData() {
        // Any exception thrown while parsing or binding the response is caught and printed, so a
        // malformed reply leaves the views unfilled and no share picture is written.
        VolleyUtils.init()
                .tag(TAG)
                .url("https://www.serial-app.example/serial/DrawPicCtrl/showFlopWall")
                .queue(MyApp.getQueue())
                .add("gatherId", uid)
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only the first element of results is used. A missing or empty results array makes the JSON
     * calls throw, which the listener catches.
     */
    private void response(String response) throws Exception {
        JSONObject jsObject = new JSONObject(response);
        JSONArray results = jsObject.getJSONArray("results");
        JSONObject item = results.getJSONObject(0);

        ProductionEntity entity = MyApp.getGson().fromJson(item.toString(), ProductionEntity.class);
        tv_name.setText(entity.nickName);
        tv_goal.setText(entity.subNick);

        Glide.with(this)
                .load(ImgConstant.getImgUrl(entity.subPicUrl, 400, 400, 0))
                .centerCrop()
                .into(iv_avatar);

        // Both Glide loads are asynchronous, so the render below relies on the fixed 3000 ms delay
        // rather than on load completion.
        Glide.with(this)
                .load(ImgConstant.getImgUrl(entity.drawResult, 800, 800, 0))
                .centerCrop()
                .into(iv_cover);

        // wait for the images to load before rendering the share picture
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // width is the screen width. height is 82 dp converted to pixels and reserved
                // below the page for the QR code.
                int width = ScreenUtils.getWidth(ProductionActivity.this);
                DensityUtils.dp2px(ProductionActivity.this, 12);
                int height = DensityUtils.dp2px(ProductionActivity.this, 82);


                // Only a single directory level, zenreria under the external storage root, is
                // created.
                File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreria");
                if (!cacheFile.exists()) {
                    cacheFile.mkdir();
                }
                // The millisecond timestamp gives each render its own file name.
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreria/" + System.currentTimeMillis() + ".jpg";
                // left is passed as 0, so the page is drawn without a horizontal offset.
                getShapeBitmap(scrollView, width, 0, R.mipmap.icon_qr_code, height, path, TEXT);
            }
        }, 3000);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);

        shareQQ.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        shareQQZone.setOnClickListener(this);
        shareFs.setOnClickListener(this);
        shareWb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so any click, including a share option, closes
        // it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // A new popup is built on each share click, wrapping the same ppw_share view.
                popupWindow = new MyPopupWindow(this, ppw_share);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;

            case R.id.shareQQ:
                shareManager.qqImageShare(this,new ShareEntity(path));
                break;
            case R.id.shareQQZone:
                // The QQ zone share sends a fixed page URL with a title and summary, and the
                // rendered image path as its only image.
                String shareUrlQQZone = "http://www.serial-app.example/planDetail/100001/10017.html";
                ArrayList<String> urls = new ArrayList<>();
                urls.add(path);
                shareManager.qqZoneWebShare(this,new ShareEntity("轻想连载","你的照片我来画",shareUrlQQZone,urls));
                break;
            case R.id.shareWx:
                ShareWx(false);
                break;
            case R.id.shareFs:
                ShareWx(true);
                break;
            case R.id.shareWb:
                // The Weibo branch sends a downscaled bitmap and does nothing when the file cannot
                // be decoded.
                Bitmap wbBitmap = getBitmap();
                if (wbBitmap != null) {
                    shareManager.wbImageShare(this,new ShareEntity(wbBitmap));
                }
        }
    }

    /**
     * timeline true sends to WXSceneTimeline (the shareFs button), and false sends to
     * WXSceneSession (the shareWx button). Either way the image is passed by its file path.
     */
    private void ShareWx(boolean timeline){
        WXImageObject imageObj = new WXImageObject();
        imageObj.setImagePath(path);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Using the current millisecond time gives each request a distinct transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApp.getWxApi().sendReq(req);
    }


    /**
     * @return Bitmap
     * @微博分享图片—>压缩图片
     */

    private Bitmap getBitmap() {
        // inSampleSize 4 decodes the file at a quarter of each dimension, so a 1080×2400 file
        // becomes 270×600. createScaledBitmap then forces it to 28×28 without filtering, ignoring
        // the aspect ratio. The method returns null when path is null or the file can't be
        // decoded.
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inSampleSize = 4;

        Bitmap bm = BitmapFactory.decodeFile(path, options1);
        if (bm == null) {
            return null;
        }
        Bitmap file = Bitmap.createScaledBitmap(bm, 28, 28, false);
        return file;
    }

    /**
     * @return boolean 成功 失败
     * @带通知和二维码 创建图片
     */
    private boolean getShapeBitmap(ScrollView svScrollView, int width, int left, int resId, int height, String fileName, String str) {
        int h = 0;
        Bitmap bitmap;//源图
        Bitmap iconBitmap = null;//二维码图
        boolean compress = false;
        //高度
        for (int i = 0; i < svScrollView.getChildCount(); i++) {
            // Takes the measured height of the last child; a ScrollView holds a single direct
            // child, so this is the full content height.
            h = svScrollView.getChildAt(i).getMeasuredHeight();
        }
        // A height of 0 means the content was never measured, so nothing is drawn or written and
        // false is returned.
        if (h == 0) {
            compress = false;
        } else {
            // The canvas height is the page, plus the reserved QR area, plus a 100 px margin for
            // the caption. With h 2000 and height 246 (82 dp at density 3) the canvas is 2346 px
            // tall. RGB_565 has no alpha, so the white fill comes first.
            bitmap = Bitmap.createBitmap(width, h + height + 100, Bitmap.Config.RGB_565);
            //画布
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRGB(255, 255, 255);
            // The canvas is shifted by left and each x coordinate below subtracts left, so the QR
            // code and text stay centred on the full bitmap width.
            canvas.translate(left, 0);
            svScrollView.draw(canvas);
            //绘制二维码
            iconBitmap = BitmapFactory.decodeResource(getResources(), resId);
            Matrix matrix = new Matrix();
            // The QR icon is scaled to 30% of its size and drawn with its top edge at y = h, just
            // below the page content.
            matrix.postScale(0.3f, 0.3f);
            Bitmap icon = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(icon, width / 2 - icon.getWidth() / 2 - left, h, null);
            //通知
            Paint paint = new Paint();
            paint.setTextSize(36);
            paint.setAntiAlias(true);
            // Text width is estimated at 36 px per character, matching the text size. With width
            // 1080 and 17 characters: shape 612, x = 540 − 306 = 234. The baseline sits at h +
            // height + 36.
            int shape = 36 * str.length();
            canvas.drawText(str, width / 2 - shape / 2 - left, h + height + 36, paint);

            try {
                // JPEG at quality 100. The result is true only when compress succeeds; if the file
                // can't be opened, the exception is printed and false is returned.
                compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return compress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share manager can receive results from the activities that the share
        // SDKs launch.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }
}
