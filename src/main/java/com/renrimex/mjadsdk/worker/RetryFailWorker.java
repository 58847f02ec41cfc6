/*
 * A WorkManager job that resends each non-blank cached request file in AdCache.cacheDir through
 * PingBackUploader.uploadRequest. It passes the file path so that a successful upload deletes the
 * file. The uploads are asynchronous, so doWork returns success as soon as they are queued, and
 * files whose upload fails stay for a later run.
 */
package com.renrimex.mjadsdk.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.common.AdCache;
import com.renrimex.mjadsdk.report.PingBackUploader;
import com.renrimex.mjadsdk.util.FileUtils;

import java.io.File;

/**
 * 每小时（有网时）重传一次缓存的失败请求。
 */
public class RetryFailWorker extends Worker {

    public RetryFailWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // listFiles is null while the directory does not exist yet, that is, before any request
        // has failed, and then there is nothing to do.
        File[] files = new File(AdCache.cacheDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String text = FileUtils.read(file);
                // Files that are unreadable or blank are skipped and left in place.
                if (!StringUtils.isTrimEmpty(text)) {
                    // A file that is not valid JSON makes parseObject throw, which ends this run
                    // at that file.
                    PingBackUploader.uploadRequest(JSON.parseObject(text, CacheHttpModel.class), file.getAbsolutePath());
                }
            }
        }
        return Result.success();
    }
}
