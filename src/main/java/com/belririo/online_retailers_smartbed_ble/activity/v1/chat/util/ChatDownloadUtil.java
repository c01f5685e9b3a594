/*
 * Holds the details of one file download and the activity it belongs to, the activity only weakly
 * so it can still be collected. The inner receiver waits for the DownloadManager completion
 * broadcast carrying its own download id. It then asks the system for the file's URI and MIME type
 * and opens the file with any app that can view it.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 下载处理
 */
public class ChatDownloadUtil {
    private String url;
    private String contentDisposition;
    private String mimetype;

    private WeakReference<Activity> activityWeakReference;

    public ChatDownloadUtil(Activity activity,String url, String contentDisposition, String mimetype) {
        this.activityWeakReference = new WeakReference<>(activity);

        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
    }

    /**
     * 接收下载完成的广播
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        private long downloadId;

        /**
         * Replaces the enclosing object's activity reference, so the outer instance and this
         * receiver share whichever activity was passed last.
         */
        public DownloadCompleteReceiver(Activity activity, long downloadId) {
            activityWeakReference = new WeakReference<>(activity);
            this.downloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity=activityWeakReference.get();
            // If the activity is gone, it returns before unregistering, since unregistering needs
            // the activity.
            if (activity==null) {
                return;
            }

            // Any intent that is not a completion broadcast skips straight to unregistering below.
            if (intent != null
                    && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadIdIntent = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d("downloadId", String.valueOf(downloadIdIntent));
                // 不是本次下载的广播，保持注册
                if (downloadId != downloadIdIntent) {
                    return;
                }
                DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downManager == null) {
                    return;
                }
                String fileType = downManager.getMimeTypeForDownloadedFile(downloadIdIntent);
                if (TextUtils.isEmpty(fileType)) {
                    // Falls back to a wildcard type when the system reports none, so the view
                    // intent still has a type to resolve against.
                    fileType = "*/*";
                }
                Uri uri = downManager.getUriForDownloadedFile(downloadIdIntent);
                if (uri != null) {
                    Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 on, the app that receives the intent needs explicit read
                        // permission for the content URI.
                        handlerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    handlerIntent.setDataAndType(uri, fileType);
                    context.startActivity(handlerIntent);
                }
            }
            // 反注册广播接收器
            activity.unregisterReceiver(this);
        }
    }
}
