/*
 * Lets the user type a short wish, choose public or private, and post it to the server. A text
 * watcher measures the input with ChineseUtils, limits it to 18 units and shows how many are left.
 * The two option rows set type and are highlighted by onStatusChange; public is selected at start.
 * After a successful post, a WishBean for the new wish is sent on EventBus.
 */
package com.zenreria.ui.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.WishBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.ChineseUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.WishCharUtils;
import com.zenreria.ui.view.LoadDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * <p>
 * 创建新愿望页面
 * </p>
 */
public class CreateWishActivity extends BaseActivity {

    private static final String TAG = "CreateWishActivity";
    @BindView(R.id.create_wish_fl_title)
    FrameLayout createWishFlTitle;
    @BindView(R.id.create_wish_et_value)
    EditText createWishEtValue;
    @BindView(R.id.create_wish_tv_size)
    TextView createWishTvSize;
    @BindView(R.id.create_wish_ll_public)
    LinearLayout createWishLlPublic;
    @BindView(R.id.create_wish_ll_private)
    LinearLayout createWishLlPrivate;
    private LoadDialog loadDialog;
    /**
     * Sent as the "type" parameter: 0 for the public row, 1 for the private row.
     */
    private int type;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_create_wish;
    }

    /**
     * Also called directly from initView to select public at start.
     */
    @OnClick({R.id.create_wish_iv_back, R.id.create_wish_tv_finish,R.id.create_wish_ll_public,R.id.create_wish_ll_private})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_wish_iv_back:
                finish();
                break;
            case R.id.create_wish_tv_finish:
                publishWish();
                break;
            case R.id.create_wish_ll_public:
                type=0;
                onStatusChange(createWishLlPublic);
                break;
            case R.id.create_wish_ll_private:
                type=1;
                onStatusChange(createWishLlPrivate);
                break;
        }
    }

    @Override
    public void onViewCreated() {
        initView();
    }

    private void initView() {
        setTitleViewHeight(createWishFlTitle);
        // Consumes Enter key events so no line break can be typed into the wish.
        createWishEtValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        createWishEtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Converts the measured length into units of two, rounding up, with a limit of 18.
                // For example, length 37 gives 19, so text is deleted and the filter drops to 18
                // characters. Length 36 gives exactly 18 and also sets the 18 filter. Anything
                // shorter allows 36 characters.
                int length= (int) ChineseUtils.Chinese(text.toString());
                int count= (int) Math.ceil(length/2.0);
                if(count>18){
                    WishCharUtils.delete(text.toString(),createWishEtValue);
                    createWishEtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                }else if(count==18){
                    createWishEtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                }else{
                    createWishEtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
                }
                // Remaining units, never shown below zero, e.g. length 5 gives ceil(2.5) = 3 and
                // "+15".
                int size=18-count;
                createWishTvSize.setText("+"+(size<0?0:size));
            }
        });
        // Selects public (type 0) and highlights it before the user touches anything.
        onClick(createWishLlPublic);
    }

    /**
     * Rejects empty text, then reuses one lazily created loading dialog across attempts.
     */
    private void publishWish() {
        final String wishContent = createWishEtValue.getText().toString();
        if (TextUtils.isEmpty(wishContent)) {
            ToastUtils.showS("愿望不能为空!~");
            return;
        }
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, "愿望发表中~");
        }
        loadDialog.show();
        VU.post("https://www.app-host.example/lianzai/WishCtrl/addUserWish")
                .tag(TAG)
                .addParams("uid", UserManager.getInstance().getUserID() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("type",type+"")
                .addParams("wishContent",wishContent)
                .respListener((obj)->{
                    try {
                        // On success, builds a WishBean with the server's wishId, zero praise and
                        // status 0, and posts it so other subscribers can show the new wish. A
                        // reply without success only closes the dialog.
                        if(obj.getBoolean("success")){
                            String wishId=obj.getJSONObject("results").getString("wishId");
                            WishBean wish=new WishBean();
                            wish.setWishId(Long.parseLong(wishId));
                            wish.setPraiseCount(0l);
                            wish.setWishContent(wishContent);
                            wish.setStatus(0);
                            EventBus.getDefault().post(wish);
                            LoadDialog.setFinishTask(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the dialog closes whether the reply parsed or
                    // not.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                })
                .errorListener((e)->{
                            ToastUtils.showS("你的网络出现问题,愿望发表失败!");
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.cancel();
                            }
                        }
                )
                .execute(mQueue);
    }
    /**
     * The currently highlighted option row; null until the first call to onStatusChange.
     */
    private ViewGroup lastSelect;
    /**
     * Restores the previous row's normal look, then highlights the chosen row. Child 0 is the
     * marker icon and child 1 is the label. The selected row is disabled so tapping it again does
     * nothing. Colors depend on whether ThemeManager reports theme 0 or another theme.
     */
    private void onStatusChange(ViewGroup viewGroup) {
        if(lastSelect!=null){
            lastSelect.getChildAt(0).setVisibility(View.GONE);
            lastSelect.setEnabled(true);
            lastSelect.setBackgroundColor(getResources().getColor(ThemeManager.getShowThemeNumber()==0?R.color.white:R.color.nightBgColor3));
            TextView tv= (TextView) lastSelect.getChildAt(1);
            tv.setTextColor(getResources().getColor(ThemeManager.getShowThemeNumber()==0?R.color.lightGrey:R.color.nightTextColor2));
        }
        switch (viewGroup.getId()) {
            case R.id.create_wish_ll_public:
                lastSelect=createWishLlPublic;
                break;
            case R.id.create_wish_ll_private:
                lastSelect=createWishLlPrivate;
                break;
        }
        lastSelect.getChildAt(0).setVisibility(View.VISIBLE);
        lastSelect.setEnabled(false);
        lastSelect.setBackgroundColor(getResources().getColor(ThemeManager.getShowThemeNumber()==0?R.color.green:R.color.nightBgColor2));

        TextView tv= (TextView) lastSelect.getChildAt(1);
        tv.setTextColor(getResources().getColor(ThemeManager.getShowThemeNumber()==0?R.color.white:R.color.nightTextColor1));
    }

}
