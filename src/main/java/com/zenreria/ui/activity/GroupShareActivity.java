/*
 * Shows a panel that slides up from the bottom of the screen, holding two horizontal rows: share
 * targets and group actions. The caller passes the title, description, link, image address, group
 * id and flags as the intent extras written by startActivity, and initView reads them back into
 * fields before it builds both lists. Closing runs a slide-down animation of linear over its
 * measured height, then finishes the activity with no window transition. Share entries that need a
 * picture first fetch it in downloadImage, and its callback picks the share call by type.
 */
package com.zenreria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.WebShareEntity;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.ShareEntity;
import com.zenreria.ui.engine.ShareManager;
import com.zenreria.ui.engine.ShareManagerImpl;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.group.activity.EditGroupActivity;
import com.zenreria.ui.group.activity.InviteActivity;
import com.zenreria.ui.group.activity.ModuleSettingActivity;
import com.zenreria.ui.group.activity.ReplaceActivity;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.view.MyPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupShareActivity extends AbsActivity implements View.OnClickListener {
    private static final String KEY_EXTRA_TITLE = "title";
    private static final String KEY_EXTRA_DEC = "dec";
    private static final String KEY_EXTRA_LINK = "link";
    private static final String KEY_EXTRA_URL = "url";
    private String title;
    private String dec;
    private String link;
    private String url;
    private ShareManager shareManager;
    private RecyclerView rv_share, rv_more;
    private ArrayList<WebShareEntity> mShare;
    private ArrayList<WebShareEntity> mMore;
    private View back;
    public static final String TAG = "WebShareActivity";
    private View linear;
    /**
     * Measured height of linear, set by the runnable posted in initView after layout. It is 0
     * until then, so a close animation built earlier goes from 0 to 0 and only finishes the
     * activity.
     */
    private int height;
    private String name;
    private String mGroupId;
    private View ppw_leave;
    private View leave;
    private ClipboardManager clipboardManager;
    private View dissmiss;
    /**
     * Read from extra "b". It chooses between the edit and leave variants of the second action
     * item, and it adds the module item.
     */
    private boolean isManager;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected boolean getStatusAlpha() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_share);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        dissmiss.setOnClickListener(this);

    }

    private void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_EXTRA_TITLE);
        name = intent.getStringExtra("name");
        dec = intent.getStringExtra(KEY_EXTRA_DEC);
        link = intent.getStringExtra(KEY_EXTRA_LINK);
        url = intent.getStringExtra(KEY_EXTRA_URL);
        mGroupId = intent.getStringExtra("g");
        // "gl" and "onlyShare" are only read here; they shape mMore below and are not kept as
        // fields.
        isManager = intent.getBooleanExtra("b", false);
        boolean canEdit = intent.getBooleanExtra("gl", false);
        boolean onlyShare = intent.getBooleanExtra("onlyShare", false);
        rv_share = (RecyclerView) findViewById(R.id.rv_share);
        rv_more = (RecyclerView) findViewById(R.id.rv_more);
        mShare = new ArrayList<>();
        shareManager = new ShareManagerImpl(this);
        mShare.add(new WebShareEntity(R.mipmap.icon_more_qq, "QQ"));
        mShare.add(new WebShareEntity(R.mipmap.icon_more_wx, "微信"));
        mShare.add(new WebShareEntity(R.mipmap.icon_more_wb, "微博"));
        mShare.add(new WebShareEntity(R.mipmap.icon_more_fs, "朋友圈"));

        // The extra share entry at index 4 exists only for intern levels 0 and 2. ShareAdapter's
        // case 4 handles it, so the four entries above must keep this order to match cases 0 to 3.
        if (UserManager.getInstance().getInternLevel() == 0
                || UserManager.getInstance().getInternLevel() == 2) {

            mShare.add(new WebShareEntity(R.mipmap.icon_more_manage, "管理"));
        }

        mMore = new ArrayList<>();
        // When onlyShare is set, mMore stays empty and rv_more keeps the visibility from the
        // layout, so the action row shows no items.
        if (!onlyShare) {
            rv_more.setVisibility(View.VISIBLE);
            mMore.add(new WebShareEntity(R.mipmap.icon_more_genghuan, "更换连载"));
            // Index 1 is edit for managers and leave otherwise. MoreAdapter's case 1 branches on
            // isManager to match this.
            mMore.add(new WebShareEntity(isManager ? R.mipmap.icon_more_edit : R.mipmap.icon_more_likai, isManager ? "编辑圈子" : "离开圈子"));
            mMore.add(new WebShareEntity(R.mipmap.icon_more_yaoqing, "邀请好友"));

            // The extra edit entry is appended at index 3 when canEdit is set. MoreAdapter tells
            // the items at positions 3 and 4 apart by their text.
            if (canEdit) {
                mMore.add(new WebShareEntity(R.mipmap.icon_more_edit, "编辑圈子"));
            }


            // With canEdit false and isManager true, the module item lands at index 3. With both
            // true, it lands at index 4 after the extra edit item.
            if (isManager) {
                mMore.add(new WebShareEntity(R.mipmap.icon_more_module, "圈子模块"));
            }
        }
        linear = findViewById(R.id.linear);

        back = findViewById(R.id.back);
        dissmiss = findViewById(R.id.dismiss);
        rv_share.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_more.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //设置ppw界面的数据
        ppw_leave = LayoutInflater.from(this).inflate(R.layout.ppw_leave, null);
        leave = ppw_leave.findViewById(R.id.leave);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the quit request with the user id, the group id and the session id from
                // UserManager. The reply is JSON with a boolean success and, on failure, a message
                // string.
                VolleyUtils.init()
                        .tag(TAG)
                        .url("https://www.serial.example/group/GroupCtrl/quitGroup")
                        .queue(MyApp.getQueue())
                        .add("uid", String.valueOf(UserManager.getInstance().getUserID()))
                        .add("groupId", mGroupId)
                        .add("uidSid", UserManager.getInstance().getUserSid())
                        .build()

                        .post(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logger.d(response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        ToastUtils.showS("退出成功");
                                        // Broadcasts Event.Finish on the default EventBus to any
                                        // registered subscriber.
                                        EventBus.getDefault().post(new Event.Finish());
                                    } else {
                                        ToastUtils.showS("" + jsonObject.getString("message"));
                                    }

                                    // The panel slides out and the activity finishes whether or
                                    // not the quit succeeded. Only a JSONException, such as a
                                    // missing success key, skips this and leaves the panel open.
                                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linear, "TranslationY", 0, height).setDuration(300);
                                    close(objectAnimator);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // 得到剪切板管理器
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Posted so it runs after layout, when getHeight returns the measured size. Starting at
        // TranslationY equal to height shifts the panel down by its own height, and the animation
        // brings it back to 0.
        linear.post(new Runnable() {
            @Override
            public void run() {
                height = linear.getHeight();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linear, "TranslationY", height, 0).setDuration(300);
                objectAnimator.start();
            }
        });

    }


    /**
     * Handles the back and dismiss views with the same slide-down-then-finish that close performs,
     * written inline here.
     */
    @Override
    public void onClick(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linear, "TranslationY", 0, height);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        objectAnimator.start();
    }

    /**
     * Each adapter keeps a reference to the list built in initView rather than a copy.
     */
    private void initData() {

        rv_share.setAdapter(new ShareAdapter(mShare));
        rv_more.setAdapter(new MoreAdapter(mMore));

    }

    /**
     * Binds mShare. A click is dispatched by adapter position, so the order built in initView
     * decides which share action runs.
     */
    class ShareAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        private ArrayList<WebShareEntity> mData;

        public ShareAdapter(ArrayList<WebShareEntity> data) {
            mData = data;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_share, null);
            return new CommonViewHolder(view1);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            WebShareEntity webShareEntity = mData.get(position);
            holder.getIv(R.id.cover).setImageResource(webShareEntity.icon);
            holder.getTextView(R.id.goal).setText(webShareEntity.text);
            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built on every click but started only by the branches that pass it to close.
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linear, "TranslationY", 0, height).setDuration(300);


                    switch (position) {
                        case 0:
                            // Title, dec, link and url must all be non-empty. Otherwise a toast is
                            // shown and the panel closes without sharing; cases 1 to 3 repeat the
                            // same check.
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(dec) || TextUtils.isEmpty(link) || TextUtils.isEmpty(url)) {
                                ToastUtils.showS("当前界面禁止分享");
                                close(objectAnimator);
                            } else {
                                // This branch does not call close, so the panel stays open after
                                // qqWebShare is called.
                                shareManager.qqWebShare(GroupShareActivity.this, new ShareEntity(title, dec, link, url));
                            }

                            break;
                        case 1:
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(dec) || TextUtils.isEmpty(link) || TextUtils.isEmpty(url)) {
                                ToastUtils.showS("当前界面禁止分享");
                                close(objectAnimator);
                            } else {
                                // downloadImage is asynchronous, so close starts the slide-out
                                // right away and the share call runs later from the download
                                // callback.
                                downloadImage(1);
                                close(objectAnimator);

                            }

                            break;
                        case 2:
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(dec) || TextUtils.isEmpty(link) || TextUtils.isEmpty(url)) {
                                ToastUtils.showS("当前界面禁止分享");
                                close(objectAnimator);
                            } else {
                                // Type 2 closes the panel from inside the download callback
                                // instead, after its share call.
                                downloadImage(2);
                            }

                            break;
                        case 3:
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(dec) || TextUtils.isEmpty(link) || TextUtils.isEmpty(url)) {
                                ToastUtils.showS("当前界面禁止分享");
                                close(objectAnimator);
                            } else {
                                downloadImage(3);
                                close(objectAnimator);
                            }
                            break;

                        case 4:
                            // Opens the management page with the group id and the current intern
                            // level formatted into the query.
                            WebActivity.startActivity(GroupShareActivity.this, String.format("https://www.serial.example/manage/group.html?groupId=%s&level=%s", mGroupId, UserManager.getInstance().getInternLevel()), false);
                            close(objectAnimator);
                            break;
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Binds mMore. Positions 0 to 2 are fixed, and positions 3 and 4 are resolved by item text
     * because what sits there depends on canEdit and isManager.
     */
    class MoreAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        private final ArrayList<WebShareEntity> mData;

        public MoreAdapter(ArrayList<WebShareEntity> data) {
            mData = data;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_share, null);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            WebShareEntity webShareEntity = mData.get(position);
            holder.getIv(R.id.cover).setImageResource(webShareEntity.icon);
            holder.getTextView(R.id.goal).setText(webShareEntity.text);
            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                // Belongs to this click listener. A new window is assigned on each leave click.
                private PopupWindow popupWindow;

                @Override
                public void onClick(View v) {
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linear, "TranslationY", 0, height).setDuration(300);

                    // Positions follow mMore order: replace, edit/leave, invite, then the extra edit
                    // and module items that were added from index 3 on.
                    switch (position) {
                        case 0:
                            ReplaceActivity.startActivity(GroupShareActivity.this, mGroupId);

                            close(objectAnimator);
                            break;
                        case 1:
                            //判断群主,好做不同的操作
                            if (isManager) {
                                Intent intent = new Intent(GroupShareActivity.this, EditGroupActivity.class);
                                intent.putExtra("groupId", mGroupId);
                                startActivity(intent);

                                close(objectAnimator);
                            } else {
                                // Non-managers get the leave confirmation popup shown at the
                                // screen centre. Its leave button runs the quit request set up in
                                // initView, and the panel is not closed here.
                                popupWindow = new MyPopupWindow(GroupShareActivity.this, ppw_leave);
                                popupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
                                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                            }

                            break;
                        case 2:
                            InviteActivity.startActivity(GroupShareActivity.this, mGroupId);

                            close(objectAnimator);
                            break;
                        case 3:
                        case 4:
                            // Example: with canEdit and isManager both true, the list is replace,
                            // edit, invite, edit, module. Position 3 then opens EditGroupActivity
                            // and position 4 opens ModuleSettingActivity.
                            if ("圈子模块".equals(mData.get(position).text)) {
                                ModuleSettingActivity.start(GroupShareActivity.this, mGroupId);
                            } else {
                                Intent editIntent = new Intent(GroupShareActivity.this, EditGroupActivity.class);
                                editIntent.putExtra("groupId", mGroupId);
                                startActivity(editIntent);
                            }
                            close(objectAnimator);
                            break;


                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Adds a listener that finishes with no transition when the animation ends, then starts it.
     * Every caller passes a freshly built animator, so the listener is added before the animation
     * runs.
     */
    private void close(ObjectAnimator objectAnimator) {
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        objectAnimator.start();
    }


    /**
     * Does nothing when url is empty. Only the part before the first '|' is used as the image key;
     * for example, "a|b" yields "a". ImgConstant.getImgUrl turns that key into the address that is
     * fetched, called with the arguments 800, 800 and 0.
     */
    private void downloadImage(final int type) {
        if (!TextUtils.isEmpty(url)) {
            Logger.d(url);
            String[] split = url.split("\\|");
            String substring = split[0];
            String imgUrl = ImgConstant.getImgUrl(substring, 800, 800, 0);
            Logger.d(imgUrl);
            OkHttpUtils.post()
                    .tag(TAG)
                    .url(imgUrl)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Bitmap response) {
                            // The unfiltered 48 by 48 copy serves as the thumbnail for types 1 and
                            // 3, while type 2 receives the full downloaded bitmap.
                            Bitmap bitmap = Bitmap.createScaledBitmap(response, 48, 48, false);
                            switch (type) {
                                case 1:
                                    // Types 1 and 3 both call wxWebShare and differ only in the
                                    // boolean flag, which is false here and true for type 3.
                                    shareManager.wxWebShare(new ShareEntity(title, dec, link, bitmap), false);
                                    break;
                                case 2:
                                    // Overwrites the dec field itself with text built from name,
                                    // title and group id, so any later share from this instance
                                    // uses that text too.
                                    dec = String.format("%s邀请您加入%s圈子，https://www.serial.example/group/share/%s.html", name, title, mGroupId);
                                    shareManager.wbWebShare(GroupShareActivity.this, new ShareEntity(title, dec, link, response));
                                    close(ObjectAnimator.ofFloat(linear, "TranslationY", 0, height).setDuration(300));
                                    break;
                                case 3:
                                    shareManager.wxWebShare(new ShareEntity(title, dec, link, bitmap), true);
                                    break;
                            }
                        }
                    });
        }
    }


    /**
     * The extra keys must match those read in initView. imgUrl is stored under the url key and
     * becomes the url field, groupId goes under "g", isManager under "b" and canEdit under "gl".
     */
    public static void startActivity(Activity activity, String name, String title, String dec, String link, String imgUrl, String groupId, boolean isManager, boolean canEdit, boolean onlyShare) {
        Intent intent = new Intent(activity, GroupShareActivity.class);
        intent.putExtra(KEY_EXTRA_TITLE, title);
        intent.putExtra("name", name);
        intent.putExtra(KEY_EXTRA_DEC, dec);
        intent.putExtra(KEY_EXTRA_LINK, link);
        intent.putExtra(KEY_EXTRA_URL, imgUrl);
        intent.putExtra("g", groupId);
        intent.putExtra("b", isManager);
        intent.putExtra("gl", canEdit);
        intent.putExtra("onlyShare", onlyShare);
        activity.startActivity(intent);
    }
}
