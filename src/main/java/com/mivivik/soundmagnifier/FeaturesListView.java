package com.mivivik.soundmagnifier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FeaturesListView extends ListView {
    public FeaturesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent's height limit is dropped; AT_MOST with (1 << 29) - 1 makes ListView measure
     * every row's height.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list grow to show all its rows instead of scrolling itself
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
