/*
 * Extends the support-v4 pager so callers get one listener that carries both the new page and the
 * previously selected page, plus notices when a swipe runs past either end. The constructor
 * installs a single inner listener on the superclass; it records mSelectedPosition and then
 * forwards each call to mListener. setAdapter and dataSetChanged reset that field from
 * getCurrentItem, so the "previous" value stays correct after the adapter changes. Touch handling
 * compares the down and up x positions against the touch slop, and the saved state carries only
 * the current page.
 */
package com.garbevia.ema.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.garbevia.ema.interfaces.PagerAdapter;

import unnamed.PagerDataObserver;
import unnamed.ViewPagerSavedStateCreator;

/**
 * 分页视图. 翻页交给support-v4的ViewPager; 另外通知选中页及之前的页, 并在第一页向右、最后一页向左滑动时通知到达两端.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	/**
	 * 翻页回调
	 */
	public interface OnPageChangeListener {
		/**
		 * @param position
		 *            新选中的页
		 * @param pagePosition
		 *            之前选中的页
		 */
		void onPageSelected(int position, int pagePosition);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);

		/** 在第一页继续向前滑动 */
		void onPageLeftEnd();

		/** 在最后一页继续向后滑动 */
		void onPageRightEnd();
	}

	/**
	 * 保存的当前页
	 */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new ViewPagerSavedStateCreator());

		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			// The read order must match writeToParcel: the superclass fields come first, then the
			// position int.
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// This is written after the superclass state so the Parcel constructor reads it back
			// in the same order.
			out.writeInt(position);
		}
	}

	private OnPageChangeListener mListener;
	/** 最近一次选中的页 */
	private int mSelectedPosition;
	private float mDownX;
	private final int mTouchSlop;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The inner listener goes on super, because this class's own setOnPageChangeListener takes
		// the other listener type and only stores it in mListener.
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// The old value is captured before it is overwritten, so moving from page 2 to
				// page 3 reports onPageSelected(3, 2).
				int previous = mSelectedPosition;
				mSelectedPosition = position;
				if (mListener != null) {
					mListener.onPageSelected(position, previous);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be non-null, because setDataSetObserver is called on it right after
		// super accepts it.
		adapter.setDataSetObserver(new PagerDataObserver(this));
		// Resyncing here means the first selection under the new adapter reports the page that was
		// shown as the previous page.
		mSelectedPosition = getCurrentItem();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 数据变化后support-v4已调整当前页, 这里记下调整后的选中页
	 */
	public void dataSetChanged() {
		mSelectedPosition = getCurrentItem();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The down x is kept so the up event can measure the whole swipe.
			mDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && mListener != null && getAdapter() != null) {
			float dx = event.getX() - mDownX;
			// Example: with a slop of 16px, a finger moving from x=100 to x=140 gives dx=40, which
			// is more than 16; on page 0 there is no earlier page, so onPageLeftEnd fires. A dx of
			// -40 on the last page fires onPageRightEnd instead.
			if (dx > mTouchSlop && getCurrentItem() == 0) {
				mListener.onPageLeftEnd();
			} else if (dx < -mTouchSlop && getCurrentItem() == getAdapter().getCount() - 1) {
				mListener.onPageRightEnd();
			}
		}
		// The event always reaches super, so normal paging still happens; the end notices only add
		// to it.
		return super.onTouchEvent(event);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Only the current item is saved; mListener and mSelectedPosition are not.
		state.position = getCurrentItem();
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// States that this class did not create are passed straight to super.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// The page is restored after the superclass state, and false makes it jump without a
		// smooth scroll.
		setCurrentItem(savedState.position, false);
	}
}
