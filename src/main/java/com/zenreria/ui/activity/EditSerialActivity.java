/*
 * Lets the user edit an existing serial, taken from the launching intent's "serial" extra, and
 * post the changes to the server. Editable parts are the title, description, tags, privacy flag
 * and cover image. Title and description come back as text from separate editor activities through
 * onActivityResult. Tags come back from a tag screen with request code 123, privacy is chosen in a
 * full-screen popup, and the cover comes from an album picker followed by a crop fragment. On
 * commit, a newly picked cover is uploaded first, and when an UploadMessage arrives,
 * onUoloadFinish stores the cover URL and calls changeSerial again, steered by the two cover
 * flags.
 */
package com.zenreria.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenreria.ui.R;
import com.zenreria.ui.bean.BaseTimeAxisBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class EditSerialActivity extends BaseActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    /**
     * Request codes passed to the title and description editors; onActivityResult matches them to
     * decide which TextView receives the returned "data" string, while the tag screen uses the
     * literal 123.
     */
    private static final int REQUEST_CODE_DEC = 3;
    private static final int REQUEST_CODE_GOAL = 2;
    private static final String TAG = "EditSerialActivity";


    @BindView(R.id.edit_serial_iv_bg)
    ImageView editSerialIvBg;
    @BindView(R.id.edit_serial_iv_select_img)
    ImageView editSerialIvSelectImg;
    @BindView(R.id.edit_serial_rv_tags)
    RecyclerView editSerialRvTags;
    @BindView(R.id.edit_serial_fl_top)
    FrameLayout editSerialFlTop;
    @BindView(R.id.edit_serial_tv_title)
    TextView editSerialTvTitle;
    @BindView(R.id.edit_serial_tv_desc)
    TextView editSerialTvDesc;
    @BindView(R.id.edit_serial_tv_status)
    TextView editSerialTvStatus;
    @BindView(R.id.edit_serial_fl_status)
    FrameLayout editSerialFlStatus;
    private TagAdapter tagAdapter;
    /**
     * Current tags in display order; the adapter reads this list directly, and onActivityResult
     * replaces the reference rather than filling it.
     */
    private List<String> tags;
    /**
     * The serial being edited; title, description, tags, cover and privacy are written back into
     * this object before the edit is posted.
     */
    private BaseTimeAxisBean serial;
    private LoadDialog loadingDialog;
    /**
     * Local path of the cropped cover, set when the crop fragment returns and used as the upload
     * source.
     */
    private String imageBgPath;
    private TuSdkHelperComponent componentHelper;
    /**
     * After a new image is picked, isChangeCover is true and isCommitCover false, which makes
     * changeSerial upload first; onUoloadFinish flips both so the next changeSerial call posts the
     * edit.
     */
    private boolean isCommitCover;
    private boolean isChangeCover;
    /**
     * Header size in pixels, computed in initView and used in initData to request a cover URL
     * scaled to fit.
     */
    private int headIvWidth;
    private int headIvHeight;
    @BindView(R.id.edit_serial_fl_title)
    FrameLayout editSerialFlTitle;

    @Override
    public String setTag() {
        return TAG;
    }

    @OnClick(R.id.id_back)
    public void backClick(View v) {
        finish();
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_edit_serial;
    }

    /**
     * initView must run first, because initData calls notifyDataSetChanged on tagAdapter and reads
     * headIvWidth and headIvHeight, all of which initView sets.
     */
    @Override
    public void onViewCreated() {
        initView();
        initData();
    }

    private void initData() {
        tags = new ArrayList<>();
        isCommitCover = false;
        isChangeCover = false;
        serial = (BaseTimeAxisBean) getIntent().getSerializableExtra("serial");

        editSerialTvTitle.setText(serial.getGoal());
        editSerialTvDesc.setText(serial.getPlanDescription());
        try {
            // Only the first entry of the cover string, split on '|', is loaded; any exception
            // while building the request is swallowed, leaving the image view as it was.
            Glide.with(this)
                    .load(QNUtils.formatUrl(serial.getCover().split("\\|")[0], 1, headIvWidth, headIvHeight, false))
                    .asBitmap()
                    .dontAnimate()
                    .placeholder(R.mipmap.area_img3)
                    .into(editSerialIvBg);
        } catch (Exception e) {
        }


        // Tags are stored as one comma-separated string, so "a,b" yields two chips; an empty or
        // null string leaves the list empty and the adapter shows its single add-tag item.
        if (!TextUtils.isEmpty(serial.getTag())) {
            String[] splits = serial.getTag().split(",");
            for (String s : splits) {
                tags.add(s);
            }
            tagAdapter.notifyDataSetChanged();
        }
        // Privacy 0 is shown as visible to everyone, and any other value as visible only to the
        // owner.
        if (serial.getPrivacy() == 0)//所有人可见
            editSerialTvStatus.setText("所有人可见");
        else
            editSerialTvStatus.setText("仅自己可见");
    }

    private void initView() {
        setTitleViewHeight(editSerialFlTitle);
        loadingDialog = new LoadDialog(this, "修改中");
        ViewGroup.LayoutParams layoutParams = editSerialFlTop.getLayoutParams();
        headIvWidth = Utils.getScreenWidth();
        // The header height is 9/16 of the screen width; for example, 1080 px gives 1080/16 =
        // 67.5, times 9 = 607.5, truncated to 607.
        headIvHeight = (int) ((headIvWidth * 1.0f / 16) * 9);
        layoutParams.height = headIvHeight;
        editSerialFlTop.setLayoutParams(layoutParams);
        editSerialRvTags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter();
        // Puts an 8dp gap to the left of every tag chip except the first, so chips are spaced
        // without a leading margin.
        editSerialRvTags.addItemDecoration(new RecyclerView.ItemDecoration() {
            int size = DensityUtils.dp2px(EditSerialActivity.this, 8);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildPosition(view) == 0) {
                } else {
                    outRect.left = size;
                }
            }
        });

        editSerialRvTags.setAdapter(tagAdapter);
        editSerialTvTitle.setOnClickListener(this);
        editSerialTvDesc.setOnClickListener(this);
        editSerialIvSelectImg.setOnClickListener(this);
        editSerialFlStatus.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.edit_serial_tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_serial_tv_commit://提交
                changeSerial();
                break;
            case R.id.edit_serial_iv_select_img:
                // Opens the album picker; the chosen photo goes to openTuEditTurnAndCut, which
                // shows the crop fragment.
                TuSdkGeeV1.albumCommponent(this, this::openTuEditTurnAndCut).showComponent();
                break;
            case R.id.edit_serial_tv_title:
                // Passes the current text and a screen title; the edited text returns in
                // onActivityResult with REQUEST_CODE_GOAL.
                EditTitleActivity.startActivity(this, editSerialTvTitle.getText().toString(), "编辑连载标题", REQUEST_CODE_GOAL);
                break;
            case R.id.edit_serial_tv_desc:
                EditDecActivity.startActivity(this, editSerialTvDesc.getText().toString(), "编辑连载描述", REQUEST_CODE_DEC);
                break;
            case R.id.edit_serial_fl_status:
                setSerialStatus();
                break;
        }
    }

    /**
     * Newlines become spaces after trimming, so "a\nb" becomes "a b"; whitespace-only text becomes
     * empty and produces the warning toast instead of a request.
     */
    private void changeSerial() {
        String title = editSerialTvTitle.getText().toString().trim().replace("\n", " ");
        String desc = editSerialTvDesc.getText().toString().trim().replace("\n", " ");
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            L.i(TAG, "run");
            // The guard keeps the dialog from being shown twice when this method runs again after
            // an upload.
            if (!loadingDialog.isShowing())
                loadingDialog.show();

            // When a new image has been picked but not yet uploaded, this call only starts the
            // upload; the edit is posted on the later call from onUoloadFinish.
            if (isChangeCover && !isCommitCover) {
                //先上传封面
                uploadCover();
            } else {
                // The edits are applied to serial before the request, so the same updated object
                // is the one sent in the event on success.
                serial.setTag(getTags());
                serial.setGoal(title);
                serial.setPlanDescription(desc);
                VU.post("https://www.app.example/lianzai/PlanCtrl/editMyPlan")
                        .tag(TAG)
                        .addParams("uid", UserManager.getInstance().getUserID() + "")
                        .addParams("uidSid", UserManager.getInstance().getUserSid())
                        .addParams("planId", serial.getPlanId() + "")
                        .addParams("cover", serial.getCover())
                        .addParams("tags", serial.getTag())
                        .addParams("goal", serial.getGoal())
                        .addParams("description", serial.getPlanDescription())
                        .addParams("privacy", serial.getPrivacy() + "")
                        .respListener((o) -> {
                            JSONObject obj = (JSONObject) o;
                            try {
                                // On success the updated serial is broadcast as "changeSerialInfo"
                                // and the activity is closed through LoadDialog.setFinishTask;
                                // otherwise the server message is shown and the screen stays open.
                                if (obj.getBoolean("success")) {
                                    EventBus.getDefault().post(new EventBusMessage("changeSerialInfo", -1, serial));
                                    LoadDialog.setFinishTask(EditSerialActivity.this);
                                } else {
                                    ToastUtils.showS(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            loadingDialog.dismiss();
                        })
                        .errorListener(error -> {
                            loadingDialog.cancel();
                        })
                        .execute(mQueue);
            }
        } else ToastUtils.showS("连载标题和描述不能为空..");
    }

    /**
     * Joins the tags with commas, the reverse of the split in initData; ["a","b","c"] gives
     * "a,b,c", and a null or empty list gives "".
     */
    private String getTags() {
        String tag = "";
        if (tags != null && tags.size() > 0) {
            StringBuffer tg = new StringBuffer(255);
            for (int i = 0; i < tags.size(); i++) {
                tg.append(tags.get(i));
                if (i != tags.size() - 1)
                    tg.append(",");
            }
            tag = tg.toString();
        }
        return tag;
    }

    /**
     * Fetches an upload token, then passes the local file, a generated key and the token to
     * UploadService; completion is reported later as an UploadMessage.
     */
    private void uploadCover() {
        VU.post("https://www.app.example/auth/AuthCtrl/getToken")
                .tag(TAG)
                .respListener((o) -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        String token = obj.getString("uptoken");

                        // The key is the MD5 of the current time, user id, file path and "0", with
                        // ".jpg" appended, so uploading the same file at different times gives
                        // different keys.
                        String key = MD5Utils.encryption(System.currentTimeMillis() + UserManager.getInstance().getUserID() + imageBgPath + "0") + ".jpg";
                        UploadService.startUpload(this, imageBgPath, key, token);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error ->
                        L.e("TAG", "错误：" + error.getMessage()))
                .execute(mQueue);
    }

    /**
     * Callback from the crop fragment: closes it when no result preview is shown, then shows the
     * new file in the header.
     */
    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult result) {
        if (!tuEditTurnAndCutFragment.isShowResultPreview()) {
            tuEditTurnAndCutFragment.hubDismissRightNow();
            tuEditTurnAndCutFragment.dismissActivityWithAnim();
        }
        imageBgPath = result.imageSqlInfo.path;
        L.i(TAG, imageBgPath);
        // Memory and disk caching are skipped so the newly written file is shown, not a cached
        // image for the same path.
        Glide.with(EditSerialActivity.this)
                .load(imageBgPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(editSerialIvBg);
        // Marks the cover as changed so the next commit uploads it before posting the edit.
        isChangeCover = true;
    }

    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
        return false;
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag screen returns the full list under "data", which replaces the current list; a
        // null list keeps the old tags.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("data");
            if (list != null) {
                tags = list;
                tagAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_GOAL && resultCode == RESULT_OK) {
            editSerialTvTitle.setText(data.getStringExtra("data"));
        } else if (requestCode == REQUEST_CODE_DEC && resultCode == RESULT_OK) {
            editSerialTvDesc.setText(data.getStringExtra("data"));
        }
    }


    /**
     * Shows one chip per tag, or a single add-tag item when the list is empty; tapping any item
     * opens the tag screen, whose result arrives with code 123.
     */
    class TagAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        int dp;

        {
            dp = DensityUtils.dp2px(EditSerialActivity.this, 7);
        }

        private TagAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EditSerialActivity.this)
                    .inflate(R.layout.edit_serial_item0, parent, false);
            TextView tv = (TextView) view;
            tv.setTextColor(getResources().getColor(R.color.white));
            // Type 0 builds a tag chip with a grey rounded background and side padding; type 1
            // builds the transparent add-tag label with no padding.
            if (viewType == 0) {
                view.setBackgroundResource(R.drawable.shape_light_grey_corners);
                tv.setTextColor(getResources().getColor(R.color.middleDark));
                tv.setPadding(dp, 0, dp, 0);
            } else if (viewType == 1) {
                tv.setText("添加标签");
                tv.setTextColor(getResources().getColor(R.color.gray));
                tv.setBackgroundResource(R.color.alpha);
                tv.setPadding(0, 0, 0, 0);
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                String tag = tags.get(position);
                TextView tv = (TextView) holder.getContentView();
                tv.setText(tag);
            }
            // A new ArrayList is passed, so the current list is not handed over; changed tags come
            // back only through onActivityResult.
            holder.getContentView().setOnClickListener(v -> {
                ArrayList<String> strings = new ArrayList<>();
                if (tags != null && tags.size() > 0) {
                    for (String t : tags) {
                        strings.add(t);
                    }
                }
                ShowTagActivity.startActivity(EditSerialActivity.this, strings, 123);
            });
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on whether any tags exist, not on the position, so every row
            // in a given state shares one type.
            return tags != null && tags.size() > 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // At least one row is reported so the add-tag item appears when there are no tags;
            // three tags give three rows, zero tags give one.
            int count = tags == null ? 0 : tags.size();
            if (count <= 0) {
                count += 1;
            }
            return count;
        }
    }

    /**
     * Full-screen popup: tapping the background dismisses it, the public option sets privacy 0 and
     * the private option sets 1; only the local object and label change until commit.
     */
    private void setSerialStatus() {
        View view = View.inflate(this, R.layout.popupwindow_serial_status, null);
        PopupWindow mPopupWindow = new PopupWindow(view, Utils.getScreenWidth(),
                Utils.getScreenHeight(), true);
        mPopupWindow.setAnimationStyle(R.style.ppwAlphaTheme);
        view.findViewById(R.id.dialog_bg).setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        view.findViewById(R.id.t_public).setOnClickListener(v -> {
            serial.setPrivacy(0);
            editSerialTvStatus.setText("所有人可见");
            mPopupWindow.dismiss();
        });
        view.findViewById(R.id.t_private).setOnClickListener(v -> {
            editSerialTvStatus.setText("仅自己可见");
            serial.setPrivacy(1);
            mPopupWindow.dismiss();
        });
        mPopupWindow.setContentView(view);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置允许在外点击消失
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        // On KITKAT and later the popup is anchored to the title bar and shifted up by 48dp plus
        // the status bar height; older versions shift by 48dp only, so the popup starts at the top
        // of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mPopupWindow.showAsDropDown(editSerialFlTitle, 0, -(DensityUtils.dp2px(this, 48) + getStatusBarHeight()), Gravity.TOP);
        else
            mPopupWindow.showAsDropDown(editSerialFlTitle, 0, -DensityUtils.dp2px(this, 48));
    }

    /**
     * Receives the finished upload's key, builds the image URL from it, marks the cover as
     * committed and reruns changeSerial, which now takes the posting branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUoloadFinish(UploadMessage msg) {
        String qimgdomain = "http://img.app.example/";
        String cover = qimgdomain + msg.key;
        L.i(TAG, "cover:" + cover);
        serial.setCover(cover);
        isCommitCover = true;
        isChangeCover = false;
        changeSerial();
    }

    private void openTuEditTurnAndCut(TuSdkResult result, Error error, TuFragment lastFragment) {
        // Returns without action when the picker gave no result or reported an error.
        if (result == null || error != null) return;

        componentHelper = new TuSdkHelperComponent(this);
        TuEditTurnAndCutOption editTurnAndCutOpt = new TuEditTurnAndCutOption();

        // 是否支持滤镜功能
        editTurnAndCutOpt.setEnableFilters(true);

        // 是否保存最后操作的滤镜
        editTurnAndCutOpt.setEnableFiltersHistory(true);

        // 是否显示在线滤镜
        editTurnAndCutOpt.setEnableOnlineFilter(true);

        // 是否显示滤镜名称
        editTurnAndCutOpt.setDisplayFiltersSubtitles(true);

        // 设置剪裁的尺寸
        int screenWidth = Utils.getScreenWidth();
        // The crop is 16:9 but uses integer division, so 1080 gives 1080/16 = 67, times 9 = 603,
        // slightly below the header's 607.
        int i1 = screenWidth / 16 * 9;
        editTurnAndCutOpt.setCutSize(new TuSdkSize(screenWidth, i1));
        // 自动删除临时文件
        editTurnAndCutOpt.setAutoRemoveTemp(true);

        // 是否保存到系统相册
        editTurnAndCutOpt.setSaveToAlbum(true);

        TuEditTurnAndCutFragment fragment = editTurnAndCutOpt.fragment();

        // 设置图片SqlInfo
        fragment.setImageSqlInfo(result.imageSqlInfo);
        fragment.setDelegate(this);

        // With no previous fragment the crop opens in a new modal navigation activity; otherwise
        // it is pushed onto the picker's fragment stack.
        if (lastFragment == null)
            componentHelper.presentModalNavigationActivity(fragment);
        else
            lastFragment.pushFragment(fragment);

    }
}
