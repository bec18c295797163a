/*
 * Shows a membership screen with a header and a grid. The header holds the remaining days and two
 * purchase buttons. The grid is a two-column list of items that ends in a full-width footer, and
 * the footer opens an agreement page. Each of the two data sets is first read from OfflineManager
 * under its own key: TAG for the item list and TAG + "1" for the header. Cached data is rendered
 * at once and then refreshed from the network, and the fresh result is stored under the same key
 * and rendered through the same method. Tapping an item opens VipDialog, tapping a purchase button
 * opens BuyDialog, and a VIPBuyedMsg event reloads only the header.
 */
package com.zenreria.ui.activity.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.vip.bean.VipBean;
import com.zenreria.ui.activity.vip.dialog.BuyDialog;
import com.zenreria.ui.activity.vip.msg.VIPBuyedMsg;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.view.LoadDialog;
import com.zenreria.ui.view.TransientDialogFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {
    private static final String TAG = "VipActivity";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.buy30)
    FrameLayout Buy30;
    @BindView(R.id.buy90)
    FrameLayout Buy90;
    @BindView(R.id.title)
    FrameLayout title;
    @BindView(R.id.history)
    TextView history;
    @BindView(R.id.balance)
    TextView balance;
    private MyAdapter mAdapter;
    /**
     * Stays null until a cached or network list is parsed; the adapter counts null as zero items,
     * so the footer still shows.
     */
    private List<VipBean> mDatas;
    /**
     * Created only when no cached list exists. It is dismissed in both the success and error
     * listeners of getNetVipData.
     */
    private LoadDialog mLoadDialog;

    public static void start(Context mContext) {
        Intent data = new Intent(mContext, VipActivity.class);
        mContext.startActivity(data);
    }

    @Override
    protected boolean enableSetTitleColor() {
        return false;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_vip;
    }

    @Override
    public void onViewCreated() {
        initView();
        initData();
    }

    private void initView() {
        setTitleViewHeight(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyHistoryAct.start(VipActivity.this);
            }
        });

        mAdapter = new MyAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // The last item (agreement footer) spans the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gives the footer both columns: with 4 items, getItemCount is 5, so position 4
                // takes 2 spans and positions 0 to 3 take 1 each.
                return mAdapter.getItemCount() - 1 == position ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        final int dp12 = DensityUtils.dp2px(this, 12.0F);
        final int dp28 = DensityUtils.dp2px(this, 28.0F);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The footer is the only view with no side margins; it only gets a top gap.
                int pos = parent.getChildPosition(view);
                if (pos == mAdapter.getItemCount() - 1) {
                    outRect.top = dp28;
                } else {
                    // Even positions are the left column, which holds only because every position
                    // before the footer takes one span. With dp12 = 24 px, a left cell gets 24
                    // left and 12 right, and a right cell gets 12 left and 24 right. The two
                    // middle halves add up to a 24 px gap, matching the outer margins.
                    if (pos % 2 == 0) {

                        outRect.left = dp12;
                        outRect.right = dp12 / 2;

                    } else {
                        outRect.left = dp12 / 2;
                        outRect.right = dp12;

                    }
                    outRect.bottom = dp12;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);


    }

    private void initData() {


        // Cached items are shown at once, and the loading dialog appears only when the cache is
        // empty. getNetVipData is called in both branches, so a network refresh always follows the
        // cache read.
        OfflineManager.getInstance().getOfflineData(TAG, new OfflineManager.getDataListner() {
            @Override
            public void listner(String value) {


                if (!TextUtils.isEmpty(value)) {
                    mDatas = MyApp.getGson().fromJson(value, new TypeToken<List<VipBean>>() {
                    }.getType());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mLoadDialog = new LoadDialog(VipActivity.this, "\u52a0\u8f7d\u4e2d.");
                    mLoadDialog.show();
                }

                getNetVipData();

            }
        }, true);

        // The header uses its own cache key. getNetVipInfoData runs whether or not a cached header
        // was found.
        OfflineManager.getInstance().getOfflineData(TAG + "1", new OfflineManager.getDataListner() {
            @Override
            public void listner(String value) {


                if (!TextUtils.isEmpty(value)) {
                    setTopView(value);
                }

                getNetVipInfoData();

            }


        }, true);

    }

    /**
     * Sends the user id. On success, the raw results string is cached under TAG + "1" and then
     * rendered. No error listener is set here, so on failure the cached header stays in place.
     */
    private void getNetVipInfoData() {
        VU.get("https://www.app-host.example/api/v2/vipinfo")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            if (obj.getBoolean("success")) {
                                String results = obj.getString("results");
                                OfflineManager.getInstance().setOfflineData(TAG + "1", results);
                                setTopView(results);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })

                .execute(mQueue);
    }

    /**
     * Expects remainingDays as an integer string, plus a vipInfos array with at least two entries,
     * each holding day and money. If a key is missing, the JSONException is caught and the
     * remaining steps are skipped. For example, with a single vipInfos entry, the balance text is
     * already updated but the buttons keep their earlier text and listeners.
     */
    private void setTopView(String values) {
        try {
            JSONObject obj = new JSONObject(values);
            final JSONObject vipInfo0, vipInfo1;

            String remainingDays = obj.getString("remainingDays");

            // Only ever raises the locally saved status. With remainingDays "5" and status 0, the
            // status becomes 1 and is saved; a lower day count never resets it.
            if (Integer.parseInt(remainingDays) > 1 && UserManager.getInstance().getUser().getVipStatus() < 1) {
                UserManager.getInstance().getUser().setVipStatus(1);
                UserManager.getInstance().update(UserManager.getInstance().getUser());

            }

            balance.setText("\u5269\u4f59\u4f1a\u5458\u5929\u6570" + (remainingDays) + "\u5929");


            // Index 0 feeds Buy30 and index 1 feeds Buy90, whatever day values the server sends.
            vipInfo0 = obj.getJSONArray("vipInfos").getJSONObject(0);
            vipInfo1 = obj.getJSONArray("vipInfos").getJSONObject(1);


            // Children 1 and 3 of each button layout must be TextViews. Reordering the children in
            // the layout breaks these casts.
            TextView tv = (TextView) Buy30.getChildAt(1);
            tv.setText("\u5f00\u901a" + vipInfo0.getString("day") + "\u5929");
            TextView tv1 = (TextView) Buy30.getChildAt(3);
            tv1.setText("\u652f\u4ed8" + vipInfo0.getString("money") + "\u5143");
            TextView tv2 = (TextView) Buy90.getChildAt(1);
            tv2.setText("\u5f00\u901a" + vipInfo1.getString("day") + "\u5929");
            TextView tv3 = (TextView) Buy90.getChildAt(3);
            tv3.setText("\u652f\u4ed8" + vipInfo1.getString("money") + "\u5143");
            // The listeners capture this call's vipInfo objects. When the cache renders first and
            // the network second, the buttons end up using the network offers.
            Buy30.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Here day is read with getInt, while above it is shown as a string. A
                        // non-numeric day is caught below, and no dialog opens.
                        BuyDialog.show(VipActivity.this, vipInfo0.getInt("day"), vipInfo0.getString("money"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            Buy90.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        BuyDialog.show(VipActivity.this, vipInfo1.getInt("day"), vipInfo1.getString("money"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNetVipData() {

        // pageSize is sent as "99", and no further page is requested, so at most one page fills
        // the grid.
        VU.post("https://www.app-host.example/api/vip/listFunction")
                .addParams("pageSize", 99 + "")
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            if (obj.getBoolean("success")) {
                                String results = obj.getString("results");
                                // The raw string is cached before parsing, so the next launch can
                                // render it without waiting for the network.
                                OfflineManager.getInstance().setOfflineData(TAG, results);
                                mDatas = MyApp.getGson().fromJson(results, new TypeToken<List<VipBean>>() {
                                }.getType());
                                mAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every response, including one whose success flag is false.
                        // mLoadDialog is null when the cache supplied the list.
                        if (mLoadDialog != null && mLoadDialog.isShowing()) {
                            mLoadDialog.dismiss();
                        }
                    }
                })

                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path only closes the dialog; the cached list, if any, stays
                        // displayed.
                        if (mLoadDialog != null && mLoadDialog.isShowing()) {
                            mLoadDialog.dismiss();
                        }
                    }
                })
                .execute(mQueue);
    }

    /**
     * After a purchase, only the header (remaining days and offers) is reloaded. The item list is
     * left as it is.
     */
    @Subscribe
    public void onHandlerMsg(VIPBuyedMsg msg) {
        getNetVipInfoData();

    }

    public void startPopupWindow(VipBean info) {
        VipDialog dialog = new VipDialog(this, info);
        // The dialog is added through the support fragment manager under the tag "dialog".
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @SuppressLint("ValidFragment")
    public static class VipDialog extends TransientDialogFragment {

        /**
         * Must be an Activity: it is cast to one for Glide and is also used to inflate the content
         * view.
         */
        private final Context mContext;
        private final VipBean vipInfo;

        /**
         * The constructor arguments are kept only in fields, with no arguments bundle, so a
         * fragment recreated by the system will not have them, and closes (see
         * TransientDialogFragment).
         */
        @SuppressLint("ValidFragment")
        public VipDialog(Context mContext, VipBean info) {
            this.mContext = mContext;
            this.vipInfo = info;
        }

        public VipDialog() {
            this(null, null);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog theme comes from getContext(), while the view is inflated with the
            // mContext passed to the constructor.
            Dialog dialog = new Dialog(getContext(), R.style.dialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_vip_show_desc, null);
            ImageView iv = (ImageView) contentView.findViewById(R.id.img);
            TextView title = (TextView) contentView.findViewById(R.id.title);
            TextView desc = (TextView) contentView.findViewById(R.id.desc);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });


            Glide.with((Activity) mContext).load(vipInfo.getIcon()).placeholder(R.mipmap.area_img1).into(iv);
            title.setText(vipInfo.getName());
            desc.setText(vipInfo.getDescription());
            dialog.setContentView(contentView);
            Window win = dialog.getWindow();
            // Zero decor padding together with MATCH_PARENT width lets the content span the full
            // window width.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);

            return dialog;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        private MyAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a regular item layout and type 1 is the footer layout, matching
            // getItemViewType.
            View view = LayoutInflater.from(VipActivity.this)
                    .inflate(viewType == 0 ? R.layout.item_vip_item : R.layout.item_vip_item_bottom, parent, false);

            return new CommonViewHolder(view);
        }


        // The last position is the agreement footer (type 1)
        @Override
        public int getItemViewType(int position) {
            // With mDatas null, the count is 1, so position 0 is the footer and no item is bound.
            return getItemCount() - 1 == position ? 1 : 0;
        }


        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                holder.setContentClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "http://www.app-host.example/duty/vip-agreement.html";
                        WebActivity.startActivity(VipActivity.this, url);
                    }
                });
            } else {
                // Safe indexing, since only position == mDatas.size() is the footer, so every item
                // position is below the list size.
                final VipBean info = mDatas.get(position);
                Glide.with(VipActivity.this).load(info.getIcon()).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.image));
                holder.setText(R.id.text, info.getName());
                holder.setContentClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPopupWindow(info);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer row, which is counted even while the list is loading or empty.
            return (mDatas == null ? 0 : mDatas.size()) + 1;
        }
    }

}
