/*
 * OK handler for a JavaScript confirm dialog: confirming the JsResult makes the page's confirm()
 * call return true.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient owner;
    final JsResult result;

    JsConfirmOkListener(BrowserChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
