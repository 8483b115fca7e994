/*
 * OK handler for a JavaScript alert dialog: confirming the JsResult lets the waiting page script
 * continue.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient owner;
    final JsResult result;

    JsAlertOkListener(BrowserChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
