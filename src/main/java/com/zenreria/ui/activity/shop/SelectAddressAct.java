/*
 * Lists the user's saved shipping addresses and returns the chosen one to the caller. The base
 * ModelActivity makes the request with the URL, method and parameters supplied here. It hands the
 * body to onResponse, or a failure to onError, and these fill the shared datas list that the
 * adapter reads. The header button opens the address management screen. The isFirst flag makes the
 * list reload each time this screen starts again after its first start.
 */
package com.zenreria.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ModelActivity;
import com.zenreria.ui.activity.shop.bean.AddressInfo;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressAct extends ModelActivity<AddressInfo> {

    private static final String TAG = "SelectAddressAct";
    private MyAdapter mAdapter;

    /**
     * Started for a result with request code 740. A row tap finishes with RESULT_OK and puts the
     * picked AddressInfo under "address".
     */
    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, SelectAddressAct.class);
        mContext.startActivityForResult(intent, 740);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected Map<String, String> getRequestParameter() {
        // The request is identified by the current user's id and session id from UserManager.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + UserManager.getInstance().getUserID());
        map.put("uidSid", UserManager.getInstance().getUserSid());
        return map;
    }

    @Override
    protected void onError(Call call, Exception e) {
        // On failure, the footer is set to 1 and pull-to-refresh is disabled, the same end state
        // that a successful load reaches.
        mAdapter.setFooterStatus(1);
        modelSwr.setEnabled(false);
    }

    boolean isFirst;

    @Override
    protected void onStart() {
        super.onStart();
        // isFirst is set in onViewCreated before super runs. The first onStart after that only
        // clears it. Every later onStart, such as coming back from the management screen, calls
        // getNetData so that edits show up in the list.
        if (!isFirst) {
            getNetData();
        } else {
            isFirst = false;
        }
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                List<AddressInfo> list = MyApp.getGson().fromJson(obj.getString("results"),
                        new TypeToken<List<AddressInfo>>() {
                        }.getType());
                // Each response replaces the whole list, with no paging. A null results value
                // leaves the list empty.
                datas.clear();
                if (list != null) {
                    datas.addAll(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These three steps come after the try block, so they also run when success is false or
        // the JSON fails to parse. In those cases the old rows stay in place.
        mAdapter.notifyDataSetChanged();
        mAdapter.setFooterStatus(1);
        modelSwr.setEnabled(false);
    }

    @Override
    protected String getRequestUrl() {
        return "https://www.service.example/api/v2/user/addresses";
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    public ModelAdapter getModelAdapter() {
        // Created once and then reused, so repeated calls get the same adapter with footer status
        // 1 already set.
        if (mAdapter == null) {
            int[] colors = new int[]{getResources().getColor(R.color.green), getResources().getColor(R.color.gray)};
            mAdapter = new MyAdapter(colors);
            mAdapter.setFooterStatus(1);
        }
        return mAdapter;
    }

    @Override
    public String getTitleText() {
        return "选择收货地址";
    }

    @Override
    public void onViewCreated() {
        isFirst = true;
        super.onViewCreated();
        modelConfirm.setText("管理");
        modelConfirm.setVisibility(View.VISIBLE);
        modelConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(SelectAddressAct.this, ShippingAddressAct.class);
            }
        });
    }

    class MyAdapter extends ModelAdapter {

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_select_address, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            final AddressInfo info = datas.get(position);
            // The two address parts are joined with no separator between them.
            holder.setText(R.id.nick, info.getUsername()).setText(R.id.phoneNumber, info.getMobile()).setText(R.id.address, info.getSimpleAddress() + info.getDetailAddress());
            holder.setContentClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("address", info);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            // The last row hides its divider with INVISIBLE, which keeps the divider's space in
            // the layout.
            if (position == datas.size() - 1) {
                holder.getV(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                holder.getV(R.id.line).setVisibility(View.VISIBLE);
            }
        }
    }
}
