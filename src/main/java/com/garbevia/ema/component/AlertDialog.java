/*
 * Builds and shows a styled dialog from a shared frame layout (icon, title, content slot) that
 * receives a content layout with one or two buttons. Both overloads follow the same order: stop if
 * the activity is finishing, create the Dialog, inflate the frame, apply the optional icon and
 * title, inflate the content into the frame's LinearLayout, fill in text and buttons, then set the
 * content view and show. Each call overwrites the static dialog field with the newest dialog,
 * which callers can use to close it; an earlier dialog is not dismissed here. The context is cast
 * to Activity first, so any other context throws ClassCastException.
 */
package com.garbevia.ema.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevia.ema.R;

public class AlertDialog {
	/**
	 * Newest dialog built by either overload. It is assigned before the dialog is shown and never
	 * cleared here, so after dismissal it still refers to the closed dialog.
	 */
	public static Dialog dialog;

	/**
	 * 显示简单的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param picId
	 *            图片Id
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param positiveBtnIds
	 *            积极按钮文字
	 * @param listener
	 *            监听器
	 */
	public static void showSimpleAlertDialog(Context context, int picId,
			String title, String content, String positiveBtnIds,
			View.OnClickListener listener) {
		Activity activity = (Activity) context;
		// When the activity is finishing, nothing is built or shown and dialog keeps its previous
		// value.
		if (!activity.isFinishing()) {
			// 获得layoutInflater
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 初始化dialog
			dialog = new Dialog(context, R.style.alertDialogStyle);

			// 获得对话框view
			View dialogView = inflater.inflate(R.layout.layout_alert_dialog_frame,
					(ViewGroup) activity.findViewById(R.id.dialog_layout_root));

			// 对话框图标
			ImageView dialogIcon = (ImageView) dialogView
					.findViewById(R.id.dialog_icon);
			// 如果传入图片参数，则修改图片
			if (picId != -1) {
				// -1 keeps the frame layout's default icon; any other value is applied as a
				// drawable resource id.
				dialogIcon.setImageResource(picId);
			}

			// 对话框标题
			TextView dialogTitle = (TextView) dialogView
					.findViewById(R.id.dialog_title);
			// 如果传入标题参数，则修改标题内容
			if (title != null && !title.equals("")) {
				// A null or empty title leaves the layout's default title text in place.
				dialogTitle.setText(title);
			}

			// 对话框内容
			LinearLayout dialogContent = (LinearLayout) dialogView
					.findViewById(R.id.dialog_content);

			// 获得对话框内容view
			View dialogContentView = inflater.inflate(
					R.layout.alert_dialog_content_one_button,
					(ViewGroup) activity.findViewById(R.id.RelativeLayout01));
			// Adds the content view to the frame's slot at full width and wrapped height. The
			// parent passed to inflate is looked up in the activity's own view tree, not in the
			// frame; with a null parent, inflate returns the new content view itself.
			dialogContent.addView(dialogContentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 对话框内容信息
			TextView contentInfoTextView = (TextView) dialogContentView
					.findViewById(R.id.dialog_content_info);
			String contentStr = "";
			// 如果传入内容参数，则修改内容信息
			if (content != null && !content.equals("")) {
				// Unlike the title, null or empty content does not keep the layout's text: the
				// view is set to empty text.
				contentStr = content;
			}
			// Set as plain text; the two-button overload parses content as HTML instead.
			contentInfoTextView.setText(contentStr);

			// 对话框积极按钮
			Button dialogPositiveButton = (Button) dialogContentView
					.findViewById(R.id.dialog_positive_button);
			// 如果传入积极按钮参数，则修改按钮信息
			if (positiveBtnIds != null && !positiveBtnIds.equals("")) {
				// A null or empty label keeps the layout's button text.
				dialogPositiveButton.setText(positiveBtnIds);
			}
			// 如果传入监听器参数，则添加监听
			if (listener != null) {
				// Nothing here closes the dialog on a click, so closing it is left to the
				// listener, for example through the dialog field. A null listener attaches no
				// click handler here.
				dialogPositiveButton.setOnClickListener(listener);
			}
			// The content view is set only after the content layout has been added and filled, so
			// the dialog shows the finished frame.
			dialog.setContentView(dialogView);
			dialog.show();
		} else {
			return;
		}
	}

	/**
	 * 显示一般的对话框（图片、按钮）
	 * 
	 * @param context
	 *            上下文
	 * @param picId
	 *            图片Id
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param positiveBtnIds
	 *            积极按钮文字
	 * @param positiveBtnListener
	 *            积极按钮监听器
	 * @param negativeBtnIds
	 *            否定按钮文字
	 * @param negativeBtnListener
	 *            否定按钮监听器
	 */
	public static void showSimpleAlertDialog(Context context, int picId,
			String title, String content, String positiveBtnIds,
			View.OnClickListener positiveBtnListener, String negativeBtnIds,
			View.OnClickListener negativeBtnListener) {
		Activity activity = (Activity) context;
		// Same steps as the one-button overload, with a two-button content layout and content
		// parsed as HTML.
		if (!activity.isFinishing()) {
			// 获得layoutInflater
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 初始化dialog
			dialog = new Dialog(context, R.style.alertDialogStyle);

			// 获得对话框view
			View dialogView = inflater.inflate(R.layout.layout_alert_dialog_frame,
					(ViewGroup) activity.findViewById(R.id.dialog_layout_root));

			// 对话框图标
			ImageView dialogIcon = (ImageView) dialogView
					.findViewById(R.id.dialog_icon);
			// 如果传入图片参数，则修改图片
			if (picId != -1) {
				dialogIcon.setImageResource(picId);
			}

			// 对话框标题
			TextView dialogTitle = (TextView) dialogView
					.findViewById(R.id.dialog_title);
			// 如果传入标题参数，则修改标题内容
			if (title != null && !title.equals("")) {
				dialogTitle.setText(title);
			}

			// 对话框内容
			LinearLayout dialogContent = (LinearLayout) dialogView
					.findViewById(R.id.dialog_content);

			// 获得对话框内容view
			View dialogContentView = inflater.inflate(
					R.layout.alert_dialog_content,
					(ViewGroup) activity.findViewById(R.id.RelativeLayout01));
			dialogContent.addView(dialogContentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 对话框内容信息
			TextView contentInfoTextView = (TextView) dialogContentView
					.findViewById(R.id.dialog_content_info);
			String contentStr = "";
			// 如果传入内容参数，则修改内容信息
			if (content != null && !content.equals("")) {
				contentStr = content;
			}
			// Html.fromHtml renders markup such as <b>text</b> as bold, so a literal < in the
			// content has to be written as &lt;.
			contentInfoTextView.setText(Html.fromHtml(contentStr));

			// 对话框积极按钮
			Button dialogPositiveButton = (Button) dialogContentView
					.findViewById(R.id.dialog_positive_button);
			// 如果传入积极按钮参数，则修改按钮信息
			if (positiveBtnIds != null && !positiveBtnIds.equals("")) {
				dialogPositiveButton.setText(positiveBtnIds);
			}
			// 如果传入积极按钮监听器参数，则添加监听
			if (positiveBtnListener != null) {
				dialogPositiveButton.setOnClickListener(positiveBtnListener);
			}

			// 对话框否定按钮
			Button dialogNegativeButton = (Button) dialogContentView
					.findViewById(R.id.dialog_negative_button);
			// 如果传入否定按钮参数，则修改按钮信息
			if (negativeBtnIds != null && !negativeBtnIds.equals("")) {
				// The negative button follows the positive button's rules: a null or empty label
				// keeps the layout text.
				dialogNegativeButton.setText(negativeBtnIds);
			}

			// 如果传入否定按钮监听器参数，则添加监听
			if (negativeBtnListener != null) {
				// A null listener leaves the negative button without a click handler from this
				// call.
				dialogNegativeButton.setOnClickListener(negativeBtnListener);
			}

			dialog.setContentView(dialogView);
			dialog.show();
		} else {
			return;
		}
	}
}
