/*
 * Builds progress dialogs on the shared frame layout with a progress content layout, then lets
 * callers update them while they show. createDialog inflates and fills the views, records the new
 * dialog in the static loadingDialog field and returns it unshown. showLoadingDialog first
 * dismisses the tracked dialog if it is showing, then creates and shows a new one. The instance
 * methods find views by id on the dialog's window, so they work on dialogs whose content view
 * createDialog has set. The dismiss override keeps the static field pointing at the newest live
 * dialog.
 */
package com.garbevia.ema.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevia.ema.R;

/**
 * A Dialog with static factories that track one instance in a static field. The instance getters
 * read views through this object.
 */
public class LoadingDialog extends Dialog {
	/**
	 * Kept so setProgress can read the percentage string resource.
	 */
	private final Context context;
	/**
	 * Holds the dialog last built by createDialog. Dismissing that dialog sets it back to null.
	 */
	private static LoadingDialog loadingDialog = null;

	/**
	 * The constructors store the context but set no content view, so until one is set the getters
	 * find none of the ids they look for.
	 */
	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * cancelable and cancelListener go unchanged to the Dialog superclass.
	 */
	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * Theme constructor; both createDialog overloads use it with R.style.alertDialogStyle.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * 生成显示进度的Dialog（图标、进度条、积极按钮）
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
	 */
	public static LoadingDialog createDialog(Context context, int picId,
			String title, String content, String positiveBtnIds,
			View.OnClickListener positiveBtnListener) {

		// The static field is replaced before the views are built. A dialog tracked before this
		// call is not dismissed, so calling createDialog directly while another dialog shows
		// leaves both on screen.
		loadingDialog = new LoadingDialog(context, R.style.alertDialogStyle);
		// 获得layoutInflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获得对话框view
		View dialogView = inflater.inflate(R.layout.layout_alert_dialog_frame,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.dialog_layout_root));

		// 对话框图标
		ImageView dialogIcon = (ImageView) dialogView
				.findViewById(R.id.dialog_icon);
		// 如果传入图片参数，则修改图片
		if (picId != -1) {
			// -1 keeps the frame's default icon.
			dialogIcon.setImageResource(picId);
		}

		// 对话框标题
		TextView dialogTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		// 如果传入标题参数，则修改标题内容
		if (title != null && !title.equals("")) {
			// A null or empty title keeps the layout's title text.
			dialogTitle.setText(title);
		}

		// 对话框内容
		LinearLayout dialogContent = (LinearLayout) dialogView
				.findViewById(R.id.dialog_content);

		// 获得对话框内容view
		View dialogContentView = inflater.inflate(
				R.layout.progress_dialog_content_one_button, (ViewGroup) ((Activity) context)
						.findViewById(R.id.RelativeLayout01));
		// The content wraps both width and height, unlike AlertDialog, where the content fills the
		// width.
		dialogContent.addView(dialogContentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 对话框内容信息
		TextView contentInfoTextView = (TextView) dialogContentView
				.findViewById(R.id.progress_dialog_msg);
		String contentStr = "";
		// 如果传入内容参数，则修改内容信息
		if (content != null && !content.equals("")) {
			contentStr = content;
		}
		// Parsed as HTML; null or empty content gives empty text rather than the layout's text.
		contentInfoTextView.setText(Html.fromHtml(contentStr));

		// 对话框进度条
		ProgressBar pb = (ProgressBar) dialogView
				.findViewById(R.id.dialog_progressbar);

		// 设置进度条进度显示的TextView
		TextView progressTextView = (TextView) dialogView
				.findViewById(R.id.dialog_progress_info);

		// 对话框积极按钮
		Button dialogPositiveButton = (Button) dialogContentView
				.findViewById(R.id.dialog_positive_button);
		// 如果传入积极按钮参数，则修改按钮信息
		if (positiveBtnIds != null && !positiveBtnIds.equals("")) {
			// A null or empty label keeps the layout's button text.
			dialogPositiveButton.setText(positiveBtnIds);
		}
		// 如果传入积极按钮监听器参数，则添加监听
		if (positiveBtnListener != null) {
			// Nothing here dismisses on click; a null listener attaches no handler.
			dialogPositiveButton.setOnClickListener(positiveBtnListener);
		}
		// Setting the content view is what lets the instance getters find the icon, title,
		// message, bar and buttons afterwards.
		loadingDialog.setContentView(dialogView);

		// Centres the window on screen; this is set before any show() call.
		loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Returned unshown; the caller or showLoadingDialog calls show().
		return loadingDialog;
	}

