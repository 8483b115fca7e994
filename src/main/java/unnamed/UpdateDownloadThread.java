/*
 * Runs an app-update download off the main thread. It shows the downloading notification, calls
 * startDownload with the handler that receives progress messages, and, only after that call
 * returns, sets the service's cancelled flag to true.
 */
package unnamed;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.service.UpdateService;

public class UpdateDownloadThread extends Thread {
    final UpdateService.UpdateBinder binder;
    final BaseHandler handler;

    public UpdateDownloadThread(UpdateService.UpdateBinder updateBinder, BaseHandler updateProgressHandler) {
        super();
        this.binder=updateBinder;
        this.handler = updateProgressHandler;
    }

    @Override
    public void run() {
        binder.service.createNotification(Messages.UpdateDownLoadingNotification.getMsgWhat());
        binder.service.startDownload(handler);
        binder.service.cancelled = true;
    }
}
