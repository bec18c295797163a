/*
 * Lists goods entries, each showing title, price, sales count, stock, last-update day and a status
 * icon, with three actions per row. Revise posts the next status for the product. Delete first
 * opens a confirmation dialog and then posts status deleted. Edit opens EditGoodsAct for the
 * product. Both requests send uid, productId, status and uidSid through VolleyUtils on the app
 * queue. When the response contains true, they remove the entity from mDatas and refresh the whole
 * list.
 */
package com.zenreria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.shop.EditGoodsAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.SellEntity;
import com.zenreria.ui.common.volley.VolleyUtils;
import com.zenreria.ui.constants.ImgConstant;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.fragment.ShowDialogFragment;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.TimeUtils;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class SellAdapter extends CommonAdapter<SellEntity> {

    /**
     * Supplied by the caller and used only to show the delete confirmation dialog.
     */
    FragmentManager fragmentManager;

    public SellAdapter(Context context, FragmentManager fragmentManager, List<SellEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void convert(ViewHolder holder, SellEntity entity) {
        holder.setText(R.id.goal, entity.title)
                .setText(R.id.money, "¥ "+entity.price)
                .setText(R.id.salesCount, String.format("总销量 %s件", entity.saleCount))
                .setText(R.id.stockCount, String.format("库存 %s件", entity.stock))
                .setText(R.id.time, "最后更新："+ TimeUtils.format(entity.updatedTs,"MM-dd"));
        // wait_sale and unshelve both show the up icon and sale shows the down icon, which matches
        // the status putaway moves each of them to. Any other status sets no image here.
        if ("wait_sale".equals(entity.status)){
            holder.setImageResource(R.id.status, R.mipmap.icon_shop_up);
        } else if ("sale".equals(entity.status)){
            holder.setImageResource(R.id.status, R.mipmap.icon_shop_down);
        } else if ("unshelve".equals(entity.status)){
            holder.setImageResource(R.id.status, R.mipmap.icon_shop_up);
        }
        ImageView iv_cover = holder.getView(R.id.cover);
        Glide.with(mContext)
                .load(ImgConstant.getImgUrl(entity.cover, 400, 400,0))
                .centerCrop()
                .into(iv_cover);
        // The lambda reads holder.getPosition() when the click happens, not when the row is bound.
        holder.setOnClickListener(R.id.revise, v -> putaway(holder.getPosition(),entity));
        holder.setOnClickListener(R.id.delete, v -> {
            // A new dialog fragment is created on every tap. Its delete button is wired in
            // onViewCreated, once the dialog's view exists.
            final ShowDialogFragment fragment = ShowDialogFragment.getInstance(R.layout.dialog_delete);
            fragment.show(fragmentManager,"ShowDialogFragment");
            fragment.setOnCallback(new ShowDialogFragment.Callback() {
                @Override
                public void onViewCreated(View view) {
                    view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete(fragment,holder.getPosition(),entity);
                        }
                    });
                }
            });
        });

        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException when edit is tapped.
        holder.setOnClickListener(R.id.edit, v -> EditGoodsAct.start((Activity) mContext,entity.productId));
    }

    /**
     * Removal goes by the entity through List.remove(Object), which drops the first element equal
     * to it, so the position argument does not decide which row goes.
     */
    private void delete(final ShowDialogFragment fragment, int position, SellEntity entity) {
        VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.shop.example/api/v2/qingpu/status")
                .add("uid", UserManager.getInstance().getUserID())
                .add("productId", entity.productId)
                .add("status","deleted")
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String resultStr = response;
                        // The dialog closes on any response, before the result is checked, so it
                        // also closes when the row stays.
                        fragment.dismiss();
                        // Success is judged only by the response text containing true somewhere in
                        // it; the response is not parsed.
                        if (resultStr.contains("true")){
                            mDatas.remove(entity);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Maps the current status to the next one: wait_sale and unshelve go to sale, and sale goes to
     * unshelve. Any other status leaves status as the empty string, and that empty string is still
     * posted.
     */
    private void putaway(int position, SellEntity entity) {
        String status = "";
        if ("wait_sale".equals(entity.status)){
            status = "sale";
        } else if ("sale".equals(entity.status)){
            status = "unshelve";
        } else if ("unshelve".equals(entity.status)){
            status = "sale";
        }
        VolleyUtils.init()
                .queue(MyApp.getQueue())
                .url("https://www.shop.example/api/v2/qingpu/status")
                .add("uid", UserManager.getInstance().getUserID())
                .add("productId", entity.productId)
                .add("status",status)
                .add("uidSid", UserManager.getInstance().getUserSid())
                .build()
                .post(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String resultStr = response;
                        // As in delete, the row leaves this adapter's list whenever the response
                        // contains true.
                        if (resultStr.contains("true")){
                            mDatas.remove(entity);
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
