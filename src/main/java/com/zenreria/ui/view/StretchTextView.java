/*
 * Shows a post body cut to a weighted length or line limit, adds a "... 全文" suffix that calls a
 * supplied listener when the text was cut, and turns URLs into links that open WebActivity.
 * setString truncates the text and sets hasMulti, then mySetText builds spans through
 * getClickableSpan. URL positions come from myGetUrls, which scans the untruncated fullText with
 * getCompleteUrl. Text outside links also gets a span that calls the same listener, and the
 * LinkMovementMethod set in init is what lets these spans receive taps.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动折叠的textView
 */

public class StretchTextView extends AppCompatTextView {

    public static final String TAG = "StretchTextView";
    /**
     * The untruncated text; URL offsets from myGetUrls refer to this string, not to the shown one.
     */
    private String fullText;
    /**
     * Set by setString and read by getClickableSpan, which then treats the last 6 characters as
     * the suffix.
     */
    private boolean hasMulti;
    private OnClickListener fullTextClickListener;

    public StretchTextView(Context context) {
        this(context, null);
    }

    public StretchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextColor(getResources().getColor(R.color.darkGray));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setLineSpacing(DensityUtils.dp2px(getContext(), 4), 1.0f);
        setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void setString(String text, OnClickListener fullTextClickListener) {
        if(!TextUtils.isEmpty(text)) {
            setVisibility(VISIBLE);
            this.fullTextClickListener = fullTextClickListener;
            fullText = text; //保存全文
            // CJK characters and punctuation count 1 and every other char counts 0.5, so 144
            // points means 144 Chinese characters or 288 ASCII characters.
            double count = 0; //按照汉字每字1分英文每字0.5分的方式计算总字数
            int lineCount = 0;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (isChinese(ch)) {
                    count++;
                } else {
                    count += 0.5;
                }
                sb.append(ch);
                // The character is appended before the check, so the one that reaches 144 points
                // is kept.
                if (count >= 144) {
                    break;
                }
                // The fifth line break raises lineCount to 5 and stops the loop; that break was
                // already appended and is removed just below.
                if (isNewLinsChar(ch)) {
                    lineCount++;
                }
                if (lineCount > 4) {
                    break;
                }
            }
            // sb holds at least one char here because text is non-empty and the first char is
            // always appended.
            if (isNewLinsChar(sb.charAt(sb.length() - 1))) { //不能以换行结尾
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            hasMulti = count >= 144;//总字数大于最终文字的时候才需要显示折叠和全文
            if (!hasMulti) { //如果换行数大于4也需要显示折叠和全文
                hasMulti = lineCount > 4;
            }
            if (hasMulti) {
                // The suffix is 6 chars long: three dots, a space and two characters, and the last
                // two become the link.
                sb.append("...").append(" ").append("全文");
            }
            mySetText(sb.toString());
        }else {
            setText("");
            setVisibility(GONE);
        }
    }

    /**
     * A span that forwards its click to a listener and draws its text in a color resource with no
     * underline.
     */
    private class Clickable extends ClickableSpan implements OnClickListener {
        private View.OnClickListener mListener;
        private final int textColor;

        public Clickable(View.OnClickListener l, int color) {
            mListener = l;
            textColor = color;
        }

        @Override
        public void onClick(View v) {
            // After forwarding the click, the highlight is set to transparent so the tapped span
            // is not tinted.
            mListener.onClick(v);
            ((TextView) v).setHighlightColor(Color.argb(0, 0, 0, 0));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // textColor holds a resource id that is resolved on every draw.
            ds.setColor(getResources().getColor(textColor));
            ds.setUnderlineText(false);
        }
    }

    private void mySetText(String text) {
        setText(getClickableSpan(text));
    }

