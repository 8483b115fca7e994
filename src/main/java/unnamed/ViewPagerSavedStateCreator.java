package unnamed;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.garbevia.ema.view.ViewPager.SavedState;

/**
 * ViewPager.SavedState对应的<code>Creator</code><br/>
 * 
 */
public final class ViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks<SavedState> {
	/**
	 * 实例化<code>SavedState</code><br/>
	 * 
	 * @param in
	 *            保存的<code>Parcel</code>
	 * @param loader
	 *            <code>ClassLoader</code>
	 * @return 返回生成的SavedState对象
	 */
	public SavedState createState(Parcel in, ClassLoader loader) {
		// Reads the parcel with the given loader. The reads must follow the order in which
		// SavedState was written.
		return new SavedState(in, loader);
	}

	/**
	 * 实例化SavedState的数组<br/>
	 * 
	 * @param size
	 *            数组长度
	 * @return 返回生成的SavedState数组
	 */
	public SavedState[] newStateArray(int size) {
		// Returns an array of the given size with every entry null.
		return new SavedState[size];
	}

	/**
	 * 实例化<code>SavedState</code><br/>
	 * 
	 * @param source
	 *            保存的<code>Parcel</code>
	 * @param cl
	 *            <code>ClassLoader</code>
	 * @return 返回生成的SavedState对象
	 */
	public SavedState createFromParcel(Parcel source, ClassLoader cl) {
		// This is the Parcelable entry point. It delegates so that both paths build state the same
		// way.
		return createState(source, cl);
	}

	/**
	 * 实例化SavedState的数组<br/>
	 * 
	 * @param size
	 *            数组长度
	 * @return 返回生成的SavedState数组
	 */
	public SavedState[] newArray(int size) {
		return newStateArray(size);
	}
}
