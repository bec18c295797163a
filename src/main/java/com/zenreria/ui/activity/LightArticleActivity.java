/*
 * Edits a light article (a title, a cover image, optional music and an ordered list of text and
 * image entries) and keeps it as a local draft row before publishing it. A new draft starts in the
 * multi-image picker, and its callback inserts the first draft row; an existing draft is loaded by
 * the id passed in the intent. Entry edits arrive as main-thread events from the list and dialogs,
 * or as activity results keyed by request code, and each change rewrites the draft through
 * update(). Publishing uploads the cover and every entry image, counts down one per UploadMessage,
 * then posts the article with the uploaded URLs. Preview encodes images on a background thread and
 * opens a web preview once EncodeFinish arrives.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.adapter.LightArticleAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.LAHeaderEntity;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.LightArticleEntity;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.AnimMoveMsg;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.DeleteFragment;
import com.zenreria.ui.fragment.DraftsDeleteFragment;
import com.zenreria.ui.fragment.PrivacyFragment;
import com.zenreria.ui.fragment.UploadDialogFragment;
import com.zenreria.ui.utils.AppUtils;
import com.zenreria.ui.utils.CloseUtils;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.recycleView.GRecycleView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class LightArticleActivity extends AbsActivity implements TuSdkComponent.TuSdkComponentDelegate, View.OnClickListener {

    private static final String TAG = "LightArticleActivity";

    private GRecycleView recyclerView;
    /**
     * Entry chosen for removal; remove() stores it here and the later delete event removes it from
     * mData.
     */
    private LightArticleEntity entity;
    private ArrayList<LightArticleEntity> mData;
    private LightArticleAdapter mAdapter;
    private View add;
    private View addType;
    private ImageView cover;
    /**
     * Local path of the cover image; it becomes the first picked image, a loaded draft's cover or
     * the result of the crop editor.
     */
    private String path;
    private TextView title;
    /**
     * Index at which text returned under request 20 is inserted.
     */
    private int addTextPosition;
    /**
     * Index of the entry being edited, shared by the text (30) and image (50) result branches and
     * the replaceCover event.
     */
    private int replacePosition;
    /**
     * Article title; commit refuses to publish while this or the cover path is empty.
     */
    private String goal;
    private DraftsDeleteFragment draftsDeleteFragment;
    private View music;
    private String url;
    private View addMusic;
    private String name;
    private TextView musicName;
    /**
     * Theme sent with the published article and the preview; it stays "0" until a ThemeIdEvent
     * arrives.
     */
    private String themeId = "0";
    /**
     * Image paths collected at publish time, in list order; mKey and mImagesPosition are filled in
     * the same order, so index i matches across all three.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    private ArrayList<Integer> mImagesPosition = new ArrayList<>();
    private ArrayList<LightArticleEntity> mDataClone = new ArrayList<>();
    /**
     * Uploads still outstanding: the entry images plus one for the cover.
     */
    private int mCount;
    private ArrayList<String> mKey = new ArrayList<>();
    /**
     * Upload key of the cover, reused to build the cover URL after the uploads finish.
     */
    private String mPathKey;
    /**
     * Upload token, filled asynchronously by the request at the end of onCreate; publishing passes
     * whatever value it holds at that moment.
     */
    private String mToken;
    /**
     * Row id of the draft in the local database, used by every update and delete; it stays 0 until
     * a draft is inserted or loaded.
     */
    private long headerIndex;
    /**
     * Lets onResume skip its check on the activity's first resume.
     */
    boolean isFirst = true;
    private String mPlanId;
    private String avatar;
    private String serName;
    private String userName;
    /**
     * Privacy passed in by the caller; 0 makes commit ask the user through PrivacyFragment, and
     * any other value publishes at once with stagePrivacy 0.
     */
    private int privacy = 0;
    private int stagePrivacy = 0;
    private UploadDialogFragment uploadDialogFragment;

    @Override
    public String getTag() {
        return "LightArticleActivity";
    }

    /**
     * Opens the editor for a new draft; with no "id" extra, onCreate starts in the image picker.
     */
    public static void start(Context context, String serName, String avatar, String userName, String planId, int privacy) {
        Intent starter = new Intent(context, LightArticleActivity.class);
        starter.putExtra("planId", planId);
        starter.putExtra("serName", serName);
        starter.putExtra("avatar", avatar);
        starter.putExtra("userName", userName);
        starter.putExtra("privacy", privacy);
        context.startActivity(starter);
    }

    /**
     * Opens the editor on an existing draft; id must be the draft's numeric row id, since onCreate
     * parses it with Long.valueOf.
     */
    public static void start(Context context, String serName, String avatar, String userName, String planId, int privacy, String id) {
        Intent starter = new Intent(context, LightArticleActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("planId", planId);
        starter.putExtra("serName", serName);
        starter.putExtra("avatar", avatar);
        starter.putExtra("userName", userName);
        starter.putExtra("privacy", privacy);
        context.startActivity(starter);
    }
    /**
     * Stays true for a new draft until the picker's callback runs; while true, any resume after
     * the first closes the screen. Loading an existing draft sets it false, so those resumes never
     * finish the activity.
     */
    boolean isComponentFinished = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<>();
        setContentView(R.layout.activity_light_article);
        String id = getIntent().getStringExtra("id");
        serName = getIntent().getStringExtra("serName");
        avatar = getIntent().getStringExtra("avatar");
        userName = getIntent().getStringExtra("userName");
        privacy = getIntent().getIntExtra("privacy", 0);
        mPlanId = getIntent().getStringExtra("planId");
        if (!TextUtils.isEmpty(id)) {
            isComponentFinished = false;
        }

        recyclerView = (GRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        View headerView = LayoutInflater.from(this).inflate(R.layout.rv_header_light_article, recyclerView, false);
        headerView.findViewById(R.id.replaceCover).setOnClickListener(this);
        headerView.findViewById(R.id.preview).setOnClickListener(this);
        add = headerView.findViewById(R.id.add);
        addType = headerView.findViewById(R.id.addType);
        View frameLayout = headerView.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(this);
        View text = headerView.findViewById(R.id.text);
        View image = headerView.findViewById(R.id.image);
        addMusic = headerView.findViewById(R.id.addMusic);
        music = headerView.findViewById(R.id.music);
        music.setOnClickListener(this);
        musicName = (TextView) headerView.findViewById(R.id.musicName);
        addMusic.setOnClickListener(this);
        cover = (ImageView) headerView.findViewById(R.id.cover);
        title = (TextView) headerView.findViewById(R.id.title);
        title.setOnClickListener(this);
        add.setOnClickListener(this);
        text.setOnClickListener(this);
        image.setOnClickListener(this);
        //设置头部
        recyclerView.addHeaderView(headerView);
        FrameLayout contentFrame = (FrameLayout) headerView.findViewById(R.id.contentFrame);
        ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
        // Sizes the cover frame to a 16:9 box using integer division, e.g. a width of 1080 gives
        // 1080 / 16 = 67, times 9 = 603 pixels.
        params.height = ScreenUtils.getWidth(this) / 16 * 9;
        contentFrame.setLayoutParams(params);
        if (TextUtils.isEmpty(id)) {
            // New draft: pick up to 50 images, with this activity as delegate, so
            // onComponentFinished receives the result.
            TuTuUtils.albumMultipleCommponent(this, 50, this);
        } else {
            headerIndex = Long.valueOf(id);
            // The stored draft is a JSON object whose "base" holds the header fields and "content"
            // holds the entry list, as written by update() and onComponentFinished.
            String data = DbManager.draftsQuery(this, headerIndex);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String base = jsonObject.getString("base");
                String content = jsonObject.getString("content");
                LAHeaderEntity headerEntity = MyApp.getGson().fromJson(base, LAHeaderEntity.class);
                name = headerEntity.musicName;
                url = headerEntity.musicUrl;
                goal = headerEntity.title;
                path = headerEntity.cover;
                title.setText(goal);
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(this).load(path).centerCrop().into(cover);
                }
                musicName.setText(name);
                ArrayList<LightArticleEntity> LAEntity = MyApp.getGson().fromJson(content, new TypeToken<ArrayList<LightArticleEntity>>() {
                }.getType());
                mData.addAll(LAEntity);
                mAdapter = new LightArticleAdapter(this, mData);
                // On a JSONException the error is only printed, and mAdapter stays null.
                recyclerView.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fetches the upload token in the background; the response fills mToken, which commit and
        // privacy pass to every upload.
        VolleyUtils.init().tag("LightArticleActivity").queue(MyApp.getQueue()).url("https://www.service.example/auth/AuthCtrl/getToken").build().post(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mToken = jsonObject.getString("uptoken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remove(Event.RemoveEvent event) {
        // Deletion is two-step: the entry is kept here, and delete() removes it only once the
        // confirmation dialog posts its event.
        entity = event.entity;
        DeleteFragment deleteFragment = DeleteFragment.newInstance("确定删除此段吗？");
        deleteFragment.show(getSupportFragmentManager(), "DeleteFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(com.zenreria.ui.group.Event.delete delete) {
        // Removal goes by object equality on the stored entry, then the draft row is rewritten.
        mData.remove(entity);
        mAdapter.notifyDataSetChanged();
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AnimMoveMsg(AnimMoveMsg msg) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Orientation -1 scrolls up by 171 dp when the first visible position lies past position -
        // 2; for position 5 and first visible 4, 4 > 3 so it scrolls. Orientation 1 scrolls down
        // when the last visible position is below position + 4.
        if (msg.orientation == -1) {
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            if (firstVisiblePosition > msg.position - 2) {
                recyclerView.smoothScrollBy(0, -DensityUtils.dp2px(this, 171));
            }
        } else if (msg.orientation == 1) {
            int lastVisiblePosition = manager.findLastVisibleItemPosition();
            if (lastVisiblePosition < msg.position + 4) {
                recyclerView.smoothScrollBy(0, DensityUtils.dp2px(this, 171));
            }
        }
        mAdapter.notify(true);
    }

    /**
     * Back arrow and back key both ask whether to keep or discard the draft; the answer arrives as
     * a DraftsEvent handled by delete() or save().
     */
    public void back(View view) {
        draftsDeleteFragment = DraftsDeleteFragment.newInstance();
        draftsDeleteFragment.show(getSupportFragmentManager(), "DraftsDeleteFragment");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            draftsDeleteFragment = DraftsDeleteFragment.newInstance();
            draftsDeleteFragment.show(getSupportFragmentManager(), "DraftsDeleteFragment");
            // Returning true consumes the back key, so the activity closes only through that
            // dialog.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            // Reached when coming back from another screen; a new draft whose picker callback
            // never ran is closed here.
            if (isComponentFinished) {
                finish();
            }
        }
    }

    @Override
    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
        // Cleared before the null check, so the screen stays open once the picker reports back,
        // even with no images.
        isComponentFinished = false;
        if (tuSdkResult != null) {
            // The first picked image doubles as the cover.
            ImageSqlInfo imageSqlInfo = tuSdkResult.images.get(0);
            path = imageSqlInfo.path;
            Glide.with(this).load(imageSqlInfo.path).centerCrop().into(cover);
            for (ImageSqlInfo image : tuSdkResult.images) {
                mData.add(new LightArticleEntity(image.path));
            }
            mAdapter = new LightArticleAdapter(this, mData);
            recyclerView.setAdapter(mAdapter);
            LAHeaderEntity headerEntity = new LAHeaderEntity();
            headerEntity.cover = path;
            Map<String, String> map = new HashMap<>();
            String json = MyApp.getGson().toJson(headerEntity);
            String json1 = MyApp.getGson().toJson(mData);
            map.put("base", json);
            map.put("content", json1);
            String data = MyApp.getGson().toJson(map);
            // Inserts the first draft row with the cover and entries; the returned id becomes
            // headerIndex for later updates and deletes. A null result inserts nothing, leaving
            // headerIndex at 0.
            headerIndex = DbManager.draftsInsert(this, data, mPlanId);
        }
    }

    /**
     * Publishes the article, either directly or after the privacy choice handled by privacy(),
     * which repeats the same upload steps with the chosen privacy.
     */
    public void commit(View view) {
        if (TextUtils.isEmpty(goal) || TextUtils.isEmpty(path)) {
            ToastUtils.showS("标题或封面不可为空");
        } else {
            if (privacy == 0) {
                PrivacyFragment fragment = PrivacyFragment.newInstance();
                fragment.show(getSupportFragmentManager(), "PrivacyFragment");
            } else {
                stagePrivacy = 0;
                uploadDialogFragment = UploadDialogFragment.newInstance();
                uploadDialogFragment.show(getSupportFragmentManager(), "UploadDialogFragment");
                int size = mData.size();
                // Records each entry that has an image along with its index; for entries [text,
                // image, image, text] this gives two paths, positions [1, 2] and mCount 3.
                for (int i = 0; i < size; i++) {
                    LightArticleEntity entity = mData.get(i);
                    String path = entity.img;
                    if (!TextUtils.isEmpty(path)) {
                        mImages.add(path);
                        mImagesPosition.add(i);
                    }
                }
                mCount = mImages.size() + 1;
                // ArrayList.clone copies only the list, so the clone shares its entry objects with
                // mData.
                mDataClone = (ArrayList<LightArticleEntity>) mData.clone();
                // Upload keys hash the current time, the user id and the file path, then add
                // ".jpg", so each upload gets its own name.
                mPathKey = MD5Utils.encryption(String.valueOf(System.currentTimeMillis() + UserManager.getInstance().getUserID() + path)) + ".jpg";
                // The cover upload goes first; each finished upload posts an UploadMessage that
                // uploadMessage() counts down.
                UploadService.startUpload(this, path, mPathKey, mToken);
                for (String s : mImages) {
                    String key = MD5Utils.encryption(String.valueOf(System.currentTimeMillis() + UserManager.getInstance().getUserID() + s)) + ".jpg";
                    // The stored value is the full image URL built from the key, which
                    // uploadMessage() later writes into the entries.
                    mKey.add("http://img.service.example/" + key);
                    UploadService.startUpload(this, s, key, mToken);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void themeId(Event.ThemeIdEvent event) {
        // Stored for the publish request and the preview only; update() does not save it in the
        // draft.
        themeId = event.themeId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void privacy(Event.PrivacyEvent event) {
        // Uses the privacy picked in PrivacyFragment, then runs the same collection and upload
        // steps as commit.
        stagePrivacy = event.privacy;
        uploadDialogFragment = UploadDialogFragment.newInstance();
        uploadDialogFragment.show(getSupportFragmentManager(), "UploadDialogFragment");
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            LightArticleEntity entity = mData.get(i);
            String path = entity.img;
            if (!TextUtils.isEmpty(path)) {
                mImages.add(path);
                mImagesPosition.add(i);
            }
        }
        mCount = mImages.size() + 1;
        mDataClone = (ArrayList<LightArticleEntity>) mData.clone();
        mPathKey = MD5Utils.encryption(String.valueOf(System.currentTimeMillis() + UserManager.getInstance().getUserID() + path)) + ".jpg";
        UploadService.startUpload(this, path, mPathKey, mToken);
        for (String s : mImages) {
            String key = MD5Utils.encryption(String.valueOf(System.currentTimeMillis() + UserManager.getInstance().getUserID() + s)) + ".jpg";
            mKey.add("http://img.service.example/" + key);
            UploadService.startUpload(this, s, key, mToken);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMessage(UploadMessage msg) {
        // Each finished upload lowers the count; the article is posted only on the message that
        // brings it to exactly 0.
        mCount = mCount - 1;
        if (mCount == 0) {
            // Writes each uploaded URL into the entry at its recorded position; position i in
            // mImagesPosition matches mKey entry i.
            for (int i = 0; i < mImagesPosition.size(); i++) {
                int index = mImagesPosition.get(i);
                LightArticleEntity entity = mDataClone.get(index);
                entity.img = mKey.get(i);
                mDataClone.set(index, entity);
            }
            VolleyUtils.Params params = VolleyUtils.init()
                    .tag("LightArticleActivity")
                    .queue(MyApp.getQueue())
                    .url("https://www.service.example/api/v2/stage/lightArticle")
                    .add("uid", UserManager.getInstance().getUserID())
                    .add("planId", mPlanId)
                    .add("uidSid", UserManager.getInstance().getUserSid())
                    .add("title", goal)
                    .add("cover", "http://img.service.example/" + mPathKey)
                    .add("privacy", stagePrivacy)
                    .add("phoneInfo", String.format("device:%s, system:%s, app:%s", Build.MANUFACTURER + " " + Build.MODEL, "android" + Build.VERSION.RELEASE, AppUtils.getVersionName(this)))
                    .add("theme", "" + themeId)
                    .add("articles", MyApp.getGson().toJson(mDataClone));
            // Music fields are sent only when a music name is set.
            if (!TextUtils.isEmpty(name)) {
                params.add("musicName", name);
                params.add("musicUrl", url);
            }
            params.build()
                    .post(new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The upload dialog is dismissed on any response, success or not.
                            uploadDialogFragment.dismiss();
                            try {
                                Logger.d(response);
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String stageId = jsonObject.getJSONObject("results").getString("stageId");
                                    StageBean stageBean = new StageBean();
                                    // Both stageId and mPlanId are parsed with Long.parseLong, so
                                    // they must be numeric strings; a NumberFormatException is not
                                    // caught by the JSONException handler.
                                    stageBean.setStageId(Long.parseLong(stageId));
                                    stageBean.setType(5);
                                    stageBean.setPrivacy(stagePrivacy);
                                    stageBean.setUid(UserManager.getInstance().getUserID());
                                    stageBean.setPlanId(Long.parseLong(mPlanId));
                                    LightArticleBean longArticleBean = new LightArticleBean();
                                    longArticleBean.setTitle(goal);
                                    longArticleBean.setCover("http://img.service.example/" + mPathKey);
                                    stageBean.setLightArticleInfo(longArticleBean);
                                    // On success the new stage is announced to other screens, the
                                    // local draft is deleted and the editor closes.
                                    EventBus.getDefault().post(new Event.UpdateEvent(stageBean));
                                    DbManager.draftsDelete(LightArticleActivity.this, headerIndex);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelUpload(Event.CancelUploadEvent event) {
        uploadDialogFragment.dismiss();
        UploadService.stopUpload(this);
        // The positions, keys and image paths are cleared here. mCount is left as it is.
        mImages.clear();
        mImagesPosition.clear();
        mKey.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Swaps the add button for the text/image type chooser.
                add.setVisibility(View.GONE);
                addType.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.addMusic:
            case R.id.music:
                SelectionMusicActivity.start(this, 40);
                break;
            case R.id.title:
                addTextPosition = 0;
                EditTitleActivity.startActivity(this, title.getText().toString(), "文章标题", 10);
                break;
            case R.id.text:
                // Asks for new text under request 20; onActivityResult inserts it at
                // addTextPosition.
                EditorActivity.start(this, "", headerIndex, 0, true, 20);
                add.setVisibility(View.VISIBLE);
                addType.setVisibility(View.GONE);
                break;
            case R.id.image:
                // Entries are capped at 50, so the picker may return at most the remaining room.
                if (50 - mData.size() > 0) {
                    TuTuUtils.albumMultipleCommponent(this, 50 - mData.size(), new TuSdkComponent.TuSdkComponentDelegate() {
                        @Override
                        public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                            if (tuSdkResult != null) {
                                for (ImageSqlInfo image : tuSdkResult.images) {
                                    // Each image is inserted at index 0, so a batch lands at the
                                    // top in reverse order: picking A then B gives B, A, then the
                                    // old entries.
                                    mData.add(0, new LightArticleEntity(image.path));
                                }
                                mAdapter.notifyDataSetChanged();
                                update();
                            }
                        }
                    });
                    add.setVisibility(View.VISIBLE);
                    addType.setVisibility(View.GONE);
                } else {
                    ToastUtils.showS("最多可拥有50个条目");
                }
                break;
            case R.id.frameLayout:
                add.setVisibility(View.VISIBLE);
                addType.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.preview:
                // Image encoding runs off the main thread, and the preview opens only after
                // EncodeFinish is delivered on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        // Clears previously encoded images so the table holds only the current
                        // entries.
                        DbManager.deleteEncode(LightArticleActivity.this);
                        for (LightArticleEntity entity : mData) {
                            if (!TextUtils.isEmpty(entity.img)) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // Decodes at half width and height, then stores a Base64 JPEG at
                                // quality 50 keyed by the image path; files that fail to decode
                                // are skipped.
                                opts.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(entity.img, opts);
                                if (bitmap == null) {
                                    continue;
                                }
                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                                byte[] encode = Base64.encode(os.toByteArray(), Base64.DEFAULT);
                                String urlEncode = new String(encode);
                                DbManager.insertEncode(LightArticleActivity.this, entity.img, urlEncode);
                                CloseUtils.close(os);
                                bitmap.recycle();
                            }
                        }
                        EventBus.getDefault().post(new Event.EncodeFinish());
                    }
                }.start();
                break;
            case R.id.replaceCover:
                // Cover replacement goes through the single-image turn-and-crop editor.
                TuTuUtils.albumCommponent(this, new TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate() {
                    @Override
                    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
                        if (!fragment.isShowResultPreview()) {
                            fragment.hubDismissRightNow();
                            fragment.dismissActivityWithAnim();
                        }
                        // The edited file becomes the cover path, and a half-size decode is shown
                        // in the header.
                        path = result.imageFile.getAbsolutePath();
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                        cover.setImageBitmap(bitmap);
                        update();
                    }

                    @Override
                    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

                    }

                    /**
                     * 编辑处理前预览
                     *
                     * @param tuEditTurnAndCutFragment 编辑视图控制器
                     * @param tuSdkResult              待处理的图片
                     * @return 返回 true 标示已经处理过, 将不再处理
                     */
                    @Override
                    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
                        return false;
                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void encodeFinish(Event.EncodeFinish encodeFinish) {
        // The preview payload uses the keys "base" and "article", unlike the draft's "base" and
        // "content", and also carries the theme, plan name, user name and avatar.
        LAHeaderEntity entity = new LAHeaderEntity();
        entity.title = goal;
        entity.themeId = themeId;
        entity.musicUrl = url;
        entity.musicName = name;
        entity.goal = serName;
        entity.name = userName;
        entity.avatar = avatar;
        String base = MyApp.getGson().toJson(entity);
        String article = MyApp.getGson().toJson(mData);
        Map<String, String> map = new HashMap<>();
        map.put("base", base);
        map.put("article", article);
        String json = MyApp.getGson().toJson(map);
        WebActivity.startActivity(this, "https://www.service.example/androidPreviewArticle.html", json, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addText(Event.AddText addText) {
        // Text requested from a list item is inserted at that item's position when request 20
        // returns.
        addTextPosition = addText.position;
        EditorActivity.start(this, "", headerIndex, addTextPosition, true, 20);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addImage(Event.AddImage addImage) {
        // Same 50-entry cap as the header image button, but inserts at the event's position;
        // picking A then B at position 3 leaves B at 3 and A at 4.
        int count = 50 - mData.size();
        if (count > 0) {
            TuTuUtils.albumMultipleCommponent(this, count, new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                    if (tuSdkResult != null) {
                        for (ImageSqlInfo image : tuSdkResult.images) {
                            mData.add(addImage.position, new LightArticleEntity(image.path));
                        }
                        mAdapter.notifyDataSetChanged();
                        update();
                    }
                }
            });
        } else {
            ToastUtils.showS("最多可拥有50个条目");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(Event.DraftsEvent.DeleteEvent event) {
        // Discarding deletes the draft row before closing; saving only closes, since update() has
        // already written every change.
        DbManager.draftsDelete(this, headerIndex);
        draftsDeleteFragment.dismiss();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void save(Event.DraftsEvent.SaveEvent event) {
        draftsDeleteFragment.dismiss();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceCover(Event.ReplaceCover replaceCover) {
        replacePosition = replaceCover.position;
        LightArticleEntity entity = mData.get(replaceCover.position);
        // An entry without an image gets one picked from the album; an entry with an image opens
        // the image editor under request 50.
        if (TextUtils.isEmpty(entity.img)) {
            TuTuUtils.albumMultipleCommponent(this, 1, new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                    if (tuSdkResult == null) {
                        return;
                    }
                    String path = tuSdkResult.imageSqlInfo.path;
                    entity.img = path;
                    mData.set(replaceCover.position, entity);
                    mAdapter.notifyDataSetChanged();
                    update();
                }
            });
        } else {
            EditImageActivity.start(this, entity.img, 50);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceText(Event.ReplaceText replaceText) {
        replacePosition = replaceText.position;
        // Edits existing text under request 30, which replaces the content at replacePosition;
        // update() here saves the draft as it is before the editor returns.
        EditorActivity.start(this, replaceText.text, headerIndex, replacePosition, false, 30);
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStatus(Event.ChangeStatus changeStatus) {
        // Restores the add button after the list reports a status change.
        add.setVisibility(View.VISIBLE);
        addType.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 10 title, 20 insert text, 30 replace text, 40 music, 50 edited image; a
        // result other than RESULT_OK changes nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            goal = data.getStringExtra("data");
            title.setText(goal);
            update();
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            String data1 = data.getStringExtra("data");
            // The two-argument constructor builds a text entry from the returned string.
            mData.add(addTextPosition, new LightArticleEntity(data1, 0));
            mAdapter.notifyDataSetChanged();
            update();
        } else if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            LightArticleEntity entity = mData.get(replacePosition);
            entity.content = data.getStringExtra("data");
            // Remove and re-add at the same index keep the entry's place while storing its new
            // content.
            mData.remove(replacePosition);
            mData.add(replacePosition, entity);
            mAdapter.notifyDataSetChanged();
            update();
        } else if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            name = data.getStringExtra("name");
            url = data.getStringExtra("url");
            // An empty URL clears the music and shows the add button again; the draft row is
            // rewritten only when a URL comes back.
            if (TextUtils.isEmpty(url)) {
                addMusic.setVisibility(View.VISIBLE);
                music.setVisibility(View.GONE);
                name = "";
            } else {
                addMusic.setVisibility(View.GONE);
                music.setVisibility(View.VISIBLE);
                musicName.setText(name);
                update();
            }
        } else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("data");
            LightArticleEntity entity = mData.get(replacePosition);
            // An entry left with neither image nor text is removed; otherwise the returned path
            // replaces its image, and an empty path leaves a text-only entry.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(entity.content)) {
                mData.remove(replacePosition);
            } else {
                entity.img = path;
                mData.set(replacePosition, entity);
            }
            mAdapter.notifyDataSetChanged();
            update();
        }
    }

    /**
     * Writes the cover, title, music and current entry list over the draft row at headerIndex, in
     * the same "base"/"content" layout that onCreate reads back.
     */
    private void update() {
        LAHeaderEntity headerEntity = new LAHeaderEntity();
        headerEntity.cover = path;
        headerEntity.title = goal;
        headerEntity.musicName = name;
        headerEntity.musicUrl = url;
        Map<String, String> map = new HashMap<>();
        String json = MyApp.getGson().toJson(headerEntity);
        String json1 = MyApp.getGson().toJson(mData);
        map.put("base", json);
        map.put("content", json1);
        String toJson = MyApp.getGson().toJson(map);
        DbManager.draftsUpdate(this, toJson, headerIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the encoded preview images when the screen is destroyed.
        DbManager.deleteEncode(this);
        DbManager.delete(this);
    }
}
