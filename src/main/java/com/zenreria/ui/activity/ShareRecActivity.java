/*
 * Shows a bottom sheet of share targets for one plan stage. One of three start overloads packs the
 * plan ids, display text and the optional type, id, payMode and privacy into Intent extras.
 * onCreate reads those extras back into fields, fills mData with the share rows and shows them in
 * a horizontal RecyclerView through ShareAdapter. Tapping a row, chosen by its position, either
 * opens a card or web page or calls the QQ or WeChat helper. Those helpers build an engine
 * ShareEntity and hand it to the ShareManager created in onCreate, and onNewIntent and
 * onActivityResult pass their data to that same manager.
 */
package com.zenreria.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The fields below are set only in onCreate from the extras. The int and long ones fall back to -1
 * when an extra is absent, and a type of -1 sends the first row to the card screen.
 */
public class ShareRecActivity extends AbsActivity {
    private static final String TAG = "ShareRecActivity";
    private String planUid;
    private String planId;
    private String stageId;
    private ArrayList<ShareEntity> mData;

    private String cover;
    private String goal;
    private String name;
    private String dec;
    private ShareManager shareManager;
    private int type;
    private long id;
    private int payMode;

    private int privacy;

    @Override
    protected boolean getStatusAlpha() {
        return true;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Plain share: type, id, payMode and privacy are all -1, so tapping the first row opens
     * CardShareActivity rather than a web page.
     */
    public static void start(Context context, String planUid, String planId, String stageId,
                             String goal, String cover, String name, String dec) {
        Intent starter = new Intent(context, ShareRecActivity.class);
        starter.putExtra("planUid", planUid);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);

        starter.putExtra("goal", goal);
        starter.putExtra("cover", cover);
        starter.putExtra("name", name);
        starter.putExtra("dec", dec);
        starter.putExtra("type", -1);
        starter.putExtra("id", -1);
        starter.putExtra("payMode", -1);
        starter.putExtra("uid", -1);
        starter.putExtra("privacy", -1);

        context.startActivity(starter);
    }

    /**
     * Passes a type and privacy but no article id, so id and payMode stay -1; this fits type 5,
     * which reads privacy, or the card path.
     */
    public static void start(Context context, String planUid, String planId, String stageId,
                             String goal, String cover, String name, String dec, int type, int privacy) {
        Intent starter = new Intent(context, ShareRecActivity.class);
        starter.putExtra("planUid", planUid);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);

        starter.putExtra("goal", goal);
        starter.putExtra("cover", cover);
        starter.putExtra("name", name);
        starter.putExtra("dec", dec);
        starter.putExtra("type", type);
        starter.putExtra("id", -1);
        starter.putExtra("payMode", -1);
        starter.putExtra("privacy", privacy);

