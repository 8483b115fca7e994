/*
 * Shows one message-only loading dialog at a time and closes it on request, tracking it in a
 * static field. showProgressDialog dismisses any showing dialog before it inflates the layout,
 * sets the message and shows a new Dialog. dismissProgressDialog closes the tracked dialog if it
 * is showing. The context must be an Activity.
 */
package com.garbevia.ema.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevia.ema.R;

public class ProgressDialog {
	private static Dialog dialog;

	/**
	 * 显示加载的进度条对话框
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            内容
	 */
	public static void showProgressDialog(Context context, String content) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_simple_progress_dialog,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.dialog_progress_root));

		TextView contentInfoTextView = (TextView) view
				.findViewById(R.id.dialog_progress_content);
		contentInfoTextView.setText(content);

		dialog = new Dialog(context, R.style.SimpleProgressDialogStyle);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 退出进度条对话框
	 */
	public static void dismissProgressDialog() {
		// A dialog that is already closed, or was never created, is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
