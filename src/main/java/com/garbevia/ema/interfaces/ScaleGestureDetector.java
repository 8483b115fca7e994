package com.garbevia.ema.interfaces;

import android.content.Context;

/**
 * 缩放手势识别, 交给android.view.ScaleGestureDetector
 */
public class ScaleGestureDetector extends android.view.ScaleGestureDetector {

	public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
		super(context, listener);
	}
}
