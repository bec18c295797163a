/*
 * Lists the current user's VIP purchase orders page by page on top of ModelActivity, using its
 * inherited curPage and datas along with the URL, method and parameters given here. Each
 * successful response is parsed with Gson into beans. The first page replaces the list and later
 * pages are appended. A page shorter than 15 rows sets the footer to end of list. Rows show the
 * plan length, the price and the trade date, with the year left out when it is the current year.
 */
package com.zenreria.ui.activity.vip;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ModelActivity;
import com.zenreria.ui.activity.vip.bean.VipBuyHistoryBean;
import com.zenreria.ui.adapter.ModelAdapter;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.engine.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************
 *    文件名称 : BuyHistoryAct.java
 *    功    能 : 会员购买记录
 *************************************/
public class BuyHistoryAct extends ModelActivity<VipBuyHistoryBean> {

    private static final String TAG = "BuyHistoryAct";

    /**
     * These three formats work together: year only for comparing years, month-day for trades in
     * the current year, and the full date otherwise.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
    SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
    SimpleDateFormat sdfHasYear = new SimpleDateFormat("yyyy-MM-dd");
    private MyAdapter mAdapter;


    public static void start(Context mContext) {
        Intent data = new Intent(mContext, BuyHistoryAct.class);
        mContext.startActivity(data);
    }

    @Override
    protected String getRequestUrl() {
        return "https://app.example/api/v2/vip/orders";
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getTitleText() {
        return "会员购买记录";
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected Map<String, String> getRequestParameter() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserManager.getInstance().getUserID());
        map.put("uidSid", UserManager.getInstance().getUserSid());
        // The page size 15 must match the threshold in onResponse that detects the last page.
        map.put("pageSize", "15");
        return map;
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                String results = obj.getString("results");
                List<VipBuyHistoryBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<VipBuyHistoryBean>>() {
                }.getType());
                // On page 1 old rows are dropped, so a reload does not duplicate them; later pages
                // append.
                if (curPage == 1)
                    datas.clear();//重新加载
                datas.addAll(list);
                // For example, a page of 15 rows sets footer status 0, meaning more may follow,
                // while a page of 7 rows sets 1.
                if (list.size() < 15) { //response没超过15条，说明最后一页
                    mAdapter.setFooterStatus(1);
                } else {
                    mAdapter.setFooterStatus(0);
                }
                setEmptyViewVisible(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {//没有数据
                // The empty view appears only on the first page, so rows loaded earlier stay
                // visible when a later page reports no success.
                mAdapter.setFooterStatus(1);
                if (curPage == 1) {//第一页
                    setEmptyViewVisible(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the list, footer and empty view as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(Call call, Exception e) {
        // A failure on the first page shows the empty view; on a later page only the footer is set
        // to the end state.
        if (curPage == 1) {
            setEmptyViewVisible(View.VISIBLE);
        } else {
            mAdapter.setFooterStatus(1);
        }
    }

    @Override
    public ModelAdapter getModelAdapter() {
        // The adapter is built lazily once, under a lock on the class object, and the same
        // instance is returned afterwards.
        synchronized (getClass()) {
            if (mAdapter == null) {
                // The green and gray colors are handed to ModelAdapter's constructor in that
                // order.
                int[] colors = new int[]{getResources().getColor(R.color.green),
                        getResources().getColor(R.color.gray)};
                mAdapter = new MyAdapter(colors);
            }
        }
        return mAdapter;
    }

    private class MyAdapter extends ModelAdapter {

        public MyAdapter(int[] colors) {
            super(colors);
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_buy_vip, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void bindHolder(CommonViewHolder holder, int position) {
            VipBuyHistoryBean info = datas.get(position);
            // A vipValidDay of exactly "30" is labelled one month; any other value, including
            // null, is labelled three months.
            holder.setText(R.id.msg, "30".equals(info.getVipValidDay()) ? "购买会员1个月" : "购买会员3个月")
                    .setText(R.id.price, info.getMoney())
                    .setText(R.id.date, parseTime(info.getTradeTs()));
            // The divider line is hidden only on the last row.
            holder.getV(R.id.line).setVisibility(position == this.getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    private String parseTime(long tradeTs) {
        // tradeTs is read as epoch milliseconds, and the years are compared as integers: a trade
        // from the current year shows as month-day, and one from any other year shows with its
        // year.
        int formatYear = Integer.parseInt(sdfYear.format(new Date(tradeTs)));
        int nowYear = Integer.parseInt(sdfYear.format(new Date(System.currentTimeMillis())));
        return formatYear == nowYear ? sdf.format(new Date(tradeTs)) : sdfHasYear.format(new Date(tradeTs));
    }
}