	/**
	 * 生成显示进度的Dialog（图标、进度条、积极按钮、否定按钮）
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
	public static LoadingDialog createDialog(Context context, int picId,
			String title, String content, String positiveBtnIds,
			View.OnClickListener positiveBtnListener, String negativeBtnIds,
			View.OnClickListener negativeBtnListener) {
		// Same steps as the one-button overload with a two-button progress layout, and likewise
		// replaces the static field without dismissing the dialog it held.
		loadingDialog = new LoadingDialog(context, R.style.alertDialogStyle);

		// 获得layoutInflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获得对话框view
		View dialogView = inflater.inflate(R.layout.layout_alert_dialog_frame,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.dialog_layout_root));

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
				R.layout.progress_dialog_content, (ViewGroup) ((Activity) context)
						.findViewById(R.id.RelativeLayout01));
		dialogContent.addView(dialogContentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 对话框内容信息
		TextView contentInfoTextView = (TextView) dialogContentView
				.findViewById(R.id.progress_dialog_msg);
		String contentStr = "";
		// 如果传入内容参数，则修改内容信息
		if (content != null && !content.equals("")) {
			contentStr = content;
		}
		contentInfoTextView.setText(Html.fromHtml(contentStr));

		// 对话框进度条
		ProgressBar pb = (ProgressBar) dialogView
				.findViewById(R.id.dialog_progressbar);

		// 设置进度条进度显示的TextView
		TextView progressTextView = (TextView) dialogView
				.findViewById(R.id.dialog_progress_info);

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
			dialogNegativeButton.setText(negativeBtnIds);
		}

		// 如果传入否定按钮监听器参数，则添加监听
		if (negativeBtnListener != null) {
			// The negative button follows the same rules as the positive one: empty labels and
			// null listeners leave it as inflated.
			dialogNegativeButton.setOnClickListener(negativeBtnListener);
		}

		loadingDialog.setContentView(dialogView);
		loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return loadingDialog;
	}

	/**
	 * 显示进度对话框（图片、按钮）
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
	 */
	public static LoadingDialog showLoadingDialog(Context context, int picId,
			String title, String content, String positiveBtnIds,
			View.OnClickListener positiveBtnListener) {
		// Only a showing tracked dialog is closed, and that also clears the field through the
		// dismiss override. A tracked dialog that is not showing is simply replaced on the next
		// line.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// createDialog has already written the field, so this assignment stores the same object.
		loadingDialog = createDialog(context, picId, title, content,
				positiveBtnIds, positiveBtnListener);
		loadingDialog.show();

		return loadingDialog;
	}

	/**
	 * 显示进度对话框（图片、按钮）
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
	public static LoadingDialog showLoadingDialog(Context context, int picId,
			String title, String content, String positiveBtnIds,
			View.OnClickListener positiveBtnListener, String negativeBtnIds,
			View.OnClickListener negativeBtnListener) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		loadingDialog = createDialog(context, picId, title, content,
				positiveBtnIds, positiveBtnListener, negativeBtnIds,
				negativeBtnListener);
		loadingDialog.show();

		return loadingDialog;
	}

	/**
	 * 结束对话框
	 */
	@Override
	public void dismiss() {
		// Closes this dialog while it shows. The shared field is cleared only when it holds this
		// dialog, so a newer one stays tracked.
		if (isShowing()) {
			super.dismiss();
		}
		// Example: dialog A is tracked, then createDialog builds B, so the field holds B. A later
		// A.dismiss() closes A and leaves B tracked, while B.dismiss() sets the field to null.
		if (loadingDialog == this) {
			loadingDialog = null;
		}
	}

	/**
	 * 获得图标ImageView
	 */
	public ImageView getTitleIconImageView() {
		// Every getter looks views up on this dialog.
		return (ImageView) findViewById(R.id.dialog_icon);
	}

	/**
	 * 获得标题TextView
	 */
	public TextView getTitleInfoTextView() {
		return (TextView) findViewById(R.id.dialog_title);
	}

