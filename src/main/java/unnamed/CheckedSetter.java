package unnamed;

import com.garbevia.ema.widget.switchbutton.SwitchButton;

/**
 * SwitchButton的Runnable<br/>
 * 
 */
public class CheckedSetter implements Runnable {
	//绑定实例
	final SwitchButton button;
	//是否选中
	final boolean checked;

	/**
	 * 构造函数
	 * @param mainInstance  SwitchButton绑定实例
	 * @param checked  是否选中
	 */
	public CheckedSetter(SwitchButton mainInstance, boolean checked) {
		super();
		this.button = mainInstance;
		this.checked = checked;
	}

	/**
	 * Applies the value captured at construction, so a deferred run sets that state and not the
	 * current one.
	 */
	public void run() {
		button.setChecked(checked);
	}
}
