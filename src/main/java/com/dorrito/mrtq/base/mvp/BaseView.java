package com.dorrito.mrtq.base.mvp;

/**
 * Description:View基类
 */
public interface BaseView {
    /**
     * 对话框模式错误
     */
    public void onDialogError(String msg);

    /**
     * 普通提示表示
     */
    public void showError(String msg);

    /**
     * 启动进度条
     */
    public void showLoading();

    /**
     * 隐藏进度条
     */
    public void hideLoading();

}
