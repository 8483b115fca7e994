package com.garbevia.ema.interfaces;

/**
 * ViewPager的Adapter. 分页交给support-v4的PagerAdapter, 数据变化时另外通知绑定的DataSetObserver.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	/**
	 * Adapter数据变化的观察者
	 */
	public interface DataSetObserver {
		void onDataSetChanged();
	}

	private DataSetObserver mObserver;

	public void setDataSetObserver(DataSetObserver observer) {
		mObserver = observer;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mObserver != null) {
			mObserver.onDataSetChanged();
		}
	}
}
