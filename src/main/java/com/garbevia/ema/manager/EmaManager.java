/*
 * Gives one access point to the connection, data and user manager singletons.
 */
package com.garbevia.ema.manager;

public class EmaManager {
	public ConnectionManager getConnectionManager() {
		return ConnectionManager.getInstance();
	}
	public DataManager getDataManager() {
		return DataManager.getInstance();
	}
	public UserManager getUserManager() {
		return UserManager.getInstance();
	}
}
