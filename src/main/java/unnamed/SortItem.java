package unnamed;

/**
 * 排序对象<br/>
 * 
 * @see SortItemComparator
 * 
 */
public class SortItem {
	/**
	 * 排序序号
	 */
	public int rank;

	/**
	 * 包括的数据
	 */
	public Object item;

	/**
	 * SortItemComparator never reads this; it orders by rank only.
	 */
	public boolean flag;
}
