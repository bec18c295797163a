/*
 * Runs a feedback screen where the user picks a category, types text and attaches up to three
 * pictures, then posts it all to a feedback endpoint. When the screen opens it requests an upload
 * token. On commit, each picked picture is handed to UploadService under a freshly made key, and
 * the chosen keys are kept in mPendingKeys. The upload method receives UploadMessage events and
 * collects the keys that match. Once one key per picture has come back, request() sends the form
 * with the picture links; with no pictures it sends at once.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowLoadDialogFragment;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.MD5Util;
import com.zenreria.ui.utils.NetUtils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Also acts as the picture picker's delegate, so picked pictures arrive in onComponentFinished.
 */
public class FeedbackActivity extends AbsActivity implements View.OnClickListener, TuSdkComponent.TuSdkComponentDelegate {

    public static final String TAG = "FeedbackActivity";
    View back, commit;
    TextView optimization, experience, bug;
    //优化建议
    static final int TYPE_OPTIMIZATION = 1;
    //体验问题
    static final int TYPE_EXPERIENCE = 2;
    //Bug
    static final int TYPE_BUG = 3;
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Category sent as "category"; starts as TYPE_EXPERIENCE, so a commit without tapping a
     * category sends 2.
     */
    int type = TYPE_EXPERIENCE;
    EditText dec;
    private RecyclerView recyclerView;
    private ImageView iv_addImage;
    private ArrayList<String> mImageData;
    private String mToken;

    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Without a connection the screen closes before any view is bound, so the click handlers
        // and token request never run.
        if (!NetUtils.isConnected(this)){
            ToastUtils.showS("当前没有网络连接");
            finish();
        }else {
            initView();
            initData();
            initEvent();
        }
    }

    private void initView() {
        // Holds the local paths of the picked pictures; the adapter, the three-picture cap and the
        // commit loop all read this same list.
        mImageData = new ArrayList<>();
        back = findViewById(R.id.back);
        commit = findViewById(R.id.commit);
        optimization = findViewById(R.id.optimization);
        experience = findViewById(R.id.experience);
        bug = findViewById(R.id.bug);
        dec = findViewById(R.id.dec);
        iv_addImage = findViewById(R.id.addImage);
        recyclerView = findViewById(R.id.recycleView);
    }

    /**
     * The token request starts first, so mToken fills in asynchronously; a commit made before the
     * reply arrives passes whatever mToken holds at that moment.
     */
    private void initData() {
        //getTokenRequest
        getTokenRequest();
        //width of recycleView‘s items
        int width = (ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 36))/4;

        ViewGroup.LayoutParams layoutParams = iv_addImage.getLayoutParams();
        layoutParams.height = width;
        iv_addImage.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = recyclerView.getLayoutParams();
        layoutParams2.height = width;
        recyclerView.setLayoutParams(layoutParams2);

        // Pictures scroll in one horizontal row, as tall as one tile.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void getTokenRequest() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue())
                .url("https://www.feedback-app.example/auth/AuthCtrl/getToken").build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // If the reply lacks "uptoken" or isn't JSON, the exception is printed and
                        // mToken keeps its earlier value.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            mToken = jsonObject.getString("uptoken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initEvent() {
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        optimization.setOnClickListener(this);
        experience.setOnClickListener(this);
        bug.setOnClickListener(this);
        iv_addImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.commit:

                String content = dec.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showS("请输入反馈内容");
                    return;
                }
                // The loading dialog is only shown if none is already attached, so repeated
                // commits don't stack dialogs.
                if (fragment == null || !fragment.isAdded()) {
                    fragment = ShowLoadDialogFragment.newInstance("正在上传中...");
                    fragment.show(getSupportFragmentManager(), "ShowLoadDialogFragment");
                }

                // Both key lists are emptied so that uploads from an earlier commit are neither
                // counted nor accepted.
                mKeyData.clear();
                mPendingKeys.clear();
                if (mImageData.size() == 0){
                    request();
                }else {
                    for (int i = 0; i < mImageData.size(); i++) {
                        // Each key hashes the path plus the current time plus the index, then adds
                        // ".jpg", so the same picture picked twice still gets two different keys.
                        String keys = MD5Util.md5Hex(mImageData.get(i)+ System.currentTimeMillis()+i)+".jpg";
                        mPendingKeys.add(keys);
                        UploadService.startUpload(this, mImageData.get(i),keys,mToken);
                    }
                }

                break;
            case R.id.optimization:
                type = TYPE_OPTIMIZATION;
                changed(optimization);
                break;
            case R.id.experience:
                type = TYPE_EXPERIENCE;
                changed(experience);
                break;
            case R.id.bug:
                type = TYPE_BUG;
                changed(bug);
                break;
            case R.id.addImage:
                // At most three pictures; with one already picked, the picker is opened for 3 - 1
                // = 2 more.
                if (mImageData.size()>=3){
                    ToastUtils.showS("最多只能选3张");
                    return;
                }
                TuTuUtils.albumMultipleCommponent(this, 3 - mImageData.size(),this);
                break;
        }
    }

    /**
     * Resets all three category buttons to the gray outline and dark text, then highlights only
     * the tapped one, so exactly one looks selected.
     */
    private void changed(TextView type) {
        optimization.setBackgroundResource(R.drawable.shape_stroke_gray);
        experience.setBackgroundResource(R.drawable.shape_stroke_gray);
        bug.setBackgroundResource(R.drawable.shape_stroke_gray);
        optimization.setTextColor(getResources().getColor(R.color.middleDark));
        experience.setTextColor(getResources().getColor(R.color.middleDark));
        bug.setTextColor(getResources().getColor(R.color.middleDark));
        type.setBackgroundResource(R.drawable.shape_corner4_green);
        type.setTextColor(Color.WHITE);
    }

    private void request() {
        String content = dec.getText().toString().trim();
        StringBuffer sb = new StringBuffer("");
        if (mKeyData.size() != 0){
            for (String s : mKeyData) {
                sb.append("http://img.photo-host.example/"+s).append(",");
            }
            sb.delete(sb.length()-1, sb.length());


        }
        VolleyUtils.init().tag(TAG)
                .url("https://www.feedback-app.example/lianzai/FeedBackCtrl/addFeedBack")
                .add("uid", UserManager.getInstance().getUserID())
                .add("feedBackContent", content)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .add("phoneInfo", Build.BRAND+","+Build.MODEL+",android"+AppUtils.getVersionName(this))
                .add("category", String.valueOf(type))
                .add("img", sb.toString())
                .queue(MyApp.getQueue()).build()
                .post(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        // The dialog is closed on every reply, success or not.
                        if (fragment != null && fragment.isAdded())
                            fragment.dismiss();
                        // Success is judged only by the reply text containing "true"; on success
                        // the screen closes, otherwise it stays so the user can try again.
                        if (s.contains("true")){
                            ToastUtils.showS("提交反馈成功，我们正在为你处理");
                            finish();
                        }else {
                            ToastUtils.showS("提交反馈失败");
                        }
                    }
                });
    }

    private ShowLoadDialogFragment fragment;
    /**
     * Keys reported back as uploaded for the current commit.
     */
    ArrayList<String> mKeyData = new ArrayList<>();
    /**
     * Keys handed to UploadService on the current commit; used to ignore events from other
     * uploads.
     */
    ArrayList<String> mPendingKeys = new ArrayList<>();
    //Event of upload image
    //上传图片完毕时将图片的key加入到key的集合
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upload(UploadMessage message){
        // Events whose key wasn't issued by the latest commit are dropped.
        if (!mPendingKeys.contains(message.key)) {
            return;
        }
        mKeyData.add(message.key);

        // The feedback is sent only when one key has come back per picked image. mKeyData is
        // cleared on each commit, and only keys from the latest commit count toward this total.
        if (mImageData.size() == mKeyData.size()){
            request();
        }

    }

    //兔图回调方法
    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        // A single pick arrives in imageSqlInfo with images null; a multiple pick arrives as the
        // images list. Either way the paths are appended and a new adapter is set over the whole
        // list.
        if (result != null){
            if (result.images == null){
                mImageData.add(result.imageSqlInfo.path);
                //返回本地路径，path。
                recyclerView.setAdapter(new Adapter(this, mImageData));
            }else {
                for (ImageSqlInfo image : result.images) {
                    mImageData.add(image.path);
                }
                recyclerView.setAdapter(new Adapter(this, mImageData));
            }

        }
    }



    //RecyclerView的适配器
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private Context mContext;
        private ArrayList<String> mData;
        /**
         * The adapter keeps a reference to the activity's mImageData list, so removing an item
         * here also removes it from what a commit uploads.
         */
        public Adapter(Context context, ArrayList<String> data) {
            this.mContext = context;
            this.mData = data;
        }

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each tile is a cover image plus a delete control, inflated with no parent.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_image, null);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(Adapter.ViewHolder holder, final int position) {
            String uri = mImageData.get(position);
            // Each tile is sized square, using the same quarter-width sum as the row height in
            // initData.
            int width = (ScreenUtils.getWidth(mContext) - DensityUtils.dp2px(mContext, 36))/4;
            ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();

            layoutParams.height = width;
            layoutParams.width = width;
            holder.iv_cover.setLayoutParams(layoutParams);

            Glide.with(mContext).load(uri).centerCrop().into(holder.iv_cover);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the position bound to this tile and redraws every item.
                    mData.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView iv_cover;
            private final View delete;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_cover = itemView.findViewById(R.id.cover);
                delete = itemView.findViewById(R.id.delete);
            }
        }

    }

}
