/*
 * Shows a page's JavaScript alert and confirm calls as native dialogs on the given activity, and
 * mirrors load progress and the page title onto its window.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garbevia.ema.nma;

/**
 * 主要处理解析，运行alert和confirm框。其次处理页面导航条，滚动条，顶部滚动条之类的（对应手机可能就是进度条，标题提示条）等。
 */
public class BrowserChromeClient extends WebChromeClient {
    final nma activity;

    public BrowserChromeClient(nma activity) {
        super();
        this.activity=activity;
    }

    /**
     * Returning true tells WebView that this client handles the dialog. The dialog cannot be
     * cancelled, so a back press cannot leave the JsResult pending; a button settles it.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("提示对话框");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this,result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("带选择的对话框");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this,result));
        builder.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(this,result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    	// WebView reports 0 to 100 while the window progress bar runs to 10000, hence the factor:
    	// 45 becomes 4500.
    	activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100);
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
        // The left icon is set again to the activity's titleIcon resource on every title change.
        activity.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, activity.titleIcon);
        super.onReceivedTitle(view, title);
    }
}
