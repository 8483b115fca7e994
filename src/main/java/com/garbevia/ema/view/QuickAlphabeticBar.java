package com.garbevia.ema.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import unnamed.HideDialogTextRunnable;
import unnamed.ShowDialogTextRunnable;

/**
 * 联系人字母索引条: 触摸的字母显示在mDialogText中, 列表跳到该字母的第一行
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	/** 抬起后隐藏提示字母的延迟 */
	private static final long HIDE_DELAY = 500;

	/** 显示当前字母的提示框 */
	public TextView mDialogText;

	private ListView mList;

	private Map mAlphaIndexer;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定要跳转的列表和提示框, 提示框初始为INVISIBLE
	 */
	public void init(ListView list, TextView dialogText) {
		mList = list;
		mDialogText = dialogText;
		mDialogText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 字母到该字母第一行位置的索引
	 */
	public void setAlphaIndexer(Map alphaIndexer) {
		mAlphaIndexer = alphaIndexer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			postDelayed(new HideDialogTextRunnable(this), HIDE_DELAY);
			return true;
		}
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		String letter = LETTERS[index];
		if (mDialogText != null) {
			mDialogText.setText(letter);
			post(new ShowDialogTextRunnable(this));
		}
		if (mAlphaIndexer != null && mList != null && mAlphaIndexer.containsKey(letter)) {
			mList.setSelection(((Integer) mAlphaIndexer.get(letter)).intValue());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(itemHeight * 0.8f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, mPaint);
		}
	}
}
