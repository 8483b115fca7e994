/*
 * Posts a runnable to the main looper after a fixed 16 ms delay; each call schedules exactly one
 * frame.
 */
package com.garbevia.ema.widget.switchbutton;

import android.os.Handler;
import android.os.Looper;

/**
 * 逐帧动画控制: 下一帧在一帧的时长后于主线程执行
 */
public class FrameAnimationController {

	/** 一帧的时长(毫秒) */
	private static final long FRAME_DURATION = 16;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void requestAnimationFrame(Runnable runnable) {
		HANDLER.postDelayed(runnable, FRAME_DURATION);
	}
}
