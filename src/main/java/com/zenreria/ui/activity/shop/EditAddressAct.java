/*
 * Lets the user create a new shipping address or edit an existing one, then returns the saved
 * address to the calling screen. An AddressInfo passed in the launch intent switches the screen to
 * edit mode: the title changes and the form is prefilled. The region comes from a separate city
 * picker, whose answer arrives in onActivityResult. Commit checks the fields in order, then posts
 * them to the update or the create endpoint. On success it writes the same values into the shared
 * info object and returns it with an isAdd flag.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.shop.bean.AddressInfo;
import com.zenreria.ui.city.citySelectorActivity.CitySelectorActivity;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.ToastUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressAct extends BaseActivity {

    private static final String TAG = "EditAddressAct";

    @BindView(R.id.title_fl)
    FrameLayout titleFl;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.consignee)
    EditText consignee;
    @BindView(R.id.phoneNumber)
    EditText phoneNumber;
    @BindView(R.id.city)
    FrameLayout city;
    @BindView(R.id.info)
    EditText infoTv;
    @BindView(R.id.commit)
    TextView commit;

    /**
     * Null means add mode and non-null means edit mode; handlerIntent sets it, commit reads it to
     * pick the endpoint, and a successful save updates it and returns it to the caller.
     */
    private AddressInfo info;

    /**
     * Starts this screen with request code 996, so the caller's onActivityResult should match on
     * 996 and read the "info" and "isAdd" extras; the "info" extra is only added when editing.
     */
    public static void start(Activity mContext, AddressInfo info) {
        Intent intent = new Intent(mContext, EditAddressAct.class);
        if (info != null) {
            intent.putExtra("info", info);
        }
        mContext.startActivityForResult(intent, 996);
    }

    public static void start(Activity mContext) {
        start(mContext, null);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void onViewCreated() {
        // handlerIntent must run first because initView reads info to choose the title and to
        // prefill the fields.
        handlerIntent();
        initView();
    }

    private void handlerIntent() {
        Serializable serializable = getIntent().getSerializableExtra("info");
        info = null;
        if (serializable != null) {
            try {
                // If the extra is a Serializable of some other type, the cast fails and info stays
                // null, so the screen falls back to add mode.
                info = (AddressInfo) serializable;
            } catch (Exception e) {
                info = null;
            }
        }
    }

    private void initView() {
        setTitleViewHeight(titleFl);

        title.setText(info == null ? "新增收货地址" : "编辑收货地址");

        // The picker is started with request code 321, and its result is handled in
        // onActivityResult below.
        city.setOnClickListener(v -> {
            Intent intent = new Intent(EditAddressAct.this, CitySelectorActivity.class);
            startActivityForResult(intent, 321);
        });

        if (info != null) {
            consignee.setText(info.getUsername());
            phoneNumber.setText(info.getMobile());
            ((TextView)city.getChildAt(1)).setText(info.getSimpleAddress());
            infoTv.setText(info.getDetailAddress());
        }
        // Each check shows a toast and returns at the first failure, so only one problem is
        // reported per tap and nothing is sent until all fields pass.
        commit.setOnClickListener(v -> {
            final String consigneeStr = consignee.getText().toString().trim();
            if (TextUtils.isEmpty(consigneeStr)) {
                ToastUtils.showS("请输入收货人姓名!");
                return;
            }
            final String phoneNumberStr = phoneNumber.getText().toString().trim();
            // The pattern needs exactly 11 digits starting with 1, for example "13812345678": it
            // matches 1, then 3 from the class, then 8 from [0-9], then the eight digits
            // "12345678".
            if (TextUtils.isEmpty(consigneeStr) || !phoneNumberStr.matches("^1[3|4|5|8|7][0-9]\\d{8}$")) {
                ToastUtils.showS("请输入合法的手机号!");
                return;
            }

            // Empty here means the user never picked a region in add mode, because edit mode
            // prefills it.
            final String cityStr = ((TextView)city.getChildAt(1)).getText().toString().trim();
            if (TextUtils.isEmpty(cityStr)) {
                ToastUtils.showS("请选择所在地区!");
                return;
            }

            final String infoStr = infoTv.getText().toString().trim();
            if (TextUtils.isEmpty(infoStr)) {
                ToastUtils.showS("请输入详细地址!");
                return;
            }

            if (info == null) createAddress(consigneeStr, phoneNumberStr, cityStr, infoStr);
            else editAddress(consigneeStr, phoneNumberStr, cityStr, infoStr);
        });
    }

    /**
     * Same fields as createAddress plus addressId from the edited info; on success the local
     * object is updated instead of being reloaded, and the caller gets it with isAdd false.
     */
    private void editAddress(String consigneeStr, String phoneNumberStr, String cityStr, String infoStr) {
        VU.post("https://www.shopapp.example/api/v2/user/address/update")
                .addParams("uid", ""+ UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("addressId", ""+info.getId())
                .addParams("username", consigneeStr)
                .addParams("mobile", phoneNumberStr)
                .addParams("simpleAddress", cityStr)
                .addParams("detailAddress", infoStr)
                .respListener(o -> {
                    final JSONObject obj = (JSONObject) o;
                    L.e(TAG, obj.toString());
                    try {
                        // When success is false, the server's message is shown and the screen
                        // stays open; a JSONException is only printed, so the user sees no
                        // feedback in that case.
                        if (obj.getBoolean("success")) {
                            info.setUsername(consigneeStr);
                            info.setMobile(phoneNumberStr);
                            info.setSimpleAddress(cityStr);
                            info.setDetailAddress(infoStr);
                            ToastUtils.showS("修改成功!");
                            Intent data = new Intent();
                            data.putExtra("info", info);
                            data.putExtra("isAdd", false);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> {
                    // A network failure only shows a toast, and the form keeps its input so the
                    // user can tap commit again.
                    ToastUtils.showS("请检查你的网络!");
                })
                .execute(mQueue);
    }

    /**
     * Only reached when info is null, so the success branch builds a new AddressInfo from the
     * response and the entered values.
     */
    private void createAddress(String consigneeStr, String phoneNumberStr, String cityStr, String infoStr) {
        VU.post("https://www.shopapp.example/api/v2/user/address")
                .addParams("uid", ""+ UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("username", consigneeStr)
                .addParams("mobile", phoneNumberStr)
                .addParams("simpleAddress", cityStr)
                .addParams("detailAddress", infoStr)
                .respListener(o -> {
                    final JSONObject obj = (JSONObject) o;
                    L.e(TAG, obj.toString());
                    try {
                        if (obj.getBoolean("success")) {
                            if (info == null) info = new AddressInfo();
                            // The new id comes from results.addressId; for example,
                            // {"success":true,"results":{"addressId":42}} gives id 42.
                            if (info.getId() == 0) {
                                info.setId(obj.getJSONObject("results").getLong("addressId"));
                            }
                            // The uid is filled from the logged-in user so the returned object
                            // matches what was sent in the "uid" parameter.
                            if (info.getUid() == 0) {
                                info.setUid(UserManager.getInstance().getUserID());
                            }
                            info.setUsername(consigneeStr);
                            info.setMobile(phoneNumberStr);
                            info.setSimpleAddress(cityStr);
                            info.setDetailAddress(infoStr);
                            ToastUtils.showS("添加成功!");
                            Intent data = new Intent();
                            data.putExtra("info", info);
                            data.putExtra("isAdd", true);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> {
                    ToastUtils.showS("请检查你的网络!");
                })
                .execute(mQueue);
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its answer in the "data" extra with parts joined by hyphens, such as
        // "A-B-C", which is shown as "A B C"; an empty answer leaves the current region unchanged.
        if (requestCode == 321 && resultCode == RESULT_OK && data != null) {
            String str = data.getStringExtra("data");
            if (!TextUtils.isEmpty(str)) {
                ((TextView)city.getChildAt(1)).setText(str.replace("-", " "));
            }
        }
    }
}
