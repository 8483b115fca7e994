package com.garbevia.ema.interfaces;

/**
 * 登录业务接口
 */
public interface ILoginBiz {

	/**
	 * 登录校验
	 * 
	 * @param loginFlag
	 *            Messages.SplashLoginFlag 或 Messages.LoginLoginFlag 的消息值
	 */
	void loginChecked(int loginFlag);
}
