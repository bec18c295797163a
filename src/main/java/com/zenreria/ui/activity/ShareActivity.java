/*
 * A slide-up share panel for an image file at a given path: it lists share targets in a horizontal
 * RecyclerView and sends each tap to ShareManager. start passes path, name, goal, planId and
 * stageId as extras, and onCreate reads them into fields. onCreate also animates the panel into
 * view and creates shareManager, which onNewIntent and onActivityResult then feed, so results
 * coming back from the share SDKs reach it. The nested ShareEntity only holds an icon and a label
 * for each row, while the payload handed to the manager is the engine's ShareEntity.
 */
package com.zenreria.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;

import java.util.ArrayList;

/**
 * 分享
 */

public class ShareActivity extends AbsActivity {

    private static final String TAG = "ShareActivity";


    private RecyclerView recyclerView;
    private ArrayList<ShareEntity> mData;
    private String path;
    private View linearContent;
    private ShareManager shareManager;
    private String name;
    private String goal;


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected boolean getStatusAlpha() {
        return true;
    }



    /**
     * planId and stageId are used only to build the web link in the adapter's case 3.
     */
    public static void start(Context context,String path,String name,String goal,String planId,String stageId) {
        Intent starter = new Intent(context, ShareActivity.class);
        starter.putExtra("path",path);
        starter.putExtra("name",name);
        starter.putExtra("goal",goal);
        starter.putExtra("planId",planId);
        starter.putExtra("stageId",stageId);


        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        goal = getIntent().getStringExtra("goal");
        planId = getIntent().getStringExtra("planId");
        stageId = getIntent().getStringExtra("stageId");

        linearContent = findViewById(R.id.linearContent);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        // Posting waits for layout, so getHeight returns the real height. The panel then moves
        // from its own height below its place to 0 in 300 ms, sliding up.
        linearContent.post(new Runnable() {
            @Override
            public void run() {
                int height = linearContent.getHeight();
                ObjectAnimator translationY = ObjectAnimator.ofFloat(linearContent, "TranslationY", height, 0);
                translationY.setDuration(300).start();
            }
        });


        mData = new ArrayList<>();
        // The order of this list is the position the click switch relies on: 0 is QQ, 1 is WeChat
        // chat, 2 is WeChat Moments.
        mData.add(new ShareEntity(R.mipmap.icon_more_qq,"QQ/QQ空间"));
        mData.add(new ShareEntity(R.mipmap.icon_more_wx,"微信"));
        mData.add(new ShareEntity(R.mipmap.icon_more_fs,"朋友圈"));

        recyclerView.setAdapter(new ShareAdapter());

        // shareManager must exist before onNewIntent or onActivityResult is called, since both use
        // it without a null check.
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

        shareManager.onActivityResult(requestCode,resultCode,data);
    }


    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder>{

        @Override
        public ShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout parameters declared on the item's root
            // view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_share, null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,final int position) {
            final ShareEntity entity = mData.get(position);
            holder.cover.setImageResource(entity.cover);
            holder.goal.setText(entity.goal);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The QQ share takes the file path directly, while the WeChat shares decode
                    // the file into a bitmap; the boolean is true only for Moments, at position 2.
                    switch (position){
                        case 0:
                            shareManager.qqImageShare(ShareActivity.this,new com.zenreria.ui.engine.ShareEntity(path));
                            break;
                        case 1:
                            shareManager.wxImageShare(new com.zenreria.ui.engine.ShareEntity(BitmapFactory.decodeFile(path)),false);
                            break;
                        case 2:
                            shareManager.wxImageShare(new com.zenreria.ui.engine.ShareEntity(BitmapFactory.decodeFile(path)),true);
                            break;
                        case 3:
                            // Builds a page link from planId and stageId and a text that embeds
                            // goal, name and that link, then shares it as a web item with the
                            // decoded image.
                            String link = "http://www.app-host.example/post/"+planId+"/"+stageId+".html";
                            String dec = "分享连载:【"+goal+"】，作者【"+name+"】["+link+"]（via @示例应用）";
                            shareManager.wbWebShare(ShareActivity.this,new com.zenreria.ui.engine.ShareEntity(goal,
                                    dec,
                                    link,
                                    BitmapFactory.decodeFile(path)));
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private final ImageView cover;
            private final TextView goal;

            public ViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.cover);
                goal = (TextView) itemView.findViewById(R.id.goal);
            }
        }

    }

    /**
     * A row model holding an icon resource and a label; it is not the engine ShareEntity passed to
     * the manager.
     */
    static class ShareEntity{
        public int cover;
        public String goal;

        public ShareEntity(int cover, String goal) {
            this.cover = cover;
            this.goal = goal;
        }
    }

    public void back(View view) {
        finish();

        // Passing 0 and 0 turns off the exit transition, so the panel closes without an animation.
        overridePendingTransition(0,0);
    }


    //分享相关参数
    private String planId;
    private String stageId;
}
