/*
 * Frame callback that advances the switch animation one step per frame and re-queues itself while
 * mAnimating stays true.
 */
package unnamed;

import com.garbevia.ema.widget.switchbutton.FrameAnimationController;
import com.garbevia.ema.widget.switchbutton.SwitchButton;

/**
 * SwitchButton的动画Runnable<br/>
 * 
 */
public final class SwitchAnimationRunner implements Runnable {
	//绑定实例
	final SwitchButton button;

	/**
	* 构造函数
	* @param mainInstance  SwitchButton绑定实例
	*/
	public SwitchAnimationRunner(SwitchButton mainInstance) {
		super();
		button = mainInstance;
	}

	public void run() {
		// Once mAnimating is false, the runner stops re-queuing itself, which ends the loop.
		if (button.mAnimating) {
			button.doAnimation();
			FrameAnimationController.requestAnimationFrame(this);
		}
	}
}
