/*
 * Handles WebView download requests for the nma activity: it shows a long toast saying the file is
 * downloading in the background, then starts a FileDownloadThread with the activity's server and
 * the URL, ignoring the other arguments.
 */
package unnamed;

import android.webkit.DownloadListener;
import android.widget.Toast;

import com.garbevia.ema.nma;

/**
 * WebView的下载监听, 与BrowserWebViewClient的附件链接一样在后台下载文件
 */
public class DownloadStartListener implements DownloadListener {

    final nma activity;

    public DownloadStartListener(nma activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Toast.makeText(activity, "文件正在后台下载，下载完成后将会提示您操作...", Toast.LENGTH_LONG).show();
        new FileDownloadThread(activity, activity.server, url).start();
    }
}
