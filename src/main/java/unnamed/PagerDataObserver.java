/*
 * Observer that forwards an adapter's data-set change to its ViewPager by calling dataSetChanged,
 * so the pager rebuilds its pages from the adapter.
 */
package unnamed;

import com.garbevia.ema.interfaces.PagerAdapter.DataSetObserver;
import com.garbevia.ema.view.ViewPager;

/**
 * ViewPager内DataSetObserver<br/>
 * 
 */
public class PagerDataObserver implements DataSetObserver {
	//绑定实例
	final ViewPager pager;

	/**
	 * 构造函数
	 * @param mainInstance  ViewPager绑定实例
	 */
	public PagerDataObserver(ViewPager mainInstance) {
		super();
		pager = mainInstance;
	}

	/**
	 * 绑定的Adapper的DataSet发生改变时，由Adapper调用
	 */
	public void onDataSetChanged() {
		pager.dataSetChanged();
	}
}
