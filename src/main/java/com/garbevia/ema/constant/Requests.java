/*
 * Gives each outgoing request kind a fixed int id, read back through getRequestId.
 */
package com.garbevia.ema.constant;

/**
 * [发出请求常量类]
 * @description 该类用于统一管理程序运行过程中要发出的请求
 */
public enum Requests {
	/** 发起标准程序授权请求 */
	AuthorityRequest(256), 
	/** 发起标准程序短信分享请求 */
	SmsShareRequest(257);
	
	private final int id;
	
	Requests(int id){
		this.id = id;
	}
	
	public final int getRequestId(){
		return this.id;
	}
}