    private SpannableString getClickableSpan(String text) {
        SpannableString spannableInfo = new SpannableString(text);
        if (hasMulti) {
            // Covers the last two characters, the clickable part of the suffix.
            spannableInfo.setSpan(new Clickable(fullTextClickListener, R.color.blue), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        List<UrlTarget> urlTargets = myGetUrls();
        if (urlTargets.isEmpty()) {
            // With no URLs, the whole body before the suffix is one span, so a tap anywhere on it
            // calls the full-text listener.
            spannableInfo.setSpan(new Clickable(fullTextClickListener, R.color.darkGray), 0, hasMulti ? text.length() - 6 : text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int length = hasMulti ? text.length() - 6 : text.length();

            int lastNormalStart = 0;
            int lastEnd = 0;
            // At each index, the first URL covering it gets a plain span from lastNormalStart up
            // to i and a blue link span, then i jumps to the URL end. Example: body length 20 with
            // a URL at 3..13 gives plain 0..3, link 3..13, then plain 13..20 after the loop.
            for (int i = 0; i <= length; i++) {
                for (UrlTarget target : urlTargets) {
                    if (!target.has(i)) {
                        continue;
                    }

                    // When a URL starts at index 0, there is no text before it to span.
                    if (i > 0) {
                        spannableInfo.setSpan(new Clickable(fullTextClickListener, R.color.darkGray), lastNormalStart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!target.isHandle) {
                        // The link end is clipped to the body length, so a URL running into the
                        // cut-off text or the suffix stops at the body end.
                        spannableInfo.setSpan(
                                new Clickable(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebActivity.startActivity(getContext(), target.url);
                                    }
                                }, R.color.blue), target.start, target.end >= length ? length : target.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // isHandle keeps each target from getting a second link span.
                        target.isHandle = true;
                        lastNormalStart = target.end;
                        lastEnd = target.end;
                        i = lastNormalStart;
                    }
                    break;
                }
            }

            // The text after the last URL still gets the full-text listener.
            if (lastEnd < length) {
                spannableInfo.setSpan(new Clickable(fullTextClickListener, R.color.darkGray), lastEnd, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableInfo;
    }

    private List<UrlTarget> myGetUrls() {
        List<UrlTarget> urlTargets = new ArrayList<>();

        String fullText = this.fullText;

        while (true) {
            String url = getCompleteUrl(fullText);
            if (TextUtils.isEmpty(url)) {
                // A blank result ends the scan, and the collected list is logged before it is
                // returned.
                Log.e(TAG, urlTargets.toString());
                return urlTargets;
            }

            int start = fullText.indexOf(url);

            fullText = fullText.substring(start + url.length());

            UrlTarget urlTarget = new UrlTarget();
            if (!urlTargets.isEmpty()) {
                UrlTarget lastUrlTarget = urlTargets.get(urlTargets.size() - 1);
                start += lastUrlTarget.end;
            }
            urlTarget.url = url;
            urlTarget.start = start;
            urlTarget.end = start + url.length();
            urlTargets.add(urlTarget);
        }
    }


    class UrlTarget {
        String url;
        int start;
        int end;
        boolean isHandle;

        /**
         * Both ends are inclusive.
         */
        private boolean has(int location) {
            return location >= start && location <= end;
        }

        @Override
        public String toString() {
            return "UrlTarget{" +
                    "url='" + url + '\'' +
                    ", start=" + start +
                    ", end=" + end +
                    '}';
        }
    }


    // 判断一个字符是否是中文
    private static boolean isChinese(char c) {
        // CJK ideographs plus CJK, general and full-width punctuation count as one full character
        // in setString.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    private static boolean isNewLinsChar(char c) {
        return c == '\r' || c == '\n';
    }

    /**
     * 获取网页的地址
     *
     * @param source 要解析的字符串
     * @return 网页的地址
     */
    private static String getCompleteUrl(String source) {

        // Matches an http, https or ftp scheme, then a dotted host ending in 2 to 6 letters or a
        // dotted IPv4 address, optional port groups and an optional path, ignoring case; no match
        // returns an empty string.
        Pattern p = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(source);
        return matcher.find() ? matcher.group() : "";

    }
}
