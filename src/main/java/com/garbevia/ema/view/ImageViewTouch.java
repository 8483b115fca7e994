package com.garbevia.ema.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.ImageView;

import com.garbevia.ema.utils.RotateBitmap;

import unnamed.SetRotateBitmapRunnable;
import unnamed.ZoomAnimationRunnable;

/**
 * 可缩放、拖动的图片视图. 基础矩阵使图片适应视图, 缩放和拖动记在附加矩阵中; getScale()是附加矩阵的缩放,
 * 介于mMinZoom和mMaxZoom之间. 加载中时在图片上盖一层半透明遮罩并显示下载进度.
 */
public class ImageViewTouch extends ImageView {

	/** 放大图片时, 适应视图的缩放最多为2倍 */
	private static final float MAX_BASE_ZOOM = 2f;
	/** zoomIn/zoomOut每次的缩放比例 */
	private static final float ZOOM_RATE = 1.25f;
	/** 双击缩放动画时长(毫秒) */
	private static final float ZOOM_DURATION = 300f;
	/** 加载遮罩的颜色 */
	private static final int LOADING_MASK = 0x99000000;

	public final RotateBitmap mBitmapDisplayed = new RotateBitmap(null);
	public final Handler mHandler = new Handler();
	/** 基础矩阵的缩放, 小于1表示图片比视图大 */
	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private Runnable mOnLayoutRunnable;

	private boolean mLoading;
	private boolean mPorterDuffMode;
	private float mProgress;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewTouch(Context context, Bitmap bitmap) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
		setImageBitmapResetBase(bitmap, true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		} else if (mBitmapDisplayed.getBitmap() != null) {
			setBaseMatrix(mBitmapDisplayed);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageRotateBitmapResetBase(new RotateBitmap(bitmap), resetSupp);
	}

	/**
	 * 显示图片; 视图尚未布局时, 布局后再计算基础矩阵
	 */
	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new SetRotateBitmapRunnable(this, bitmap, resetSupp);
		} else if (bitmap.getBitmap() != null) {
			setBaseMatrix(bitmap);
		} else {
			mBaseMatrix.reset();
		}
		// 同一张图片已在显示(如布局后的再次调用)时不替换, 以免覆盖下载中的占位图
		if (mBitmapDisplayed.getBitmap() != bitmap.getBitmap()) {
			mBitmapDisplayed.setBitmap(bitmap.getBitmap());
			setImageBitmap(bitmap.getBitmap());
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片居中适应视图
	 */
	private void setBaseMatrix(RotateBitmap bitmap) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		mBaseZoom = Math.min(Math.min(viewWidth / width, viewHeight / height), MAX_BASE_ZOOM);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((viewWidth - width * mBaseZoom) / 2f, (viewHeight - height * mBaseZoom) / 2f);
	}

	/**
	 * 基础矩阵与附加矩阵的组合
	 */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * 以(centerX, centerY)为中心缩放到scale, scale限制在mMinZoom和mMaxZoom之间
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * 在durationMs内动画缩放到scale
	 */
	public void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		mHandler.post(new ZoomAnimationRunnable(this, durationMs, System.currentTimeMillis(), getScale(),
				incrementPerMs, centerX, centerY));
	}

	/**
	 * 把(x, y)移到视图中心后动画缩放到scale
	 */
	public void zoomToPoint(float scale, float x, float y) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		panBy(centerX - x, centerY - y);
		zoomTo(scale, centerX, centerY, ZOOM_DURATION);
	}

	public void zoomIn() {
		zoomTo(getScale() * ZOOM_RATE);
	}

	public void zoomOut() {
		zoomTo(getScale() / ZOOM_RATE);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片小于视图时居中, 大于视图时不留空边
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		panBy(deltaX, deltaY);
	}

	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			return (viewSize - size) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * 清除显示的图片
	 */
	public void clear() {
		mBitmapDisplayed.setBitmap(null);
		setImageDrawable(null);
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		invalidate();
	}

	/**
	 * @param progress
	 *            下载进度, 0至1
	 */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	/**
	 * 是否以PorterDuff方式在图片上盖加载遮罩
	 */
	public void setPorterDuffMode(boolean porterDuffMode) {
		mPorterDuffMode = porterDuffMode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPorterDuffMode) {
			canvas.drawColor(LOADING_MASK, PorterDuff.Mode.SRC_ATOP);
		}
		if (mLoading) {
			canvas.drawText(Math.round(mProgress * 100) + "%", getWidth() / 2f, getHeight() / 2f, mTextPaint);
		}
	}
}
