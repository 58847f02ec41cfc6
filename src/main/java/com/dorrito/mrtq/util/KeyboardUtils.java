/*
 * Static helpers that show, hide and toggle the soft keyboard through InputMethodManager. They
 * also detect the keyboard by measuring how far the activity's content view extends below the
 * visible window frame. Both the visibility checks and the change listener use
 * getContentViewInvisibleHeight. The listener keeps the last height in one static field shared by
 * every registration. fixSoftInputLeaks uses reflection to clear view references held by
 * InputMethodManager.
 */
package com.dorrito.mrtq.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.library.common.LogUtils;

import java.lang.reflect.Field;

/**
 * 键盘相关工具类
 */
public class KeyboardUtils {
    /**
     * Throwing here keeps the class static-only, even when the constructor is reached through
     * reflection.
     */
    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 显示软键盘
     *
     * @param act activity
     */
    public static void showSoftInput(final Activity act) {
        InputMethodManager imm =
                (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = act.getCurrentFocus();
        // The fallback view is not attached to any window.
        if (view == null) view = new View(act);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 显示软键盘
	 *
	 * @param view
	 */
	public static void showSoftInput(final View view) {
		InputMethodManager imm =
				(InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;
		// The view is made focusable and given focus before the show request is sent for it.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param act activity
	 */
	public static void hideSoftInput(final Activity act) {
		InputMethodManager imm =
				(InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;
		View view = act.getCurrentFocus();
		// An unattached fallback view has a null window token.
		if (view == null) view = new View(act);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 隐藏输入法
	 *
	 * @param activity
	 */
	public static void hideInputForce(Activity activity) {
		// Returns early when nothing has focus, because there is no window token to hide from.
		if (activity == null || activity.getCurrentFocus() == null) {
			return;
		}
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param view
	 */
	public static void hideSoftInput(final View view) {
		InputMethodManager imm =
				(InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 切换输入法显示与隐藏
	 */
	public static void toggleSoftInput() {
		InputMethodManager imm =
				(InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

    /**
     * 判断软键盘是否可见
     *
     * @param activity activity
     * @return {@code true}: 可见<br>{@code false}: 不可见
     */
    public static boolean isSoftInputVisible(final Activity activity) {
        // Uses a default threshold of 200 pixels.
        return isSoftInputVisible(activity, 200);
    }

    /**
     * 判断软键盘是否可见
     *
     * @param activity              activity
     * @param minHeightOfSoftInput  假定大于这个高度显示了输入法
     * @return {@code true}: 可见<br>{@code false}: 不可见
     */
    public static boolean isSoftInputVisible(final Activity activity,
                                             final int minHeightOfSoftInput) {
        // For example, 720 covered pixels is at least 200, so the keyboard counts as visible.
        return getContentViewInvisibleHeight(activity) >= minHeightOfSoftInput;
    }

    /**
     * 获取内容 View 被覆盖的高度
     *
     * @param activity activity
     * @return 内容view被覆盖掉的高度
     */
    private static int getContentViewInvisibleHeight(final Activity activity) {
        // 内容view Root view
        final View contentViewRoot = activity.findViewById(android.R.id.content);
        final Rect outRect = new Rect();
        // 该方法能为你提供contentviewRoot区域可视区域最下角的坐标
        contentViewRoot.getWindowVisibleDisplayFrame(outRect);
        // 我们可以获取内容view的底部最大坐标，注意：是底部坐标值，不用减top值
        int contentViewMaxBottom = contentViewRoot.getBottom();
        // For example, content bottom 1920 and visible frame bottom 1200 give 720. When nothing
        // covers the view, the result is 0 or less.
        return contentViewMaxBottom - outRect.bottom;
    }


	/**
	 * 动态注册软键盘高度改变监听
	 *
	 * @param activity
	 * @param listener
	 */
	public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
		final View contentView = activity.findViewById(android.R.id.content);
		// The baseline is recorded now, so the first callback fires only after the covered height
		// changes.
		sContentViewInvisibleHeightPre = getContentViewInvisibleHeight(activity);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (listener != null) {
					// onGlobalLayout runs on every layout pass, so the height is compared and only
					// changes are reported.
					int diff = getContentViewInvisibleHeight(activity);
					// 被覆盖的高度发生变化时才回调
					if (sContentViewInvisibleHeightPre != diff) {
						listener.onSoftInputChanged(diff);
						sContentViewInvisibleHeightPre = diff;
					}
				}
			}
		});

	}

	/**
	 * One field for the whole class, so registering for a second activity resets the baseline that
	 * the first listener compares against.
	 */
	private static int sContentViewInvisibleHeightPre;
    /**
     * 修复软键盘内存泄漏
     * 在 Activity 的 onDestroy中使用
     * 注意：调用该方法后会致使该 {@code context} 参数对应的 {@code InputMethodManager} 无法正常使用
     *
     * @param context {@link Context}
     */
    public static void fixSoftInputLeaks(final Context context) {
        if (context == null) return;
        InputMethodManager imm =
                (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Order matters, because the loop stops at the first field whose view belongs to another
        // context.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object obj_get;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                // getDeclaredField throws when a name does not exist on this platform. The catch
                // below then moves on to the next name.
                field = imm.getClass().getDeclaredField(param);
                if (field == null) continue;
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                obj_get = field.get(imm);
                // A null or non-View value is skipped and the loop continues with the next field.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // The context is compared by identity, so only a view created with this exact
                    // context is cleared.
                    if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        field.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only writes an info log line and performs no keyboard action.
     */
    public static void clickBlankArea2HideSoftInput() {
        LogUtils.iTag("KeyboardUtils", "Please refer to the following code.");
    }

    public interface OnSoftInputChangedListener {
        /**
         * Receives the new covered height in pixels, as computed by getContentViewInvisibleHeight.
         */
        void onSoftInputChanged(int height);
    }
}
