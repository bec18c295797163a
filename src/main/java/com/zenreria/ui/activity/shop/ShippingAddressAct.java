/*
 * Shows the signed-in user's shipping addresses in a list and lets the user delete one, make one
 * the default, or open EditAddressAct to add or change one. The addresses list is what the adapter
 * reads for each row. The fetch appends to it, a server-confirmed delete removes from it, a
 * default change flips flags on its entries in place, and onActivityResult adds or replaces
 * entries from returned data. Each of these changes ends with notifyDataSetChanged so the rows
 * match the list. Network calls are built with VU, run on the activity's mQueue, and report back
 * through response and error listeners.
 */
package com.zenreria.ui.activity.shop;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.activity.shop.bean.AddressInfo;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.EnquireDialog;
import com.zenreria.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressAct extends BaseActivity {

    private static final String TAG = "ShippingAddressAct";


    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.add)
    LinearLayout add;

    private MyAdapter mAdapter;
    /**
     * Stays null until initData runs, which is why the adapter's getCount checks for null.
     */
    private List<AddressInfo> addresses;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public void onViewCreated() {
        // initView must run first because it creates mAdapter, and the fetch started by initData
        // uses mAdapter in both of its listeners.
        initView();
        initData();
    }

    private void initView() {
        back.setOnClickListener(v -> ShippingAddressAct.this.finish());
        setTitleViewHeight(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int[] colors = new int[]{
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.gray)
        };
        mAdapter = new MyAdapter(colors);
        mRecyclerView.setAdapter(mAdapter);
        // Converted to pixels once and captured by the decoration, so every row gets the same
        // bottom gap without recomputing it.
        final int dp10 = DensityUtils.dp2px(this, 10);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the bottom offset is set, so rows are spaced 10dp apart and the other sides
                // keep the values left by the super call.
                outRect.bottom = dp10;
            }
        });
        mAdapter.setFooterStatus(1);

        //添加地址
        add.setOnClickListener(v -> {
            EditAddressAct.start(ShippingAddressAct.this);
        });
    }

    private void initData() {
        // A fresh empty list, so the fetch, which appends, starts from nothing.
        addresses = new ArrayList<>();
        MsgNoticeAct.curPage = 0;
        getAddresses();
    }

    private void getAddresses() {
        VU.get("https://www.shop-service.example/api/v2/user/addresses")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .respListener(obj -> {
                    try {
                        // Entries are added only when the server reports success; on a false flag
                        // or a JSON error the list is left as it was.
                        if (obj.getBoolean("success")) {
                            String s = obj.getString("results");
                            List<AddressInfo> list = MyApp.getGson().fromJson(s, new TypeToken<List<AddressInfo>>() {
                            }.getType());
                            addresses.addAll(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the list is refreshed and the footer status is
                    // reset whether or not parsing succeeded.
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setFooterStatus(1);
                })
                .errorListener(error -> {
                    // The error path sets the same footer status as the success path, so the
                    // footer ends in the same state after a network failure.
                    mAdapter.setFooterStatus(1);
                })
                .execute(mQueue);
    }

    /**
     * 删除地址
     *
     * @param id 地址id
     */
    private void deleteAddress(long id, final int position) {
        VU.post("https://www.shop-service.example/api/v2/user/address/delete")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("addressId", id + "")
                .respListener(obj -> {
                    try {
                        if (obj.getBoolean("success")) {
                            // The entry is found by its id, not by the bound position. The local
                            // list is changed only after the server confirms the delete.
                            for (int i = 0; i < addresses.size(); i++) {
                                if (addresses.get(i).getId() == id) {
                                    addresses.remove(i);
                                    break;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // On a server-side refusal the list is untouched and the server's own
                            // message is shown to the user.
                            String s = obj.getString("message");
                            ToastUtils.showS(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> {
                    // A transport failure leaves the list as it was and only shows a toast.
                    ToastUtils.showS("请检查网络设置!");
                })
                .execute(mQueue);
    }

    /**
     * 记录原默认地址,请求失败时恢复
     */
    class Inner {
        /**
         * Defaults to 0 and is set only if some other address was marked default before the
         * change.
         */
        long lastId;

        //请求失败恢复
        public void error() {
            // Clears every flag, then sets it again only on the entry whose id equals lastId; if
            // no address was default before, nothing is marked unless one has id 0.
            for (AddressInfo m : addresses) {
                m.setCommon(false);
                if (m.getId() == lastId) {
                    m.setCommon(true);
                }
            }
            mAdapter.notifyDataSetChanged();
            ToastUtils.showS("发生错误,修改默认失败!");
        }
    }

    /**
     * Updates the flags before the request is sent and rolls them back through Inner on failure.
     * Example: ids 5 (default) and 8, tap 8. Entry 8 becomes default, entry 5 is cleared and
     * lastId becomes 5. If the server fails, error() marks entry 5 as default again.
     */
    private void sendDefaultRequest(long id) {
        Inner inner = new Inner();
        for (AddressInfo m : addresses) {
            if (m.getId() == id) {
                m.setCommon(true);
            } else {
                if (m.isCommon()) {
                    inner.lastId = m.getId();
                }
                m.setCommon(false);
            }
        }
        mAdapter.notifyDataSetChanged();

        VU.post("https://www.shop-service.example/api/v2/user/address/common")
                .addParams("addressId", "" + id)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(obj -> {
                    try {
                        // A successful response needs no further work because the flags were
                        // already changed locally.
                        if (!obj.getBoolean("success")) {
                            inner.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that cannot be read is treated like a refusal and also rolls
                        // the change back.
                        inner.error();
                    }
                })
                .errorListener(error -> {
                    inner.error();
                })
                .execute(mQueue);
    }


    class MyAdapter extends ModelAdapter {

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            // Guards the window between setAdapter in initView and the list being created in
            // initData.
            return addresses == null ? 0 : addresses.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_shippng_address,
                    parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, final int position) {
            // The row reads the live list at bind time, so the listeners below capture this
            // AddressInfo object rather than looking it up again later.
            final AddressInfo info = addresses.get(position);
            holder.setText(R.id.nick, info.getUsername())
                    .setText(R.id.phoneNumber, info.getMobile())
                    .setText(R.id.address, info.getSimpleAddress() + info.getDetailAddress());
            // The check icon and the label color both follow the isCommon flag, so a default
            // change shows up on the next notifyDataSetChanged.
            holder.getIv(R.id.selected)
                    .setImageResource(info.isCommon() ? R.mipmap.icon_select1 : R.mipmap.icon_select0);

            holder.getTextView(R.id.selectedTv)
                    .setTextColor(getResources().getColor(info.isCommon() ? R.color.green :
                            R.color.middleDark
                    ));
            //切换默认地址
            View.OnClickListener defAddress = v -> {
                // Tapping the row that is already default sends no request.
                if (!info.isCommon()) {
                    sendDefaultRequest(info.getId());
                }
            };
            holder.setClick(R.id.selected, defAddress)
                    .setClick(R.id.selectedTv, defAddress);
            //删除
            holder.getV(R.id.delete).setOnClickListener(v -> {
                EnquireDialog dialog = new EnquireDialog(ShippingAddressAct.this, "你确定要删除这个地址吗?", "取消", "确定");
                dialog.setOnDialogClickListener(num -> {
                    // Only a callback value of 1 starts the delete; any other value does nothing.
                    if (num == 1) {
                        deleteAddress(info.getId(), position);
                    }
                });
                dialog.show();
            });

            //编辑
            holder.getV(R.id.edit).setOnClickListener(v -> {
                EditAddressAct.start(ShippingAddressAct.this, info);
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 996 with RESULT_OK and non-null data; any other result leaves
        // the list unchanged.
        if (requestCode == 996 && resultCode == RESULT_OK && data != null) {
            AddressInfo aInfo = (AddressInfo) data.getSerializableExtra("info");
            // When isAdd is missing or false, the returned entry replaces the one with the same
            // id; if no id matches, nothing changes.
            if (!data.getBooleanExtra("isAdd", false)) {
                for (int i = 0; i < addresses.size(); i++) {
                    if (addresses.get(i).getId() == aInfo.getId()) {
                        addresses.set(i, aInfo);
                        break;
                    }
                }
            } else {
                // Added entries go at the end of the list, after the fetched ones.
                addresses.add(aInfo);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
