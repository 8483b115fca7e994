/*
 * Shows a crash message to the user and records the error from a separate thread, using the crash
 * handler's context and logger.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.garbevia.ema.log.CrashLogHandler;

/**
 * 捕获异常并弹出toast
 */
public class CrashToastThread extends Thread {

    final CrashLogHandler handler;
    final String message;
    final Throwable throwable;

    public CrashToastThread(CrashLogHandler handler, String message, Throwable throwable) {
        super();
        this.handler = handler;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // Toast needs a Looper on the calling thread. loop() then blocks this thread so the queued
        // toast can actually be displayed.
        Looper.prepare();
            Toast.makeText(handler.mContext, "程序出错啦: \n" + message, Toast.LENGTH_LONG).show();
            handler.mLogger.e("CrashHandler", message, throwable);
        Looper.loop();
    }
}
