/*
 * A ScrollView that can cap its measured height at the scrollMaxHeight layout attribute, read once
 * at construction; without a positive cap it measures like a plain ScrollView.
 */
package com.belririo.online_retailers_smartbed_ble.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.belririo.online_retailers_smartbed_ble.R;

public class ScrollViewCustom extends ScrollView {

    private int mMaxHeight;

    /**
     * This constructor skips initialize, so mMaxHeight stays 0 and no cap applies.
     */
    public ScrollViewCustom(Context context) {
        super(context);
    }

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ScrollViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView);
        // Reads scrollMaxHeight; if it is absent the value stays 0, and
        // match_parent or wrap_content come back negative, so in all these cases there is no cap.
        mMaxHeight = a.getLayoutDimension(R.styleable.MyScrollView_scrollMaxHeight, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: scrollMaxHeight of 300px with a parent spec of EXACTLY 800 becomes AT_MOST 300,
        // so the view is at most 300 pixels tall and scrolls the rest of its content.
        super.onMeasure(widthMeasureSpec, mMaxHeight > 0
                ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) :
                heightMeasureSpec);
    }

}
