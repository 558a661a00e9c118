/*
 * Holds the six values the server returns for a WeChat payment, each behind a plain getter and
 * setter, ready to be copied into the PayReq.
 */
package com.velmetia.kyfapiao.wxapi.XyProBean.Order;

/**
 * data of order/pay for WeChat: the server-signed values of the WeChat PayReq.
 */
public class PayResBean {

    private String app_id;
    private String parent_id;
    private String prepay_id;
    private String nonce_str;
    private String time_stamp;
    /**
     * sign covers the other values exactly as the server sent them, so they must be passed on
     * unchanged. WeChat rejects a request whose values do not match the signature.
     */
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
