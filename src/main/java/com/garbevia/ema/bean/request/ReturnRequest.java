/*
 * Adds an integer result code to the fields kept by BaseRequest.
 */
package com.garbevia.ema.bean.request;

import com.garbevia.ema.BaseRequest;

/**
 * 更新统计返回结果数据类
 */
public class ReturnRequest extends BaseRequest {

    private int ret;

    /**
     * Fills the base fields with a zero time stamp and empty strings when none are known; ret
     * stays 0 until it is set.
     */
    public ReturnRequest() {
        super(0, "", "", "");
    }

    public ReturnRequest(final int timeStamp, final String sign, final String uname, final String appId) {
        super(timeStamp, sign, uname, appId);
    }

    public int getRet() {
        return this.ret;
    }

    public void setRet(final int ret) {
        this.ret = ret;
    }

}
