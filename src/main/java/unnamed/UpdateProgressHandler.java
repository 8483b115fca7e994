/*
 * Turns update-download messages into changes to the service's notification. Progress messages
 * redraw the percentage, speed and bar. A finished message swaps in the finished notification and
 * opens the installer. A cancel, missing-file or connection-failure message removes the
 * notification and resets the service. Unknown message codes get only the base handling.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.widget.RemoteViews;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.R;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.service.UpdateService;

public class UpdateProgressHandler extends BaseHandler {
	
    final UpdateService service;

	public UpdateProgressHandler(UpdateService service, Context context) {
		super(context);
		this.service=service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        if (msg.what == Messages.UpdateDownLoading.getMsgWhat()) {
            // 正在下载，更新进度,下载速度
            RemoteViews contentView = service.mNotification.contentView;
            contentView.setTextViewText(R.id.rate, msg.arg1 + "%");
            // arg1 is the percent, and speed is readSize in KB with negatives shown as 0, so
            // readSize 51200 with arg1 37 shows 37% and 50KB/s.
            contentView.setTextViewText(R.id.speed,(service.readSize < 0 ? 0 : service.readSize/1024) + "KB/s");
            contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);
            // Notifying again under the same id updates the existing notification rather than
            // adding a new one.
            service.mNotificationManager.notify(Messages.UpdateDownLoadingNotification.getMsgWhat(), service.mNotification);
        } else if (msg.what == Messages.UpdateFinished.getMsgWhat()) {
            // 下载完成,安装
            service.mNotificationManager.cancel(Messages.UpdateDownLoadingNotification.getMsgWhat());
            service.createNotification(Messages.UpdateFinishedNotification.getMsgWhat());
            service.reset();
            service.startActivity(service.getInstallIntent());
        } else if (msg.what == Messages.UpdateCanceled.getMsgWhat()) {
            // 下载取消
            service.mNotificationManager.cancel(Messages.UpdateDownLoadingNotification.getMsgWhat());
            service.reset();
        } else if (msg.what == Messages.UpdateFileNoFound.getMsgWhat()) {
            // 文件不存在
            service.mNotificationManager.cancel(Messages.UpdateDownLoadingNotification.getMsgWhat());
            service.reset();
        } else if (msg.what == Messages.ConnectFail.getMsgWhat()) {
            // 连接失败
            service.mNotificationManager.cancel(Messages.UpdateDownLoadingNotification.getMsgWhat());
            service.reset();
        }
	}

}
