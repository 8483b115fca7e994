package unnamed;

import java.util.Comparator;

/**
 * 排序Comparator<br/>
 * 
 * @see SortItem
 * 
 */
public final class SortItemComparator implements Comparator<SortItem> {
	/**
	 * 根据SortItem的排序序号比较<br/>
	 * @param item1 绑定SortItem对象
	 * @param item2 绑定SortItem对象
	 * @return 比较结果
	 */
	public int compare(SortItem item1, SortItem item2) {
		// Sorts ascending by rank: ranks 3 and 5 give -2, so 3 comes first.
		return item1.rank - item2.rank;
	}
}
