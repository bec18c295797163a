/*
 * Edits a light article for one plan stage: a header (title, cover, music, theme) and an ordered
 * list of text and image entries, shown in a RecyclerView whose header view holds the title, cover
 * and add controls. onCreate loads the content from one of three sources. These are the local
 * draft for the plan and stage, the draft row whose id came in the intent, or the server, in which
 * case the result is saved as a new draft. Every later edit rewrites that draft through update()
 * as a JSON object holding a "base" header string and a "content" list string. Child screens
 * report back through onActivityResult request codes, while the adapter and dialogs report through
 * EventBus subscriber methods. Submitting starts background uploads of the local cover and images,
 * counts completions from UploadMessage events, and then posts the article with remote image URLs
 * before deleting the draft.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zenreria.ui.activity.timeaxis.TimeAxisActivity;
import com.zenreria.ui.adapter.EditLightArticleAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.EditHeaderEntity;
import com.zenreria.ui.bean.EditLightArticleEntity;
import com.zenreria.ui.bean.LAHeaderEntity;
import com.zenreria.ui.common.AnimMoveMsg;
import com.zenreria.ui.common.Event;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.DeleteFragment;
import com.zenreria.ui.fragment.DraftsDeleteFragment;
import com.zenreria.ui.fragment.PrivacyFragment;
import com.zenreria.ui.fragment.ShowLoadDialogFragment;
import com.zenreria.ui.fragment.UploadDialogFragment;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Most fields are shared between click handlers, EventBus subscribers, network callbacks and
 * activity results, so they carry state across asynchronous steps rather than within one call.
 */
