/*
 * Shows a paged, two-column grid of cover images from the server, led by a placeholder cell for
 * choosing a local photo, and sets the chosen image as the user's home cover. Tapping a server
 * image opens a preview dialog filled with the user's profile, and its confirm button sends that
 * image's address straight to the cover-modify endpoint. A local photo instead goes through the
 * TuSdk crop component. The cropped file path is kept in path, an OpenDialogMsg is posted, and the
 * same preview then uploads the file with the token fetched by request. When an UploadMessage
 * arrives, the uploaded key becomes the new cover, UpdateCover is broadcast and the screen closes.
 * The VIP status, refreshed on every resume, decides which choices are blocked by a purchase
 * dialog.
 */
package com.zenreria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.common.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.vip.dialog.BuyVipDialog;
import com.zenreria.ui.adapter.ReplaceCoverAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.ReplaceCoverEntity;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.OpenDialogMsg;
import com.zenreria.ui.common.UpdateCover;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.MD5Util;
import com.zenreria.ui.utils.ScreenUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.TuTuUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.view.recycleView.LoadRecycleView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class ReplaceCoverActivity extends AbsActivity implements ReplaceCoverAdapter.onItemClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate, LoadRecycleView.loadListener {
    public static final String TAG = "ReplaceCoverActivity";
    /**
     * Backing list shared with the adapter, which holds a reference to it. Index 0 is always the
     * placeholder entity, re-added whenever page 1 loads, so the adapter position passed to
     * itemClickListener is the same as the list index.
     */
    private ArrayList<ReplaceCoverEntity> mData;
    private ReplaceCoverAdapter mAdapter;
    /**
     * Absolute path of the last cropped local image. It is set only in
     * onTuEditTurnAndCutFragmentEdited, and both the local preview and the upload read it.
     */
    private String path;
    /**
     * Upload token from the token call in request. It stays null until that response parses, and
     * it is passed unchanged to UploadService.
     */
    private String mToken;
    /**
     * One dialog instance serves both the server-image and local-image previews; each flow
     * installs its own callback after calling show.
     */
    private ShowDialogFragment showDialogFragment;
    private LoadRecycleView recyclerView;
    /**
     * 1-based page number sent with the cover list request. It is advanced only after a page that
     * reports hasRecords as true, so the next loadMore asks for the following page.
     */
    private int curPage = 1;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected boolean getEnabled() {
        return true;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReplaceCoverActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_cover);
        initView();
        initData();
    }

    private void initData() {
        request();
    }

    /**
     * Sends two independent requests whose answers can arrive in either order: one for the upload
     * token, one for the current page of covers. Because loadMore also calls this method, the
     * token is fetched again on every page.
     */
    private void request() {
        VolleyUtils.init().tag(TAG).queue(MyApp.getQueue()).
                url("https://www.app-server.example/auth/AuthCtrl/getToken").
                build().postJson(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    mToken = response.getString("uptoken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Example: on the first call curPage is 1, so the list is cleared and the placeholder is
        // re-added. Ten results are appended, giving 11 items. If hasRecords is true, curPage
        // becomes 2 and the next page is appended after them.
        VolleyUtils.init().queue(MyApp.getQueue()).
                url("https://www.app-server.example/api/v2/app/cover").
                add("uid", UserManager.getInstance().getUserID()).
                add("uidSid", UserManager.getInstance().getUserSid()).
                add("curPage", curPage).
                add("pageSize", "10").
                build().get(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Logger.json(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray results = jsonObject.getJSONArray("results");
                    ArrayList<ReplaceCoverEntity> data = MyApp.getGson().fromJson(results.toString(), new TypeToken<ArrayList<ReplaceCoverEntity>>() {
                    }.getType());
                    // Clearing on page 1 keeps a reload from duplicating items, and re-adding the
                    // placeholder keeps it at index 0.
                    if (curPage == 1) {
                        mData.clear();
                        mData.add(new ReplaceCoverEntity());
                    }
                    mData.addAll(data);
                    // The adapter is created on the first successful response because initView
                    // sets none. Later pages only notify it, since it already shares mData.
                    if (mAdapter == null) {
                        mAdapter = new ReplaceCoverAdapter(ReplaceCoverActivity.this, mData);
                        mAdapter.setOnitemClickListener(ReplaceCoverActivity.this);
                        recyclerView.setAdapter(mAdapter);
                    } else mAdapter.notifyDataSetChanged();
                    // When the server reports no more records, the list is told noMore and curPage
                    // stays where it is. Otherwise the page counter is advanced before complete is
                    // called.
                    if (!jsonObject.getBoolean("hasRecords")) {
                        recyclerView.noMore();
                    } else {
                        curPage++;
                        recyclerView.complete();
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, so the list, the page counter and the load
                    // state are all left as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mData = new ArrayList<>();
        // first item is the placeholder for picking a local photo
        mData.add(new ReplaceCoverEntity());
        recyclerView = (LoadRecycleView) findViewById(R.id.recycleView);
        // Two columns in a vertical grid, with per-column padding applied by divider.
        GridLayoutManager manager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new divider());
        recyclerView.setLoadListener(this);
        // The dialog is as wide as the screen minus 20dp. The -2 passed as its height equals
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        showDialogFragment = ShowDialogFragment.getInstance(R.layout.dialog_replace_cover, ScreenUtils.getWidth(this) - DensityUtils.dp2px(this, 20), -2);
    }

    /**
     * Written by the vipinfo response in onResume and starts at 0. Only the value -1 triggers the
     * purchase dialogs in itemClickListener.
     */
    private int vipStatus;

    /**
     * The checks run in order. First, a non-VIP user tapping an entity whose source is 2 gets the
     * purchase dialog, whatever its position. Next, position 0 either blocks a non-VIP user or
     * opens the album component. Every other position opens the preview for that entity's image.
     */
    @Override
    public void itemClickListener(View view, int pos) {
        final ReplaceCoverEntity entity = mData.get(pos);

        if (this.vipStatus == -1 && entity.source == 2) {
            BuyVipDialog.show(this, "高清主页封面", "vip专享高清主页封面，让你的个人主页逼格满满。", new BuyVipDialog.OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
        } else {
            if (pos == 0) {
                if (this.vipStatus == -1) {
                    BuyVipDialog.show(this, "自定义封面", "开通会员后，您可以选择本地照片作为个人主页的封面大图，使用自定义封面，个性化您的主页，彰显您的个性。", new BuyVipDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    TuTuUtils.albumCommponent(this, this);
                }

            } else {
                // The callback is installed right after show. All view work happens inside
                // onViewCreated, where the dialog's views can be found.
                showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
                showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
                    @Override
                    public void onViewCreated(View view) {
                        final ImageView iv_cover = (ImageView) view.findViewById(R.id.cover);
                        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
                        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
                        // The cover box is the dialog width at a 16:9 ratio. Example: with a
                        // 1080px screen and 20dp equal to 60px, the width is 1020. The height is
                        // 1020 / 16 = 63 in integer division, times 9, giving 567. Dividing before
                        // multiplying truncates first.
                        params.width = ScreenUtils.getWidth(ReplaceCoverActivity.this) - DensityUtils.dp2px(ReplaceCoverActivity.this, 20);
                        params.height = (ScreenUtils.getWidth(ReplaceCoverActivity.this) - DensityUtils.dp2px(ReplaceCoverActivity.this, 20)) / 16 * 9;
                        relativeLayout.setLayoutParams(params);
                        final ImageView iv_avatar = (ImageView) view.findViewById(R.id.avatar);
                        final TextView tv_name = (TextView) view.findViewById(R.id.name);
                        final TextView tv_count = (TextView) view.findViewById(R.id.count);
                        final View commit = view.findViewById(R.id.commit);
                        // The profile is fetched each time the preview opens, so the avatar, name
                        // and counts shown beside the cover come from the server at that moment.
                        VolleyUtils.init().queue(MyApp.getQueue()).
                                url("https://www.app-server.example/lianzai/MineCtrl/showUserInfo").
                                add("uid", UserManager.getInstance().getUserID()).
                                build().
                                postJson(new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject results) {
                                        Logger.json(results.toString());
                                        try {
                                            JSONObject response = results.getJSONObject("results");
                                            String avatar = response.getString("avatar");
                                            String nickName = response.getString("nickName");
                                            String fansCount = response.getString("fansCount");
                                            String followCount = response.getString("followCount");
                                            // The cover comes from the tapped entity's img. The
                                            // avatar is center-cropped, then made round.
                                            Glide.with(ReplaceCoverActivity.this).load(entity.img).centerCrop().into(iv_cover);
                                            Glide.with(ReplaceCoverActivity.this).load(avatar).
                                                    transform(new CenterCrop(ReplaceCoverActivity.this), new GlideCircleTransform(ReplaceCoverActivity.this)).into(iv_avatar);
                                            tv_name.setText(nickName);
                                            tv_count.setText(String.format("粉丝  %s  |  关注  %s", fansCount, followCount));
                                            // The confirm button gets its listener only after the
                                            // profile response parses. If parsing fails, the
                                            // button does nothing in this flow.
                                            commit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A server image needs no upload: its existing img
                                                    // address is sent as homeCover. On success a toast
                                                    // is shown and only the dialog closes, so the user
                                                    // stays on this screen.
                                                    VolleyUtils.init().queue(MyApp.getQueue()).
                                                            url("https://www.app-server.example/lianzai/UserCtrl/modifyHomeCover").
                                                            add("uid", UserManager.getInstance().getUserID()).
                                                            add("homeCover", entity.img).
                                                            build().
                                                            post(new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    ToastUtils.showS("主页封面设置成功");
                                                                    showDialogFragment.dismiss();
                                                                }
                                                            });
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
            }
        }

    }

    /**
     * Triggered by the delayed post in onTuEditTurnAndCutFragmentEdited and delivered on the main
     * thread, since it works with fragments and views. It builds the same preview as a server
     * image, except the cover is loaded from the local path and confirm starts an upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainThread(OpenDialogMsg msg) {
        showDialogFragment.show(getSupportFragmentManager(), "ShowDialogFragment");
        showDialogFragment.setOnCallback(new ShowDialogFragment.Callback() {
            @Override
            public void onViewCreated(View view) {
                final ImageView iv_cover = (ImageView) view.findViewById(R.id.cover);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
                ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
                params.width = ScreenUtils.getWidth(ReplaceCoverActivity.this) - DensityUtils.dp2px(ReplaceCoverActivity.this, 20);
                params.height = (ScreenUtils.getWidth(ReplaceCoverActivity.this) - DensityUtils.dp2px(ReplaceCoverActivity.this, 20)) / 16 * 9;
                relativeLayout.setLayoutParams(params);
                final ImageView iv_avatar = (ImageView) view.findViewById(R.id.avatar);
                final TextView tv_name = (TextView) view.findViewById(R.id.name);
                final TextView tv_count = (TextView) view.findViewById(R.id.count);
                final View commit = view.findViewById(R.id.commit);

                VolleyUtils.init().queue(MyApp.getQueue()).
                        url("https://www.app-server.example/lianzai/MineCtrl/showUserInfo").
                        add("uid", UserManager.getInstance().getUserID()).
                        build().
                        postJson(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject results) {
                                Logger.json(results.toString());
                                try {
                                    JSONObject response = results.getJSONObject("results");
                                    String avatar = response.getString("avatar");
                                    String nickName = response.getString("nickName");
                                    String fansCount = response.getString("fansCount");
                                    String followCount = response.getString("followCount");
                                    // The picture shown is the local cropped file at path, not a
                                    // server image.
                                    Glide.with(ReplaceCoverActivity.this).load(path).centerCrop().into(iv_cover);
                                    Glide.with(ReplaceCoverActivity.this).load(avatar).
                                            transform(new CenterCrop(ReplaceCoverActivity.this), new GlideCircleTransform(ReplaceCoverActivity.this)).into(iv_avatar);
                                    tv_name.setText(nickName);
                                    tv_count.setText(String.format("粉丝  %s  |  关注  %s", fansCount, followCount));
                                    commit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The object key is the MD5 hex of the local path plus
                                            // ".jpg", so the same path always yields the same key.
                                            // The result comes back as an UploadMessage handled by
                                            // uploadSuccess.
                                            UploadService.startUpload(ReplaceCoverActivity.this, path, MD5Util.md5Hex(path) + ".jpg", mToken);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });


    }

    /**
     * Turns the uploaded key into a full image address by prefixing a fixed host and saves it as
     * the home cover. On success it posts UpdateCover for any subscribers and finishes this
     * activity. Unlike the server-image flow, nothing here dismisses the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadSuccess(UploadMessage msg) {
        VolleyUtils.init().queue(MyApp.getQueue()).
                url("https://www.app-server.example/lianzai/UserCtrl/modifyHomeCover").
                add("uid", UserManager.getInstance().getUserID()).
                add("homeCover", "http://img.app-server.example/" + msg.key).
                build().
                post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        EventBus.getDefault().post(new UpdateCover());
                        finish();
                    }
                });
    }

    /**
     * Returns false for every result; the cropped image is handled in
     * onTuEditTurnAndCutFragmentEdited.
     */
    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
        return false;
    }

    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
        // The crop screen and its progress hub are dismissed first. Its result file path is then
        // stored for the preview and the upload.
        tuEditTurnAndCutFragment.hubDismissRightNow();
        tuEditTurnAndCutFragment.dismissActivityWithAnim();
        path = tuSdkResult.imageFile.getAbsolutePath();


        // The preview is opened 300 ms later through the event bus, after the dismiss calls above
        // have been issued, rather than being shown directly from this callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new OpenDialogMsg());
            }
        }, 300);


    }

    /**
     * Component errors are ignored; nothing is shown and path is left as it was.
     */
    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    /**
     * Public with a single View parameter, the signature that an XML android:onClick handler
     * needs. It just closes the screen.
     */
    public void click(View view) {
        finish();
    }

    @Override
    public void loadMore() {
        request();
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so a status change made elsewhere is picked up when the user
        // returns. Any failure while parsing leaves the previous vipStatus unchanged.
        super.onResume();
        VolleyUtils.init().url("https://www.app-server.example/api/v2/user/vipinfo").queue(MyApp.getQueue()).
                add("uid", UserManager.getInstance().getUserID()).
                build().get(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject results = new JSONObject(response).getJSONObject("results");
                    vipStatus = results.getInt("vipStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Spaces grid cells by setting each child view's own padding rather than outRect, so the
     * offsets from super are kept. Example at 3px per dp: the left column gets padding 30, 30, 15,
     * 0 and the right column 15, 30, 30, 0. That gives 10dp outer edges, a 10dp gap between
     * columns and 10dp above each row.
     */
    static class divider extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item spans one of the two columns, so an odd adapter position is always in the
            // right column.
            if (parent.getChildPosition(view) % 2 == 1) {
                int dp10 = DensityUtils.dp2px(parent.getContext(), 10);
                int dp5 = DensityUtils.dp2px(parent.getContext(), 5);
                view.setPadding(dp5, dp10, dp10, 0);
            } else {
                int dp10 = DensityUtils.dp2px(parent.getContext(), 10);
                int dp5 = DensityUtils.dp2px(parent.getContext(), 5);
                view.setPadding(dp10, dp10, dp5, 0);
            }
        }
    }
}
