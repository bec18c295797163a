/*
 * Builds a shareable card for one stage of a plan and lets the user share it or save it as an
 * image. onCreate reads planId and stageId from the launching intent, draws a QR code for a post
 * URL built from them, and then fetches the stage details. The response fills in the avatar, name,
 * goal and body text, plus at most one media block chosen in this order: article, light article,
 * video, then the comma-separated image list. The parsed entity is kept in a field, and share
 * returns early until it is set; save does not check it. Both share and save draw the scroll
 * view's children into one bitmap and write it as an 80-quality JPEG in a folder on external
 * storage; share then opens ShareActivity, and save asks the media scanner to index the file.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardShareActivity extends AbsActivity {

    private static final String TAG = "CardShareActivity";
    /**
     * Both ids come from the intent extras that start sets, and are used for the QR code URL and
     * as request parameters.
     */
    private String planId;
    private String stageId;
    private ScrollView scrollView;
    private ImageView iv_avatar;
    private ImageView iv_singleImage;
    private TextView tv_name;
    private TextView tv_goal;
    private TextView tv_dec;
    private RecyclerView recyclerView;

    // 长文
    private View longContent;
    private ImageView iv_longCover;
    private TextView tv_longName;
    private TextView tv_longGoal;
    private TextView tv_longDec;

    // 轻文
    private View lightContent;
    private ImageView iv_lightCover;
    private TextView tv_lightName;
    private TextView tv_lightGoal;

    // 视频
    private View videoContent;
    private ImageView iv_videoCover;

    /**
     * The extra keys "planId" and "stageId" must match the keys onCreate reads back; if one side
     * is renamed, the other must be renamed too.
     */
    public static void start(Context context, String planId, String stageId) {
        Intent starter = new Intent(context, CardShareActivity.class);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);
        context.startActivity(starter);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_share);

        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        stageId = intent.getStringExtra("stageId");
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        iv_avatar = (ImageView) findViewById(R.id.avatar);
        iv_singleImage = (ImageView) findViewById(R.id.singleImage);
        tv_name = (TextView) findViewById(R.id.name);
        tv_goal = (TextView) findViewById(R.id.goal);
        tv_dec = (TextView) findViewById(R.id.dec);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The decoration is added once here, not in the response callback, so resetting the layout
        // manager there never stacks gaps.
        recyclerView.addItemDecoration(new CardItemDecoration());

        longContent = findViewById(R.id.longContent);

        videoContent = findViewById(R.id.videoContent);

        lightContent = findViewById(R.id.lightContent);

        // The iv_qrCode field is declared lower in the class, next to generateQRCode.
        iv_qrCode = (ImageView) findViewById(R.id.QRCode);
        iv_longCover = (ImageView) findViewById(R.id.longCover);
        tv_longName = (TextView) findViewById(R.id.longName);
        tv_longGoal = (TextView) findViewById(R.id.longGoal);
        tv_longDec = (TextView) findViewById(R.id.longDec);

        iv_lightCover = (ImageView) findViewById(R.id.lightCover);
        tv_lightName = (TextView) findViewById(R.id.lightName);
        tv_lightGoal = (TextView) findViewById(R.id.lightGoal);

        iv_videoCover = (ImageView) findViewById(R.id.videoCover);

        // If encoding fails, generateQRCode returns null, and setImageBitmap(null) leaves the QR
        // view empty rather than crashing.
        Bitmap bitmap = generateQRCode(String.format("https://www.app.example/post/%s/%s.html", planId, stageId));
        iv_qrCode.setImageBitmap(bitmap);

        // The request starts only after every view is looked up, because the callback writes
        // straight into those fields.
        performRequest();
    }

    /**
     * Sends a GET with the user id, session id and both plan ids, then maps the JSON "results"
     * object through Gson into CardShareEntity.
     */
    private void performRequest() {
        VolleyUtils
                .init()
                .tag(TAG)
                .queue(MyApp.getQueue())
                .url("https://www.app.example/api/v2/stage/viewSingle")
                .add("uid", "" + UserManager.getInstance().getUserID())
                .add("uidSid", "" + UserManager.getInstance().getUserSid())
                .add("planId", planId)
                .add("stageId", stageId)
                .build().get(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject results = jsonObject.getJSONObject("results");
                    // The entity is stored before any view work; share uses it both as its ready
                    // flag and as the source of the data it passes on.
                    entity = MyApp.getGson().fromJson(results.toString(), CardShareEntity.class);
                    Glide.with(CardShareActivity.this)
                            .load(ImgConstant.getImgUrl(entity.baseStageInfo.avatar, 800, 800, 0))
                            .bitmapTransform(new GlideCircleTransform(CardShareActivity.this))
                            .into(iv_avatar);
                    tv_name.setText(entity.baseStageInfo.nickName);
                    tv_goal.setText(entity.baseStageInfo.goal);
                    tv_dec.setText(entity.baseStageInfo.html);
                    // Only the first matching branch is shown; every other block stays at the
                    // visibility the layout gives it.
                    if (entity.articleInfo != null) {
                        longContent.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = iv_longCover.getLayoutParams();
                        // The cover is the screen width minus 32 dp wide and 9/16 of that high,
                        // using integer math: for 1048 px, 1048/16 = 65, and 65×9 = 585 px.
                        int sizeDev3 = ScreenUtils.getWidth(CardShareActivity.this) - DensityUtils.dp2px(CardShareActivity.this, 32);
                        layoutParams.width = sizeDev3;
                        layoutParams.height = sizeDev3 / 16 * 9;
                        iv_longCover.setLayoutParams(layoutParams);
                        Glide.with(CardShareActivity.this)
                                .load(ImgConstant.getImgUrl(entity.articleInfo.cover, 800, 300, 0))
                                .centerCrop()
                                .into(iv_longCover);
                        tv_longName.setText(entity.baseStageInfo.nickName);
                        tv_longGoal.setText(entity.articleInfo.title);
                        tv_longDec.setText(entity.articleInfo.summary);
                    } else if (entity.lightArticleInfo != null) {
                        lightContent.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = iv_lightCover.getLayoutParams();
                        int sizeDev3 = ScreenUtils.getWidth(CardShareActivity.this) - DensityUtils.dp2px(CardShareActivity.this, 32);
                        layoutParams.width = sizeDev3;
                        layoutParams.height = sizeDev3 / 16 * 9;
                        iv_lightCover.setLayoutParams(layoutParams);
                        Glide.with(CardShareActivity.this)
                                .load(ImgConstant.getImgUrl(entity.lightArticleInfo.cover, 800, 300, 0))
                                .centerCrop()
                                .into(iv_lightCover);
                        tv_lightName.setText(entity.baseStageInfo.nickName);
                        tv_lightGoal.setText(entity.lightArticleInfo.title);
                    } else if (entity.planVideo != null) {
                        videoContent.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = iv_videoCover.getLayoutParams();
                        // The video cover is a square whose side is the screen width minus 64 dp,
                        // so width and height always match.
                        int length = ScreenUtils.getWidth(CardShareActivity.this) - DensityUtils.dp2px(CardShareActivity.this, 64);
                        layoutParams.width = length;
                        layoutParams.height = length;
                        iv_videoCover.setLayoutParams(layoutParams);
                        Glide.with(CardShareActivity.this)
                                .load(ImgConstant.getImgUrl(entity.planVideo.cover, 800, 800, 0))
                                .centerCrop()
                                .into(iv_videoCover);
                    } else if (!TextUtils.isEmpty(entity.baseStageInfo.img)) {
                        // The grid is made visible for any non-empty image list; with a single
                        // image it gets no adapter, so only iv_singleImage shows content.
                        recyclerView.setVisibility(View.VISIBLE);
                        // img holds URLs separated by commas; String.split drops trailing empty
                        // parts, so "a," gives one entry and "a,b,c,d" gives four.
                        String[] split = entity.baseStageInfo.img.split(",");
                        ArrayList<String> data = new ArrayList<>();
                        for (String s : split) {
                            data.add(s);
                        }
                        // One image is shown as a square whose side is the screen width minus 56
                        // dp. Four images use a 2-column grid, and any other count (2, 3, 5 or
                        // more) uses 3 columns.
                        if (split.length == 1) {
                            iv_singleImage.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = iv_singleImage.getLayoutParams();
                            int size = ScreenUtils.getWidth(CardShareActivity.this) - DensityUtils.dp2px(CardShareActivity.this, 56);
                            layoutParams.width = size;
                            layoutParams.height = size;
                            iv_singleImage.setLayoutParams(layoutParams);
                            Glide.with(CardShareActivity.this)
                                    .load(ImgConstant.getImgUrl(split[0], 800, 800, 0))
                                    .centerCrop()
                                    .into(iv_singleImage);
                        } else if (split.length == 4) {
                            // Scrolling is turned off in both directions, so the grid shows all
                            // its cells and touch scrolling goes to the outer ScrollView.
                            recyclerView.setLayoutManager(new GridLayoutManager(CardShareActivity.this, 2, GridLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }

                                @Override
                                public boolean canScrollHorizontally() {
                                    return false;
                                }
                            });
                            recyclerView.setAdapter(new CardAdapter(data));
                        } else {
                            recyclerView.setLayoutManager(new GridLayoutManager(CardShareActivity.this, 3, GridLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }

                                @Override
                                public boolean canScrollHorizontally() {
                                    return false;
                                }
                            });
                            recyclerView.setAdapter(new CardAdapter(data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns at once until the response has set entity, so tapping share early does nothing.
     */
    public void share(View view) {
        if (entity == null) {
            return;
        }
        // h adds up the heights of the scroll view's direct children, giving the full content
        // height, off-screen parts included, rather than just the visible window.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View childAt = scrollView.getChildAt(i);
            h += childAt.getHeight();
            // Each child is painted white because JPEG keeps no alpha channel, so transparent
            // areas would not come out white in the file.
            childAt.setBackgroundColor(Color.WHITE);
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        // The file is named after the current time in milliseconds; mkdirs creates the folder if
        // it is missing, and two captures in the same millisecond would share one name.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreria/" + System.currentTimeMillis() + ".jpg";
        new java.io.File(path).getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The file path goes to ShareActivity along with the stage's nickname, goal and ids taken
        // from the parsed entity.
        ShareActivity.start(this, path, entity.baseStageInfo.nickName, entity.baseStageInfo.goal, entity.baseStageInfo.planId, entity.baseStageInfo.stageId);
    }

    /**
     * Uses the same capture steps as share but does not check entity, so it can save the card
     * before the response arrives.
     */
    public void save(View view) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View childAt = scrollView.getChildAt(i);
            h += childAt.getHeight();
            childAt.setBackgroundColor(Color.WHITE);
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        try {
            ToastUtils.showS("正在保存");
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreria/" + System.currentTimeMillis() + ".jpg";
            new java.io.File(path).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            ToastUtils.showS("保存成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the image URLs of a multi-image stage; the size of each cell depends on how many URLs
     * there are.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

        private ArrayList<String> mData;

        public CardAdapter(ArrayList<String> data) {
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(CardShareActivity.this)
                    .inflate(R.layout.rv_item_card, parent, false);
            ViewHolder holder = new ViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            String url = mData.get(position);
            ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
            // The column count here matches the layout manager chosen in performRequest: 2 for
            // four images, 3 otherwise. For example, 999 px of usable width gives 333 px square
            // cells in the 3-column case.
            if (mData.size() == 4) {
                int size = ScreenUtils.getWidth(CardShareActivity.this) - DensityUtils.dp2px(CardShareActivity.this, 51);
                layoutParams.width = size / 2;
                layoutParams.height = size / 2;
            } else {
                int size = ScreenUtils.getWidth(CardShareActivity.this) - DensityUtils.dp2px(CardShareActivity.this, 51);
                layoutParams.width = size / 3;
                layoutParams.height = size / 3;
            }
            holder.iv_cover.setLayoutParams(layoutParams);
            // Cells load a 400×400 image URL and show the placeholder until the image arrives.
            Glide.with(CardShareActivity.this)
                    .load(ImgConstant.getImgUrl(url, 400, 400, 0))
                    .centerCrop()
                    .placeholder(R.mipmap.area_img3)
                    .into(holder.iv_cover);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private final ImageView iv_cover;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_cover = (ImageView) itemView.findViewById(R.id.cover);
            }
        }
    }

    /**
     * Adds a 10 px gap to the right and below every cell, including cells in the last column and
     * the last row.
     */
    class CardItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 10, 10);
        }
    }

    private ImageView iv_qrCode;

    /**
     * Encodes the string into a 512×512 module matrix and copies each module into the RGB_565
     * bitmap, black for set and white for clear. Returns null if a WriterException is thrown.
     */
    private Bitmap generateQRCode(String string) {
        Bitmap bmp = null;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix matrix = writer.encode(string, BarcodeFormat.QR_CODE, 512, 512);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Stays null until the response has been parsed; share returns early while it is null.
     */
    private CardShareEntity entity;

    public void back(View view) {
        finish();
    }

    /**
     * Gson target for the response's "results" object, so field names must match the JSON keys.
     * performRequest uses only the first non-null of articleInfo, lightArticleInfo and planVideo.
     */
    public static class CardShareEntity {
        public BaseStageInfoEntity baseStageInfo;
        public ArticleInfoEntity articleInfo;
        public PlanVideoEntity planVideo;
        public LightArticleInfoEntity lightArticleInfo;
        public boolean collection;
        public String favoriteItemId;
        public boolean praised;

        public static class LightArticleInfoEntity {
            public String cover;
            public String title;
        }

        public static class ArticleInfoEntity {
            public String summary;
            public String id;
            public String cover;
            public String title;
            public int payMode;
            public String money;
            public String simpleDescr;
            public boolean payed;
        }

        public static class PlanVideoEntity {
            public long updatedTs;
            public long createdTs;
            public String cover;
            public String id;
            public String timeSpan;
            public String url;
        }

        /**
         * img holds a comma-separated URL list; planId and stageId here, not the intent values,
         * are what share passes on.
         */
        public static class BaseStageInfoEntity {
            public String nickName;
            public String recommendCount;
            public String commentCount;
            public String goal;
            public String html;
            public String location;
            public String cover;
            public String description;
            public int privacy;
            public String stageId;
            public String praiseCount;
            public String img;
            public long stageCreatedTs;
            public long publishTs;
            public String avatar;
            public String uid;
            public String planId;
        }
    }
}
