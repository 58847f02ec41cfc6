/*
 * Draws a cleaning animation in which app icons or random white squares and circles each fly along
 * their own shrinking spiral toward the view's center, shrinking and fading as they go, while a
 * fan bitmap in the middle spins and then shrinks away. setRunningApps has to run before the first
 * onMeasure. It picks the icon count, builds and resamples the bitmaps, then calls prepareAnim,
 * which allocates the per-icon arrays and starts every animator. The first onMeasure builds each
 * spiral from the measured size, and onDraw reads each icon's progress from mFloatValueList. Only
 * the fan animator calls invalidate, so it alone paces the redraws.
 */
package com.dorrito.mrtq.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.library.common.LogUtils;
import com.sdk.clean.model.BatteryUsage;
import com.dorrito.mrtq.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class BatterySaverProgressView extends View {
    private static final String TAG = BatterySaverProgressView.class.getSimpleName();
    /**
     * Counts onMeasure calls so the path setup runs only on the first one.
     */
    private int mOnMeasureCalledCount = 0;
    private int mActualSize;
    /**
     * Distinct widths of all icon bitmaps; being a set, it gives mArray one column per distinct
     * width.
     */
    private Set<Integer> mWidthList = new HashSet<>();
    /**
     * First holds the most frequent icon width, then a quarter of it by integer division, which
     * onDraw uses as the bitmap point that is rotated about and placed on the path position.
     */
    private int mMaxRepeatCountWidth;
    /**
     * Row 0 holds each distinct width, row 1 how many bitmaps have that width.
     */
    private int[][] mArray;
    private Paint mPaint = new Paint();
    private Bitmap mStormBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fan);
    private float[] mPos = new float[2]; //保存位置的变量
    private float[] mTan = new float[2]; //保存正切值的变量，用于表示该点的方向

    private float mCurrValue; // 当前的进度值
    private Matrix mMatrix = new Matrix(); //矩阵，用于对图片进行一些操作
    private Path mPaths[]; //声明测量过的路径，有多少个图标就对应多少路径。
    private PathMeasure mPathMeasures[]; //声明测量过的PathMeasure数组
    /**
     * Integer milliseconds between icon starts, since 1000 / mActualSize is int division: 12 icons
     * give 83.
     */
    private float mDelay; //每个图标开始动画的延迟时间
    private float[] mLengthArr; //总长度变量，即要绘制线条的总长度
    private Bitmap mActualBitmaps[]; //所有要绘制的Bitmap
    private float mWidthArray[]; //宽度数组，每个图标运动路径的初始半径
    private float mCalculateWidthArray[]; //经过四个方向的偏移计算所得的所有图标实心点的x坐标点
    private float mCalculateHeightArray[]; //经过四个方向的偏移计算所得的所有图标实心点的y坐标点
    private int mRandomDegrees[]; //所有图标的随机角度数组
    private float mRandomDegreeFourDirections[]; //所有图标的随机四方向偏移后角度数组
    private RectF mRectF;
    private ValueAnimator mUpdateAnimator;
    private List<ValueAnimator> mValueAnimatorList = new ArrayList<>();//所有动画对象的集合
    /**
     * Indexed like mValueAnimatorList; each icon listener writes its animator's value into the
     * matching slot.
     */
    private List<Float> mFloatValueList = new ArrayList<>(); //所有图标的进度值集合
    private AnimatorSet mAnimatorSet = new AnimatorSet(); //绘制的主要逻辑类

    public BatterySaverProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs from 0 to 4 so onDraw can rotate 359 degrees per unit and shrink the fan during the
        // last half unit.
        mUpdateAnimator = ObjectAnimator.ofFloat(0, 4);
        mUpdateAnimator.setRepeatCount(0);
        mUpdateAnimator.setDuration(4800);
        mUpdateAnimator.addUpdateListener(new MyAnimatorUpdateListener());
        mUpdateAnimator.setInterpolator(new AccelerateInterpolator());
    }

    //随机生成bitmap
    private Bitmap randomGenerateBitmap(int width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.WHITE);
        // Alpha 150 to 229, as random(80) returns 0 to 79.
        paint.setAlpha(random(80) + 150);
        if (isGenerateCircle()) {
            // Center and radius use integer halves, so a width of 25 gives radius 12 centered at
            // 12.
            canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        } else {
            canvas.drawRect(0, 0, width, width, paint);
        }
        return bitmap;
    }

    private boolean isGenerateCircle() {
        Random random = new Random();
        // nextInt(100) <= 50 holds for 51 of 100 values, so circles come slightly more often than
        // squares.
        return random.nextInt(100) <= 50;
    }

    private void startAnim() {

        LogUtils.dTag(TAG, "startAnim");
        // The fan and the icon set start together; icon starts are staggered by the delays
        // prepareAnim gave the set.
        mUpdateAnimator.start();
        mAnimatorSet.start();
    }

    //准备开始动画的所有数据
    private void prepareAnim() {
        LogUtils.dTag(TAG, "prepareAnim");
        mPaths = new Path[mActualSize]; //新建路径数组
        mPathMeasures = new PathMeasure[mActualSize]; //新建PathMeasure数组
        mLengthArr = new float[mActualSize]; //新建总长度数组
        mRandomDegrees = new int[mActualSize]; //新建所有图标的随机角度数组
        mRandomDegreeFourDirections = new float[mActualSize]; //新建所有图标的随机四方向偏移后角度数组
        mWidthArray = new float[mActualSize]; //新建宽度数组
        mCalculateWidthArray = new float[mActualSize]; //新建x坐标点数组
        mCalculateHeightArray = new float[mActualSize]; //新建y坐标点数组
        for (int i = 0; i < mActualSize; i++) {
            mFloatValueList.add(0f); //在进度值集合中添加每个对象对应的初始值float0
        }
        for (int i = 0; i < mActualSize; i++) {
            mPaths[i] = new Path(); //新建每个对象各自的路径
            mRandomDegrees[i] = (int) (Math.random() * 360); //初始化每个对象的随机角度
            // Integer division snaps the angle down to its quarter, e.g. 200 becomes 180;
            // setupPath starts its full quarter arcs from the quarter after it.
            mRandomDegreeFourDirections[i] = (mRandomDegrees[i] / 90) * 90; //初始化每个对象的随机四方向偏移后角度
            //新建属性动画对象
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1);
            valueAnimator.setRepeatCount(0);
            // Each icon covers its whole path in 4000 ms, accelerating, so it moves fastest near
            // the spiral's end where it is smallest and faintest.
            valueAnimator.setDuration(4000);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            //给属性动画对象设置监听器。这里因为是每个对象对应一个属性动画对象，所以则需要逐个遍历设置监听器。
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //当属性值开始改变的时候，float数据就为0~1
                    float currValue = (float) animation.getAnimatedValue();
                    //在FloatValueList中找到此属性动画对象，然后在对此对象赋值新的当前float值
                    mFloatValueList.set(mValueAnimatorList.indexOf(animation), currValue);
                }
            });
            // The listener finds its slot with indexOf on this list, so this order must match
            // mFloatValueList; both are filled in index order here.
            mValueAnimatorList.add(valueAnimator); //把配置好监听器的属性动画对象添加到动画对象集合当中
        }
        // Icon i starts mDelay * i ms after the set starts, so with 12 icons the last one starts
        // 913 ms in.
        for (int i = 0; i < mActualSize; i++) {
            //自身的主动画绘制逻辑。
            mAnimatorSet.play(mValueAnimatorList.get(i)).after((long) (mDelay * i));
        }
        startAnim(); //开始绘制
    }

    public void cancelAnim() {
        mUpdateAnimator.cancel();
        mAnimatorSet.cancel();
    }

    /**
     * Builds one icon's spiral into path: a first arc on a circle of radius width from
     * randomDegrees to the next multiple of 90, then repeatCount quarter arcs, each on a circle
     * shrunk by 0.8 and shifted by a fifth of the previous radius. With forceMoveTo false, arcTo
     * links each arc to the previous end with a straight line where the centers differ.
     */
    public void setupPath(int repeatCount, float width, float centerX, float centerY,
                          int randomDegrees, float randomDegreeFourDirections, Path path) {
        LogUtils.dTag(TAG, "setupPath");
        // 把以centerX,centerY为圆心，width为半径的圆作为move的路径
        mRectF = new RectF(centerX - width, centerY - width, centerX + width,
                centerY + width);
        // The sweep ends the first arc on a quarter boundary, e.g. 200 degrees sweeps 70 to end at
        // 270; a start already on a boundary sweeps a full 90.
        path.arcTo(mRectF, randomDegrees, 90 - randomDegrees % 90, false);

        int degreesFourDirections = randomDegrees / 90;
        float curWidth = width;
        float curCenterX = centerX;
        float curCenterY = centerY;
        float correctionFactor = 0.8f; //偏移系数，用于计算每次重复生成新正方形的边长
        // i starts at the start angle's quarter so the shift directions carry on from where the
        // first arc ended.
        for (int i = degreesFourDirections; i < repeatCount + degreesFourDirections; i++) {
            // This local copy rises by 90 each pass; turning 360 into 0 keeps it within 90 to 360,
            // so the arc after one starting at 360 starts at 90.
            if (randomDegreeFourDirections == 360) {
                randomDegreeFourDirections = 0;
            }
            randomDegreeFourDirections += 90;
            // Each case shifts the center by 0.2 of the current radius in a direction that turns a
            // quarter per step, so the shrinking circles drift round in a spiral.
            switch (i % 4) {
                case 0:
                    curCenterY += curWidth - (curWidth * correctionFactor);
                    break;
                case 1:
                    curCenterX -= curWidth - (curWidth * correctionFactor);
                    break;
                case 2:
                    curCenterY -= curWidth - (curWidth * correctionFactor);
                    break;
                case 3:
                    curCenterX += curWidth - (curWidth * correctionFactor);
                    break;
                default:
                    break;
            }
            curWidth = curWidth * correctionFactor;
            mRectF = new RectF(curCenterX - curWidth, curCenterY - curWidth,
                    curCenterX + curWidth, curCenterY + curWidth);
            path.arcTo(mRectF, randomDegreeFourDirections, 90f, false);
        }
    }

    /**
     * Returns the start center that lands the last of repeatCountWidth arcs built by setupPath
     * centered on (centerX, centerY). It starts from the final radius width * 0.8^n and undoes
     * setupPath's shifts in reverse: 0.25 of a radius equals 0.2 of the radius one step larger,
     * and multiplying by 1.25 undoes a 0.8 shrink. With width 400 and 10 repeats, the first undone
     * shift is 400 * 0.8^10 * 0.25, about 10.7, equal to setupPath's last shift of 0.2 * 400 *
     * 0.8^9.
     */
    public float[] getCalculateDimension(int randomDegrees, int repeatCountWidth, float centerX,
                                         float centerY, float width) {
        double correctionFactor;
        correctionFactor = Math.pow(0.8, repeatCountWidth); //根据重复生成正方形的次数，计算出偏移系数

        float modifyWidth = (float) (width * correctionFactor);
        float[] xAndY = new float[2];
        xAndY[0] = centerX;
        xAndY[1] = centerY;
        int degreesFourDirections = randomDegrees / 90;

        /**
         * repeatCountWidth：重复生成正方形的次数
         * 所以根据 i % 4的结果，来确定每次生成新四边形应该往哪个方向偏移
         * 同时根据degreesFourDirections + repeatCountWidth知道当前是倒数第几次偏移
         * 然后再根据 modifyWidth 和 repeatCountWidth来实时计算当前边长，从而根据固定值0.25来算出应该偏移的具体长度
         */
        for (int i = (degreesFourDirections + repeatCountWidth); i > degreesFourDirections; i--) {
            // Case i here undoes setupPath's case i - 1: case 1 removes the y that its case 0
            // added, case 0 removes the x that its case 3 added, and so on round.
            switch (i % 4) {
                case 0:
                    xAndY[0] = (float) (xAndY[0] - modifyWidth * 0.25);
                    break;
                case 1:
                    xAndY[1] = (float) (xAndY[1] - modifyWidth * 0.25);
                    break;
                case 2:
                    xAndY[0] = (float) (xAndY[0] + modifyWidth * 0.25);
                    break;
                case 3:
                    xAndY[1] = (float) (xAndY[1] + modifyWidth * 0.25);
                    break;
                default:
                    break;
            }
            modifyWidth = (float) (modifyWidth * 1.25);
        }
        return xAndY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn here while mActualSize is 0; once it is set, the path measures from
        // onMeasure must exist.
        for (int i = 0; i < mActualSize; i++) {
            //mPathMeasures[i]动态的取出当前动画进度对应的坐标点值，赋值给mPos，然后根据mPos坐标选择正确的方向赋值切线值给mTan
            mPathMeasures[i].getPosTan(mLengthArr[i] * mFloatValueList.get(i), mPos, mTan);
            mMatrix.reset(); //重置矩阵
            // Size and alpha both fall linearly with progress: at 0.75 the icon is drawn at
            // quarter size with alpha 63.
            mMatrix.setScale(1.0f - mFloatValueList.get(i), 1.0f - mFloatValueList.get(i));
//          根据当前tan点斜率值对应旋转角度，实时改变图标的朝向
            mMatrix.postRotate((float) (Math.atan2(mTan[1], mTan[0]) * 180 / Math.PI), mMaxRepeatCountWidth, mMaxRepeatCountWidth);
            mMatrix.postTranslate(mPos[0] - mMaxRepeatCountWidth, mPos[1] - mMaxRepeatCountWidth);// 将图片绘制中心调整到与当前点重合（注意：从中心开始绘制）
            mPaint.setAlpha((int) ((1.0f - mFloatValueList.get(i)) * 255));
            // Progress 0 means the icon's animator has not started, so the icon is held back
            // instead of drawn at the path start.
            if (mFloatValueList.get(i) != 0.0f) {
                //绘制bitmap
                canvas.drawBitmap(mActualBitmaps[i], mMatrix, mPaint);
            }
        }
        // The same matrix is reused for the fan, so it is reset after the icon loop.
        mMatrix.reset();
        //对风车图片进行一些操作
        mMatrix.postTranslate((getWidth() - mStormBitmap.getWidth()) / 2, getHeight() / 2 - mStormBitmap.getHeight() / 2);
        // 359 degrees per unit gives about four turns, 1436 degrees, across the whole animation.
        mMatrix.postRotate((359 * mCurrValue), getWidth() / 2, getHeight() / 2);
        // Scale stays 1 until 3.5, then (4 - v) * 2 falls to 0, e.g. 0.5 at 3.75, so the fan
        // shrinks away about the view center.
        mMatrix.postScale(mCurrValue < 3.5f ? 1 : (4 - mCurrValue) * 2, mCurrValue < 3.5f ? 1 : (4 - mCurrValue) * 2, getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(mStormBitmap, mMatrix, null); //绘制风车图片
    }

    //属性动画更新监听器
    class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mCurrValue = (float) animation.getAnimatedValue();
            // The redraw also picks up the icon progress values, which the icon listeners only
            // store.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.dTag(TAG, "onMeasure try");

        //动画逻辑就不应该在onMeasure里面执行
        mOnMeasureCalledCount++;
        // Paths are built from the sizes of this first call only; later measures with other sizes
        // leave them unchanged.
        if (mOnMeasureCalledCount == 1) {
            LogUtils.dTag(TAG, "onMeasure invoked");
            for (int i = 0; i < mActualSize; i++) {
                // Scales a 400 px radius as if the width were 1080 px: a 720 px width gives about
                // 266.7.
                mWidthArray[i] = (((float) MeasureSpec.getSize(widthMeasureSpec)) / 1080) * 400;
                LogUtils.dTag(TAG, "mWidthArray[i]=" + mWidthArray[i]);
                // The ten repeats here match the ten given to setupPath, so each spiral ends
                // centered in the view.
                float[] xAndY =
                        getCalculateDimension(mRandomDegrees[i], 10, MeasureSpec.getSize(widthMeasureSpec) / 2,
                                MeasureSpec.getSize(heightMeasureSpec) / 2, mWidthArray[i]);
                LogUtils.dTag(TAG, "onMeasure: i = " + i + ", calculateDimension[0] = " + xAndY[0] + ", calculateDimension[1] = " + xAndY[1]);
                mCalculateWidthArray[i] = xAndY[0];
                mCalculateHeightArray[i] = xAndY[1];
                setupPath(10, mWidthArray[i], mCalculateWidthArray[i],
                        mCalculateHeightArray[i], mRandomDegrees[i],
                        mRandomDegreeFourDirections[i], mPaths[i]);
                // forceClosed false measures the open path's real length, which onDraw multiplies
                // by progress.
                mPathMeasures[i] = new PathMeasure(mPaths[i], false);
                mLengthArr[i] = mPathMeasures[i].getLength(); //获取总长度
            }
        }
    }

    //随机产生0~maxLimit范围的int型随机数
    public int random(int maxLimit) {
        Random random = new Random();
        return random.nextInt(maxLimit);
    }

    public void setRunningApps(List<BatteryUsage> batteryUsageList) {
        LogUtils.dTag(TAG, "setRunningApps");
        // With no apps this gives 10 to 15 random shapes; otherwise one slot per app plus 5 to 10
        // shapes, e.g. 4 apps give 9 to 14.
        if (batteryUsageList.isEmpty()){
            mActualSize = 10 + random(6);
        } else {
            mActualSize = batteryUsageList.size() + random(6) + 5;
        }
        mActualBitmaps = new Bitmap[mActualSize]; //新建所有bitmap数组
        if (batteryUsageList.isEmpty()) {
            for (int i = 0; i < mActualSize; i++) {
                mActualBitmaps[i] = randomGenerateBitmap(10 + random(40));
                mWidthList.add(mActualBitmaps[i].getWidth());
            }
        } else {
            //图标
            for (int i = 0; i < batteryUsageList.size(); i++) {
                Drawable drawable = batteryUsageList.get(i).getIcon();
                // Only the exact BitmapDrawable class gives up its bitmap; any other drawable,
                // subclasses included, is replaced by the launcher icon.
                if ("android.graphics.drawable.BitmapDrawable".equals(drawable.getClass().getName())) {
                    mActualBitmaps[i] = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    mActualBitmaps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
                }
                mWidthList.add(mActualBitmaps[i].getWidth());
            }
            if (mActualSize > batteryUsageList.size()) {
                for (int i = batteryUsageList.size(); i < mActualSize; i++) {
                    mActualBitmaps[i] = randomGenerateBitmap(10 + random(40));
                    mWidthList.add(mActualBitmaps[i].getWidth());
                }
            }
        }
        mArray = new int[2][mWidthList.size()];

        int index = 0;
        for (int width : mWidthList) {
            mArray[0][index] = width;
            index++;
        }

        // Counts, for each distinct width, how many bitmaps have it.
        for (int i = 0; i < mActualBitmaps.length; i++) {
            for (int j = 0; j < mWidthList.size(); j++) {
                if (mArray[0][j] == mActualBitmaps[i].getWidth()) {
                    mArray[1][j]++;
                }
            }
        }
        int currentMaxCount = 0;
        for (int i = 0; i < mWidthList.size(); i++) {
            // Strict > keeps the first width met in set order when counts tie.
            if (mArray[1][i] > currentMaxCount) {
                currentMaxCount = mArray[1][i];
                mMaxRepeatCountWidth = mArray[0][i];
            }
        }

        for (int i = 0; i < mActualSize; i++) {
            if (mActualBitmaps[i].getWidth() != mMaxRepeatCountWidth) {
                // A bitmap 1.5 times the common width or more is decoded down by a sample size
                // near the ratio, e.g. 144 wide against 48 gives ratio 3 and size 3; narrower ones
                // get 1.
                float widthRatio = ((float) mActualBitmaps[i].getWidth()) / mMaxRepeatCountWidth;
                int inSampleSize;
                if (widthRatio < 1.5f) {
                    inSampleSize = 1;
                } else if (widthRatio >= 1.5f && widthRatio < 2.5f) {
                    inSampleSize = 2;
                } else if (widthRatio >= 2.5f && widthRatio < 3.5f) {
                    inSampleSize = 3;
                } else if (widthRatio >= 3.5f && widthRatio < 4.5f) {
                    inSampleSize = 4;
                } else {
                    inSampleSize = 5;
                }
                // The bitmap is encoded to PNG in memory only so it can be decoded again with the
                // sample size.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mActualBitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, stream);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                // 设置颜色信息，默认：ARGB_8888，为最佳颜色
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                mActualBitmaps[i] = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size(), options);
            }
        }

        // Two integer halvings give a quarter: 50 becomes 25, then 12.
        mMaxRepeatCountWidth = mMaxRepeatCountWidth / 2;
        mMaxRepeatCountWidth = mMaxRepeatCountWidth / 2;

        //一个时间循环的时间除以图标总数，等于图标间的间隔时间
        if (mActualSize != 0) {
            mDelay = 1000 / mActualSize;
        }
        // Starts the animators at once; the paths are built later by the first onMeasure.
        prepareAnim(); //开始动画准备
    }
}
