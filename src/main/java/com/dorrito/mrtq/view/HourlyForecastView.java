/*
 * Draws one or two temperature series as smoothed curves across a fixed-width strip, with a
 * gradient fill under each curve and a ringed dot at each point. initData sets the first series,
 * the item count and the slot width, and initData2 adds a second series. Both feed
 * refreshMaxMinValue, so the two curves share one vertical scale. onMeasure sizes the view from
 * the item count, and onDraw rebuilds the paints before running drawLines once per series. A
 * scroll container reports its offset through setScrollOffset, which maps that offset onto the
 * strip to pick currentItemIndex.
 */
package com.dorrito.mrtq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorrito.mrtq.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HourlyForecastView extends View {
    private int lowestTemp; //最低气温
    private int highestTemp;
    private int itemWidth; // item宽度
    private int defHeightPixel = 0;
    private int defWidthPixel = 0;
    private int mHeight, mWidth;
    private int paddingL = 0, paddingT = 0, paddingR = 0, paddingB = 0;
    private int mScrollX = 0;
    private boolean isDark = false;
    private List<Integer> temperatures; // 温度数据列表
    private List<Integer> temperatures2; // 温度数据列表
    /**
     * Static, so it holds the item count from the latest initData call on any instance, and it is
     * 8 before any data arrives; the measured width and the index search both read it.
     */
    private static int ITEM_SIZE = 8;
    private int highestTempHeight, lowestTempHeight;
    /**
     * drawLines only collects a point's coordinates when this list contains that point's index.
     */
    private List<Integer> dashLineList; // 显示虚线的温度点

    private TextPaint textLinePaint;
    private Paint baseLinePaint, backPaint, backPaint2, pointPaint, pointStrokePaint, pointPaint2;
    private Paint foldLinePaint, foldLinePaint2, dashPaint, textPaint, bitmapPaint;
    private float baseLineHeight;
    private int textSize;
    private int lineColor, lineColor2;
    private int shadowColor, shadowColor2;
    private boolean shadow, shadow2;

    private Context mContext;
    private int itemWidthDp = 60;

    private int maxScrollOffset = 0; // 最大滚动距离
    private int scrollOffset = 0; // 当前滚动位置
    private int currentItemIndex = 0;
    private int screenWidth;


    public HourlyForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HourlyForecastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public HourlyForecastView(Context context) {
        this(context, null);
    }

    public HourlyForecastView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context) {
        mContext = context;
        isDark = false; // 暂时设置是否白天
        initDefValue();
        initPaint();
    }

    // 外面调用设置值
    public void initData(List<Integer> temperatureDatas, int itemWidth, boolean isShow1, int lineColor1, int shadowColor1) {
        // The slot width is in dp; initDefValue below converts it to pixels.
        itemWidthDp = itemWidth;
        temperatures = temperatureDatas;
        lineColor = lineColor1;
        shadowColor = shadowColor1;
        shadow = isShow1;

        // The loop adds every index except the last, and the line after it adds the last, so the
        // list ends up as 0 to size - 1 in order; an empty list leaves it holding only -1.
        ITEM_SIZE = temperatureDatas.size();
        dashLineList = new ArrayList<>();
        int index = 0;
        for (Integer temp : temperatureDatas) {
            if (index != ITEM_SIZE - 1) {
                dashLineList.add(index);
            }
            index++;
        }
        dashLineList.add(ITEM_SIZE - 1);
        // The extremes are recomputed before the redraw, and initDefValue rebuilds itemWidth and
        // defWidthPixel from the new slot width and count, which onMeasure uses for the view's
        // width.
        refreshMaxMinValue();
        initDefValue();
        invalidate();
    }

    // 外面调用设置值
    public void initData2(List<Integer> temperatureDatas, boolean isShow2, int lineColor2, int shadowColor2) {
        // ITEM_SIZE and the widths are left alone, so this series is laid out on the slots from
        // the last initData call, though its values still widen the shared temperature range.
        temperatures2 = temperatureDatas;
        this.lineColor2 = lineColor2;
        this.shadowColor2 = shadowColor2;
        shadow2 = isShow2;

        refreshMaxMinValue();
        invalidate();
    }

    /**
     * Merging both series into one range keeps the two curves on the same scale. When the first
     * list is null or empty, the second list's extremes are combined with whatever highestTemp and
     * lowestTemp already held, which is 0 and 0 on a fresh view.
     */
    private void refreshMaxMinValue() {
        if (temperatures != null && temperatures.size() > 0) {
            highestTemp = Collections.max(temperatures);
            lowestTemp = Collections.min(temperatures);
        }
        if (temperatures2 != null && temperatures2.size() > 0) {
            int highestTemp2 = Collections.max(temperatures2);
            int lowestTemp2 = Collections.min(temperatures2);
            highestTemp = Math.max(highestTemp, highestTemp2);
            lowestTemp = Math.min(lowestTemp, lowestTemp2);
        }
    }

    /**
     * Converts the dp layout constants to pixels for the current display. The strip spans
     * ITEM_SIZE - 1 slots: 24 items of 60dp give 23 * 60 = 1380dp, before onMeasure adds the side
     * paddings.
     */
    private void initDefValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        itemWidth = DisplayUtil.dp2px(mContext, itemWidthDp); // 每个item的宽度(单位:px)
        defWidthPixel = itemWidth * (ITEM_SIZE - 1);
        defHeightPixel = DisplayUtil.dp2px(mContext, 80);
        lowestTempHeight = DisplayUtil.dp2px(mContext, 15);
        highestTempHeight = DisplayUtil.dp2px(mContext, 90);
        paddingT = DisplayUtil.dp2px(mContext, 20);
        paddingL = DisplayUtil.dp2px(mContext, 10);
        paddingR = DisplayUtil.dp2px(mContext, 15);
        textSize = DisplayUtil.sp2px(mContext, 12);

        bitmapHeight = (float) (defHeightPixel * 2
                - lowestTempHeight) * 0.5f
                + DisplayUtil.dp2px(mContext, 2);
        bitmapXY = 18f;
    }

    float bitmapHeight;
    float bitmapXY;

    /**
     * Runs from init and again at the start of every onDraw, so the colors set later by initData
     * and initData2, and the current view height, reach the paints; on the first call those colors
     * are still 0.
     */
    private void initPaint() {
        foldLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foldLinePaint.setStyle(Paint.Style.STROKE);
        foldLinePaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1.5f));
        foldLinePaint.setColor(lineColor);

        foldLinePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        foldLinePaint2.setStyle(Paint.Style.STROKE);
        foldLinePaint2.setStrokeWidth(DisplayUtil.dip2px(mContext, 1.5f));
        foldLinePaint2.setColor(lineColor2);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStrokeWidth(2);
        backPaint.setAntiAlias(true);

        backPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint2.setStrokeWidth(2);
        backPaint2.setAntiAlias(true);

        // Each fill gradient runs from the series' shadow color at y = 0 to fully transparent at
        // the view's height.
        int[] colors = new int[]{shadowColor, Color.parseColor("#00FFFFFF")};
        LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                getHeight(), colors, null, Shader.TileMode.MIRROR);
        backPaint.setShader(linearGradient);

        int[] colors2 = new int[]{shadowColor2, Color.parseColor("#00FFFFFF")};
        LinearGradient linearGradient2 = new LinearGradient(0, 0, 0,
                getHeight(), colors2, null, Shader.TileMode.MIRROR);
        backPaint2.setShader(linearGradient2);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(lineColor);
        pointPaint.setStyle(Paint.Style.FILL);

        pointPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint2.setColor(lineColor2);
        pointPaint2.setStyle(Paint.Style.FILL);

        // Drawn as the larger white disc under each colored dot.
        pointStrokePaint = new Paint();
        pointStrokePaint.setColor(Color.WHITE);
        pointStrokePaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.RED);
        DashPathEffect effect = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        dashPaint.setPathEffect(effect); // 设置画笔为虚线
        dashPaint.setStrokeWidth(3); // 线宽
        dashPaint.setAntiAlias(true); // 去锯齿
        dashPaint.setStyle(Paint.Style.STROKE);//设置只绘制线形

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        textLinePaint = new TextPaint();
        textLinePaint.setTextSize(DisplayUtil.sp2px(getContext(), 12));
        textLinePaint.setAntiAlias(true);
        textLinePaint.setColor(Color.BLUE);
        textPaint.setColor(Color.GREEN);

        baseLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseLinePaint.setStrokeWidth(3);
        baseLinePaint.setStyle(Paint.Style.STROKE);
        baseLinePaint.setColor(Color.GRAY);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

    }

    /**
     * The width always comes from the item count and ignores the width spec, so it can exceed the
     * parent's width. An EXACTLY height spec is taken as given, and AT_MOST gives the 80dp default
     * plus the 20dp top padding. Under UNSPECIFIED, mHeight keeps its previous value, which is 0
     * before any other measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paddingT = DisplayUtil.dp2px(mContext, 20);
        paddingL = DisplayUtil.dp2px(mContext, 10);
        paddingR = DisplayUtil.dp2px(mContext, 15);
        paddingB = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        mWidth = defWidthPixel + paddingL + paddingR;
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = defHeightPixel + paddingT + paddingB;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaint(); // 初始化画笔
        if (temperatures != null && temperatures.size() != 0) {
            drawLines(canvas, temperatures, foldLinePaint, pointPaint, backPaint); // 画曲线及阴影
        }
        // The second series is drawn after the first, so its curve, fill and dots sit on top where
        // they overlap.
        if (temperatures2 != null && temperatures2.size() > 0) {
            drawLines(canvas, temperatures2, foldLinePaint2, pointPaint2, backPaint2); // 画曲线及阴影
        }
    }

    private void drawTemp(Canvas canvas) {
        for (int i = 0; i < temperatures.size(); i++) {
            if (currentItemIndex == i) {
                float height = tempHeightPixel(temperatures.get(i));
                String text = String.valueOf(temperatures.get(i));
                int x = getScrollBarX();
                int y = (int) (height + paddingT);
                int width = itemWidth / 4;
                Rect rect = new Rect(x, y - DisplayUtil.dip2px(getContext(), 24), x + width, y - DisplayUtil.dip2px(getContext(), 4));
                Paint.FontMetricsInt fontMetricsInt = textLinePaint.getFontMetricsInt();
                int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                textLinePaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text + "°", rect.centerX(), baseline, textLinePaint);
            }
        }
    }

    private void drawBitmaps(Canvas canvas) {
        int scrollX = mScrollX;
        for (int i = 0; i < dashLineList.size() - 1; i++) {
            int currentX = itemWidth * dashLineList.get(i) + paddingL; // 当前x坐标
            int nextX = itemWidth * dashLineList.get(i + 1) + paddingL; // 下一个x坐标
            boolean isCurrent = true, isNext = true;
            isCurrent = currentX > scrollX && currentX < scrollX + screenWidth
                    ? false : true;

            isNext = nextX > scrollX && nextX < scrollX + screenWidth
                    ? false : true;

            if (isCurrent == false && isNext == false) {
                // 两个点都在屏幕上，不管
                continue;
            }
        }
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        canvas.save();
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y, bitmapPaint);
        canvas.restore();
    }

    private void drawLines(Canvas canvas, List<Integer> temperatures, Paint foldLinePaint1, Paint pointPaint1, Paint backPaint1) {
        // The fill's bottom edge stops 1.5 text sizes above the bottom of the view.
        baseLineHeight = mHeight - textSize * 1.5f; // 起始点高度,底部给一个字体高的位置显示文字

        Path path = new Path();
        // 曲线的关键坐标由一系列正余弦曲线关联点组成
        List<Float> pointX = new ArrayList<>();
        List<Float> pointY = new ArrayList<>();
        List<Point> pointList = new ArrayList<>();
        for (int index = 0; index < temperatures.size(); index++) {
            float item = temperatures.get(index); // 某一天的气温
            // Each point sits in the middle of its slot: with paddingL 10 and itemWidth 60 (px),
            // indices 0, 1 and 2 land at x = 40, 100 and 160.
            float cX = itemWidth * index + paddingL + itemWidth * 0.5f; // x拐点坐标
            float cY = tempHeightPixel(item) + paddingT; // 利用气温安放正余弦函数y点坐标

            // 准备好一些点的位置给刚刚计算的绘制阴影使用
            pointList.add(new Point((int) cX, (int) cY));

            if (dashLineList.contains(index)) {
                pointX.add(cX);
                pointY.add(cY);
            }
        }

        // 第二个点
        float x2 = Float.NaN;
        float y2 = Float.NaN;
        // 第三个点
        float x3 = Float.NaN;
        float y3 = Float.NaN;
        // 第一个点
        float x1 = Float.NaN;
        float y1 = Float.NaN;
        // 第四个点
        float x4 = Float.NaN;
        float y4 = Float.NaN;
        // A four-point window slides along the list: x3 is the point two back, x1 the previous
        // one, x2 the current one and x4 the next. The NaN checks only fire on the first pass. At
        // either end, a missing neighbor is replaced by the end point itself.
        for (int i = 0; i < temperatures.size(); i++) {
            if (Float.isNaN(x2)) {
                x2 = pointList.get(i).x;
                y2 = pointList.get(i).y;
            }

            // 0 的情况下 x1 就是 x2, y1 就是 y2
            if (Float.isNaN(x1)) {
                if (i > 0) {
                    x1 = pointList.get(i - 1).x;
                    y1 = pointList.get(i - 1).y;
                } else {
                    x1 = x2;
                    y1 = y2;
                }
            }

            // 第一次cX1 等于 x1, y1 也是一样
            if (Float.isNaN(x3)) {
                if (i > 1) {
                    x3 = pointList.get(i - 2).x;
                    y3 = pointList.get(i - 2).y;
                } else {
                    x3 = x1;
                    y3 = y1;
                }
            }

            // 最后一个点cX2 等于 x2, y2 也是一样（跟cX1相对应，替x2保存）
            if (i < temperatures.size() - 1) {
                x4 = pointList.get(i + 1).x;
                y4 = pointList.get(i + 1).y;
            } else {
                x4 = x2;
                y4 = y2;
            }

            // Each segment gets control points that follow its neighbors' direction, scaled by
            // 0.2. For x = 40, 100 and 160, the first segment uses cX1 = 40 + (100 - 40) * 0.2 =
            // 52 and cX2 = 100 - (160 - 40) * 0.2 = 76. At the last point x4 equals x2, so the end
            // tangent uses only the previous point.
            if (i == 0) {
                // 开始点移动
                path.moveTo(x2, y2);
            } else {
                float cX1 = x1 + (x2 - x3) * 0.2f;
                float cY1 = y1 + (y2 - y3) * 0.2f;
                float cX2 = x2 - (x4 - x1) * 0.2f;
                float cY2 = y2 - (y4 - y1) * 0.2f;
                path.cubicTo(cX1, cY1, cX2, cY2, x2, y2);
            }

            x3 = x1;
            y3 = y1;

            x1 = x2;
            y1 = y2;

            x2 = x4;
            y2 = y4;
        }

        // 画正余弦曲线
        canvas.drawPath(path, foldLinePaint1);

        // The curve is stroked before these two lineTo calls, so the drop to the baseline and the
        // bottom edge belong only to the fill. When the list has ITEM_SIZE items, mWidth -
        // paddingR + itemWidth / 2 equals the last point's x, and the second corner is the first
        // point's x.
        path.lineTo(mWidth - paddingR + itemWidth / 2, baseLineHeight);
        path.lineTo(paddingL + itemWidth / 2, baseLineHeight);

        // Each series' fill follows its own flag: shadow for the first, shadow2 for the second.
        if (backPaint1 == backPaint ? shadow : shadow2) {
            canvas.drawPath(path, backPaint1);
        }

        // 画拐点处的圆点
        for (int i = 0; i < pointList.size(); i++) {
            // The 5dp white disc goes first and the 3dp colored disc on top, which leaves a 2dp
            // white ring.
            Point point = pointList.get(i);
            canvas.drawCircle(point.x, point.y, DisplayUtil.dip2px(mContext, 5), pointStrokePaint);
            canvas.drawCircle(point.x, point.y, DisplayUtil.dip2px(mContext, 3), pointPaint1);
        }

        // 设置数字的对齐方式
        for (int i = 0; i < temperatures.size(); i++) {
            float tY = tempHeightPixel(temperatures.get(i));
            String tem = String.valueOf(temperatures.get(i));
            if (ITEM_SIZE > 8) {
                if (i % 2 == 0) {
                    if (i == 0) { // 如果是第一个点,则偏左显示
                        textPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                    }
                }
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    private void drawDashLine(List<Float> x, List<Float> y, Canvas canvas) {
        if (y != null && y.size() > 1) {
            for (int i = 1; i < y.size() - 1; i++) {
                canvas.drawLine(x.get(i), y.get(i) + 3, x.get(i), baseLineHeight, dashPaint);
            }
        }
    }

    // 根据气温的高低计算出实际Y坐标
    public float tempHeightPixel(float temperature) {
        // Higher temperatures give a smaller y. With lowest 10, highest 20 and temperature 15,
        // ratio = 0.5, so y = 80 - (0.5 * 75 + 15) = 27.5dp before paddingT is added. When every
        // temperature is the same the ratio is 0.5, so the flat curve sits midway.
        float ratio = highestTemp == lowestTemp ? 0.5f : (temperature - lowestTemp) / (highestTemp - lowestTemp);
        return defHeightPixel - (ratio * (highestTempHeight - lowestTempHeight) + lowestTempHeight);
    }

    public void update(int scrollX) {
        mScrollX = scrollX;
    }

    /**
     * This lasts only until initData or initData2 runs, because they recompute both extremes from
     * any non-empty list.
     */
    public void setLowestTemp(int lowestTem) {
        lowestTemp = lowestTem;
    }

    public void setHighestTemp(int highestTem) {
        highestTemp = highestTem;
    }

    /**
     * Adding 50dp to maxOffset keeps the mapped position short of the strip's end at full scroll:
     * at offset == maxOffset it is total * max / (max + 50dp). Each call recomputes the index and
     * requests a redraw.
     */
    public void setScrollOffset(int offset, int maxOffset) {
        maxScrollOffset = maxOffset + DisplayUtil.dp2px(mContext, 50);
        scrollOffset = offset;
        currentItemIndex = calculateItemIndex();
        invalidate();
    }

    /**
     * Returns the first point whose center lies right of the scroll bar, or the last index when
     * none of the others does. The first boundary is paddingL + itemWidth / 2, which is point 0's
     * center. With paddingL 10 and itemWidth 60, the boundaries are 40, 100 and 160, so a bar at x
     * = 120 gives index 2.
     */
    private int calculateItemIndex() {
        int scrollBarX = getScrollBarX();
        int startX = paddingL - itemWidth / 2;

        for (int i = 0; i < ITEM_SIZE - 1; i++) {
            startX += itemWidth;
            if (scrollBarX < startX) {
                return i;
            }
        }
        return ITEM_SIZE - 1;
    }

    /**
     * Maps the scroll fraction onto the span from the first point to the last, shifted 3dp left.
     * The product comes before the integer division, so total 1380, offset 500 and max 1000 give
     * 690 minus 3dp.
     */
    private int getScrollBarX() {
        int totalScrollWidth = itemWidth * (ITEM_SIZE - 1);
        return totalScrollWidth * scrollOffset / maxScrollOffset - DisplayUtil.dp2px(mContext, 3);
    }

}
