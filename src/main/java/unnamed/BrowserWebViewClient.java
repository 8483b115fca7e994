/*
 * Routes navigation in the app's WebView: index.jsp ends the activity, login.jsp starts an
 * automatic re-login, document links start a background file download, and mailto, geo, tel and
 * smsto links go to system apps.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garbevia.ema.nma;

public class BrowserWebViewClient extends WebViewClient {
	
    final nma activity;

    public BrowserWebViewClient(nma activity) {
        super();
        this.activity=activity;
    }

	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.endsWith("index.jsp")) {
            activity.finish();
        } else if (url.contains("login.jsp")) {
            // 登录页面,调回自动登录
           activity.reLogin();
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The download test comes first, so a document URL that also contains login.jsp or ends in
        // index.jsp is downloaded.
        if (url.contains("ModelDocShow") || url.contains("mail/fileread")) {
            // 启动下载
            Toast.makeText(activity, "文件正在后台下载，下载完成后将会提示您操作...", Toast.LENGTH_LONG).show();
            FileDownloadThread fileDownloadThread = new FileDownloadThread(activity, activity.server, url);
            fileDownloadThread.start();
        } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("smsto:")) {
            // 交给系统应用处理
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.endsWith("index.jsp")) {
            activity.finish();
        } else if (url.contains("login.jsp")) {
            // 登录页面,调回自动登录
           activity.reLogin();
        } else {
            view.loadUrl(url);
        }
        // Always returns true, so WebView never navigates by itself; ordinary links are loaded
        // explicitly by loadUrl above.
        return true;
    }
}
