/*
 * Immutable holder for a request id, a user name, a password and a login-check flag that is kept
 * as text.
 */
package com.garbevia.ema;

public class BaseRequest
{
	
	private final int requestId;
	
	private final String username;

	private final String password;
	
	/**
	 * Stored exactly as given, with no check that the text is "true" or "false".
	 */
	private final String isLoginCheck;
	
	public BaseRequest(int requestId, String username, String password)
	{
		this.requestId = requestId;
		this.username = username;
		this.password = password;
		// The three-argument constructor fixes the flag to the string "false"; callers use the
		// four-argument form to set another value.
		this.isLoginCheck = "false";
	}
	
	public BaseRequest(int requestId, String username, String password ,String isLoginCheck)
	{
		this.requestId = requestId;
		this.username = username;
		this.password = password;
		this.isLoginCheck=isLoginCheck;
	}
	
	public String getIsLoginCheck() {
		return isLoginCheck;
	}
	public String getPassword()
	{
		return password;
	}
	
	public int getRequestId()
	{
		return requestId;
	}
	
	public String getUsername()
	{
		return username;
	}

	@Override
	public String toString()
	{
		return "BaseRequest [requestId=" + requestId + ", username="
				+ username + ", password=" + password + ", isLoginCheck="
				+ isLoginCheck + "]";
	}
	

}
