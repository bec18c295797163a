/*
 * Shows the combined search results as one list: four summary rows (users, serials, tags and
 * groups) at positions 0 to 3, then a paged list of stage posts, then a load-more footer. search()
 * posts the keyword and the next page number, parses the reply into a SearchAllBean, replaces the
 * bean on page 1 or appends stage entries on later pages, and refreshes MyAdapter. loadMore() asks
 * for the next page when the list nears its end, guarded by the in-flight flag and the footer's
 * state. A getSearchCount() snapshot taken per request lets replies from an older search be
 * skipped. Four nested section adapters render the summary rows' inner lists.
 */
package com.zenreria.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.ShowLabelActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.GroupBean;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.SearchAllBean;
import com.zenreria.ui.bean.SearchStageBean;
import com.zenreria.ui.bean.SerialBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.bean.TagBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.GridRecycleView;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.StretchTextView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllFragment extends SearchBaseFragment {
    /**
     * Returned by setTag() and attached to each search request as its request tag.
     */
    private static final String TAG = "SearchAllFragment";
    /**
     * Created in getAdapter(); loadMore(), search() and clearData() all work through this
     * reference.
     */
    private MyAdapter mAdapter;
    /**
     * Merged result of every page loaded for the current search. It is null until the first reply
     * and again after clearData(), and null makes the list show no rows.
     */
    private SearchAllBean searchAll;
    /**
     * True while a page request is in flight; loadMore() starts no new request while it is set.
     */
    private boolean isLoadMore;
    /**
     * Number of the last page requested. search() pre-increments it, so 0 means nothing has been
     * requested yet and the first request sends curPage 1.
     */
    private int searchPage;
    /**
     * Footer row view, assigned when MyAdapter inflates it; loadMore() does nothing until it
     * exists.
     */
    private View footerView;

    /**
     * Supplies this fragment's tag string to the base class.
     */
    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Reports search type code 0 to the base class.
     */
    @Override
    protected int getSearchType() {
        return 0;
    }

    /**
     * Builds a new adapter on each call and keeps it in mAdapter, so the last adapter handed out
     * is the one search() refreshes.
     */
    @Override
    protected RecyclerView.Adapter<CommonViewHolder> getAdapter() {
        mAdapter = new MyAdapter();
        return mAdapter;
    }

    /**
     * Resets the page counter after base setup, so the first search() after the view is created
     * asks for page 1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchPage = 0;
    }

    /**
     * Fires when the last visible position is at least itemCount - 2, which is the last stage row
     * or the footer. With 10 stages the count is 15, so positions 13 and 14 qualify. A request
     * starts only when none is pending, the footer exists and getFootViewStatus() is true, as it
     * is after a non-empty page.
     */
    @Override
    protected void loadMore() {
        if (getLastVisibleViewPosition() >= mAdapter.getItemCount() - 2) {
            if (!isLoadMore && footerView != null && getFootViewStatus()) {
                search();
            }
        }
    }

    @Override
    protected void search( ) {
        // Snapshot of the search counter. The callbacks compare it with the current value and skip
        // merging or page rollback if a different search has started since.
        int count = getSearchCount();

        // Set before posting so loadMore() cannot send a second request for the same page; both
        // callbacks clear it.
        isLoadMore = true;
        // Status 1 is set only for the first page; later pages load behind the footer.
        if (searchPage == 0) setSearchStatus(1);
        // The page number is incremented as the request is built, so the first call sends curPage
        // 1 with pageSize 10. The retry policy allows a 20000 ms timeout, one retry and a backoff
        // multiplier of 1.0.
        VU.post("https://www.serial-app.example/app/SearchCtrl/unionSearch")
                .tag(TAG)
                .addParams("loginUid", "" + UserManager.getInstance().getUserID())
                .addParams("key", keywords)
                .addParams("curPage", "" + (++searchPage))
                .addParams("pageSize", "10")
                .setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f))
                .respListener(response -> {
                    // Any JSONException from reading success or results falls to the catch below.
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {
                            String results = obj.getString("results");
                            // The results string is parsed with the app's shared Gson into one
                            // bean that holds every section.
                            SearchAllBean all = MyApp.getGson().fromJson(results, SearchAllBean.class);
                            // A non-empty stage list means the page has content. A page 1 reply
                            // that arrives after a newer search has started is dropped here
                            // entirely.
                            if (all.getSearchStageResultDtos() != null && all.getSearchStageResultDtos().size() > 0) {
                                if (count == getSearchCount()) {
                                    // Page 1 replaces the whole bean, including the four summary
                                    // sections. Later pages keep the sections from page 1 and only
                                    // add stage entries.
                                    if (searchPage == 1) {
                                        searchAll = all;
                                        setSearchStatus(0);
                                    } else {
                                        // Page 1 may have had a null stage list, so the first
                                        // non-empty later page installs its own list instead of
                                        // appending to it.
                                        if (searchAll.getSearchStageResultDtos() == null) searchAll.setSearchStageResultDtos(all.getSearchStageResultDtos());
                                        else searchAll.getSearchStageResultDtos().addAll(all.getSearchStageResultDtos());
                                    }
                                    // A non-empty page leaves the footer in its load-more state,
                                    // so loadMore() may ask for the next page.
                                    setFootViewStatus(footerView, true);
                                }
                            } else {
                                // An empty first page still replaces the bean so the summary
                                // sections show, and it turns the footer off; this branch does not
                                // check the counter.
                                if (searchPage == 1) {
                                    searchAll = all;
                                    setSearchStatus(0);
                                    setFootViewStatus(footerView, false);
                                }
                                // An empty later page for the current search ends paging by
                                // turning the footer off.
                                if (count == getSearchCount()) {
                                    setFootViewStatus(footerView, false);
                                }
                            }

                            // Rebinds every row; getItemCount() now reflects the stage list size
                            // plus the five fixed rows.
                            mAdapter.notifyDataSetChanged();
                        } else if (searchPage == 1) {
                            setSearchStatus(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply is logged, and on page 1 it sets the same status 2 as
                        // a failed request.
                        if (searchPage == 1) setSearchStatus(2);
                    }
                    // Cleared on every success-callback path, parse errors included, so paging can
                    // resume.
                    isLoadMore = false;
                })
                .errorListener(e -> {
                    // A network error clears the flag. Page 1 sets status 2. A later page steps
                    // searchPage back so the next loadMore() requests the same page again, unless
                    // a newer search has changed the counter.
                    isLoadMore = false;
                    if (searchPage == 1) setSearchStatus(2);
                    else if (count == getSearchCount()) searchPage--;
                })
                .execute(getQueue());
    }

    /**
     * Resets paging and drops the bean, so getItemCount() returns 0 and the next search() starts
     * at page 1. mAdapter is null-checked because getAdapter() may not have run yet.
     */
    @Override
    protected void clearData() {
        searchPage = 0;
        searchAll = null;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Lays the bean out as four fixed section rows at positions 0 to 3, the n stage entries at
     * positions 4 to n+3 (entry index is position minus 4), and the footer in the last row. Each
     * stage row picks one of five view types from the stage's type, image list and article. Media
     * sizes computed at inflation are cached in fields and reused when binding.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * Pixel sizes for 40dp and 72dp, used in avatar resize queries and passed to the image
         * grid.
         */
        private int size40 = DensityUtils.dp2px(getContext(), 40);
        private int size72 = DensityUtils.dp2px(getContext(), 72);
        /**
         * Frame height for single-image and video rows, computed once as screen width minus 136dp;
         * it stays 0 until the first such row is inflated.
         */
        private int simpleImgSize;
        /**
         * Long-article cover size: width is screen width minus 72dp and height is the 16:9 share
         * of it. On a 1080px screen at density 3, width is 1080 - 216 = 864 and height is
         * (int)(864 / 16 * 9) = 486.
         */
        private int longArticleWidth, longArticleHeight;
        private HashMap<Integer, Boolean> isFullTextMap = new HashMap<>();
        private MyAdapter() {
        }

        /**
         * Types 0 to 3 share one section layout. Types 4 to 8 inflate stage layouts and size their
         * media views from the screen width. Any other type builds the footer; getItemViewType
         * returns -1 for the last row.
         */
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.search_item_all, parent, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.search_item_all, parent, false);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.search_item_all, parent, false);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.search_item_all, parent, false);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.search_item_stage1, parent, false);
                    // Changes the height on the params object the image view already holds, so the
                    // frame takes the cached width-derived size.
                    final View v = view.findViewById(R.id.item_iv_img);
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    if (simpleImgSize <= 0) simpleImgSize = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 136);
                    layoutParams.height = simpleImgSize;
                    break;
                case 5:
                    view = inflater.inflate(R.layout.search_item_stage2, null, false);
                    break;
                case 6:
                    view = inflater.inflate(R.layout.search_item_stage3, parent, false);
                    ImageView iv = (ImageView) view.findViewById(R.id.item_iv_la_img);
                    // Recomputed on each inflation of an article row; handlerType6 and
                    // handlerType8 read it for the cover resize query.
                    longArticleWidth = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 72);
                    longArticleHeight = (int) (longArticleWidth * 1.0f / 16 * 9);
                    ViewGroup.LayoutParams layoutParams1 = iv.getLayoutParams();
                    layoutParams1.height = longArticleHeight;
                    iv.setLayoutParams(layoutParams1);
                    break;
                case 7:
                    view = inflater.inflate(R.layout.search_item_stage4, parent, false);
                    final View vv = view.findViewById(R.id.item_fl_video);
                    ViewGroup.LayoutParams layoutParams2 = vv.getLayoutParams();
                    if (simpleImgSize <= 0) simpleImgSize = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 136);
                    layoutParams2.height = simpleImgSize;
                    break;
                case 8:
                    view = inflater.inflate(R.layout.search_item_stage5, parent, false);
                    ImageView vvv = (ImageView) view.findViewById(R.id.item_iv_la_img);
                    longArticleWidth = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 72);
                    longArticleHeight = (int) (longArticleWidth * 1.0f / 16 * 9);
                    ViewGroup.LayoutParams layoutParams3 = vvv.getLayoutParams();
                    layoutParams3.height = longArticleHeight;
                    vvv.setLayoutParams(layoutParams3);
                    break;
                default:
                    // The footer is stored in the fragment so search() can toggle it, and it
                    // starts with the current footer status.
                    view = inflater.inflate(R.layout.listview_footer, parent, false);
                    footerView = view;
                    setFootViewStatus(footerView, getFootViewStatus());
                    break;
            }
            return new CommonViewHolder(view);
        }

        /**
         * Stage rows first get a default click that opens the stage detail. The handler switch
         * runs after it, so handlerType6 and handlerType8 replace that click with their own. The
         * footer (type -1) matches no case and binds nothing.
         */
        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type >= 4 && searchAll.getSearchStageResultDtos() != null && searchAll.getSearchStageResultDtos().size() > 0) {
                // Stage rows are offset by the four section rows, so position 4 reads entry 0.
                final StageBean stage = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult();
                View.OnClickListener jump = v -> SerDetailActivity.startActivity(getActivity(), stage.getUid() + "", stage.getPlanId() + "", stage.getStageId() + "", stage.getType());
                holder.setContentClick(jump);
            }
            switch (type) {
                case 0:
                    handlerType0(holder, position);
                    break;
                case 1:
                    handlerType1(holder, position);
                    break;
                case 2:
                    handlerType2(holder, position);
                    break;
                case 3:
                    handlerType3(holder, position);
                    break;
                case 4:
                    handlerType4(holder, position);
                    break;
                case 5:
                    handlerType5(holder, position);
                    break;
                case 6:
                    handlerType6(holder, position);
                    break;
                case 7:
                    handlerType7(holder , position);
                    break;
                case 8:
                    handlerType8(holder , position);
                    break;
            }
        }

        /**
         * Binds the header and body that every stage row shares: avatar, nickname, creation time,
         * HTML text, plan title, VIP badge and sign icon.
         */
        private void commonHolder(CommonViewHolder holder, int position){
            final StageBean stage = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult();
            ImageView head = holder.getIv(R.id.item_iv_head);
            // The avatar URL gets a resize query for a size40-pixel square at quality 75.
            Glide.with(getActivity()).load(stage.getAvatar() + "?imageView2/1/w/" + size40 + "/h/" + size40 + "/q/75").placeholder(R.mipmap.area_img1).into(head);
            head.setOnClickListener(v -> {
                Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                intent.putExtra("userID", "" + stage.getUid());
                Utils.startActivity(getActivity(), intent);
            });
            holder.getTextView(R.id.item_tv_nick).setText(stage.getNickName());
            holder.getTextView(R.id.item_tv_create_time).setText(Utils.createTimeByTs(stage.getCreatedTs()));
            StretchTextView stv = (StretchTextView) holder.getView(R.id.item_stv);
            // Tapping the text opens the same stage detail as the row click.
            stv.setString(stage.getHtml(), v -> SerDetailActivity.startActivity(getActivity(), stage.getUid() + "", stage.getPlanId() + "", stage.getStageId() + "", stage.getType()));
            holder.getTextView(R.id.item_tv_title).setText(stage.getGoal());
            // Tapping the title opens the plan's timeline, passing the plan id and then the user
            // id.
            holder.getTextView(R.id.item_tv_title).setOnClickListener(v -> TimeAxisAct.start(getActivity(), stage.getPlanId() + "", stage.getUid() + ""));
            // VIP status 1 shows the badge and colours the nickname red; any other value hides the
            // badge and uses the normal text colour.
            boolean isVip = stage.getVipStatus() == 1;
            holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.item_tv_nick).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.TvTextColor));
            // User type 0 hides the sign icon, and 1 and 2 pick the yellow or blue icon. Other
            // values show the icon without setting an image.
            int userType = stage.getUserType();
            if (userType == 0) {
                holder.getV(R.id.sign_iv).setVisibility(View.GONE);
            } else {
                holder.getV(R.id.sign_iv).setVisibility(View.VISIBLE);
                if (userType == 1) {
                    holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_yellow);
                } else if (userType == 2) {
                    holder.getIv(R.id.sign_iv).setImageResource(R.mipmap.icon_sign_v_blue);
                }
            }
        }

        /**
         * Binds a stage of type 5, which carries a light-article bean: author nickname, title and
         * cover. Its click opens the article page in WebActivity and replaces the detail click set
         * in onBindViewHolder.
         */
        private void handlerType8(CommonViewHolder holder, int position){
            commonHolder(holder ,position);
            final SearchStageBean stageInfo = searchAll.getSearchStageResultDtos().get(position - 4);
            final LightArticleBean longArticle = stageInfo.getSearchStageResult().getLightArticleInfo();

            holder.setText(R.id.item_tv_article_nick, stageInfo.getSearchStageResult().getNickName())
                    .setText(R.id.item_tv_la_title, longArticle.getTitle());
            // Falls back to 160x90dp while the cached article size is still 0.
            int width = longArticleWidth <= 0 ? DensityUtils.dp2px(getContext(), 160) : longArticleWidth;
            int height = longArticleHeight <= 0 ? DensityUtils.dp2px(getContext(), 90) : longArticleHeight;
            // An empty cover is replaced inside the bean with a default cover URL, so later binds
            // of the same entry load it directly.
            if (TextUtils.isEmpty(longArticle.getCover())) {
                longArticle.setCover("http://img.serial-app.example/defaultplancover.jpg");
            }
            Glide.with(getActivity())
                    .load(longArticle.getCover() + "?imageView2/1/w/" + width + "/h/" + height + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv_la_img));
            holder.setContentClick(v ->
                            WebActivity.startActivity(getActivity(),
                                    Utils.getLightArticleUrl(stageInfo.getSearchStageResult().getPlanId(),
                                            stageInfo.getSearchStageResult().getStageId(),
                                            stageInfo.getSearchStageResult().getUid()))
            );

        }

        /**
         * Binds a video stage. The cover loads as a bitmap, and tapping it plays the video from a
         * URL served through the app's HttpProxyCacheServer. The row click stays the stage detail.
         */
        private void handlerType7(CommonViewHolder holder, int position) {
            commonHolder(holder ,position);
            GroupDynamicEntity.GroupStageEntity.PlanVideoEntity videoInfo = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult().getPlanVideo();
            Glide.with(getActivity()).load(videoInfo.cover).asBitmap().placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv_video));
            HttpProxyCacheServer proxy = MyApp.getProxy(MyApp.getInstance());
            String proxyUrl = proxy.getProxyUrl(videoInfo.url);

            holder.getV(R.id.item_iv_video).setOnClickListener(v -> {
                PlayerVideoActivity.startActivity(getActivity() , proxyUrl);
            });
        }

        /**
         * Binds a long-article stage: author, title, summary (hidden when empty) and cover. For
         * payMode 1 it also shows a price label with a paid or pay-to-read caption.
         */
        private void handlerType6(CommonViewHolder holder, int position) {
            commonHolder(holder, position);
            final StageBean stage = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult();
            final StageBean.LongArticleBean longArticle = stage.getLongArticle();

            holder.setText(R.id.item_tv_article_nick, longArticle.getAuthor())
                    .setText(R.id.item_tv_la_title, longArticle.getTitle())
                    .setText(R.id.item_tv_la_desc, longArticle.getSummary());

            holder.getV(R.id.item_tv_la_desc).setVisibility(TextUtils.isEmpty(longArticle.getSummary()) ? View.GONE : View.VISIBLE);

            final int width = longArticleWidth <= 0 ? DensityUtils.dp2px(getContext(), 160) : longArticleWidth;
            final int height = longArticleHeight <= 0 ? DensityUtils.dp2px(getContext(), 90) : longArticleHeight;
            if (TextUtils.isEmpty(longArticle.getCover())) {
                longArticle.setCover("http://img.serial-app.example/defaultplancover.jpg");
            }
            Glide.with(getActivity())
                    .load(longArticle.getCover() + "?imageView2/1/w/" + width + "/h/" + height + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv_la_img));
            if (longArticle.getPayMode() == 1) {
                holder.getV(R.id.pay).setVisibility(View.VISIBLE);
                holder.setText(R.id.price, "￥" + longArticle.getMoney());
                holder.setText(R.id.payed, longArticle.isPayed() ? "已支付" : "付费看");
            } else {
                holder.getV(R.id.pay).setVisibility(View.GONE);
            }
            // Replaces the detail click. An unpaid article in payMode 1 opens the payment dialog;
            // otherwise the article page opens with its id, pay mode and the author's uid.
            holder.setContentClick(v -> {
                if (!longArticle.isPayed() && longArticle.getPayMode() == 1) {
                    PayArticleDialog.show(getActivity(), longArticle.getId() + "", longArticle.getMoney() + "", isSuccess -> {
                        if (isSuccess) {
                            // On success the bean is marked paid and every row rebinds, so this
                            // row's caption switches to the paid text and the next tap opens the
                            // article.
                            longArticle.setPayed(isSuccess);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    WebActivity.startActivity(getActivity(), Utils.getArticleUrl(longArticle.getId(), longArticle.getPayMode(), stage.getUid()));
                }

            });

        }

        /**
         * Binds a multi-image stage. The image string, which getItemViewType found to hold more
         * than one comma-separated URL, goes to the grid with the 72dp pixel size and a caption
         * built from the nickname.
         */
        private void handlerType5(CommonViewHolder holder, int position) {
            commonHolder(holder, position);

            GridRecycleView grv = (GridRecycleView) holder.getView(R.id.item_grv);
            final StageBean stage = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult();
            grv.setDatas(stage.getImg(), size72, stage.getNickName() + " | 墨页书社");

        }

        /**
         * Binds a text or single-image stage. With no image the view is hidden; otherwise an
         * 800x800 formatted URL loads, and a tap previews the image at index 0 with the nickname
         * caption.
         */
        private void handlerType4(CommonViewHolder holder, int position) {
            commonHolder(holder, position);
            final StageBean stage = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult();
            ImageView simpleImg = holder.getIv(R.id.item_iv_img);
            if (TextUtils.isEmpty(stage.getImg())) {
                simpleImg.setVisibility(View.GONE);
            } else {
                simpleImg.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(QNUtils.formatUrl(stage.getImg(), 1, 800, 800, false)).placeholder(R.mipmap.area_img1).into(simpleImg);
                simpleImg.setOnClickListener(v -> ImagePreviewActivity.start(stage.getImg(), 0, stage.getNickName() + " | 墨页书社"));
            }
        }

        /**
         * Groups section. Without groups, the list and the more link are hidden. The more link
         * appears at 10 or more groups and posts an EventBusMessage for SearchActivity with last
         * value 5; the tag, serial and user sections post 4, 2 and 1. A new layout manager and
         * adapter are set on every bind, so a recycled row shows only the current bean's list.
         */
        private void handlerType3(CommonViewHolder holder, int position) {
            List<GroupBean> groups = searchAll.getGroups();
            RecyclerView rv = (RecyclerView) holder.getView(R.id.item_rv);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.getTextView(R.id.item_tv_about).setText("相关圈子");
            TextView tvMore = holder.getTextView(R.id.item_tv_more);
            if(groups != null && groups.size() > 0){
                rv.setVisibility(View.VISIBLE);
                if(groups.size() < 10){
                    tvMore.setVisibility(View.GONE);
                }else {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("SearchActivity", 123, 5)));
                }
                rv.setAdapter(new GroupAdapter(groups));
            }else {
                rv.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        }

        /**
         * Tags section, built like the groups section with a horizontal list; the more link shows
         * at 10 or more tags and posts value 4.
         */
        private void handlerType2(CommonViewHolder holder, int position) {
            List<TagBean> tags = searchAll.getTags();
            RecyclerView rv = (RecyclerView) holder.getView(R.id.item_rv);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.getTextView(R.id.item_tv_about).setText("相关标签");
            TextView tvMore = holder.getTextView(R.id.item_tv_more);
            if(tags != null && tags.size() > 0){
                rv.setVisibility(View.VISIBLE);
                if(tags.size() < 10){
                    tvMore.setVisibility(View.GONE);
                }else {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("SearchActivity", 123, 4)));
                }
                rv.setAdapter(new TagsAdapter(tags));
            }else {
                rv.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }

        }

        /**
         * Serials section with a vertical list. The more link shows at 5 or more serials, matching
         * SerialAdapter's cap of five rows, and posts value 2.
         */
        private void handlerType1(CommonViewHolder holder, int position) {
            List<SerialBean> serials = searchAll.getSearchPlans();
            RecyclerView rv = (RecyclerView) holder.getView(R.id.item_rv);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            holder.getTextView(R.id.item_tv_about).setText("相关连载");
            TextView tvMore = holder.getTextView(R.id.item_tv_more);
            if(serials != null && serials.size() > 0){
                rv.setVisibility(View.VISIBLE);
                if(serials.size() < 5){
                    tvMore.setVisibility(View.GONE);
                }else {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("SearchActivity", 123, 2)));
                }
                rv.setAdapter(new SerialAdapter(serials));
            }else {
                rv.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        }

        /**
         * Users section with a horizontal list; the more link shows at 10 or more users and posts
         * value 1.
         */
        private void handlerType0(CommonViewHolder holder, int position) {
            List<UserBean> users = searchAll.getSearchUserDtos();
            RecyclerView rv = (RecyclerView) holder.getView(R.id.item_rv);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.getTextView(R.id.item_tv_about).setText("相关用户");
            TextView tvMore = holder.getTextView(R.id.item_tv_more);
            if(users != null && users.size() > 0){
                rv.setVisibility(View.VISIBLE);
                if(users.size() < 10){
                    tvMore.setVisibility(View.GONE);
                }else {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("SearchActivity", 123, 1)));
                }
                rv.setAdapter(new UserAdapter(users));
            }else {
                rv.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }

        }

        /**
         * The footer check comes first: with no stages the count is 5 and the footer sits at
         * position 4, where reading the stage list would fail. Stage type 4 maps to 7 and type 5
         * to 8, before any image test. For example, a stage with no long article and img
         * "a.jpg,b.jpg" splits into 2 URLs and gets type 5. One URL or none gives 4, and a long
         * article gives 6.
         */
        @Override
        public int getItemViewType(int position) {
            // last position is the load-more footer
            if (position == getItemCount() - 1) return -1;
            else if (position == 0) return 0;
            else if (position == 1) return 1;
            else if (position == 2) return 2;
            else if (position == 3) return 3;
            StageBean stage = searchAll.getSearchStageResultDtos().get(position - 4).getSearchStageResult();
            //视频
            if (stage.getType() == 4) {
                return 7;
            }
            if (stage.getType() == 5) {
                return 8;
            }

            final StageBean.LongArticleBean longArticle = stage.getLongArticle();
            //单图
            String[] imgs = TextUtils.isEmpty(stage.getImg()) ? new String[0] : stage.getImg().split(",");
            if ((TextUtils.isEmpty(stage.getImg()) && longArticle == null) || (imgs.length == 1 && longArticle == null))
                return 4;
            //多图
            else if (imgs.length > 1 && longArticle == null) return 5;
            else if (longArticle != null) return 6;
            return -1;
        }

        /**
         * No rows until a result exists. After that the count is the stage count plus four section
         * rows and one footer: 10 stages give 15 rows and 0 stages give 5.
         */
        @Override
        public int getItemCount() {
            if (searchAll == null) return 0;
            int count = searchAll.getSearchStageResultDtos() == null ? 0 : searchAll.getSearchStageResultDtos().size();
            count = count + 5;
            return count;
        }
    }

    /**
     * Horizontal list of matched users. Each item shows a circle-cropped avatar resized to 48dp
     * and the nickname; a tap opens that user's profile.
     */
    class UserAdapter extends RecyclerView.Adapter<CommonViewHolder>{
        private final List<UserBean> users;
        private int size48 = DensityUtils.dp2px(getContext(), 48);
        public UserAdapter(List<UserBean> users) {
            this.users = users;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_all_user, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            UserBean user = users.get(position);
            holder.getTextView(R.id.item_tv).setText(user.getNickName());
            Glide.with(getActivity())
                    .load(user.getAvatar() + "?imageView2/1/w/" + size48 + "/h/" + size48 + "/q/75")
                    .placeholder(R.mipmap.icon_head_area)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(holder.getIv(R.id.item_iv));
            holder.getContentView().setOnClickListener(v -> UserInfoActivity.start(getActivity() , user.getUid() + ""));
        }

        @Override
        public int getItemCount() {
            return users == null ? 0 : users.size();
        }
    }

    /**
     * Vertical list of matched serials with title, description, author and popularity; a tap opens
     * the plan timeline.
     */
    class SerialAdapter extends RecyclerView.Adapter<CommonViewHolder>{
        private int size64 = DensityUtils.dp2px(getContext(), 64);
        private final List<SerialBean> serials;

        public SerialAdapter(List<SerialBean> serials) {
            this.serials = serials;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_all_serial, parent, false);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            SerialBean serial = serials.get(position);
            holder.getTextView(R.id.item_tv_title).setText(serial.getGoal());
            holder.getTextView(R.id.item_tv_desc).setText(serial.getDescription());
            holder.getTextView(R.id.item_tv_author).setText(serial.getNick() + " / 热度 " + serial.getHot());
            // The cover may hold several URLs joined by a bar. split takes a regex, so the bar is
            // escaped, and only the first URL is shown.
            Glide.with(getActivity())
                    .load(serial.getCover().split("\\|")[0] + "?imageView2/1/w/" + size64 + "/h/" + size64 + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv));
            holder.getContentView().setOnClickListener(v -> TimeAxisAct.start(getActivity(), serial.getPlanId() + "",serial.getUid() + ""));
        }

        @Override
        public int getItemCount() {
            // Shows at most five entries: 7 serials give 5 rows and 3 give 3.
            int count = serials == null ? 0 : serials.size();
            return count > 5 ? 5 : count;
        }
    }

    /**
     * Horizontal list of matched tags. Each item shows the first cover image and the name; a tap
     * opens ShowLabelActivity with the tag name as its title.
     */
    class TagsAdapter extends RecyclerView.Adapter<CommonViewHolder>{
        private int size64 = DensityUtils.dp2px(getContext(), 64);
        private final List<TagBean> tags;

        public TagsAdapter(List<TagBean> tags) {
            this.tags = tags;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_all_tag_group, parent, false);
            return new CommonViewHolder(view);
        }

        /**
         * Left padding is 12dp before the first item and 8dp before later ones. It is set on every
         * bind because holders are recycled across positions.
         */
        int dp12 = DensityUtils.dp2px(getContext(), 12);
        int dp8 = DensityUtils.dp2px(getContext(), 8);
        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            TagBean tag = tags.get(position);
            if (position == 0){
                holder.getContentView().setPadding(dp12 , 0 , 0 ,0);
            }else {
                holder.getContentView().setPadding(dp8 , 0 , 0 ,0);
            }
            holder.getTextView(R.id.item_tv).setText(tag.getName());
            Glide.with(getActivity())
                    .load(tag.getCover().split("\\|")[0] + "?imageView2/1/w/" + size64 + "/h/" + size64 + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv));
            holder.getContentView().setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ShowLabelActivity.class);
                intent.putExtra("title", tag.getName());
                Utils.startActivity(getActivity(), intent);
            });
        }

        @Override
        public int getItemCount() {
            return tags == null ? 0 : tags.size();
        }
    }

    /**
     * Horizontal list of matched groups, laid out like the tag list; a tap opens GroupActivity
     * with the group id passed as a string.
     */
    class GroupAdapter extends RecyclerView.Adapter<CommonViewHolder>{
        private int size64 = DensityUtils.dp2px(getContext(), 64);
        private List<GroupBean> groups;

        public GroupAdapter(List<GroupBean> groups) {
            this.groups = groups;
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_all_tag_group, parent, false);
            return new CommonViewHolder(view);
        }

        int dp12 = DensityUtils.dp2px(getContext(), 12);
        int dp8 = DensityUtils.dp2px(getContext(), 8);
        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            final GroupBean group = groups.get(position);
            if (position == 0){
                holder.getContentView().setPadding(dp12 , 0 , 0 ,0);
            }else {
                holder.getContentView().setPadding(dp8 , 0 , 0 ,0);
            }
            holder.getTextView(R.id.item_tv).setText(group.getName());
            Glide.with(getActivity())
                    .load(group.getCover().split("\\|")[0] + "?imageView2/1/w/" + size64 + "/h/" + size64 + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv));
            holder.getContentView().setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), GroupActivity.class);
                intent.putExtra("groupId", "" + group.getGroupId());
                Utils.startActivity(getActivity(), intent);
            });
        }

        @Override
        public int getItemCount() {
            return groups == null ? 0 : groups.size();
        }
    }
}
