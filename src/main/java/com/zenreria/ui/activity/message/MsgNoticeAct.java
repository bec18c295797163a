/*
 * Holds six message tabs in a ViewPager with a tab strip, opening on the tab passed in the intent.
 * curPage is a static value shared with the tab fragments. It is updated on every page change, and
 * the newly selected fragment's onShow is called at the same moment. The red dots are set once at
 * creation from MessageManager's unread counts, and clearUnreadMsg hides one on request.
 * showInputSoft and hideInputSoft open and close the reply bar, and back closes that bar first
 * while it is open.
 */
package com.zenreria.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.activity.MsgRemindActivity;
import com.zenreria.ui.adapter.TabPagerAdapter;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.fragment.msgnotice.CommentFragment;
import com.zenreria.ui.fragment.msgnotice.InviteFragment;
import com.zenreria.ui.fragment.msgnotice.MsgBaseFragment;
import com.zenreria.ui.fragment.msgnotice.PraiseFragment;
import com.zenreria.ui.fragment.msgnotice.RecommendFragment;
import com.zenreria.ui.fragment.msgnotice.UrgeFragment;
import com.zenreria.ui.fragment.msgnotice.WitnessFragment;
import com.zenreria.ui.utils.KeyboardUtils;
import com.zenreria.ui.view.TabInject;

/**
 * Notification center: one tab each for praise, comment, witness, recommend, urge and group
 * invites. The "curPage" extra picks the first tab; the comment tab replies through the input bar.
 */
public class MsgNoticeAct extends BaseActivity {
    private static final String TAG = "MsgNoticeAct";

    /**
     * The tab shown now; the tabs read it to decide whether to load at creation.
     */
    public static int curPage;

    FrameLayout noticeFlTitle;
    TabInject noticeTij;
    ViewPager noticeVp;
    LinearLayout noticeRedPoint;
    public EditText msgEtInput;
    public TextView msgTvInput;
    LinearLayout msgLlInput;
    TextView noticeTvTitle;

    /**
     * This order must match pages and the dot children of noticeRedPoint: index 0 is praise and
     * index 5 is group invites.
     */
    private final String[] titles = {"赞", "评论", "见证", "推荐", "催更", "圈子"};
    private MsgBaseFragment[] pages;

    public static void start(Context context, int curPage) {
        Intent intent = new Intent(context, MsgNoticeAct.class);
        intent.putExtra("curPage", curPage);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_msg_notice;
    }

    @Override
    public void onViewCreated() {
        setTitleViewHeight(noticeFlTitle);
        curPage = getIntent().getIntExtra("curPage", 0);
        // An out-of-range tab such as 7 or -1 falls back to the first tab.
        if (curPage < 0 || curPage >= titles.length) curPage = 0;

        // Fresh fragments are created on each run, in the same order as titles and the counts in
        // showRedPoints.
        pages = new MsgBaseFragment[]{new PraiseFragment(), new CommentFragment(), new WitnessFragment(),
                new RecommendFragment(), new UrgeFragment(), new InviteFragment()};
        // All six tabs are kept alive off screen, so switching tabs does not recreate them.
        noticeVp.setOffscreenPageLimit(titles.length);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), pages, titles);
        noticeVp.setAdapter(adapter);
        // The start tab is set before the page listener is added, so it does not fire
        // onPageSelected and its onShow is not called from here.
        noticeVp.setCurrentItem(curPage, false);
        noticeTij.setAdapter(noticeVp, adapter);
        noticeVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPage = position;
                // Every later tab switch calls onShow on the newly selected fragment.
                pages[position].onShow();
            }
        });
        showRedPoints();
    }

    /**
     * One dot per tab, shown while MessageManager still counts unread items of that kind.
     */
    private void showRedPoints() {
        MessageManager mm = MessageManager.getInstance();
        int[] counts = {mm.getPraiseCount(), mm.getCommentCount(), mm.getWitnessCount(),
                mm.getRecommenCount(), mm.getUrgentCount(), mm.getInvitCount()};
        // The loop stops at the shorter of the six counts and the dot views in the layout.
        for (int i = 0; i < counts.length && i < noticeRedPoint.getChildCount(); i++) {
            // INVISIBLE rather than GONE keeps each dot's space, so the other dots do not shift.
            noticeRedPoint.getChildAt(i).setVisibility(counts[i] > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void clearUnreadMsg(int pos) {
        // Positions without a dot are ignored, and so are calls made while the dot row is null.
        if (noticeRedPoint != null && pos >= 0 && pos < noticeRedPoint.getChildCount()) {
            noticeRedPoint.getChildAt(pos).setVisibility(View.INVISIBLE);
        }
    }

    public void showInputSoft() {
        // The bar is shown and the field focused before the keyboard is opened on that field.
        msgLlInput.setVisibility(View.VISIBLE);
        msgEtInput.requestFocus();
        KeyboardUtils.openKeyboard(msgEtInput, this);
    }

    public void hideInputSoft() {
        // Returns at once while the input row is null.
        if (msgLlInput == null) return;
        KeyboardUtils.closeKeyboard(msgEtInput, this);
        // The draft is cleared so the next reply starts empty.
        msgEtInput.setText("");
        msgLlInput.setVisibility(View.GONE);
    }

    public void back(View v) {
        switch (v.getId()) {
            case R.id.notice_iv_back:
                finish();
                break;
            case R.id.message_setting:
                MsgRemindActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the reply bar is open, back only closes it; a second back leaves the screen.
        if (msgLlInput != null && msgLlInput.getVisibility() == View.VISIBLE) {
            hideInputSoft();
            return;
        }
        super.onBackPressed();
    }
}
