package com.garbevia.ema.constant;

/**
 * [消息常量类]
 * @description 该类用于统一管理程序运行过程中要使用到的消息, 所有的消息使用什么请统一到此处查阅
 */
public enum Messages {
	/* ---------------------------网络相关------------------------ */
	/** Socket连接超时 */
	SocketTimeout(16),
	/** 服务器异常,请稍后重试 */
	ServerFail(17),
	/** 不支持的字符编码格式 */
	UnsupportedEncoding(18),
	/** HTTP响应异常 */
	ClientProtocolException(19),
	/**
	 * Code 20 sits between ClientProtocolException and UnsupportedUTFEncoding. Codes in this first
	 * block run from 16 to 76 with no gaps, so a new entry here takes 77 or later.
	 */
	HttpResponseException(20),
	/** 不支持的UTF编码格式 */
	UnsupportedUTFEncoding(21),
	/** 连接断开 */
	ConnectionAbort(22),
	/** Http连接协议异常 */
	IllegalStateException(23),
	/** 网络异常 */
	IOException(24),
	/** 连接服务器失败,请检查网络设置 */
	ConnectFail(25),
	
	/* ---------------------------Crash日志上报------------------------ */
	/** 日志上报成功 */
	AndroidCrashLogSucc(26),
	/** 日志上报异常,建议重试 */
	AndroidCrashLogFail(27),
	/** 上报的日志ID为空 */
	AndroidCrashLogIDNull(28),
	/** 上报的日志内容为空 */
	AndroidCrashLogContentNull(29),
	 
	/* ---------------------------网络检测------------------------ */
	/** 网络检测中,请稍候… */
	NetworkCheckStart(30),
	/* '网络正常,开始登陆… */
	NetworkCheckSucc(31),
	/** 网络异常,请检查网络配置 */
	NetworkCheckFail(32),
	/** 开始检测SD卡是否可用 */
	SDCARDCheckStart(33),
	/** 恭喜,SD卡可用 */
	SDCARDAvaliable(34),
	/** 尊敬的用户,您的SD卡不可用,请检查存储设备 */
	SDCARDUnavaliable(35),

	
	/* ---------------------------版本更新------------------------ */
	/** 正在进行版本更新检测,请稍后… */
	UpdateCheckStart(36),
	/** 检测到有新版本,马上下载更新… */
	UpdateCheckNeed(37),
	/** 您的的版本已是最新版本,无需更新 */
	UpdateCheckUnneed(38),
	/** 版本检测异常，请稍后重试 */
	UpdateCheckFail(39),
	/** 正在下载***，已完成*** */
	UpdateDownLoadingNotification(40),
	/** ***下载完成，点击安装 */
	UpdateFinishedNotification(41),
	/** 正在下载更新,请稍等... */
	UpdateDownLoading(42),
	/** 下载完成 */
	UpdateFinished(43),
	/** 已取消更新 */
	UpdateCanceled(44),
	/** 下载未找到文件,更新已取消 */
	UpdateFileNoFound(45),
	/** 文件保存成功 */
	FileSaveSucc(46),
	/** 文件保存异常 */
	FileSaveFail(47),
	/** 未发现可用的存储设备 */
	FileNotFoundException(48),
	/** 版本信息获取异常 */
	NameNotFoundException(49),
	/** ***解析异常,建议您重新登陆 */
	XXXParseFail(50),
	/** 正在进入***首页面... */
	XXXHomeNotification(51),
	/** 未知异常 */
	UnKnownFail(52),
	/** 移动网络不佳,请更换网络环境 */
	NetworkSlowness(53),

	/* ---------------------------清理缓存线程------------------------ */
	/** 清理缓存线程开始 */
	ClearCacheThreadStart(54),
	/** 清理缓存线程结束 */
	ClearCacheThreadFinished(55),
	/** 开始清理缓存 */
	ClearCacheStart(56),
	/** 清理缓存完成 */
	ClearCacheFinished(57),
	
