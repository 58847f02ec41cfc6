/*
 * Horizontal scroll container that passes its scroll position to a linked HourlyForecastView each
 * time the container itself draws, so the forecast view recomputes its current item as scrolling
 * redraws it.
 */
package com.dorrito.mrtq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.dorrito.mrtq.util.DisplayUtil;

public class IndexHorizontalScrollView extends HorizontalScrollView {
    private HourlyForecastView hourlyForecastView;

    public IndexHorizontalScrollView(Context context) {
        this(context,null);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollOffset = computeHorizontalScrollOffset();
        // The maximum offset is the content range minus the screen width, not this view's own
        // width.
        int maxScrollOffset = computeHorizontalScrollRange() - DisplayUtil.getScreenWidth(getContext());
        if (hourlyForecastView != null) {
            hourlyForecastView.setScrollOffset(scrollOffset, maxScrollOffset);
        }
    }

    /**
     * Until this is called, drawing passes nothing on.
     */
    public void setToday24HourView(HourlyForecastView hourlyForecastView) {
        this.hourlyForecastView = hourlyForecastView;
    }
}
