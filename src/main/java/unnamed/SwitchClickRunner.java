/*
 * Runnable that calls performClick on the switch, so a click can be posted to run later instead of
 * inline.
 */
package unnamed;

import com.garbevia.ema.widget.switchbutton.SwitchButton;

/**
 * SwitchButton的Runnable<br/>
 * 
 */
public final class SwitchClickRunner implements Runnable {
	//绑定实例
	final SwitchButton button;

	/**
	* 构造函数
	* @param mainInstance  SwitchButton绑定实例
	*/
	public SwitchClickRunner(SwitchButton mainInstance) {
		super();
		button = mainInstance;
	}

	public void run() {
		button.performClick();
	}
}
