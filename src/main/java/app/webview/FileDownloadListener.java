/*
 * Turns a WebView download into a system DownloadManager job that saves to the public Downloads
 * folder and posts a notification when it completes. The permission branch returns without queuing
 * anything, and the download that asked is not kept. Only a download started after the permission
 * is granted goes on to the DownloadManager.
 */
package app.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.elbeTec.MainActivity;

/**
 * Hands the page's downloads to DownloadManager, into Downloads. Before Android 10 that needs the
 * storage permission: while it is missing, it is asked for with request code 20000, which
 * MainActivity answers.
 */
public final class FileDownloadListener implements DownloadListener {
    public final MainActivity mainActivity;

    public FileDownloadListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // From Android 10 on, DownloadManager can write to the public Downloads folder without the
        // storage permission, so the check is made only below Q.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && mainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mainActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20000);
            return;
        }
        // The guessed name is used both as the notification title and as the file name inside
        // Downloads.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .addRequestHeader("User-Agent", userAgent)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // From here the system service carries out the transfer, outside this activity's
        // lifecycle.
        mainActivity.getSystemService(DownloadManager.class).enqueue(request);
    }
}
