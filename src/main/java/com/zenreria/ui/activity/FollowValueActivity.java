/*
 * Shows and toggles three on/off attention settings for the current user, each drawn as an image
 * that switches between two icons. When the view is created it posts the user id to a config
 * endpoint and copies the three returned booleans into fields. From then on those fields track
 * what the server holds. A tap on one image calls updateAttention with the negated field and a
 * type code of 1, 2 or 3. The field and its icon change only after the server reports success, and
 * the isUpdate flag allows just one update request in flight at a time.
 */
package com.zenreria.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.R;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowValueActivity extends BaseActivity {
    private static final String TAG = "FollowValueActivity";
    @BindView(R.id.follow_value_fl_title)
    FrameLayout followValueFlTitle;
    @BindView(R.id.follow_value_iv_recommend)
    ImageView followValueIvRecommend;
    @BindView(R.id.follow_value_iv_witness)
    ImageView followValueIvWitness;
    @BindView(R.id.follow_value_iv_serial)
    ImageView followValueIvSerial;
    /**
     * Local copies of the server-side flags. Each click sends the negation of one of these, so
     * they must stay in step with the icons shown.
     */
    private boolean acceptRecommend;
    private boolean acceptWitness;
    private boolean acceptFollowButNotWitness;
    /**
     * True while an update request is pending. It is set before sending and cleared in both the
     * success and the error listener.
     */
    private boolean isUpdate;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_follow_value;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(followValueFlTitle);
        initData();
    }

    private void initData() {
        getUserAttention();
    }


    /**
     * 获取用户的关注值配置
     */
    private void getUserAttention() {
        VU.post("https://www.novel-app.example/app/UserCtrl/showAttentionConfig")
                .tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            // When success is false nothing changes, so the fields keep their
                            // default false. A missing key throws JSONException, which is only
                            // printed; fields read before the failure stay set, but no icon is
                            // updated.
                            if (obj.getBoolean("success")) {
                                JSONObject jsonObject = obj.getJSONObject("results");
                                acceptRecommend = jsonObject.getBoolean("acceptRecommend");
                                acceptWitness = jsonObject.getBoolean("acceptWitness");
                                acceptFollowButNotWitness = jsonObject.getBoolean("acceptFollowButNotWitness");

                                // A true flag selects icon_xuanze2 and a false one icon_xuanze1,
                                // the same mapping the update handler uses.
                                followValueIvRecommend.setImageResource(acceptRecommend ? R.mipmap.icon_xuanze2 : R.mipmap.icon_xuanze1);
                                followValueIvWitness.setImageResource(acceptWitness ? R.mipmap.icon_xuanze2 : R.mipmap.icon_xuanze1);
                                followValueIvSerial.setImageResource(acceptFollowButNotWitness ? R.mipmap.icon_xuanze2 : R.mipmap.icon_xuanze1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Shows a toast and closes the screen instead of leaving toggles that
                        // would negate the default false values.
                        ToastUtils.showS("用户配置获取失败!");
                        finish();
                    }
                })
                .execute(mQueue);
    }

    /**
     * 配置更新
     */
    private void updateAttention(final boolean isOpen, final int type) {
        // A tap while a request is pending is dropped, not queued. For example, two quick taps on
        // the recommend icon while acceptRecommend is false send one request with isOpen=true.
        if (!isUpdate) {
            isUpdate = true;
            L.i(TAG, isOpen + "," + type);
            VU.post("https://www.novel-app.example/app/UserCtrl/updateAttentionConfig")
                    .tag(TAG)
                    .addParams("uid", "" + UserManager.getInstance().getUserID())
                    .addParams("uidSid", UserManager.getInstance().getUserSid())
                    .addParams("isOpen", "" + isOpen)
                    .addParams("type", "" + type)
                    .respListener(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject obj) {
                            try {
                                if (obj.getBoolean("success")) {
                                    // The type must match the code passed from onClick: 1 is
                                    // recommend, 2 witness and 3 serial. Any other value leaves
                                    // every field unchanged.
                                    switch (type) {
                                        case 1:
                                            acceptRecommend = isOpen;
                                            followValueIvRecommend.setImageResource(acceptRecommend ? R.mipmap.icon_xuanze2 : R.mipmap.icon_xuanze1);
                                            break;
                                        case 2:
                                            acceptWitness = isOpen;
                                            followValueIvWitness.setImageResource(acceptWitness ? R.mipmap.icon_xuanze2 : R.mipmap.icon_xuanze1);
                                            break;
                                        case 3:
                                            acceptFollowButNotWitness = isOpen;
                                            followValueIvSerial.setImageResource(acceptFollowButNotWitness ? R.mipmap.icon_xuanze2 : R.mipmap.icon_xuanze1);
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached both on success and after a caught JSONException, so a
                            // malformed reply still releases the guard.
                            isUpdate = false;
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // The field and icon are left as they were, so the next tap retries
                            // the same value.
                            isUpdate = false;
                            ToastUtils.showS("网络错误,修改失败!");
                        }
                    })
                    .execute(mQueue);
        }
    }

    @OnClick({R.id.follow_value_iv_back, R.id.follow_value_iv_recommend, R.id.follow_value_iv_witness, R.id.follow_value_iv_serial})
    public void onClick(View v) {
        // Each toggle sends the opposite of its current field, so the request always asks to flip
        // the setting.
        switch (v.getId()) {
            case R.id.follow_value_iv_back:
                finish();
                break;
            case R.id.follow_value_iv_recommend:
                updateAttention(!acceptRecommend, 1);
                break;
            case R.id.follow_value_iv_witness:
                updateAttention(!acceptWitness, 2);
                break;
            case R.id.follow_value_iv_serial:
                updateAttention(!acceptFollowButNotWitness, 3);
                break;
        }
    }
}
