/*
 * Wraps a RecyclerView item view and caches its child views by ID, so repeated lookups skip
 * findViewById. The typed getters and the chainable setText and setClick all go through the same
 * cached getView lookup.
 */
package com.zenreria.ui.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View contentView;

    /**
     * Keyed by view ID; only non-null lookups are stored, so an ID with no matching view is
     * searched again on every call.
     */
    private HashMap<Integer,View> childs=new HashMap<Integer,View>();

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.contentView=itemView;
        // Stores the holder as the item view's tag, so code holding only the view can get the
        // holder back.
        itemView.setTag(this);
    }

    public View getContentView() {
        return contentView;
    }


    @SuppressWarnings("unchecked")
    public <T> T getView(int viewID)
    {
        View view = childs.get(viewID);
        if(view==null)
            {
                view = contentView.findViewById(viewID);
                if(view!=null)
                    {
                        childs.put(viewID, view);
                    }
            }
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result, not here.
        return (T)view;
    }

    public View getV(int viewID)
    {
        return this.getView(viewID);
    }

    public TextView getTextView(int viewID)
    {

        return getView(viewID);
    }
    public ImageView getIv(int viewID)
    {
        return getView(viewID);
    }



    public CommonViewHolder setText(int viewID, String text)
    {
        // An ID with no matching view makes this throw NullPointerException, whereas setClick
        // skips such an ID.
        getTextView(viewID).setText(text);
        return this;
    }
    public CommonViewHolder setClick(int viewID, View.OnClickListener listener) {
        View view = getV(viewID);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public void setContentClick(View.OnClickListener listener){
        getContentView().setOnClickListener(listener);
    }
}
