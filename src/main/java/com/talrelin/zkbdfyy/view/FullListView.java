/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size that fits beside
 * MeasureSpec's two mode bits, so ListView measures every row and reports their combined height.
 */
package com.talrelin.zkbdfyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView，高度撑开显示所有行
 */
public class FullListView extends ListView {
    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
