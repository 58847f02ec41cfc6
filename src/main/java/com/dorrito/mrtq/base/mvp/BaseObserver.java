/*
 * RxJava observer for BaseModel responses that hides the view's loading indicator and funnels
 * every outcome into onSuccess or the abstract onError(String). onNext dispatches on the response
 * code, while onError(Throwable) maps exception types to the local 995–999 codes. onException then
 * turns those codes into fixed user-facing messages. Subclasses supply both abstract callbacks,
 * and view may be null, in which case only the view calls are skipped.
 */
package com.dorrito.mrtq.base.mvp;

import com.google.gson.JsonParseException;
import com.dorrito.mrtq.http.ApiException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Description:数据接收基本观察者
 */
public abstract class BaseObserver<T> extends DisposableObserver<BaseModel<T>> {

    protected BaseView view;

    /**
     * These codes are produced only inside this class and fed to onException; NOT_TRUE_OVER has no
     * case there, so its server-supplied message is passed through unchanged.
     */
    public final static int NOT_TRUE_OVER = 995;
    public final static int PARSE_ERROR = 996;
    public final static int BAD_NETWORK = 997;
    public final static int CONNECT_TIMEOUT = 998;
    public final static int CONNECT_ERROR = 999;

    /**
     * 错误消息
     */
    private String errorMsg;

    public abstract void onSuccess(BaseModel<T> model) ;

    public abstract void onError(String msg);

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    @Override
    protected void onStart() {
    }

    @Override
    public void onNext(BaseModel<T> model) {

        try {
            if (view != null) {
                view.hideLoading();
            }
            // Code 0 means success, 1 shows the server message through onError, and 2 shows it as
            // a dialog; any other code matches no branch, so neither callback runs.
            if (model.getErrcode() == 0) {
                //返回成功正确信息
                onSuccess(model);
            } else if (model.getErrcode() == 1) {
                //返回错误信息 需要进行提示
                onException(model.getErrcode(), model.getErrmsg());
            } else if (model.getErrcode() == 2) {
                //返回错误信息 以对话框形式提示
                if (view != null) {
                    // With a null view, a code-2 response produces no callback at all.
                    view.onDialogError(model.getErrmsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown by a subclass's onSuccess land here too and reach onError(String)
            // as the exception's toString text.
            onError(e.toString());
        }

    }

    @Override
    public void onError(Throwable e) {
        if (view != null) {
            view.hideLoading();
        }
        if (e instanceof HttpException) {
            // The empty message is never shown, because onException replaces it with a fixed
            // network message for BAD_NETWORK.
            onException(BAD_NETWORK, "");
        } else if (e instanceof ApiException) {
            //从返回数据中解析错误信息
            try {
                // The response body is parsed as JSON and its "Msg" field becomes the message, or
                // an empty string when that field is absent; a null or non-JSON body falls to the
                // catch and a fixed message instead.
                String data = ((ApiException) e).getResponseData();
                JSONObject jsonObject = new JSONObject(data);
                errorMsg = jsonObject.optString("Msg");
                jsonObject.optInt("Code");
            } catch (Exception e1) {
                errorMsg = "服务器数据错误，请联系客服";
                e1.printStackTrace();
            }

            onException(NOT_TRUE_OVER, errorMsg);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onException(CONNECT_ERROR, "");
        } else if (e instanceof InterruptedIOException) {
            // SocketTimeoutException extends InterruptedIOException, so socket timeouts take this
            // branch.
            onException(CONNECT_TIMEOUT, "");
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            onException(PARSE_ERROR, "");
            e.printStackTrace();
        } else {
            // A null throwable still yields a fixed unknown-error message rather than a
            // NullPointerException.
            if (e != null) {
                onError(e.toString());
            } else {
                onError("未知错误，请联系客服");
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 自定义异常类型
     */
    private void onException(int code, String msg) {
        // The four network and parse codes get fixed texts; every other code, such as 1 from
        // onNext or NOT_TRUE_OVER, forwards msg as given.
        switch (code) {
            case CONNECT_ERROR:
                onError("连接错误，请连接网络重试");
                break;

            case CONNECT_TIMEOUT:
                onError("连接超时，请连接网络重试");
                break;
            case BAD_NETWORK:
                onError("网络超时，请连接网络重试");
                break;
            case PARSE_ERROR:
                onError("数据解析失败，请联系客服");
                break;
            default:
                onError(msg);
                break;
        }
    }
}
