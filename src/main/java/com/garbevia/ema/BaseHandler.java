/*
 * Base Handler that turns error codes posted to it into toasts on the stored context, with one
 * message string per Messages constant. Each constant's getMsgWhat value is compared with
 * msg.what, and a match shows a long or short toast over a chosen background drawable. Subclasses
 * extend handleMessage for their own codes. The optional Looper decides which thread the messages
 * are handled on.
 */
package com.garbevia.ema;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.garbevia.ema.component.ProgressDialog;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.log.Logger;

public abstract class BaseHandler extends Handler {

	private static final String TAG = "BaseHandler";
	public final Logger Log = new Logger();

	/**
	 * Stays null when the no-argument constructor is used, and that null is what the toasts in
	 * handleMessage are given.
	 */
	private Context context;

	public BaseHandler() {
	}

	public BaseHandler(Context context) {
		this.context = context;
	}

	/**
	 * Passing a Looper makes the handler process messages on that looper's thread instead of the
	 * creating thread's looper.
	 */
	public BaseHandler(Looper looper, Context context) {
		super(looper);
		this.context = context;
	}

	/**
	 * 获取Context
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	@Override
	public void handleMessage(Message msg) {
		// The code is logged in hexadecimal, so a what of 255 is logged as "ff".
		Log.i(TAG, "Message what: " + Integer.toHexString(msg.what));
		// A what code that matches none of the constants below shows nothing here.
		if (msg.what == Messages.SocketTimeout.getMsgWhat()) {
			RichToast.richToastShow(context, R.drawable.rich_toast_bg,
					R.string.socket_timeout, Toast.LENGTH_LONG);
		}
		if (msg.what == Messages.ServerFail.getMsgWhat()) {
			RichToast.richToastShow(context, R.drawable.rich_toast_bg,
					R.string.server_error, Toast.LENGTH_LONG);
		}

		if (msg.what == Messages.UnsupportedEncoding.getMsgWhat()) {
			RichToast.richToastShow(context, R.drawable.rich_toast_bg,
					R.string.unsupportedEncoding_error, Toast.LENGTH_LONG);
		}

		if (msg.what == Messages.ClientProtocolException.getMsgWhat()) {
			RichToast.richToastShow(context, R.drawable.rich_toast_bg,
					R.string.protocol_error, Toast.LENGTH_LONG);
		}

		// Only this check has an else branch: a code matching it skips every check below, while
		// the checks above run for every message regardless of what they matched.
		if (msg.what == Messages.HttpResponseException.getMsgWhat()) {
			RichToast.richToastShow(context, R.drawable.rich_toast_bg,
					R.string.httpResponse_error, Toast.LENGTH_LONG);
		} else {
			if (msg.what == Messages.UnsupportedUTFEncoding.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.unsupportedUTF_error, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.ConnectionAbort.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.connection_abort_error, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.XXXParseFail.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.parse_error, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.FileSaveFail.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.filesave_error, Toast.LENGTH_LONG);
			}
			if (msg.what == Messages.FileNotFoundException.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.filenotfound_error, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.IOException.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.io_error, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.IllegalStateException.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_bg,
						R.string.illegalState_error, Toast.LENGTH_LONG);
			}

			// From here on the failure-style background is used instead of the plain toast
			// background.
			if (msg.what == Messages.SDCARDUnavaliable.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_fail_bg,
						R.string.sdcard_erro, Toast.LENGTH_LONG);
			}
			if (msg.what == Messages.ConnectFail.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_fail_bg,
						R.string.network_error, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.NetworkCheckFail.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_fail_bg,
						R.string.network_con_fail, Toast.LENGTH_LONG);
			}

			if (msg.what == Messages.UnKnownFail.getMsgWhat()) {
				// Only the unknown-failure case also dismisses the progress dialog before showing
				// its toast.
				ProgressDialog.dismissProgressDialog();
				RichToast.richToastShow(context, R.drawable.rich_toast_fail_bg,
						R.string.unknown_error, Toast.LENGTH_LONG);
			}

			// The only case with LENGTH_SHORT and the give-up drawable.
			if (msg.what == Messages.NetworkSlowness.getMsgWhat()) {
				RichToast.richToastShow(context, R.drawable.rich_toast_give_up,
						R.string.network_error_byUser, Toast.LENGTH_SHORT);
			}

		}

	}

}
