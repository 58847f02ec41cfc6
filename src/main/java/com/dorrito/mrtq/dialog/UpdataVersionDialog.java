/*
 * Offers an app update, downloads the package through the system DownloadManager and then launches
 * the installer. Because the constructor already inflates the layout, the caller can chain
 * setDesc, setUpdateUrl and forcedUpdatesStatus right after construction. Tapping update enqueues
 * the download once. A Timer then polls its status every second until it succeeds, fails or
 * disappears, and on success hands the file to install. Visibility of the close view sets the
 * mode: if visible, the dialog closes as soon as update is tapped; if hidden, it stays on screen
 * and shows a progress toast.
 */
package com.dorrito.mrtq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.AppUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class UpdataVersionDialog extends Dialog {

    private TextView tv_text;

    /**
     * This file name is the download destination set in setUpdateUrl.
     */
    private String apk = "sdqlgj_release.apk";// apk文件的名字
    private DownloadManager.Request request; // 请求对象
    private DownloadManager downloadManager; // 下载管理对象
    private Context mContext;
    /**
     * Stays -1 until beginDownloadApk enqueues the request. The polling query filters on this id.
     */
    long apkDownLoadId = -1; // 文件ID 和数据库ID的对应
    private Timer timer; // timer 监听uri的位置
    private TimerTask task; // 轮询下载状态的任务
    private String mUpdateUrl = ""; // 更新APK的url地址
    private TextView iv_close;
    private Button btn_updata;
    private OnUpdateConfirmCallBack callBack;
    private final String confirmClickPoint;
    /**
     * Prevents a second download from being enqueued when update is tapped again on the same
     * dialog.
     */
    private boolean isDownloadTaskStarted = false;

    public UpdataVersionDialog setUpdateConfirmCallback(OnUpdateConfirmCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public UpdataVersionDialog(Activity context, String confirmClickPoint) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.confirmClickPoint = confirmClickPoint;
        // The layout is inflated and bound here rather than in onCreate, so the chained setters
        // can reach the views before show().
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_updata_version, null);
        setContentView(view);
        setDialogProperty();
        initView(view);
    }

    public static UpdataVersionDialog getInstance(Activity context, String confirmClickPoint) {
        return new UpdataVersionDialog(context, confirmClickPoint);
    }

    private void initView(View view) {
        tv_text = view.findViewById(R.id.tv_text);
        iv_close = view.findViewById(R.id.iv_close);
        btn_updata = view.findViewById(R.id.btn_updata);

        btn_updata.setOnClickListener(v -> {
            // setUpdateUrl builds request and downloadManager only for a non-empty url. Without
            // one, every tap shows the network failure toast.
            if (!TextUtils.isEmpty(mUpdateUrl) && request != null && downloadManager != null) {
                if (!isDownloadTaskStarted) {
                    beginDownloadApk();
                }
                // A hidden close view means a forced update: the dialog stays and repeats the
                // in-progress toast. A visible close view means the dialog closes while the
                // download carries on.
                if (iv_close.getVisibility() != View.VISIBLE) {
                    ToastLib.showShortBottomToast(getContext(), "正在升级中...");
                } else {
                    cancel();
                }
            } else {
                ToastLib.showShortBottomToast(mContext, "更新失败，请检查您的网络连接");
            }
            // The event is logged on every tap, whether or not the download could start.
            if (!TextUtils.isEmpty(confirmClickPoint)) {
                AnalyticsUtils.log3(confirmClickPoint);
            }
        });

        iv_close.setOnClickListener(v -> cancel());
    }

    public UpdataVersionDialog setDesc(String desc) {
        // String.valueOf turns a null desc into the text "null".
        tv_text.setText(String.valueOf(desc));
        return this;
    }

    public UpdataVersionDialog setUpdateUrl(String url) {
        mUpdateUrl = url;
        if (!TextUtils.isEmpty(url)) {
            // Calling this again replaces the request. After the first enqueue, however, the
            // started flag keeps any new request from being used.
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            request = new DownloadManager.Request(Uri.parse(url)); // 初始化
            request.setTitle(AppUtils.getResouceStr(R.string.app_name));
            request.setDescription("正在下载" + AppUtils.getResouceStr(R.string.app_name) + "...");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE); // 设置下载的网络 这是移动
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); // 设置下载的网络 这是移动和WIFI
            request.setAllowedOverRoaming(false); // 漫游网络的设置
            request.setMimeType("application/vnd.android.package-archive"); // 下载文件的类型
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 表示下载进行中和下载完成的通知栏是都显示
            // The package is saved under the app-specific external Downloads directory with the
            // fixed name. The polling task reads the path back from the download record rather
            // than rebuilding it.
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, apk);
        }
        return this;
    }

    public UpdataVersionDialog forcedUpdatesStatus(int status) {
        // A status of 0 shows the close view, making the update optional. Any other value hides
        // it, making the update forced. INVISIBLE keeps the view's space in the layout.
        if (0 == status) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    private void setDialogProperty() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });


    }

    /**
     * 下载安装包
     */
    private void beginDownloadApk() {
        isDownloadTaskStarted = true;
        apkDownLoadId = downloadManager.enqueue(request); // 加入下载队列
        final DownloadManager.Query query = new DownloadManager.Query();
        timer = new Timer();
        // Runs on the Timer's background thread. Each tick reads the single download row for
        // apkDownLoadId.
        task = new TimerTask() {
            @Override
            public void run() {
                Cursor cursor = downloadManager.query(query.setFilterById(apkDownLoadId));// 获取到下载请求对象
                if (cursor != null && cursor.moveToFirst()) { // 如果下载项存在
                    String uriStr = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)); // 获取到下载文件
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) { // 判断是否下载完成
                        if (iv_close.getVisibility() == View.VISIBLE) {
                            cancel();
                        }
                        String path = uriStr;
                        if (uriStr.startsWith("file://")) {
                            path = uriStr.replace("file://", "");
                        }

                        install(path); // 安装apk
                        task.cancel(); // 取消timer
                        timer.cancel();
                    } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        timer.cancel(); // 下载失败，不再查询
                    }
                } else {
                    // An empty query result also ends polling.
                    timer.cancel(); // 下载项已移除，不再查询
                }
                cursor.close(); // 关闭cursor对象
            }
        };
        // The first tick fires immediately, then every 1000 ms.
        timer.schedule(task, 0, 1000); // 调用timer 对象

        // Also runs one check directly on the calling thread, in addition to the Timer's own first
        // tick.
        task.run();

    }

    /**
     * 安装APK文件
     */
    private void install(String path) {
        File file = new File(path);
        // If the file is missing, the method returns without opening the installer.
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 执行动作

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N, a file URI cannot be shared with another app. The package is
            // therefore exposed through a FileProvider whose authority is the package name plus
            // ".fileprovider".
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // The dialog is closed once the installer is launched, in either update mode.
        cancel();
    }

    public interface OnUpdateConfirmCallBack {
        void onConfirmed();
    }
}
