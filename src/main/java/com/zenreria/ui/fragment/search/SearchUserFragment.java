/*
 * Shows user search results in a paged RecyclerView and lets the viewer change their relation to a
 * listed user. search() posts the keywords with a pre-incremented page number and appends each
 * page of up to ten users to searchUsers, which MyAdapter renders. loadMore() asks for the next
 * page once the list is scrolled to its end and the footer row reports more data. clearData()
 * resets the page counter and the list. sendUpdateUserRealation() posts a relation action, updates
 * the UserBean's relation type in place on success and refreshes that one row.
 */
package com.zenreria.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.SearchExchangeManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchUserFragment extends SearchBaseFragment {
    private static final String TAG = "SearchUserFragment";
    /**
     * Number of the last page requested; 0 means no page has been asked for since clearData(),
     * which makes search() set status 1 before posting.
     */
    private int searchPage;
    private List<UserBean> searchUsers;
    private MyAdapter mAdapter;
    /**
     * Footer row view, assigned only when MyAdapter inflates view type 1; it stays null until the
     * list holds at least ten users, so loadMore() does nothing before then.
     */
    private View footView;
    /**
     * Set when a load-more request is sent and cleared by either listener, so further scrolling
     * cannot send a second request for the same page.
     */
    private boolean isLoadMore;

    @Override
    protected int getSearchType() {
        return 1;
    }

    @Override
    protected RecyclerView.Adapter<CommonViewHolder> getAdapter() {
        mAdapter=new MyAdapter();
        return mAdapter;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks up keywords left in the shared SearchExchangeManager, so a search can run as soon
        // as the view exists.
        if(SearchExchangeManager.getInstance().getSearchStatus()){
            keywords=SearchExchangeManager.getInstance().getKeyworlds();
            if(!TextUtils.isEmpty(keywords)){
                search();
            }
        }
        searchUsers=new ArrayList<>();
    }

    @Override
    protected void loadMore() {
        // Fires when the last visible adapter position reaches the last user; with 20 users,
        // position 19 or the footer at 20 both qualify.
        if(getLastVisibleViewPosition()>=searchUsers.size()-1){
            if(!isLoadMore&&footView!=null&&getFootViewStatus()){
                search();
                isLoadMore=true;
            }
        }
    }

    @Override
    protected void search() {
        // Snapshot of the search counter; the listeners compare it with the current value and drop
        // results or page changes if another search has started meanwhile.
        final int searchCount=getSearchCount();
        if(searchPage==0){
            setSearchStatus(1);
        }
        // curPage is pre-incremented, so the first request after clearData() asks for page 1 and
        // each load-more asks for the next page; a failed later page steps the counter back so it
        // is asked for again.
        VU.post("https://www.app.example/app/UserCtrl/searchUser").tag(TAG)
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("searchKey", keywords)
                .addParams("curPage",""+(++searchPage))
                .addParams("pageSize","10")
                .respListener(obj -> {
                    try {
                        if(obj.getBoolean("success")){
                            String results=obj.getString("results");
                            // An empty JSON array means no more users: the list is left unchanged
                            // and only the footer status is switched off.
                            if(!"[]".equals(results)){
                                if(getSearchCount()==searchCount){
                                    List<UserBean> list=MyApp.getGson().fromJson(results,new TypeToken<List<UserBean>>(){}.getType());
                                    searchUsers.addAll(list);
                                    // A full page of ten, matching the pageSize sent, means more
                                    // may follow, so the footer stays enabled; a page of 7 ends
                                    // paging.
                                    if(list.size()>=10){
                                        setFootViewStatus(footView,true);
                                    }else {
                                        setFootViewStatus(footView,false);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else {
                                if(getSearchCount()==searchCount){
                                    setFootViewStatus(footView,false);
                                }
                            }
                            // Status 0 is set on every successful response, including stale or
                            // empty ones.
                            setSearchStatus(0);
                        }else {
                            // A failed first page sets status 2; on a later page the counter is
                            // stepped back only while no newer search has reset it.
                            if(searchPage==1){
                                setSearchStatus(2);
                            }else if(getSearchCount()==searchCount){
                                searchPage--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared even after a JSONException, so paging is not left blocked.
                    isLoadMore=false;
                })
                .errorListener(error -> {
                    isLoadMore=false;
                    if(searchPage==1){
                        setSearchStatus(2);
                    }else if(getSearchCount()==searchCount){
                        searchPage--;
                    }
                }).execute(getQueue());
    }

    @Override
    protected void clearData() {
        // Resetting to 0 makes the next search() request page 1 and set status 1; the adapter is
        // only created in getAdapter(), hence the null check.
        searchPage=0;
        searchUsers.clear();
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关注或取消关注
     */
    private void sendUpdateUserRealation(final UserBean user, final int position) {
        // Relation types -1 and 1 send action 1; every other value sends -1. On success action 1
        // moves -1 to 0 and 1 to 2, while action -1 moves 0 to -1 and any other value to 1.
        final int type;
        if(user.getRelationType()==-1||user.getRelationType()==1){
            type=1;
        }else {
            type=-1;
        }
        VU.post("https://www.app.example/app/UserRelationCtrl/editUserRelation").tag(TAG)
                .addParams("loginUid","" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("otherUid", "" + user.getUid())
                .addParams("relationAction", "" + type)
                .respListener(obj -> {
                    try {
                        if(obj.getBoolean("success")){
                            if(type==1){
                                if(user.getRelationType()==-1){
                                    user.setRelationType(0);
                                }else {
                                    user.setRelationType(2);
                                }
                            }else {
                                if(user.getRelationType()==0){
                                    user.setRelationType(-1);
                                }else {
                                    user.setRelationType(1);
                                }
                            }
                            // The position was captured at bind time; the row is refreshed only if
                            // it still holds this same object, since the list may have been
                            // cleared or refilled meanwhile.
                            if(position<searchUsers.size()&&searchUsers.get(position)==user){
                                mAdapter.notifyItemChanged(position);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .errorListener(error -> ToastUtils.showS("\u4f60\u7684\u7f51\u7edc\u51fa\u73b0\u95ee\u9898!"))
                .execute(getQueue());
    }

    /**
     * Renders users as view type 0 and, only when there are at least ten users, one trailing
     * footer row of type 1 whose view is kept in footView.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder>{
        /**
         * Avatar edge in pixels, used as both width and height in the image URL query.
         */
        private int size40=DensityUtils.dp2px(getContext(),40.0F);

        private MyAdapter(){}

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=null;
            LayoutInflater inflater=LayoutInflater.from(getContext());
            switch (viewType){
                case 0:
                    view=inflater.inflate(R.layout.search_item_user, parent, false);
                    break;
                case 1:
                    view=inflater.inflate(R.layout.listview_footer, parent, false);
                    footView=view;
                    break;
            }
            return new CommonViewHolder(view);
        }
        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            if(getItemViewType(position)==0){
                // The divider is hidden under the last user row only.
                if(position==searchUsers.size()-1){
                    holder.getV(R.id.item_line).setVisibility(View.GONE);
                }else {
                    holder.getV(R.id.item_line).setVisibility(View.VISIBLE);
                }
                final UserBean user=searchUsers.get(position);
                // Appends a resize query using size40 for width and height to the avatar URL, and
                // shows the result cropped to a circle, with a placeholder until it loads.
                Glide.with(getActivity())
                        .load(user.getAvatar()+"?imageView2/1/w/"+size40+"/h/"+size40+"/q/75")
                        .placeholder(R.mipmap.icon_head_area)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                        .into(holder.getIv(R.id.item_iv1));
                holder.getTextView(R.id.item_tv1).setText(user.getNickName());
                holder.getTextView(R.id.item_tv2).setText(user.getSign());
                holder.getContentView().setOnClickListener(v -> {
                    Intent intent=new Intent(MyApp.getInstance(), UserInfoActivity.class);
                    intent.putExtra("userID","" + user.getUid());
                    Utils.startActivity(getActivity(),intent);
                });
                ImageView rightIv=holder.getIv(R.id.item_iv2);
                // The logged-in user's own row gets no relation icon or click handler.
                if(UserManager.getInstance().getUserID()==user.getUid()){
                    rightIv.setVisibility(View.GONE);
                }else {
                    rightIv.setVisibility(View.VISIBLE);
                    // Types 2, 1 and 0 each pick an icon; any other value, such as -1, shares the
                    // icon of type 1.
                    if(user.getRelationType()==2){
                        rightIv.setImageResource(R.mipmap.icon_huxiangguanzhu);
                    }else if(user.getRelationType()==1){
                        rightIv.setImageResource(R.mipmap.icon_guanzhu);
                    }else if(user.getRelationType()==0){
                        rightIv.setImageResource(R.mipmap.icon_quxiaoguanzhu);
                    }else {
                        rightIv.setImageResource(R.mipmap.icon_guanzhu);
                    }
                    // The bound position is passed along and checked again in
                    // sendUpdateUserRealation() before the row is refreshed.
                    rightIv.setOnClickListener(v -> sendUpdateUserRealation(user,position));
                }
                boolean isVip=user.getVipStatus()==1;
                holder.getV(R.id.isVip).setVisibility(isVip?View.VISIBLE:View.GONE);
                holder.getTextView(R.id.item_tv1).setTextColor(getResources().getColor(isVip?R.color.vipRed:R.color.TvTextColor));
                int userType=user.getUserType();
                // User type 0 hides the badge; types 1 and 2 pick its image.
                if(userType==0){
                    holder.getV(R.id.sign_iv).setVisibility(View.GONE);
                }else {
                    holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
                    if(userType==1){
                        holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
                    }else if(userType==2){
                        holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
                    }
                }
            }
        }
        @Override
        public int getItemViewType(int position) {
            // The index just past the last user is the footer; getItemCount() includes that index
            // only when there are at least ten users.
            return position==searchUsers.size()?1:0;
        }
        @Override
        public int getItemCount() {
            int size=searchUsers==null?0:searchUsers.size();
            // With 10 users this returns 11, the eleventh being the footer; with 9 users it
            // returns 9 and no footer is shown.
            return size>=10?size+1:size;
        }
    }
}
