package com.galvitro.zxread.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 网页里的下载交给系统下载管理器, 文件存到下载目录
 */
public class FileDownloader {
    private final Context mContext;

    public FileDownloader(Context context) {
        mContext = context;
    }

    public long download(String url, String key) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, key);
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