        context.startActivity(starter);
    }

    /**
     * Full form for type 3, whose article URL is built from id and payMode as well as planUid.
     */
    public static void start(Context context, String planUid, String planId, String stageId,
                             String goal, String cover, String name, String dec, int type, long id, int payMode, int privacy) {
        Intent starter = new Intent(context, ShareRecActivity.class);
        starter.putExtra("planUid", planUid);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);

        starter.putExtra("goal", goal);
        starter.putExtra("cover", cover);
        starter.putExtra("name", name);
        starter.putExtra("dec", dec);
        starter.putExtra("type", type);
        starter.putExtra("id", id);
        starter.putExtra("payMode", payMode);
        starter.putExtra("privacy", privacy);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rec);
        Intent intent = getIntent();
        planUid = intent.getStringExtra("planUid");
        planId = intent.getStringExtra("planId");
        stageId = intent.getStringExtra("stageId");
        cover = intent.getStringExtra("cover");
        goal = intent.getStringExtra("goal");
        name = intent.getStringExtra("name");
        dec = intent.getStringExtra("dec");
        type = intent.getIntExtra("type", -1);
        id = intent.getLongExtra("id", -1);
        payMode = intent.getIntExtra("payMode", -1);
        privacy = intent.getIntExtra("privacy", -1);

        mData = new ArrayList<>();
        mData.add(new ShareEntity(R.mipmap.icon_more_pic, "生成卡片"));
        mData.add(new ShareEntity(R.mipmap.icon_more_qq, "QQ/QQ空间"));
        mData.add(new ShareEntity(R.mipmap.icon_more_wx, "微信"));
        mData.add(new ShareEntity(R.mipmap.icon_more_fs, "朋友圈"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ShareAdapter());

        // slide the content panel up from below once it has been laid out
        final View linearContent = findViewById(R.id.linearContent);
        // post runs this after layout, so getHeight returns the measured height rather than 0.
        // With a height of 400 the panel starts 400 px down and slides to 0 over 300 ms.
        linearContent.post(()-> {
            int height = linearContent.getHeight();
            ObjectAnimator
                    .ofFloat(linearContent, "TranslationY", height, 0)
                    .setDuration(300)
                    .start();
        });

        // Created last and kept for the activity's life; the two callbacks below give it the
        // intents and results that come back to this activity so it can complete a share.
        shareManager = new ShareManagerImpl(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * Row model for the share list, holding a drawable resource id and a label. It shadows the
     * engine ShareEntity, which is why the share methods spell that one out by its full name.
     */
    static class ShareEntity {
        public int cover;
        public String goal;

        public ShareEntity(int cover, String goal) {
            this.cover = cover;
            this.goal = goal;
        }
    }

    /**
     * Hands the plan ids to Rec1Activity and closes this sheet so that back does not return to it.
     */
    public void rec(View view) {
        Rec1Activity.start(this, planUid, planId, stageId);
        finish();
    }

    private void weiboShare() {
        // Requests the cover at 800x800 and shares only after the bitmap arrives; the post link is
        // built from planId and stageId.
        String img = ImgConstant.getImgUrl(cover, 800, 800, 0);

        OkHttpUtils.post().tag(TAG)
                .url(img).build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Bitmap response) {
                        String url = "http://www.share-site.example/post/" + planId + "/" + stageId + ".html";
                        String text = "分享连载:【" + goal + "】，作者【" + name + "】[" + url + "]（via @示例应用）";

                        shareManager.wbWebShare(ShareRecActivity.this,
                                new com.zenreria.ui.engine.ShareEntity(goal, text, url, response)
                        );
                    }
                })
        ;
    }

    /**
     * share to wechat
     * @param isTimeLineCb - 是否需要分享到朋友圈
     */
    private void wxShare(boolean isTimeLineCb) {
        // Downloads the cover at 800x800, then shrinks it to a 48x48 thumbnail before sharing; the
        // link is the plan detail page built from planUid and planId.
        String img = ImgConstant.getImgUrl(cover, 800, 800, 0);

        OkHttpUtils.post().tag(TAG)
                .url(img).build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Bitmap response) {
                        response = Bitmap.createScaledBitmap(response, 48, 48, false);
                        String dec = ShareRecActivity.this.dec;
                        shareManager.wxWebShare(
                                new com.zenreria.ui.engine.ShareEntity(goal, dec,
                                        String.format("https://www.share-site.example/planDetail/%s/%s.html", planUid, planId),
                                        response
                                ),
                                isTimeLineCb
                        );
                    }
                })
        ;
    }

    /**
     * share to qq
     */
    private void qqShare() {
        // No download happens on this path: the cover value is passed as it stands, and the
        // manager handles it.
        shareManager.qqWebShare(this,
                new com.zenreria.ui.engine.ShareEntity(goal, dec,
                        String.format("https://www.share-site.example/planDetail/%s/%s.html", planUid, planId),
                        cover)
        );
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // item root.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_share, null);
            ViewHolder holder = new ViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ShareEntity entity = mData.get(position);
            holder.cover.setImageResource(entity.cover);
            holder.goal.setText(entity.goal);
            holder.itemView.setOnClickListener(view -> {
                // Dispatch goes by adapter position, so these cases must stay in step with the
                // order in which onCreate adds rows to mData.
                switch (position) {
                    case 0:
                        // Type 3 opens an article page built from id, payMode and planUid. planUid
                        // must hold a decimal long, or parseLong throws NumberFormatException.
                        if (type == 3) {
                            WebActivity.startActivity(ShareRecActivity.this, Utils.getArticleUrl(id, payMode, Long.parseLong(planUid)), 1);
                        } else if (type == 5) {
                            // Type 5 opens an article page from planId, stageId, planUid and
                            // privacy; all three ids must parse as longs.
                            WebActivity.startActivity(ShareRecActivity.this, Utils.getLightArticleUrl(Long.parseLong(planId), Long.parseLong(stageId), Long.parseLong(planUid), privacy), 1);
                        } else {
                            CardShareActivity.start(ShareRecActivity.this, planId, stageId);
                        }
                        // Only the first row closes the sheet. The share rows leave it open while
                        // the share runs.
                        finish();
                        break;
                    case 1:
                        qqShare();
                        break;
                    case 2:
                        wxShare(false);
                        break;
                    case 3:
                        wxShare(true);
                        break;
                    case 4:
                        weiboShare();
                        break;
                }


            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from mData, so the list shows exactly the four entries added in
            // onCreate.
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView cover;
            private final TextView goal;

            public ViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.cover);
                goal = (TextView) itemView.findViewById(R.id.goal);
            }
        }
    }

}
