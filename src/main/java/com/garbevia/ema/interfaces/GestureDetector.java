package com.garbevia.ema.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import unnamed.GestureHandler;

/**
 * 手势识别: 单击确认、双击、滑动、快速滑动、长按及手指抬起.
 * 延时事件由GestureHandler处理: 1 显示按下, 2 长按, 3 单击确认.
 */
public class GestureDetector {

	/**
	 * 手势回调
	 */
	public interface OnGestureListener {
		boolean onDown(MotionEvent e);

		void onShowPress(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onLongPress(MotionEvent e);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		/**
		 * 每次手指抬起时回调
		 */
		boolean onUp(MotionEvent e);
	}

	/**
	 * 双击回调
	 */
	public interface OnDoubleTapListener {
		boolean onSingleTapConfirmed(MotionEvent e);

		boolean onDoubleTap(MotionEvent e);

		boolean onDoubleTapEvent(MotionEvent e);
	}

	/**
	 * 全部回调的空实现
	 */
	public static class SimpleOnGestureListener implements OnGestureListener, OnDoubleTapListener {
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public boolean onUp(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	}

	public static final int SHOW_PRESS = 1;
	public static final int LONG_PRESS = 2;
	public static final int TAP = 3;

	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

	public final OnGestureListener mListener;
	public OnDoubleTapListener mDoubleTapListener;
	public MotionEvent mCurrentDownEvent;
	/** 手指是否仍按在屏幕上 */
	public boolean mStillDown;

	private final Handler mHandler;
	private MotionEvent mPreviousUpEvent;
	private boolean mInLongPress;
	/** 本次按下后是否一直没有移出点击范围 */
	private boolean mAlwaysInTapRegion;
	private boolean mIsDoubleTapping;
	private float mLastMotionX;
	private float mLastMotionY;
	private VelocityTracker mVelocityTracker;

	private final int mTouchSlopSquare;
	private final int mDoubleTapSlopSquare;
	private final int mMinimumFlingVelocity;
	private final int mMaximumFlingVelocity;

	public GestureDetector(Context context, OnGestureListener listener) {
		mHandler = new GestureHandler(this);
		mListener = listener;
		if (listener instanceof OnDoubleTapListener) {
			mDoubleTapListener = (OnDoubleTapListener) listener;
		}
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * 由GestureHandler在长按超时后调用
	 */
	public void dispatchLongPress() {
		mHandler.removeMessages(TAP);
		mInLongPress = true;
		mListener.onLongPress(mCurrentDownEvent);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		boolean handled = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (mDoubleTapListener != null) {
				boolean hadTapMessage = mHandler.hasMessages(TAP);
				mHandler.removeMessages(TAP);
				if (hadTapMessage && isConsideredDoubleTap(ev)) {
					// 第二次按下: 双击
					mIsDoubleTapping = true;
					handled |= mDoubleTapListener.onDoubleTap(mCurrentDownEvent);
					handled |= mDoubleTapListener.onDoubleTapEvent(ev);
				} else {
					// 等待可能的第二次点击
					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
				}
			}
			mLastMotionX = x;
			mLastMotionY = y;
			if (mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(ev);
			mAlwaysInTapRegion = true;
			mStillDown = true;
			mInLongPress = false;
			mHandler.removeMessages(LONG_PRESS);
			mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
			mHandler.sendEmptyMessageAtTime(SHOW_PRESS, ev.getDownTime() + TAP_TIMEOUT);
			handled |= mListener.onDown(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mInLongPress || mCurrentDownEvent == null) {
				break;
			}
			final float scrollX = mLastMotionX - x;
			final float scrollY = mLastMotionY - y;
			if (mIsDoubleTapping) {
				handled |= mDoubleTapListener.onDoubleTapEvent(ev);
			} else if (mAlwaysInTapRegion) {
				final int dx = (int) (x - mCurrentDownEvent.getX());
				final int dy = (int) (y - mCurrentDownEvent.getY());
				if (dx * dx + dy * dy > mTouchSlopSquare) {
					// 移出点击范围后才开始滑动, 不再是点击或长按
					handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
					mLastMotionX = x;
					mLastMotionY = y;
					mAlwaysInTapRegion = false;
					mHandler.removeMessages(TAP);
					mHandler.removeMessages(SHOW_PRESS);
					mHandler.removeMessages(LONG_PRESS);
				}
			} else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
				handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
				mLastMotionX = x;
				mLastMotionY = y;
			}
			break;

		case MotionEvent.ACTION_UP:
			mStillDown = false;
			if (mIsDoubleTapping) {
				handled |= mDoubleTapListener.onDoubleTapEvent(ev);
			} else if (mInLongPress) {
				mHandler.removeMessages(TAP);
				mInLongPress = false;
			} else if (mAlwaysInTapRegion) {
				handled = mListener.onSingleTapUp(ev);
			} else {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				final float velocityX = mVelocityTracker.getXVelocity();
				final float velocityY = mVelocityTracker.getYVelocity();
				if (Math.abs(velocityX) > mMinimumFlingVelocity || Math.abs(velocityY) > mMinimumFlingVelocity) {
					handled = mListener.onFling(mCurrentDownEvent, ev, velocityX, velocityY);
				}
			}
			handled |= mListener.onUp(ev);
			if (mPreviousUpEvent != null) {
				mPreviousUpEvent.recycle();
			}
			mPreviousUpEvent = MotionEvent.obtain(ev);
			mIsDoubleTapping = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			break;

		case MotionEvent.ACTION_CANCEL:
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(TAP);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mStillDown = false;
			mIsDoubleTapping = false;
			mInLongPress = false;
			break;

		default:
			break;
		}
		return handled;
	}

	/**
	 * 第一次点击没有移出点击范围, 第二次按下在双击超时内且离第一次按下足够近
	 */
	private boolean isConsideredDoubleTap(MotionEvent secondDown) {
		if (mCurrentDownEvent == null || mPreviousUpEvent == null || !mAlwaysInTapRegion) {
			return false;
		}
		if (secondDown.getEventTime() - mPreviousUpEvent.getEventTime() > DOUBLE_TAP_TIMEOUT) {
			return false;
		}
		final int dx = (int) (mCurrentDownEvent.getX() - secondDown.getX());
		final int dy = (int) (mCurrentDownEvent.getY() - secondDown.getY());
		return dx * dx + dy * dy < mDoubleTapSlopSquare;
	}
}
