/*
 * Restricts a text field to a non-negative price with at most two decimal places. filter runs on
 * each edit and checks the typed characters against digits and dot. It rejects a second dot, a
 * leading dot, or a digit after a lone zero, and finally any combined value above
 * Integer.MAX_VALUE. Returning null accepts the edit unchanged, while returning the replaced range
 * of dest keeps the old text.
 */
package com.zenreria.ui.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价格格式转换
 */
public class PriceInputFilter implements InputFilter {

    private static final int MAX_VALUE = Integer.MAX_VALUE;

    /**
     * 小数点后的数字的位数
     */
    private static final int POINTER_LENGTH = 2;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    /**
     * Matches any run of digits and dots, including several dots; the rules on dots are applied
     * separately below.
     */
    Pattern mPattern=Pattern.compile("([0-9]|\\.)*");

    public static void set(TextView content) {
        // Replaces any filters already set on the view with this one alone.
        content.setFilters(new InputFilter[]{new PriceInputFilter()});
    }

    /**
     *
     * @param source     新输入的字符串
     * @param start      新输入的字符串起始下标，一般为0
     * @param end        新输入的字符串终点下标，一般为source长度
     * @param dest       输入之前文本框内容
     * @param dstart     原内容起始坐标，一般为0
     * @param dend       原内容终点坐标，一般为dest长度
     * @return           输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // An empty source means a deletion, and returning an empty string lets it through.
            return "";
        }

        Matcher matcher=mPattern.matcher(source);
        //已经输入小数点的情况下，只能输入数字
        if (destText.contains(POINTER)){
            if (!matcher.matches()){
                return "";
            }
            if (POINTER.equals(sourceText)){
                //已经输入小数点的情况下，不能再输入小数点
                return "";
            }

            int index = destText.indexOf(POINTER);
            // Counts the characters between the dot and the edit end. For dest "1.25" with typing
            // at the end, index is 1 and dend is 4, so length is 3 and the input is refused; at
            // "1.2", length is 2 and one more digit is allowed.
            int length = dend - index;
            if (length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        }else {//未输入小数点的情况，可以输入小数点和数字
            if (!matcher.matches()){
                return "";
            }
            if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)){//首位不能输入小数点
                return "";
            }
            // A field holding just "0" accepts only a dot next, so "0" then "5" is refused while
            // "0" then "." gives "0.".
            if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                return "";
            }
        }

        double sumText;
        try {
            // Joins the input after dest regardless of cursor position. For dest "1" with pasted
            // "..", the pattern allows it, but "1.." fails to parse, so the old text is kept.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        // Values above Integer.MAX_VALUE, 2147483647, are refused by returning the replaced range
        // unchanged.
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
