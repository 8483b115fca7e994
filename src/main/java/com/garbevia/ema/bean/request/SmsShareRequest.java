/*
 * Adds an id and a list of telephone entries to BaseRequest's fields for a text-message share.
 */
package com.garbevia.ema.bean.request;

import com.garbevia.ema.BaseRequest;

import java.util.List;

/**
 * 短信分享 请求数据类
 */
public class SmsShareRequest extends BaseRequest {

    private String id;
    /**
     * A raw List, so element types are not checked at compile time; the setter keeps the caller's
     * own list, and later changes to that list show through here.
     */
    @SuppressWarnings("rawtypes")
    private List telephone;

    public SmsShareRequest(final int timeStamp, final String sign, final String uname) {
        super(timeStamp, sign, uname);
    }

    public String getId() {
        return this.id;
    }

    @SuppressWarnings("rawtypes")
    public List getTelephone() {
        return this.telephone;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @SuppressWarnings("rawtypes")
    public void setTelephone(final List telephone) {
        this.telephone = telephone;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SmsShareRequest [telephone=" + this.telephone + ", id=" + this.id + "]";
    }
}