	/* ---------------------------XMPP------------------------ */
	/** XMPP连接任务XMPP异常 */
	XmppConnectTaskXmppException(58),
	/** XMPP连接任务异常 */
	XmppConnectTaskException(59),
	/** XMPP注册任务返回错误提示 */
	XmppRegisterTaskIQError(60),
	/** XMPP登录任务帐号不可用异常 */
	XmppLoginTaskInvalidCredentialsError(61),
	/** XMPP登录任务XMPP异常 */
	XmppLoginTaskXmppException(62),
	/** XMPP登录任务异常 */
	XmppLoginTaskException(63),
	/** XMPP群任务返回错误消息 */
	XmppGroupTaskIQError(64),
	/** XMPP群任务返回重连消息 */
	XmppGroupTaskReconnection(65),
	/** XMPP任务完成消息 */
	XmppTaskFinished(66),
	/** XMPP网络不可用消息 */
	XmppNetworkUnavaliable(67),
	/** XMPP是否保持连接不成功 */
	XmppisConnectedFailed(68),
	/** 图片预览模块保存图片线程开始 */
	ImageViwerSaveThreadStart(69),
	/** 图片预览模块保存图片线程结束 */
	ImageViwerSaveThreadFinished(70),
	/** 图片预览模块图片加载未完成通知消息 */
	ImageDownloadUnfinished(71),
	/** 图片预览模块开始下载图片 */
	ImageSaveStart(72),
	/** 图片预览模块下载图片成功 */
	ImageSaveSucc(73),
	/** 图片预览模块下载图片失败 */
	ImageSaveFail(74),
	/** 图片预览页定时器 */
	ImageViewerTimer(75),
	/** 联系人选择回调函数 */
	ContactChooseRequestCode(76),

	/* ---------------------------SplashActivity------------------------ */
	/** 启动页开始 */
	SplashStart(256),
	/** 启动页结束 */
	SplashFinished(257),
	/** 是否自动登录 */
	SplashLoginFlag(258),
	/** 获取用户信息开始 */
	SplashGetUserInfoStart(259),
	/** 获取用户信息结束 */
	SplashGetUserInfoFinished(260),
	/** 是否切换服务器开始 */
	SplashSwitchLoginStart(261),
	/** 是否切换服务器结束 */
	SplashSwitchLoginFinished(262),
	/** 登录开始 */
	SplashLoginStart(263),
	/** 登录成功 */
	SplashLoginSucc(264),
	/** 登录失败 */
	SplashLoginFail(265),
	
	/* ---------------------------LoginActivity------------------------ */
	/** 登录页开始 */
	LoginStart(512),
	/** 登录页结束 */
	LoginFinished(513),
	/** 是否自动登录 */
	LoginLoginFlag(514),
	/** 用户名合法性校验开始 */
	LoginUsernameCheckStart(515),
	/** 用户名合法 */
	LoginUsernameValid(516),
	/** 用户名为空 */
	LoginUsernameEmpty(517),
	/** 密码合法性校验开始 */
	LoginPasswordCheckStart(518),
	/** 密码合法 */
	LoginPasswordValid(519),
	/** 密码为空 */
	LoginPasswordEmpty(520),
	/** 登录开始 */
	LoginLoginStart(521),
	/** 登录成功 */
	LoginLoginSucc(522),
	/** 登录失败 */
	LoginLoginFail(523),

	/* ---------------------------消息类型------------------------ */
	/** 消息处理 - 焦点界面显示消息时 */
	MessageType(768),
	/** 待办业务处理 */
	TaskType(769),
	// 焦点界面子类型
	/** 消息处理 - 教学信息 */
	EduFwType(770),
	/** 消息处理 - 教务事务 */
	EduSwType(771),
	/** 消息处理 - 行政事务 */
	SchSwType(772),
	/** 云侵犯账号验证 - 未填写手机号 */
	SmsShareTelephoneValid(773),
	/** 云侵犯账号验证 - 发送验证 */
	SmsShareStart(774),
	/** 云侵犯账号验证回调处理消息 - 成功 */
	SmsShareBackgroudSucc(775),
	/** 云侵犯账号验证回调处理消息 - 失败 */
	SmsShareBackgroudFail(776);
	
	/**
	 * Only this number leaves the enum, through getMsgWhat. Nothing checks that two constants hold
	 * different numbers, so a reused value would make them indistinguishable. The page groups
	 * start on multiples of 256 (256, 512, 768), which keeps them clear of the 16 to 76 block.
	 */
	private final int msgWhat;
	
	/**
	 * Runs once for each constant when the enum class is first loaded.
	 */
	Messages(int msgWhat){
		this.msgWhat = msgWhat;
	}
	
	/**
	 * Use this rather than ordinal(). Ordinals shift when constants are inserted or reordered, but
	 * these numbers stay fixed.
	 */
	public final int getMsgWhat(){
		return this.msgWhat;
	}
}
