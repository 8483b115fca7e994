/*
 * A CheckBox drawn as a sliding switch. The track and thumb bitmaps are decoded once, extra right
 * padding keeps the text clear of the track, and onDraw places the thumb by mThumbPosition, which
 * runs from 0 to 1. setChecked and a released drag both go through startAnimation, which schedules
 * a SwitchAnimationRunner through FrameAnimationController; doAnimation then moves mThumbPosition
 * by the elapsed time until it reaches mAnimationTarget and clears mAnimating. A drag moves the
 * thumb directly, while a touch that never passes the slop posts a SwitchClickRunner.
 */
package com.garbevia.ema.widget.switchbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

import com.garbevia.ema.R;

import unnamed.CheckedSetter;
import unnamed.SwitchAnimationRunner;
import unnamed.SwitchClickRunner;

/**
 * 滑动开关: 文字在左, 开关在右. 点击切换选中状态, 拖动滑块松开后停在较近的一端;
 * 滑块以逐帧动画滑向新状态.
 */
public class SwitchButton extends CheckBox {

	/** 滑块每秒移动的轨道长度比例 */
	private static final float VELOCITY = 4f;

	/**
	 * mTrackOn's size sets the minimum height and the reserved padding, and every track is drawn
	 * against the same right edge.
	 */
	private final Bitmap mTrackOn;
	private final Bitmap mTrackOff;
	private final Bitmap mTrackDisabled;
	private final Bitmap mThumb;

	/** 滑块位置, 0为关, 1为开 */
	private float mThumbPosition;
	/** 动画目标位置 */
	private float mAnimationTarget;
	/**
	 * Holds the uptime of the previous frame, so each step depends on the time that really passed
	 * rather than on the fixed frame delay.
	 */
	private long mLastFrameTime;
	/**
	 * Stays true while a frame chain is running; startAnimation checks it so that a second call
	 * only changes the target instead of starting a second chain.
	 */
	public boolean mAnimating;

	private float mDownX;
	/**
	 * Drag offsets are added to this value, so a drag continues from wherever the thumb was when
	 * the finger went down.
	 */
	private float mDownThumbPosition;
	private boolean mDragging;
	private final int mTouchSlop;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackOn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on);
		mTrackOff = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off);
		mTrackDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.switch_disabled);
		mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Removes the checkbox image; the padding added next makes room for the track on the
		// right.
		setButtonDrawable(null);
		setMinHeight(mTrackOn.getHeight());
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mTrackOn.getWidth(), getPaddingBottom());
		mThumbPosition = isChecked() ? 1f : 0f;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The constructor of CheckBox calls this before the bitmaps exist.
		if (mThumb == null) {
			return;
		}
		// The thumb animates only when the view is shown and laid out; otherwise it jumps to the
		// end, so a state set before the view appears is never animated later.
		if (isShown() && getWidth() > 0) {
			startAnimation(checked ? 1f : 0f);
		} else {
			mThumbPosition = checked ? 1f : 0f;
			invalidate();
		}
	}

	private void startAnimation(float target) {
		mAnimationTarget = target;
		mLastFrameTime = SystemClock.uptimeMillis();
		// Calling this while an animation runs only resets the target and the clock.
		if (!mAnimating) {
			mAnimating = true;
			FrameAnimationController.requestAnimationFrame(new SwitchAnimationRunner(this));
		}
	}

	/**
	 * 按经过的时间移动滑块一帧, 到达目标后结束动画
	 */
	public void doAnimation() {
		long now = SystemClock.uptimeMillis();
		// Example: VELOCITY is 4 per second, so 16 ms gives a step of 0.064, and a full move from
		// 0 to 1 takes about 16 frames, or 250 ms.
		float step = VELOCITY * (now - mLastFrameTime) / 1000f;
		mLastFrameTime = now;
		// Snapping once the thumb is within one step lands it exactly on the target without
		// overshoot and ends the animation.
		if (Math.abs(mAnimationTarget - mThumbPosition) <= step) {
			mThumbPosition = mAnimationTarget;
			mAnimating = false;
		} else {
			mThumbPosition += mAnimationTarget > mThumbPosition ? step : -step;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled switch consumes no touches.
			return false;
		}
		// Example: a 100px track and a 40px thumb give 60px of travel, so a 30px drag moves the
		// position by 0.5.
		float travel = mTrackOn.getWidth() - mThumb.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownThumbPosition = mThumbPosition;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop, dragging stays on even if it comes back inside the
			// slop.
			if (mDragging || Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// The result is clamped to [0, 1] so the thumb never leaves the track.
				mThumbPosition = Math.max(0f, Math.min(1f, mDownThumbPosition + (event.getX() - mDownX) / travel));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// A position of 0.5 or more counts as the nearer end being "on".
				boolean checked = mThumbPosition >= 0.5f;
				startAnimation(checked ? 1f : 0f);
				// The animation starts now, and the checked state is set later through the posted
				// CheckedSetter.
				post(new CheckedSetter(this, checked));
			} else {
				// A touch that never passed the slop counts as a tap.
				post(new SwitchClickRunner(this));
			}
			break;
		default:
			break;
		}
		// Enabled touches are always consumed so that MOVE and UP events keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track image follows the enabled and checked state, not the thumb, so during a drag
		// it still shows the old state.
		Bitmap track = !isEnabled() ? mTrackDisabled : (isChecked() ? mTrackOn : mTrackOff);
		// The track is right-aligned and centered vertically.
		float left = getWidth() - track.getWidth();
		float top = (getHeight() - track.getHeight()) / 2f;
		canvas.drawBitmap(track, left, top, null);
		// Example: with a 100px track, a 40px thumb and a position of 0.5, the thumb's left edge
		// sits at left + 30.
		float thumbLeft = left + mThumbPosition * (track.getWidth() - mThumb.getWidth());
		canvas.drawBitmap(mThumb, thumbLeft, (getHeight() - mThumb.getHeight()) / 2f, null);
	}
}