	/**
	 * 获得内容信息TextView
	 */
	public TextView getContentTextView() {
		// The window is searched as a whole, so views from the frame and from the inflated content
		// layout are both found; a getter returns null when its id is absent.
		return (TextView) findViewById(R.id.progress_dialog_msg);
	}

	/**
	 * 获得读取进度的ProgressBar
	 */
	public ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.dialog_progressbar);
	}

	/**
	 * 获得读取进度的文字进度信息的TextView
	 */
	public TextView getProgressTextView() {
		return (TextView) findViewById(R.id.dialog_progress_info);
	}


	/**
	 * 获得积极按钮
	 */
	public Button getPositiveButton() {
		View view = findViewById(R.id.dialog_positive_button);
		// Null when the inflated content layout has no positive button.
		if (view == null) {
			return null;
		} else {
			return (Button) view;
		}
	}

	/**
	 * 获得否定按钮
	 */
	public Button getNegativeButton() {
		View view = findViewById(R.id.dialog_negative_button);
		// Null when the inflated content layout has no negative button.
		if (view == null) {
			return null;
		} else {
			return (Button) view;
		}
	}

	/**
	 * 获得进度条进度
	 */
	public int getProgress() {
		// Reads the current value of the progress bar in this dialog's window.
		return getProgressBar().getProgress();
	}

	/**
	 * 设置进度
	 */
	public LoadingDialog setProgress(int progress) {
		// Makes the bar visible first, so a bar hidden by setProgressBarVisibility(false)
		// reappears on the next update.
		setProgressBarVisibility(true);
		// ProgressBar clamps the value to its range, while the text below shows the number as
		// passed.
		getProgressBar().setProgress(progress);
		// The percentage resource is used as a format pattern with one int argument; with a
		// pattern such as %d%%, progress 40 shows as 40%.
		getProgressTextView().setText(
				String.format(context.getResources().getString(
						R.string.percentage), progress));
		// Returns this dialog for chaining.
		return this;
	}


	/**
	 * 设置积极按钮是否可用
	 */
	public void setPositiveButtonEnabled(boolean enabled) {
		// A disabled button ignores clicks but keeps its listener, which works again once the
		// button is re-enabled.
		getPositiveButton().setEnabled(enabled);
	}

	/**
	 * 设置否定按钮是否可用
	 */
	public void setNegativeButtonEnabled(boolean enabled) {
		// Acts only when the layout has a negative button; otherwise the call does nothing.
		if(getNegativeButton() != null){
			getNegativeButton().setEnabled(enabled);
		}
	}

	/**
	 * 设置进度条是否可见
	 */
	public void setProgressBarVisibility(boolean visibility) {
		// GONE frees the bar's space in the layout, while VISIBLE restores it.
		if (visibility) {
			getProgressBar().setVisibility(View.VISIBLE);
		} else {
			getProgressBar().setVisibility(View.GONE);
		}
	}

	/**
	 * 更新积极按钮的内容和点击事件
	 */
	public LoadingDialog updatePositiveButton(String positiveBtnIds,
			View.OnClickListener positiveBtnListener) {

		// Without a positive button, returns unchanged. A null or empty label keeps the current
		// text and a null listener keeps the current handler, so either part can be updated alone.
		// Returns this for chaining.
		if (getPositiveButton() == null) {
			return this;
		} else {
			// 如果传入积极按钮参数，则修改按钮信息
			if (positiveBtnIds != null && !positiveBtnIds.equals("")) {
				getPositiveButton().setText(positiveBtnIds);
			}
			// 如果传入积极按钮监听器参数，则添加监听
			if (positiveBtnListener != null) {
				getPositiveButton().setOnClickListener(positiveBtnListener);
			}
			return this;
		}

	}

	/**
	 * 更新否定按钮的内容和点击事件
	 */
	public LoadingDialog updateNegativeButton(String negativeBtnIds,
			View.OnClickListener negativeBtnListener) {
		// Same rules as updatePositiveButton, applied to the negative button.
		if (getNegativeButton() == null) {
			return this;
		} else {
			// 如果传入否定按钮参数，则修改按钮信息
			if (negativeBtnIds != null && !negativeBtnIds.equals("")) {
				getNegativeButton().setText(negativeBtnIds);
			}
			// 如果传入否定按钮监听器参数，则添加监听
			if (negativeBtnListener != null) {
				getNegativeButton().setOnClickListener(negativeBtnListener);
			}
			return this;
		}
	}

}
