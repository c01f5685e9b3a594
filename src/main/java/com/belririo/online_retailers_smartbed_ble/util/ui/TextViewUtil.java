/*
 * Fluent helper that attaches formatting spans to a SpannableStringBuilder given at construction:
 * each setter marks characters from startIndex up to but not including endIndex and returns the
 * same helper, so calls chain, and build hands back that same builder, not a copy. Edits go
 * straight into the caller's builder, so spans show even without calling build. Every span uses
 * SPAN_INCLUSIVE_EXCLUSIVE, so text later inserted at the start of a range takes the style and
 * text inserted at its end does not.
 */
package com.belririo.online_retailers_smartbed_ble.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

public class TextViewUtil {

    private final SpannableStringBuilder ss;

    public TextViewUtil(SpannableStringBuilder ss) {
        this.ss = ss;
    }

    public TextViewUtil setSizeSpanUsePx(Context mContext, int startIndex, int endIndex, int size) {
        // Size is in raw pixels and does not follow screen density; indices must satisfy 0 <=
        // start <= end <= length or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new AbsoluteSizeSpan(size), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextViewUtil setSizeSpanUseDip(Context mContext, int startIndex, int endIndex, int size) {
        // The true flag makes AbsoluteSizeSpan treat size as dip, scaled by screen density when
        // drawn.
        ss.setSpan(new AbsoluteSizeSpan(size, true), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextViewUtil setSizeSpanSpToPx(Context mContext, int startIndex, int endIndex, int size) {
        // sp 转 px
        float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: size 14 at scaledDensity 2.75 gives 38.5 + 0.5 = 39. The
        // pixel value is computed once here, so later font-scale changes are not picked up.
        ss.setSpan(new AbsoluteSizeSpan((int) (size * scale + 0.5f)), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置相对大小,即相对于默认的文本大小的比例
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param proportion
     */
    public TextViewUtil setRelativeSizeSpan(Context mContext, int startIndex, int endIndex,
                                            float proportion) {
        // Multiplies the size in effect for that text: 1.5 on 20px text draws it at 30px.
        ss.setSpan(new RelativeSizeSpan(proportion), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置字体
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param Family
     */
    public TextViewUtil setTypeFaceSpan(Context mContext, int startIndex, int endIndex,
                                        String Family) {
        // Family is a font family name such as "monospace" or "serif".
        ss.setSpan(new TypefaceSpan(Family), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置字体样式
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param style
     */
    public TextViewUtil setStyleSpan(Context mContext, int startIndex, int endIndex, int style) {
        // style takes Typeface constants such as BOLD or ITALIC, or BOLD_ITALIC to combine them.
        ss.setSpan(new StyleSpan(style), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置下划线
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     */
    public TextViewUtil setUnderLineSpan(Context mContext, int startIndex, int endIndex) {
        // Underline and strikethrough lines take their color from the text paint, not from a
        // separate setting.
        ss.setSpan(new UnderlineSpan(), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置删除线
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     */
    public TextViewUtil setDeleteLineSpan(Context mContext, int startIndex, int endIndex) {
        ss.setSpan(new StrikethroughSpan(), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置上标
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     */
    public TextViewUtil setSuperscriptSpan(Context mContext, int startIndex, int endIndex) {
        // Raises the baseline without shrinking the text; pair it with setRelativeSizeSpan on the
        // same range for a smaller superscript.
        ss.setSpan(new SuperscriptSpan(), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 文字横向的缩放，相对于原有文字大小的比例
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param proportion
     */
    public TextViewUtil setScaleSpan(Context mContext, int startIndex, int endIndex,
                                     float proportion) {
        // Only width scales: 0.5 draws glyphs half as wide at their normal height.
        ss.setSpan(new ScaleXSpan(proportion), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置下标
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     */
    public TextViewUtil setSubscriptSpan(Context mContext, int startIndex, int endIndex) {
        // Lowers the baseline only; the text size is unchanged.
        ss.setSpan(new SubscriptSpan(), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置文本背景颜色
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param backColor  背景颜色
     */
    public TextViewUtil setBackGroundColorSpan(Context mContext, int startIndex, int endIndex,
                                               int backColor) {
        // backColor is a packed ARGB int, so a value with zero alpha draws no visible background.
        ss.setSpan(new BackgroundColorSpan(backColor), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置文本背景颜色
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param backColor  背景颜色
     */
    public TextViewUtil setBackGroundColorSpan(Context mContext, int startIndex, int endIndex,
                                               String backColor) {
        // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it can't parse, before any span is set.
        ss.setSpan(new BackgroundColorSpan(Color.parseColor(backColor)), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置前景色
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param foreground 前景色
     */
    public TextViewUtil setForegroundColorSpan(Context mContext, int startIndex, int endIndex,
                                               int foreground) {
        // foreground is a packed ARGB int; an alpha of 0 makes the covered text invisible.
        ss.setSpan(new ForegroundColorSpan(foreground), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 设置前景色
     *
     * @param mContext
     * @param startIndex
     * @param endIndex
     * @param foreground 前景色
     */
    public TextViewUtil setForegroundColorSpan(Context mContext, int startIndex, int endIndex,
                                               String foreground) {
        // Same parsing rule and exception as the string background overload.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(foreground)), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return ss;
    }
}
