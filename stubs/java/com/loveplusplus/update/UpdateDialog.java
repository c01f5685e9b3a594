// Stand-in for the update library com.loveplusplus.update (not served by any registry here): only what this app calls.
package com.loveplusplus.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class UpdateDialog {

    /**
     * Hands the new APK to Android's DownloadManager: saved in the app's external Downloads dir,
     * with a notification during and after the download.
     */
    public static void goToDownload(Context context, String url) {
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : context.getPackageName() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
