/*
 * Fragment that fetches stage search results page by page from a remote endpoint and shows them in
 * a RecyclerView with six row layouts. search() posts one page request, appends the parsed results
 * to searchStages and refreshes the adapter and footer. It drops the results if getSearchCount()
 * changed while the request was in flight. loadMore() starts the next search() when the list is
 * scrolled to its end, and clearData() resets the page counter and the list for a new query.
 * MyAdapter picks each row's layout from the stage type, its image string and its long article,
 * and adds a footer row once at least ten results are loaded.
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
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.LightArticleBean;
import com.zenreria.ui.bean.SearchStageBean;
import com.zenreria.ui.bean.StageBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.group.entity.GroupDynamicEntity;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.GridRecycleView;
import com.zenreria.ui.view.PayArticleDialog;
import com.zenreria.ui.view.StretchTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchStageFragment extends SearchBaseFragment {

    private static final String TAG = "SearchStageFragment";

    /**
     * Last page requested: 0 before any request, pre-incremented when a request is built (the
     * first request sends curPage=1), and decremented after a failure so the same page is asked
     * for again.
     */
    private int searchPage;

    private List<SearchStageBean> searchStages;
    private View footView;
    private MyAdapter mAdapter;
    /**
     * True while a request is in flight; set in search() and cleared in both listeners, so
     * loadMore() cannot start an overlapping request.
     */
    private boolean isLoadMore;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int getSearchType() {
        return 3;
    }

    @Override
    protected RecyclerView.Adapter<CommonViewHolder> getAdapter() {
        mAdapter = new MyAdapter();
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is created here, so search(), clearData() and the adapter's binding all depend
        // on the view having been created first.
        searchStages = new ArrayList<>();
    }

    @Override
    protected void loadMore() {
        // Fetches only when the last visible row is at or past the last result, no request is
        // running, and the footer row exists; footView is set only when a type 3 row is created,
        // which needs ten or more results. Example: with 10 results and row 9 visible, 9 >= 9
        // passes.
        if (getLastVisibleViewPosition() >= searchStages.size() - 1 && !isLoadMore && footView != null) {
            // setFootViewStatus() is called with false after an empty page or a failed response,
            // which is what lets this check stop further paging.
            if (getFootViewStatus()) {
                search();
            }
        }
    }

    @Override
    protected void search() {
        // Captured now so that each listener can tell whether another search began while this
        // request was running.
        final int searchCount = getSearchCount();

        isLoadMore = true;

        // Status 1 is only set for the first page, so later pages do not reset the whole result
        // view.
        if (searchPage == 0) {
            setSearchStatus(1);
        }
        // The page size of 10 matches the threshold in getItemCount() at which the footer row
        // appears.
        VU.post("https://api.app.example/api/SearchCtrl/searchStage")
                .tag(TAG)
                .addParams("loginUid", "" + UserManager.getInstance().getUserID())
                .addParams("key", keywords)
                .addParams("curPage", "" + ++searchPage)
                .addParams("pageSize", "10")
                .respListener(response -> {
                    JSONObject obj = (JSONObject) response;
                    try {
                        if (obj.getBoolean("success")) {

                            String results = obj.getString("results");
                            // A TypeToken keeps the generic element type so that Gson builds
                            // SearchStageBean objects, not maps.
                            List<SearchStageBean> list = MyApp.getGson().<List<SearchStageBean>>fromJson(results, new TypeToken<List<SearchStageBean>>() {
                            }.getType());

                            // Results from a request that an unchanged count does not match belong
                            // to an earlier search and are not appended.
                            if (searchCount == getSearchCount()) {

                                searchStages.addAll(list);

                                mAdapter.notifyDataSetChanged();

                                // An empty page turns the footer off, which ends further
                                // loadMore() fetches for this query.
                                setFootViewStatus(footView, !list.isEmpty());
                            }

                            setSearchStatus(0);
                        } else {
                            if (getSearchCount() == searchCount) {
                                setFootViewStatus(footView, false);
                            }
                            // Checked before the decrement below, so only a failed first page
                            // (searchPage still 1) sets status 2, and the counter then returns to
                            // 0.
                            if (searchPage == 1) {
                                setSearchStatus(2);
                            }
                            if (getSearchCount() == searchCount) {
                                searchPage--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch, so the in-flight flag is also cleared when parsing
                    // the JSON throws.
                    isLoadMore = false;
                })
                .errorListener(e -> {
                    isLoadMore = false;
                    if (searchPage == 1) {
                        setSearchStatus(2);
                    }
                    // The page is rolled back only for the same search, so a counter belonging to
                    // a newer search is left alone.
                    if (getSearchCount() == searchCount) {
                        searchPage--;
                    }
                })
                .execute(getQueue());
    }

    @Override
    protected void clearData() {
        // With the page reset to 0, the next search() sends curPage=1 and shows status 1 again.
        searchPage = 0;
        searchStages.clear();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * View types: 0 single or no image, 1 several images, 2 long article, 3 footer, 4 video, 5
     * light article.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        /**
         * Pixel sizes: 40dp for the avatar resize request and 72dp for the image grid.
         */
        private int size40 = DensityUtils.dp2px(getContext(), 40);
        private int size72 = DensityUtils.dp2px(getContext(), 72);
        /**
         * Set only when a type 2 or type 5 row is created; binding falls back to 160x90dp until
         * then.
         */
        private int longArticleWidth, longArticleHeight;
        /**
         * Computed lazily once and shared by type 0 and type 4 rows: screen width minus 136dp,
         * used as the image height. Example: a 1080px screen at density 3 gives 1080 - 408 =
         * 672px.
         */
        private int simplemgSize;
        private HashMap<Integer, Boolean> isFullTextMap = new HashMap<>();

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.search_item_stage1, parent, false);

                    final View v = view.findViewById(R.id.item_iv_img);
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    if (simplemgSize <= 0) {
                        simplemgSize = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 136);
                    }
                    layoutParams.height = simplemgSize;
                    break;
                case 1:
                    view = inflater.inflate(R.layout.search_item_stage2, null, false);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.search_item_stage3, parent, false);

                    ImageView iv = ((ImageView) view.findViewById(R.id.item_iv_la_img));
                    longArticleWidth = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 72);
                    // 16:9 ratio. Example: 1080px minus 216px (72dp at density 3) = 864px wide,
                    // 864 / 16 * 9 = 486px high.
                    longArticleHeight = (int) (longArticleWidth * 1f / 16 * 9);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = longArticleHeight;
                    iv.setLayoutParams(lp);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.listview_footer, parent, false);
                    // Keeps the footer view so that loadMore() and setFootViewStatus() can reach
                    // it; it only exists after a footer row has been created.
                    footView = view;
                    break;
                case 4: //视频
                    view = inflater.inflate(R.layout.search_item_stage4, parent, false);

                    final View iv_video = view.findViewById(R.id.item_fl_video);
                    ViewGroup.LayoutParams lp5 = iv_video.getLayoutParams();
                    if (simplemgSize <= 0) {
                        simplemgSize = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 136);
                    }
                    lp5.height = simplemgSize;
                    break;
                case 5: //轻Article
                    view = inflater.inflate(R.layout.search_item_stage5, parent, false);

                    ImageView la_iv = ((ImageView) view.findViewById(R.id.item_iv_la_img));
                    longArticleWidth = Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 72);
                    longArticleHeight = (int) (longArticleWidth * 1f / 16 * 9);
                    ViewGroup.LayoutParams lp6 = la_iv.getLayoutParams();
                    lp6.height = longArticleHeight;
                    la_iv.setLayoutParams(lp6);
                    break;
                default:
                    view = inflater.inflate(R.layout.search_item_stage1, parent, false);
                    break;
            }
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            commonHolder(holder, position);
            // The footer position equals the list size and has no bean, so the default click is
            // skipped there.
            if (position < searchStages.size()) {
                StageBean stage = searchStages.get(position).getSearchStageResult();
                // Default click opens the stage detail; handlerType2 and handlerType5 replace it
                // with their own content click.
                View.OnClickListener jump = v -> SerDetailActivity.startActivity(getActivity(), "" + stage.getUid(), "" + stage.getPlanId(), "" + stage.getStageId(), stage.getType());
                holder.setContentClick(jump);
            }
            switch (getItemViewType(position)) {
                case 0:
                    handlerType0(holder, position);
                    break;
                case 1:
                    handlerType1(holder, position);
                    break;
                case 2:
                    handlerType2(holder, position);
                    break;
                // The footer row needs no data binding.
                case 3:

                    break;
                case 4:
                    handlerType4(holder, position);
                    break;
                case 5:
                    handlerType5(holder, position);
                    break;
            }
        }

        private void handlerType5(CommonViewHolder holder, int position) {
            SearchStageBean stageInfo = searchStages.get(position);
            LightArticleBean longArticle = stageInfo.getSearchStageResult().getLightArticleInfo();

            holder.setText(R.id.item_tv_article_nick, stageInfo.getSearchStageResult().getNickName())
                    .setText(R.id.item_tv_la_title, longArticle.getTitle());

            // Falls back to 160x90dp when no article row has been created yet, so the resize
            // request always has positive sizes.
            int width = (longArticleWidth <= 0 ? DensityUtils.dp2px(getContext(), 160) : longArticleWidth);
            int height = (longArticleHeight <= 0 ? DensityUtils.dp2px(getContext(), 90) : longArticleHeight);

            // Writes the default cover into the bean itself, so later binds of this row use it
            // without checking again.
            if (TextUtils.isEmpty(longArticle.getCover())) {
                longArticle.setCover("http://img.app.example/defaultplancover.jpg");
            }
            // Appends imageView2 resize parameters with the row's width and height and quality 75
            // to the cover URL.
            Glide.with(getActivity()).load(longArticle.getCover() + "?imageView2/1/w/" + width + "/h/" + height + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv_la_img));

            holder.setContentClick(v -> {
                WebActivity.startActivity(getActivity(), Utils.getLightArticleUrl(stageInfo.getSearchStageResult().getPlanId(), stageInfo.getSearchStageResult().getStageId(), stageInfo.getSearchStageResult().getUid()));
            });

        }

        private void handlerType4(CommonViewHolder holder, int position) {

            GroupDynamicEntity.GroupStageEntity.PlanVideoEntity videoInfo = searchStages.get(position).getSearchStageResult().getPlanVideo();

            Glide.with(getActivity())
                    .load(videoInfo.cover)
                    .asBitmap()
                    .placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv_video));
            // The video URL is routed through the local HttpProxyCacheServer, so the player reads
            // it through the cache instead of directly.
            HttpProxyCacheServer proxy = MyApp.getProxy(MyApp.getInstance());
            String proxyUrl = proxy.getProxyUrl(videoInfo.url);
            holder.getV(R.id.item_iv_video).setOnClickListener(v -> {
                PlayerVideoActivity.startActivity(getActivity(), proxyUrl);
            });
        }

        private void handlerType2(CommonViewHolder holder, int position) {
            StageBean.LongArticleBean longArticle = searchStages.get(position).getSearchStageResult().getLongArticle();

            holder.setText(R.id.item_tv_article_nick, longArticle.getAuthor())
                    .setText(R.id.item_tv_la_title, longArticle.getTitle())
                    .setText(R.id.item_tv_la_desc, longArticle.getSummary());

            holder.getV(R.id.item_tv_la_desc).setVisibility(TextUtils.isEmpty(longArticle.getSummary()) ? View.GONE : View.VISIBLE);

            int width = (longArticleWidth <= 0 ? DensityUtils.dp2px(getContext(), 160) : longArticleWidth);
            int height = (longArticleHeight <= 0 ? DensityUtils.dp2px(getContext(), 90) : longArticleHeight);

            if (TextUtils.isEmpty(longArticle.getCover())) {
                longArticle.setCover("http://img.app.example/defaultplancover.jpg");
            }
            Glide.with(getActivity()).load(longArticle.getCover() + "?imageView2/1/w/" + width + "/h/" + height + "/q/75")
                    .placeholder(R.mipmap.area_img1)
                    .into(holder.getIv(R.id.item_iv_la_img));


            // Pay mode 1 marks a paid article: the price is shown with a full-width yen sign, and
            // the label shows whether it has been paid.
            if (longArticle.getPayMode() == 1) {
                holder.getV(R.id.pay).setVisibility(View.VISIBLE);
                holder.setText(R.id.price, "\uffe5" + longArticle.getMoney());
                holder.setText(R.id.payed, longArticle.isPayed() ? "已支付" : "付费看");
            } else {
                holder.getV(R.id.pay).setVisibility(View.GONE);
            }

            holder.setContentClick(v -> {
                // Free articles or paid ones already bought open in the web view; otherwise the
                // pay dialog opens, and on success the bean is marked paid and the whole list is
                // refreshed so the label changes.
                if (longArticle.isPayed() || longArticle.getPayMode() != 1) {
                    WebActivity.startActivity(getActivity(), Utils.getArticleUrl(longArticle.getId(), longArticle.getPayMode(), longArticle.getUid()));
                } else {
                    PayArticleDialog.show(getActivity(), "" + longArticle.getId(), "" + longArticle.getMoney(), isSuccess -> {
                        if (isSuccess) {
                            longArticle.setPayed(isSuccess);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        private void handlerType1(CommonViewHolder holder, int position) {
            GridRecycleView grv = (GridRecycleView) holder.getView(R.id.item_grv);
            StageBean stage = searchStages.get(position).getSearchStageResult();
            // The raw image string goes to the grid together with the 72dp size and a caption
            // built from the nickname.
            grv.setDatas(stage.getImg(), size72, stage.getNickName() + " | 示例应用");
        }

        private void handlerType0(CommonViewHolder holder, int position) {

            StageBean stage = searchStages.get(position).getSearchStageResult();
            ImageView simpleImg = holder.getIv(R.id.item_iv_img);
            // With no image the view is hidden; it is set visible again in the other branch
            // because recycled holders may have hidden it.
            if (TextUtils.isEmpty(stage.getImg())) {
                simpleImg.setVisibility(View.GONE);
            } else {
                simpleImg.setVisibility(View.VISIBLE);
                // Loads an 800 by 800 URL formatted by QNUtils; the preview click passes the
                // original image string instead.
                Glide.with(getActivity()).load(QNUtils.formatUrl(stage.getImg(), 1, 800, 800, false))
                        .placeholder(R.mipmap.area_img1)
                        .into(simpleImg);
                simpleImg.setOnClickListener(v -> ImagePreviewActivity.start(stage.getImg(), 0, stage.getNickName() + " | 示例应用"));
            }
        }

        private void commonHolder(CommonViewHolder holder, int position) {
            // Skips the footer position, which has no bean to read from.
            if (position < searchStages.size()) {

                final StageBean stage = searchStages.get(position).getSearchStageResult();
                ImageView head = holder.getIv(R.id.item_iv_head);
                Glide.with(getActivity())
                        .load(stage.getAvatar() + "?imageView2/1/w/" + size40 + "/h/" + size40 + "/q/75")
                        .placeholder(R.mipmap.area_img1)
                        .into(head);

                head.setOnClickListener(v -> {
                    Intent intent = new Intent(MyApp.getInstance(), UserInfoActivity.class);
                    intent.putExtra("userID", "" + stage.getUid());
                    Utils.startActivity(getActivity(), intent);
                });

                holder.getTextView(R.id.item_tv_nick).setText(stage.getNickName());
                holder.getTextView(R.id.item_tv_create_time).setText(Utils.createTimeByTs(stage.getCreatedTs()));

                StretchTextView stv = (StretchTextView) holder.getView(R.id.item_stv);
                stv.setString(stage.getHtml(), v -> {
                    SerDetailActivity.startActivity(getActivity(), "" + stage.getUid(), "" + stage.getPlanId(), "" + stage.getStageId(), stage.getType());
                });

                holder.getTextView(R.id.item_tv_title).setText(stage.getGoal());
                holder.getTextView(R.id.item_tv_title).setOnClickListener(v -> {
                    TimeAxisAct.start(getActivity(), "" + stage.getPlanId(), "" + stage.getUid());
                });

                //VIP
                boolean isVip = stage.getVipStatus() == 1 ? true : false;
                holder.getV(R.id.isVip).setVisibility(isVip ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.item_tv_nick).setTextColor(getResources().getColor(isVip ? R.color.vipRed : R.color.TvTextColor));

                //签V
                int userType = stage.getUserType();
                // Type 0 hides the badge, 1 shows yellow and 2 shows blue; any other value makes
                // the view visible but keeps whatever image a recycled holder already had.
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
        }

        @Override
        public int getItemViewType(int position) {
            int type = -1;
            // The position just past the last result is the footer; it is only reached when
            // getItemCount() has added that row.
            if (position == searchStages.size()) {
                return 3;
            } else {
                StageBean stage = searchStages.get(position).getSearchStageResult();
                // Video (4) and light article (5) are chosen by the stage type alone, before
                // images or long articles are looked at.
                if (stage.getType() == 4) { //视频
                    return 4;
                }else if(stage.getType() == 5){
                    return 5;
                } else {
                    StageBean.LongArticleBean longArticle = stage.getLongArticle();
                    // Splitting an empty string gives one empty element, so a stage with no image
                    // and no long article gets type 0 through both checks. Example: "a,b" splits
                    // into 2 parts, giving type 1.
                    String[] imgs = stage.getImg().split(",");
                    if ((TextUtils.isEmpty(stage.getImg()) && longArticle == null)
                            || (imgs.length == 1 && longArticle == null)) { //正常
                        return 0;
                    } else if (imgs.length > 1 && longArticle == null) { // 多图
                        return 1;
                    } else if (longArticle != null) {                     //长文
                        return 2;
                    }
                }
            }
            // Reached only when there is no long article and the image string is nothing but
            // commas, which split into an empty array. onCreateViewHolder then inflates the type 0
            // layout, and only the common part is bound.
            return type;
        }

        @Override
        public int getItemCount() {
            int count = searchStages == null ? 0 : searchStages.size();
            // The footer row is added only from ten results upward. Example: 7 results give 7
            // rows, and 20 results give 21.
            return count < 10 ? count : (count + 1);
        }
    }

}
