/*
 * Adds a device id to the common request data kept by BaseRequest; both constructors pass their
 * arguments to BaseRequest unchanged, one with an app id and one without.
 */
package com.garbevia.ema.bean.request;

import com.garbevia.ema.BaseRequest;

/**
 * 鉴权请求数据类
 */
public class AuthorityRequest extends BaseRequest {
    private String deviceId;

    public AuthorityRequest(final int timeStamp, final String sign, final String uname) {
        super(timeStamp, sign, uname);
    }

    public AuthorityRequest(final int timeStamp, final String sign, final String uname, final String appId) {
        super(timeStamp, sign, uname, appId);
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(final String deviceID) {
        this.deviceId = deviceID;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Shows only deviceId; the values held by BaseRequest are not included.
        return "AuthorityRequest [deviceId=" + this.deviceId + "]";
    }
}
