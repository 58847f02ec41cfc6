/*
 * Animator evaluator that blends two ARGB colours through HSV rather than channel by channel.
 * Alpha is interpolated linearly. The three arrays are scratch buffers overwritten on every call.
 */
package com.dorrito.mrtq.util;

import android.animation.TypeEvaluator;
import android.graphics.Color;

public class HsvEvaluator implements TypeEvaluator<Integer> {

    float[] startHsv = new float[3];
    float[] endHsv = new float[3];
    float[] outHsv = new float[3];

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // 把 ARGB 转换成 HSV
        Color.colorToHSV(startValue, startHsv);
        Color.colorToHSV(endValue, endHsv);

        // 计算当前动画完成度（fraction）所对应的 H S V 值，色相沿较短的方向渐变
        if (endHsv[0] - startHsv[0] > 180) {
            // The hue takes the shorter way round the circle. For example, start 10 and end 350
            // differ by 340, so end becomes -10, and fraction 0.5 gives hue 0.
            endHsv[0] -= 360;
        } else if (endHsv[0] - startHsv[0] < -180) {
            endHsv[0] += 360;
        }
        outHsv[0] = startHsv[0] + (endHsv[0] - startHsv[0]) * fraction;
        // Brings the hue back into 0 to 360. For example, -5 becomes 355.
        if (outHsv[0] > 360) {
            outHsv[0] -= 360;
        } else if (outHsv[0] < 0) {
            outHsv[0] += 360;
        }
        outHsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * fraction;
        outHsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * fraction;

        // 计算当前动画完成度（fraction）所对应的透明度
        int alpha = (startValue >>> 24) + (int) (((endValue >>> 24) - (startValue >>> 24)) * fraction);

        // 把 HSV 转换回 ARGB 返回
        return Color.HSVToColor(alpha, outHsv);
    }
}
