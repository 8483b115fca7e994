/*
 * Cubic ease-out: the motion starts fast and slows to a stop, mapping 0 to 0 and 1 to 1.
 */
package unnamed;

import android.view.animation.Interpolator;

/**
 * 三次方减速的<code>Interpolator</code><br/>
 * 
 */
public final class DecelerateCubicInterpolator implements Interpolator {
	/**
	 * 获取动画过渡量，值范围是0.0f-1.0f，表明当前过渡量于整个Duration的百分比<br/>
	 * 具体的动画实现，由程序根据过渡量具体实现<br/>
	 * 
	 * @param input
	 *            当前过渡量
	 * @return 返回动画实际的过渡量
	 */
	public float getInterpolation(float input) {
		// Shifting input by one gives 1 + (t - 1)³. For example, 0.5 becomes -0.5, cubed -0.125,
		// so the result is 0.875.
		input--;
		return 1.0f + (input * input * input);
	}

}
