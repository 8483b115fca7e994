/*
 * Holds a user's login settings as a Serializable bean: the identifiers, the password and the
 * server address, plus three flags. copy overwrites each of the eight fields from another instance
 * through the setters, so an existing object can be refreshed in place; passing null throws a
 * NullPointerException at the first getter. savePassword and autoLogin start true and
 * notificationLogin starts false.
 */
package com.garbevia.ema.bean;

import java.io.Serializable;

/**
 * 用户登录信息
 * 
 */
public class UserInfo implements Serializable {

    /**
     * Serialized instances stay readable only while this value is unchanged; a different value
     * makes older serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6858226912320164872L;

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        // Returns the same literal as serialVersionUID rather than reading the field, so the two
        // must be edited together.
        return 6858226912320164872L;
    }

    private String deviceId;
    private String loginId;
    private String password;
    private boolean savePassword = true;
    private String serverAddr;
    private String username;
    private boolean autoLogin = true;
    
    /**
     * 直接启动app的
     */
    private boolean notificationLogin = false;

    /**
     * Copies field by field, so the two objects share the same string references but keep separate
     * flags.
     */
    public void copy(final UserInfo user) {
        setLoginId(user.getLoginId());
        setUsername(user.getUsername());
        setPassword(user.getPassword());
        setDeviceId(user.getDeviceId());
        setServerAddr(user.getServerAddr());
        setSavePassword(user.isSavePassword());
        setAutoLogin(user.isAutoLogin());
        setNotificationLogin(user.isNotificationLogin());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isNotificationLogin() {
        return notificationLogin;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setAutoLogin(final boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLoginId(final String loginId) {
        this.loginId = loginId;
    }

    public void setNotificationLogin(final boolean notificationLogin) {
        this.notificationLogin = notificationLogin;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setSavePassword(final boolean savePassword) {
        this.savePassword = savePassword;
    }

    public void setServerAddr(final String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists every field except deviceId.
        return "UserInfo [loginId=" + this.loginId + ", username=" + this.username + ", password=" + this.password
                + ", savePassword=" + this.savePassword + ", autoLogin=" + this.autoLogin + ", notificationLogin="
                + this.notificationLogin + ",serverAddr=" + this.serverAddr + "]";
    }

}
