/*
 * Cancel handler for a JavaScript confirm dialog: cancelling the JsResult makes the page's
 * confirm() call return false.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient owner;
    final JsResult result;

    JsConfirmCancelListener(BrowserChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
