/*
 * Shows a short-lived Toast whose view is inflated from one custom layout holding an icon and a
 * text view. The six richToastShow overloads differ in how the text is given (a String or a string
 * resource id), in whether an icon resource is set, and in whether the duration is
 * Toast.LENGTH_SHORT or the caller's value. Each call builds a new view and Toast and shows it at
 * once. When the context is not an Activity, the cast throws ClassCastException, which is caught,
 * so no toast appears; other exceptions still reach the caller.
 */
package com.garbevia.ema.component;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.ema.R;

public class RichToast {
	/**
	 * 显示自定义的Toast（只有内容）
	 * 
	 * @param context
	 *            当前调用的上下文
	 * @param text
	 *            需要显示的文字
	 */
	public static void richToastShow(Context context, String text) {
		try {
			Activity activity = (Activity) context;

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// The parent for inflation is looked up in the activity's views; when no such view
			// exists, inflate returns the new toast view itself.
			View view = inflater.inflate(R.layout.layout_rich_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			TextView textView = (TextView) view.findViewById(R.id.text);
			// TextView shows null text as empty, so a null text gives a toast without words.
			textView.setText(text);

			Toast toast = new Toast(context);
			// Fixed short duration; the overloads with a duration argument pass theirs through
			// unchanged.
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			// Each call creates a separate Toast, so repeated calls queue toasts one after another
			// instead of updating one.
			toast.show();
		} catch (ClassCastException e) {
			// 上下文不是Activity时不显示
		}
	}

	/**
	 * 显示自定义的Toast（只有内容和Toast显示时间）
	 * 
	 * @param context
	 *            当前调用的上下文
	 * @param text
	 *            需要显示的文字
	 * @param duration
	 *            显示的时间
	 */
	public static void richToastShow(Context context, String text, int duration) {
		try {
			Activity activity = (Activity) context;
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_rich_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(text);

			Toast toast = new Toast(context);
			// duration is passed as given; Toast defines LENGTH_SHORT and LENGTH_LONG for it.
			toast.setDuration(duration);
			toast.setView(view);
			toast.show();
		} catch (ClassCastException e) {
			// 上下文不是Activity时不显示
		}
	}

	/**
	 * 显示自定义的Toast（只有内容）
	 * 
	 * @param context
	 *            当前调用的上下文
	 * @param resId
	 *            需要显示的文字的资源ID
	 */
	public static void richToastShow(Context context, int resId) {
		try {
			Activity activity = (Activity) context;
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_rich_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			TextView textView = (TextView) view.findViewById(R.id.text);
			// getString throws Resources.NotFoundException for an unknown id, and that exception
			// is not caught here.
			textView.setText(context.getString(resId));

			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		} catch (ClassCastException e) {
			// 上下文不是Activity时不显示
		}

	}

	/**
	 * 显示自定义的Toast（只有内容及显示时间）
	 * 
	 * @param context
	 *            当前调用的上下文
	 * @param resId
	 *            需要显示的文字的资源ID
	 * @param duration
	 *            显示的时间
	 */
	public static void richToastShow(Context context, int resId, int duration) {
		try {
			Activity activity = (Activity) context;
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_rich_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			TextView textView = (TextView) view.findViewById(R.id.text);
			// An unknown resId raises Resources.NotFoundException past the catch, as in the other
			// resource overload.
			textView.setText(context.getString(resId));

			Toast toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(view);
			toast.show();
		} catch (ClassCastException e) {
			// 上下文不是Activity时不显示
		}

	}

	/**
	 * 显示自定义的Toast（内容和图标及显示时间）
	 * 
	 * @param context
	 *            当前调用的上下文
	 * @param iconResId
	 *            需要显示图标的资源ID
	 * @param text
	 *            需要显示的文字
	 * @param duration
	 *            显示的时间
	 */
	public static void richToastShow(Context context, int iconResId,
			String text, int duration) {
		try {
			Activity activity = (Activity) context;
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_rich_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			// iconResId replaces the layout's default image; the overloads without an icon keep
			// that default.
			imageView.setImageResource(iconResId);

			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(text);

			Toast toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(view);
			toast.show();
		} catch (ClassCastException e) {
			// 上下文不是Activity时不显示
		}

	}

	/**
	 * 显示自定义的Toast（内容和图标及显示时间）
	 * 
	 * @param context
	 *            当前调用的上下文
	 * @param iconResId
	 *            需要显示图标的资源ID
	 * @param resId
	 *            需要显示的文字的资源ID
	 * @param duration
	 *            显示的时间
	 */
	public static void richToastShow(Context context, int iconResId,
			int resId, int duration) {
		try {
			Activity activity = (Activity) context;
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view = inflater.inflate(R.layout.layout_rich_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			imageView.setImageResource(iconResId);

			TextView textView = (TextView) view.findViewById(R.id.text);
			// The text comes from the string resource; an unknown id throws past the catch.
			textView.setText(context.getString(resId));

			Toast toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(view);
			toast.show();
		} catch (ClassCastException e) {
			// 上下文不是Activity时不显示
		}

	}
}