public class EditLightArticleActivity extends AbsActivity implements View.OnClickListener {
    private static final String TAG = "EditLightArticleActivity";
    /**
     * Row id of the draft in the local database. It comes from the plan/stage draft, the intent id
     * or draftsInsert, and is read by update(), delete() and the text editor launches.
     */
    private long id;
    private GRecycleView recyclerView;
    private EditLightArticleAdapter mAdapter;
    private ArrayList<EditLightArticleEntity> mData;
    private TextView title;
    private ImageView cover;
    private String path;
    /**
     * Holds the article title; it is set from the loaded header and from request code 10, and must
     * be non-empty for commit().
     */
    private String goal;
    private View add;
    private String mToken;
    private View addMusic;
    private View music;
    private TextView musicName;
    private View addType;
    /**
     * Music name and URL from request code 40; when the name is empty, no music fields are sent on
     * upload.
     */
    private String name;
    private String url;
    private DraftsDeleteFragment draftsDeleteFragment;
    private String mPlanId;
    private String mStageId;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Starts a session without a draft id, so onCreate uses the plan/stage draft if there is one
     * and otherwise loads from the server.
     */
    public static void start(Context context, String planId, String stageId) {
        Intent starter = new Intent(context, EditLightArticleActivity.class);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);
        context.startActivity(starter);
    }

    /**
     * The intent id is only consulted when no draft exists for the plan and stage, because
     * onCreate checks that lookup first.
     */
    public static void start(Context context, String planId, String stageId, String id) {
        Intent starter = new Intent(context, EditLightArticleActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);
        context.startActivity(starter);
    }

    /**
     * A nonzero privately value makes commit() skip the privacy dialog and upload with privacy 0.
     */
    public static void start(Context context, String planId, String stageId, String id, int privately) {
        Intent starter = new Intent(context, EditLightArticleActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("planId", planId);
        starter.putExtra("stageId", stageId);
        starter.putExtra("privately", privately);
        context.startActivity(starter);
    }

    private static final int[] DEFAULT_COVER = new int[]{R.mipmap.plan_default_cover_1,
            R.mipmap.plan_default_cover_2, R.mipmap.plan_default_cover_3, R.mipmap.plan_default_cover_4,
            R.mipmap.plan_default_cover_5, R.mipmap.plan_default_cover_6,};
    /**
     * Dialog shown for the whole upload; it is dismissed by cancelUpload or by either update
     * response.
     */
    private UploadDialogFragment uploadDialogFragment;
    /**
     * Local image paths still to upload, in list order; filled by upload() and cleared only by
     * cancelUpload.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Index in mData of each entry in mImages, kept parallel so the i-th uploaded key is written
     * back to the right entry.
     */
    private ArrayList<Integer> mImagesPosition = new ArrayList<>();
    /**
     * Remote URL of each image in mImages, in the same order, built before the upload finishes.
     */
    private ArrayList<String> mKey = new ArrayList<>();
    /**
     * Copy of mData taken at submit time and sent as "articles". ArrayList.clone is shallow, so
     * rewriting an entity's img here also changes the same object in mData.
     */
    private ArrayList<EditLightArticleEntity> mDataClone = new ArrayList<>();
    /**
     * Cover URL sent as "cover": either the existing remote path or the full URL for the newly
     * generated upload key.
     */
    private String mPathKey;
    /**
     * Theme sent on upload and in the preview; stays "0" until a ThemeIdEvent arrives.
     */
    private String themeId = "0";
    /**
     * Index where text returned by request code 20 is inserted; the header text button and title
     * click set it to 0.
     */
    private int addTextPosition;
    /**
     * Number of uploads still pending: one per local image plus one for a local cover. It is
     * decremented by each UploadMessage, and the article is posted when it reaches zero.
     */
    private int mCount;
    private EditHeaderEntity headerEntity;
    private int privately = 0;
    /**
     * Privacy value actually posted: the PrivacyFragment choice, or 0 when privately is set.
     */
    private int stagePrivacy = 0;
    private ShowLoadDialogFragment dialogFragment;
    /**
     * Entry index that request codes 30 and 50 apply their result to; set by the replaceText and
     * replaceCover events.
     */
    private int replacePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_light_article);
        // Both lists are created before any asynchronous load or callback can add to them.
        mData = new ArrayList<>();
        mUploadImage = new ArrayList<>();
        String draftId = getIntent().getStringExtra("id");
        mPlanId = getIntent().getStringExtra("planId");
        mStageId = getIntent().getStringExtra("stageId");
        privately = getIntent().getIntExtra("privately", 0);
        recyclerView = (GRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inflated with the RecyclerView as parent but not attached, so its layout params fit the
        // list; addHeaderView attaches it below.
        View view = LayoutInflater.from(this).inflate(R.layout.rv_header_light_article, recyclerView, false);
        View replaceCover = view.findViewById(R.id.replaceCover);
        replaceCover.setOnClickListener(this);
        view.findViewById(R.id.preview).setOnClickListener(this);
        add = view.findViewById(R.id.add);
        addType = view.findViewById(R.id.addType);
        View text = view.findViewById(R.id.text);
        View image = view.findViewById(R.id.image);
        view.findViewById(R.id.frameLayout).setOnClickListener(this);
        addMusic = view.findViewById(R.id.addMusic);
        music = view.findViewById(R.id.music);
        music.setOnClickListener(this);
        musicName = (TextView) view.findViewById(R.id.musicName);
        addMusic.setOnClickListener(this);
        cover = (ImageView) view.findViewById(R.id.cover);
        title = (TextView) view.findViewById(R.id.title);
        title.setOnClickListener(this);
        add.setOnClickListener(this);
        text.setOnClickListener(this);
        image.setOnClickListener(this);
        recyclerView.addHeaderView(view);
        FrameLayout contentFrame = (FrameLayout) view.findViewById(R.id.contentFrame);
        ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
        // 16:9 cover area
        params.height = ScreenUtils.getWidth(this) / 16 * 9;
        // The width is divided by 16 before multiplying by 9, so the integer result truncates: a
        // 1080 px screen gives 67 * 9 = 603 px instead of 607.5.
        contentFrame.setLayoutParams(params);

        // Fetches the upload token asynchronously; mToken stays null until this response parses,
        // and upload() passes whatever value it holds to UploadService.
        VolleyUtils.init().tag(getTag()).queue(MyApp.getQueue()).url("https://www.app.example/auth/AuthCtrl/getToken").build().post(new Response.Listener<String>() {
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
        // Index 0 holds the stored draft JSON and index 1 its row id; an empty index 0 means no
        // draft exists for this plan and stage.
        ArrayList<String> draft = DbManager.singleDraftsQuery(this, mPlanId, mStageId);
        Logger.json(draft + "");
        if (!TextUtils.isEmpty(draft.get(0))) {
            try {
                id = Long.parseLong(draft.get(1));
                // The stored draft is the format written by update(): "base" and "content" are
                // themselves JSON strings that Gson parses a second time.
                JSONObject jsonObject = new JSONObject(draft.get(0));
                String base = jsonObject.getString("base");
                String content = jsonObject.getString("content");
                headerEntity = MyApp.getGson().fromJson(base, EditHeaderEntity.class);
                goal = headerEntity.title;
                path = headerEntity.cover;
                title.setText(goal);
                Glide.with(this).load(headerEntity.cover).centerCrop().into(cover);
                // A TypeToken is needed so Gson builds EditLightArticleEntity objects rather than
                // maps, since the list's element type is erased at runtime.
                ArrayList<EditLightArticleEntity> data = MyApp.getGson().fromJson(content, new TypeToken<ArrayList<EditLightArticleEntity>>() {
                }.getType());
                mData.addAll(data);
                mAdapter = new EditLightArticleAdapter(this, mData);
                recyclerView.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (TextUtils.isEmpty(draftId)) {
                // With no local draft and no draft id, the article is loaded from the server by
                // plan and stage.
                VolleyUtils.init().tag(getTag()).queue(MyApp.getQueue()).url("https://www.app.example/api/v2/stage/lightArticle").add("planId", mPlanId).add("stageId", mStageId).build().getJson(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.json(jsonObject.toString());
                        try {
                            JSONObject results = jsonObject.getJSONObject("results");
                            JSONObject lightArticleBaseInfo = results.getJSONObject("lightArticleBaseInfo");
                            headerEntity = MyApp.getGson().fromJson(lightArticleBaseInfo.toString(), EditHeaderEntity.class);
                            title.setText(headerEntity.title);
                            goal = headerEntity.title;
                            path = headerEntity.cover;
                            Glide.with(EditLightArticleActivity.this).load(path).centerCrop().into(cover);
                            JSONArray lightArticles = results.getJSONArray("lightArticles");
                            ArrayList<EditLightArticleEntity> data = MyApp.getGson().fromJson(lightArticles.toString(), new TypeToken<ArrayList<EditLightArticleEntity>>() {
                            }.getType());
                            mData.addAll(data);
                            mAdapter = new EditLightArticleAdapter(EditLightArticleActivity.this, mData);
                            recyclerView.setAdapter(mAdapter);
                            // The freshly loaded article is stored as a new draft in the same
                            // base/content format. id is only assigned here, once the response has
                            // arrived.
                            String header = MyApp.getGson().toJson(headerEntity);
                            String content = MyApp.getGson().toJson(mData);
                            Map<String, String> map = new HashMap<>();
                            map.put("base", header);
                            map.put("content", content);
                            String json = MyApp.getGson().toJson(map);
                            id = DbManager.draftsInsert(EditLightArticleActivity.this, json, mPlanId, mStageId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A draft id passed in the intent selects an existing draft row directly; the
                // cover image view is not loaded in this branch.
                id = Long.parseLong(draftId);
                String cacheContent = DbManager.draftsQuery(this, id);
                try {
                    JSONObject jsonObject = new JSONObject(cacheContent);
                    String header = jsonObject.getString("base");
                    String content = jsonObject.getString("content");
                    headerEntity = MyApp.getGson().fromJson(header, EditHeaderEntity.class);
                    goal = headerEntity.title;
                    path = headerEntity.cover;
                    ArrayList<EditLightArticleEntity> data = MyApp.getGson().fromJson(content, new TypeToken<ArrayList<EditLightArticleEntity>>() {
                    }.getType());
                    mData.addAll(data);
                    mAdapter = new EditLightArticleAdapter(EditLightArticleActivity.this, mData);
                    recyclerView.setAdapter(mAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Scrolls the list by 171 dp when an entry being moved nears a viewport edge. Moving up
     * (orientation -1), it scrolls if the first visible position is greater than position - 2; for
     * example, position 10 with first visible 9 gives 9 > 8, so it scrolls up. Moving down
     * (orientation 1), it scrolls if the last visible position is below position + 4. Afterwards
     * it calls the adapter's notify(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AnimMoveMsg(AnimMoveMsg msg) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition;
        int firstVisiblePosition;
        if (msg.orientation == -1) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePosition > msg.position - 2) {
                recyclerView.smoothScrollBy(0, -DensityUtils.dp2px(this, 171));
            }
        } else if (msg.orientation == 1) {
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisiblePosition < msg.position + 4) {
                recyclerView.smoothScrollBy(0, DensityUtils.dp2px(this, 171));
            }
        }
        mAdapter.notify(true);
    }

    /**
     * Instead of finishing, shows the delete-or-keep dialog, whose choice comes back as a
     * DraftsEvent DeleteEvent or SaveEvent.
     */
    public void back(View view) {
        draftsDeleteFragment = DraftsDeleteFragment.newInstance();
        draftsDeleteFragment.show(getSupportFragmentManager(), "DraftsDeleteFragment");
    }

    /**
     * Consumes the back key so the same draft dialog appears; other keys fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isReturn;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            draftsDeleteFragment = DraftsDeleteFragment.newInstance();
            draftsDeleteFragment.show(getSupportFragmentManager(), "DraftsDeleteFragment");
            isReturn = true;
        } else {
            isReturn = super.onKeyUp(keyCode, event);
        }
        return isReturn;
    }

    /**
     * Removes the draft row and closes the editor. EventBus picks this method or the later delete
     * overload by parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(Event.DraftsEvent.DeleteEvent deleteEvent) {
        DbManager.draftsDelete(this, id);
        draftsDeleteFragment.dismiss();
        finish();
    }

    /**
     * Closing without deleting keeps the draft, which is already current because each edit calls
     * update().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void save(Event.DraftsEvent.SaveEvent saveEvent) {
        draftsDeleteFragment.dismiss();
        finish();
    }


    /**
     * Requires both title and cover. When privately is 0, the privacy choice arrives later through
     * privacy(), which starts the upload.
     */
    public void commit(View view) {
        if (TextUtils.isEmpty(goal) || TextUtils.isEmpty(path)) {
            ToastUtils.showS("标题或封面不可为空");
        } else {
            if (privately == 0) {
                PrivacyFragment privacyFragment = PrivacyFragment.newInstance();
                privacyFragment.show(getSupportFragmentManager(), "PrivacyFragment");
            } else {
                stagePrivacy = 0;
                upload();
            }
        }
    }

    /**
     * Gathers every local image, starts background uploads for them and for a local cover, and
     * posts the article at once only when nothing needs uploading. Example: local images at
     * positions 1 and 4 and a local cover give mImages of two paths, mImagesPosition [1, 4] and
     * mCount 3.
     */
    private void upload() {
        uploadDialogFragment = UploadDialogFragment.newInstance();
        uploadDialogFragment.show(getSupportFragmentManager(), "UploadDialogFragment");
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            EditLightArticleEntity entity = mData.get(i);
            String img = entity.img;
            if (!TextUtils.isEmpty(img) && !img.startsWith("http://img.")) {
                mImages.add(img);
                mImagesPosition.add(i);
            }
        }
        mCount = mImages.size();
        // The clone is taken before any upload finishes, so edits made during the upload do not
        // change the list that gets posted.
        mDataClone = (ArrayList<EditLightArticleEntity>) mData.clone();
        if (path.startsWith("http://img.")) {
            mPathKey = path;
        } else {
            mCount++;
            // The upload key is the MD5Utils.encryption hash of the current time, the user id and
            // the path, plus ".jpg". The service gets the bare key, while the form later gets the
            // full image-host URL.
            mPathKey = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + path) + ".jpg";
            UploadService.startUpload(this, path, mPathKey, mToken);
            mPathKey = "http://img.app.example/" + mPathKey;
        }
        // With pending uploads, posting is deferred to uploadMessage; keys go into mKey in the
        // same order as mImages and mImagesPosition.
        if (mCount > 0) {
            for (String image : mImages) {
                // Uses the same key scheme as the cover, and each call reads the current time
                // again.
                String s = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + image) + ".jpg";
                mKey.add("http://img.app.example/" + s);
                UploadService.startUpload(this, image, s, mToken);
            }
        } else {
            // Nothing to upload, so the clone still holds the original remote URLs and is posted
            // as it is.
            VolleyUtils.Params params = VolleyUtils.init().tag(getTag()).queue(MyApp.getQueue())
                    .url("https://www.app.example/api/v2/stage/lightArticle/update").add("uid", UserManager.getInstance().getUserID())
                    .add("planId", mPlanId)
                    .add("stageId", mStageId)
                    .add("lightArticleId", headerEntity.lightArticleId)
                    .add("title", goal)
                    .add("privacy", stagePrivacy)
                    .add("cover", mPathKey)
                    .add("theme", "" + themeId)
                    .add("articles", MyApp.getGson().toJson(mDataClone)).add("uidSid", UserManager.getInstance().getUserSid());
            // Music fields are sent only when a music name has been chosen.
            if (!TextUtils.isEmpty(name)) {
                params.add("musicName", name).add("musicUrl", url);
            }
            // On success the draft is deleted, the time-axis screen for the plan and current user
            // opens, and the editor finishes. If success is false, the dialog closes and the user
            // stays in the editor.
            params.build().post(new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    uploadDialogFragment.dismiss();
                    try {
                        Logger.d(s);
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject results = jsonObject.getJSONObject("results");
                            String stageId = results.getString("stageId");
                            DbManager.draftsDelete(EditLightArticleActivity.this, id);
                            TimeAxisActivity.start(EditLightArticleActivity.this, mPlanId, "" + UserManager.getInstance().getUserID());
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Result of the PrivacyFragment; stores the chosen privacy and starts the upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void privacy(Event.PrivacyEvent privacyEvent) {
        stagePrivacy = privacyEvent.privacy;
        upload();
    }

    /**
     * Stops the background uploads and clears the pending image lists so a later submit starts
     * from an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelUpload(Event.CancelUploadEvent cancelUploadEvent) {
        uploadDialogFragment.dismiss();
        UploadService.stopUpload(this);
        mImages.clear();
        mImagesPosition.clear();
        mKey.clear();
    }

    /**
     * Theme chosen elsewhere; it is read by both upload requests and by the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void themeId(Event.ThemeIdEvent themeIdEvent) {
        themeId = themeIdEvent.themeId;
    }

    /**
     * Each UploadMessage counts as one finished upload, cover or image alike, and the message
     * contents are not inspected. When the count reaches zero, the i-th key replaces the image at
     * mImagesPosition[i] in the clone. For example, positions [1, 4] and keys [k1, k2] set entry 1
     * to k1 and entry 4 to k2, and then the article is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMessage(UploadMessage message) {
        mCount--;
        if (mCount == 0) {
            int size = mImagesPosition.size();
            for (int i = 0; i < size; i++) {
                int position = mImagesPosition.get(i);
                EditLightArticleEntity entity = mDataClone.get(position);
                entity.img = mKey.get(i);
                mDataClone.set(position, entity);
            }
            // Same request as the direct post in upload(), but it is sent only after every upload
            // has reported back.
            VolleyUtils.Params params = VolleyUtils.init().tag(getTag()).queue(MyApp.getQueue())
                    .url("https://www.app.example/api/v2/stage/lightArticle/update").add("uid", UserManager.getInstance().getUserID())
                    .add("planId", mPlanId)
                    .add("stageId", mStageId)
                    .add("lightArticleId", headerEntity.lightArticleId)
                    .add("title", goal)
                    .add("privacy", stagePrivacy)
                    .add("cover", mPathKey)
                    .add("theme", themeId)
                    .add("articles", MyApp.getGson().toJson(mDataClone)).add("uidSid", UserManager.getInstance().getUserSid());
            if (!TextUtils.isEmpty(name)) {
                params.add("musicName", name).add("musicUrl", url);
            }
            params.build().post(new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    uploadDialogFragment.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject results = jsonObject.getJSONObject("results");
                            String stageId = results.getString("stageId");
                            DbManager.draftsDelete(EditLightArticleActivity.this, id);
                            TimeAxisActivity.start(EditLightArticleActivity.this, mPlanId, "" + UserManager.getInstance().getUserID());
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handles taps on the header controls. Choices that open other screens are completed in
     * onActivityResult, and the photo picker results are handled inline.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps the add button for the add-type choices and refreshes the list so the items
            // reflect the new header state.
            case R.id.add:
                add.setVisibility(View.GONE);
                addType.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.frameLayout:
                add.setVisibility(View.VISIBLE);
                addType.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Text added from the header goes to the top of the list; the editor returns it under
            // request code 20.
            case R.id.text:
                addTextPosition = 0;
                EditorActivity.start(this, "", id, 0, true, 20);
                add.setVisibility(View.VISIBLE);
                addType.setVisibility(View.GONE);
                break;
            // The list is capped at 50 entries, and the remaining slots are the picker's limit:
            // with 47 entries, at most 3 images can be chosen.
            case R.id.image:
                int i = 50 - mData.size();
                if (i > 0) {
                    TuTuUtils.albumMultipleCommponent(this, 50 - mData.size(), new TuSdkComponent.TuSdkComponentDelegate() {
                        @Override
                        public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                            if (tuSdkResult != null) {
                                ArrayList<ImageSqlInfo> images = tuSdkResult.images;
                                for (ImageSqlInfo image : images) {
                                    // Each picked image is inserted at index 0, so the selection
                                    // lands at the top in reverse order: picking A, B, C gives C,
                                    // B, A.
                                    mData.add(0, new EditLightArticleEntity(image.path));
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
            case R.id.title:
                addTextPosition = 0;
                // Opens title editing; the new title returns under request code 10.
                EditTitleActivity.startActivity(this, title.getText().toString(), "文章标题", 10);
                break;
            case R.id.replaceCover:
                // Picks and crops one image for the cover, which becomes a local file path
                // uploaded on submit.
                TuTuUtils.albumCommponent(this, new TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate() {
                    @Override
                    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
                        return false;
                    }

                    @Override
                    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
                        if (!fragment.isShowResultPreview()) {
                            fragment.hubDismissRightNow();
                            fragment.dismissActivityWithAnim();
                        }
                        // Glide.clear cancels any pending Glide load into the cover view, so it
                        // cannot later replace the bitmap set here.
                        path = result.imageFile.getAbsolutePath();
                        Glide.clear(cover);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each dimension, a quarter of the pixels, which
                        // keeps the preview bitmap small.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        cover.setImageBitmap(bitmap);
                        update();
                    }

                    @Override
                    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

                    }
                });
                break;
            case R.id.addMusic:
                // Both music controls open the same picker; the chosen name and URL return under
                // request code 40.
                SelectionMusicActivity.start(this, 40);
                break;
            case R.id.music:
                SelectionMusicActivity.start(this, 40);
                break;
            case R.id.preview:
                // Encoding runs off the main thread. EncodeFinish is posted when it is done, and
                // encodeFinish then opens the preview on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        // Clears earlier encodings first, so the table holds only the images in
                        // the current list.
                        DbManager.deleteEncode(EditLightArticleActivity.this);
                        // Cache Base64 thumbnails of local images for the web preview
                        for (EditLightArticleEntity entity : mData) {
                            String img = entity.img;
                            // Only local images are encoded, keyed by their path; remote URLs are
                            // left unchanged.
                            if (!TextUtils.isEmpty(img) && !img.startsWith("http://img.")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(img, options);
                                // A file that cannot be decoded returns null and is skipped rather
                                // than stopping the loop.
                                if (bitmap == null) {
                                    continue;
                                }
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // Half-size decode, then JPEG at quality 50, keeps each Base64
                                // string small.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                                byte[] encode = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                                String s = new String(encode);
                                DbManager.insertEncode(EditLightArticleActivity.this, img, s);
                                CloseUtils.close(byteArrayOutputStream);
                                bitmap.recycle();
                            }
                        }
                        EventBus.getDefault().post(new Event.EncodeFinish());
                    }
                }.start();
                break;
        }
    }

    private ArrayList<String> mUploadImage;

    /**
     * Saves the whole article as the draft row for id. It copies the current cover, music and
     * title into headerEntity and writes the same base/content JSON that onCreate reads.
     * headerEntity must already be loaded before this is called.
     */
    private void update() {
        headerEntity.cover = path;
        headerEntity.musicName = name;
        headerEntity.musicUrl = url;
        headerEntity.title = goal;
        String header = MyApp.getGson().toJson(headerEntity);
        String content = MyApp.getGson().toJson(mData);
        Map<String, String> map = new HashMap<>();
        map.put("base", header);
        map.put("content", content);
        String json = MyApp.getGson().toJson(map);
        DbManager.draftsUpdate(this, json, id);
    }

    /**
     * Entry waiting for delete confirmation; set by remove() and used by the group Event.delete
     * handler.
     */
    private EditLightArticleEntity entity;

    /**
     * Only asks for confirmation; the removal happens when the dialog's confirmation event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remove(Event.RemoveEvent removeEvent) {
        entity = removeEvent.lightArticleEntity;
        DeleteFragment deleteFragment = DeleteFragment.newInstance("确定删除此段吗？");
        deleteFragment.show(getSupportFragmentManager(), "DeleteFragment");
    }

    /**
     * ArrayList.remove(Object) removes the first entry equal to the stored one, then the draft is
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(com.zenreria.ui.group.Event.delete delete) {
        mData.remove(entity);
        mAdapter.notifyDataSetChanged();
        update();
    }

    /**
     * Builds the preview payload from the current header fields and list, using the key "article"
     * rather than "content", and opens the preview page in WebActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void encodeFinish(Event.EncodeFinish encodeFinish) {
        LAHeaderEntity header = new LAHeaderEntity();
        header.title = goal;
        header.musicUrl = url;
        header.musicName = name;
        header.themeId = themeId;
        header.goal = headerEntity.goal;
        header.name = headerEntity.nickName;
        header.avatar = headerEntity.avatar;
        String headerToJson = MyApp.getGson().toJson(header);
        String dataToJson = MyApp.getGson().toJson(mData);
        Map<String, String> map = new HashMap<>();
        map.put("base", headerToJson);
        map.put("article", dataToJson);
        String json = MyApp.getGson().toJson(map);
        Logger.json(json);
        WebActivity.startActivity(this, "https://www.app.example/androidPreviewArticle.html", json, false);
    }

    /**
     * Text added from inside the list is inserted at the position the adapter reports; the editor
     * returns it under request code 20.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addText(Event.AddText addText) {
        addTextPosition = addText.position;
        EditorActivity.start(this, "", id, addTextPosition, true, 20);
    }

    /**
     * Same 50-entry cap as the header button. Every picked image is inserted at the same index, so
     * the selection appears there in reverse order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addImage(Event.AddImage addImage) {
        int i = 50 - mData.size();
        if (i > 0) {
            TuTuUtils.albumMultipleCommponent(this, 50 - mData.size(), new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                    if (tuSdkResult != null) {
                        ArrayList<ImageSqlInfo> images = tuSdkResult.images;
                        for (ImageSqlInfo image : images) {
                            mData.add(addImage.position, new EditLightArticleEntity(image.path));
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

    /**
     * An entry with no image gets one picked image set directly. An entry that has an image opens
     * EditImageActivity, and the result comes back under request code 50 at replacePosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceCover(Event.ReplaceCover replaceCover) {
        replacePosition = replaceCover.position;
        final EditLightArticleEntity entity = mData.get(replaceCover.position);
        if (TextUtils.isEmpty(entity.img)) {
            TuTuUtils.albumMultipleCommponent(this, 1, new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                    if (result == null) {
                        return;
                    }
                    String path = result.imageSqlInfo.path;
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

    /**
     * Opens the editor prefilled with the entry's text; the edited text returns under request code
     * 30 for replacePosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceText(Event.ReplaceText replaceText) {
        replacePosition = replaceText.position;
        EditorActivity.start(this, replaceText.text, id, replacePosition, false, 30);
    }

    /**
     * Returns the header controls to the single add button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStatus(Event.ChangeStatus changeStatus) {
        add.setVisibility(View.VISIBLE);
        addType.setVisibility(View.GONE);
    }

    /**
     * Applies child-screen results by request code, and only when the result is RESULT_OK. Each
     * branch that changes the article also refreshes the list and saves the draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            goal = data.getStringExtra("data");
            title.setText(goal);
            update();
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            //添加文本活动,需要根据position添加文本
            String content = data.getStringExtra("data");
            if (!TextUtils.isEmpty(content)) {
                // Empty text is ignored, so cancelling in the editor adds no entry.
                mData.add(addTextPosition, new EditLightArticleEntity(content, 0));
                mAdapter.notifyDataSetChanged();
                update();
            }
        } else if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            //更换文本
            Logger.d(data.getStringExtra("data") + "==========");
            // Replaces only the text of the entry at replacePosition, keeping its image.
            EditLightArticleEntity entity = mData.get(replacePosition);
            entity.content = data.getStringExtra("data");
            mData.set(replacePosition, entity);
            mAdapter.notifyDataSetChanged();
            update();
        } else if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            //添加音乐
            name = data.getStringExtra("name");
            url = data.getStringExtra("url");
            // Switches the header from the add-music control to the music label showing the chosen
            // name.
            addMusic.setVisibility(View.GONE);
            music.setVisibility(View.VISIBLE);
            musicName.setText(name);
            update();
        } else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("data");
            EditLightArticleEntity entity = mData.get(replacePosition);
            // An entry left with neither image nor text is removed; otherwise its image is
            // replaced with the returned path.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(entity.content)) {
                mData.remove(replacePosition);
            } else {
                if (!path.startsWith("http://img."))
                    mUploadImage.add(path);
                entity.img = path;
                mData.set(replacePosition, entity);
            }
            mAdapter.notifyDataSetChanged();
            update();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Base64 preview cache built by the preview thread and calls DbManager.delete.
        DbManager.deleteEncode(this);
        DbManager.delete(this);
    }
}
